/*
 * Thin wrapper over Log.d and Log.e, using a fixed tag unless the caller passes one.
 */
package com.team.medicalcare.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {
	private static final String TAG = "medicalcare";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
