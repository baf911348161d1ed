/*
 * XORs every character with one fixed character; since XOR undoes itself, JM just reruns KL.
 */
package com.manage.encrypt;

/**
 * 可逆的字符加密：KL 加密，JM 解密，JM(KL(s)) == s
 */
public class MD5 {

	private static final char KEY = 't';

	public static String KL(String inStr) {
		char[] a = inStr.toCharArray();
		for (int i = 0; i < a.length; i++) {
			a[i] = (char) (a[i] ^ KEY);
		}
		return new String(a);
	}

	public static String JM(String inStr) {
		return KL(inStr);
	}
}
