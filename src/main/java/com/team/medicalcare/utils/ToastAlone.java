/*
 * Cancels the previous toast before showing the next. Toasts are built on the application context,
 * so the static field holds no Activity.
 */
package com.team.medicalcare.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 同一时间只显示一个提示，新的提示替换正在显示的
 */
public class ToastAlone {
	private static Toast mToast;

	public static void showToast(Context context, String msg, int duration) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
		mToast.show();
	}
}
