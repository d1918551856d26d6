/*
 * Keeps one static ProgressDialog. progressShow closes any earlier one before creating another,
 * and progressDismiss does nothing when none exists.
 */
package com.team.medicalcare.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框，同一时间只显示一个
 */
public class LoadingDialog {

	private static ProgressDialog mProgressDialog;

	/**
	 * 显示加载框，已有的先关闭
	 */
	public static void progressShow(Context context) {
		progressDismiss();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("正在加载...");
		// Touching outside does not close it; the Back key is not blocked here.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	/**
	 * 关闭加载框
	 */
	public static void progressDismiss() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}
}
