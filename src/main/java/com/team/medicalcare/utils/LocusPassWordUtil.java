/*
 * Persists the gesture password and a cleared flag through SharedPreferencesUtil, in the same
 * preference file as the other settings.
 */
package com.team.medicalcare.utils;

import android.content.Context;

/**
 * 手势密码的保存与读取
 */
public class LocusPassWordUtil {

	private static final String KEY_PASSWORD = "locusPassword";
	private static final String KEY_STATUS = "locusPasswordCleared";

	/**
	 * 已保存的手势密码，没有时为""
	 */
	public static String getPassword(Context context) {
		// LocusPassWordView.verifyPassword compares against this value, so with nothing saved it
		// matches only an empty string.
		return SharedPreferencesUtil.getinstance(context).getString(
				KEY_PASSWORD, "");
	}

	/**
	 * 保存手势密码及其清除状态
	 */
	public static void resetPassWord(Context context, String pwd, boolean status) {
		// Writes in two separate commits: the password first, then the flag.
		SharedPreferencesUtil.getinstance(context).setString(KEY_PASSWORD, pwd);
		SharedPreferencesUtil.getinstance(context).setBoolean(KEY_STATUS,
				status);
	}

	/**
	 * 手势密码是否已被清除
	 */
	public static boolean getPasswordStatus(Context context) {
		return SharedPreferencesUtil.getinstance(context).getBoolean(
				KEY_STATUS, false);
	}

	/**
	 * 清除状态恢复为false
	 */
	public static void resetPasswordStatus(Context context) {
		SharedPreferencesUtil.getinstance(context).setBoolean(KEY_STATUS,
				false);
	}
}
