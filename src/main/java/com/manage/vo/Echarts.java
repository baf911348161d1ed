/*
 * Plain bean of a name, a type and a string array, built in that field order.
 */
package com.manage.vo;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class Echarts {
	private String name;
	private String type;
	private String[] value;
}
