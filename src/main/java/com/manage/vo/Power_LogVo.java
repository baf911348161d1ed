/*
 * Extends Power_Log with deleteOper and the offset/limit paging fields.
 */
package com.manage.vo;

import com.manage.entity.Power_Log;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Power_LogVo extends Power_Log {
	private Integer deleteOper;
	private Integer offset;
	private Integer limit;
}
