/*
 * Lombok @Data bean for one operation log entry, as filled by OptionalLogInterceptor.
 */
package com.manage.entity;

import lombok.Data;

@Data
public class Power_Log {
	private Integer logId;
	private String logTitle;
	private String logContent;
	private String creater;
	private String createDate;
	private String ip;
	private String remark;
}
