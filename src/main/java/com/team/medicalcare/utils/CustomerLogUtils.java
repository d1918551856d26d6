/*
 * Logs under one fixed tag; String.valueOf turns a null message into the text "null".
 */
package com.team.medicalcare.utils;

import android.util.Log;

/**
 * 网络请求日志
 */
public class CustomerLogUtils {
	private static final String TAG = "medicalcare-http";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
