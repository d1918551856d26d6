/*
 * Opens the dialer with the number filled in; ACTION_DIAL does not place the call. NEW_TASK lets a
 * non-Activity context start it.
 */
package com.team.medicalcare.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 跳转到系统页面
 */
public class IntentUtils {
	/**
	 * 打开拨号界面
	 */
	public static void callPhoneDail(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
