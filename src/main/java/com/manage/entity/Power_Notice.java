/*
 * Lombok @Data bean for a notice, carrying its type id, flag and name alongside title, content,
 * recipient ids text and read flag.
 */
package com.manage.entity;

import lombok.Data;

@Data
public class Power_Notice {
	private Integer noticeId;
	private Integer noticeTypeId;
	private String noticeTypeFlag;
	private String noticeTypeName;
	private String noticeTitle;
	private String noticeContent;
	private String userIds;
	private Integer readFlag;
	private String creater;
	private String createDate;
	private String updater;
	private String updateDate;
}
