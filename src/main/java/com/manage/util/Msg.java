/*
 * Response envelope: the static factories set the code and message, and add puts extra data into
 * the extend map.
 */
package com.manage.util;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * 统一的 JSON 应答：code 100 成功，200 失败
 */
@Data
public class Msg {
	private int code;
	private String msg;
	/**
	 * Initialised here so add works on every new instance.
	 */
	private Map<String, Object> extend = new HashMap<>();

	public static Msg success() {
		Msg result = new Msg();
		result.setCode(100);
		result.setMsg("处理成功!");
		return result;
	}

	public static Msg fail() {
		return fail("处理失败!");
	}

	public static Msg fail(String msg) {
		Msg result = new Msg();
		result.setCode(200);
		result.setMsg(msg);
		return result;
	}

	public Msg add(String key, Object value) {
		this.extend.put(key, value);
		// Returns this so calls chain, e.g. Msg.success().add("total", 5).
		return this;
	}
}
