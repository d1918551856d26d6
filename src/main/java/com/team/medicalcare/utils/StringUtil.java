/*
 * Empty means null or zero length; a string of spaces counts as non-empty.
 */
package com.team.medicalcare.utils;

/**
 * 字符串判断
 */
public class StringUtil {
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isNullOrEmpty(str);
	}
}
