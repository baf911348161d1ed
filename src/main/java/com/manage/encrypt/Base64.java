/*
 * Wraps java.util.Base64 for text: encode turns a string's UTF-8 bytes into Base64, and decode
 * reverses it, throwing IllegalArgumentException on malformed input.
 */
package com.manage.encrypt;

import java.nio.charset.StandardCharsets;

/**
 * Base64 编码/解码（UTF-8 文本）
 */
public class Base64 {

	public static String encode(String str) {
		return java.util.Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String str) {
		return new String(java.util.Base64.getDecoder().decode(str), StandardCharsets.UTF_8);
	}
}
