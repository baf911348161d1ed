/*
 * A Lombok @Data bean, so both fields get getters, setters, equals and toString.
 */
package com.manage.util;

import java.util.List;

import lombok.Data;

/**
 * 列表分页应答：总数与当前页数据
 */
@Data
public class PageHelper<T> {
	private int total;
	private List<T> rows;
}
