/*
 * Bean with two int counters and a workBookKey string, with Lombok accessors.
 */
package com.manage.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ImportExcelEntity {
	private int successCount;
	private int wrongCount;
	private String workBookKey;
}
