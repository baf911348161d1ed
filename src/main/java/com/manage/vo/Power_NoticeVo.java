/*
 * Extends Power_Notice with userNames for export, paging fields, and noticeIds, which export
 * copies in to narrow the rows.
 */
package com.manage.vo;

import com.manage.entity.Power_Notice;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Power_NoticeVo extends Power_Notice {
	private String userNames;
	private Integer offset;
	private Integer limit;
	private String noticeIds;
}
