/*
 * Collects helpers for MD5 hex, message text for server codes, charset detection, installed
 * version lookup, a one-button dialog, and the gesture-lock check on returning to the app.
 */
package com.team.medicalcare.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.team.medicalcare.activity.HomeLoginActivity;
import com.team.medicalcare.app.IApplication;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 公共方法
 */
public class CommonUtils {
	/**
	 * Tried in this order; the first charset that round-trips wins.
	 */
	private static final String[] ENCODINGS = { "GB2312", "ISO-8859-1", "UTF-8", "GBK" };

	/**
	 * 32位小写MD5
	 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0..255, so negative bytes print as two hex digits; for example,
				// byte -1 becomes "ff", and 16 digest bytes yield 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// Java requires both MD5 and UTF-8 to exist, so these are rethrown unchecked instead
			// of being passed to callers.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 服务器返回码对应的提示
	 */
	public static String getErrorMsg(String code) {
		if ("10001".equals(code)) {
			return "成功";
		} else if ("10002".equals(code)) {
			return "账号未激活";
		} else if ("10003".equals(code)) {
			return "手机号或密码错误";
		} else if ("10004".equals(code)) {
			return "验证码错误";
		} else if ("10005".equals(code)) {
			return "身份证号或原密码错误";
		} else if ("10006".equals(code)) {
			return "手机号未注册";
		}
		// Any other code, including null, gets this generic message.
		return "系统异常";
	}

	/**
	 * 字符串能原样转换的字符集名称
	 */
	public static String getEncoding(String str) {
		for (String encoding : ENCODINGS) {
			try {
				// Encodes and decodes with each charset in turn. For example, ASCII "abc" survives
				// GB2312, the first entry, so the result is "GB2312"; "" is returned when none
				// round-trips.
				if (str.equals(new String(str.getBytes(encoding), encoding))) {
					return encoding;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public static String getVersionName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void alert(Activity activity, String msg) {
		// The single button has no listener, so pressing it only dismisses the dialog.
		new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("确定", null).show();
	}

	/**
	 * 手势密码已开启且按过 Home 键时，回到应用显示手势解锁页面（已显示时不再打开）
	 */
	public static void DealGeatherPassword(Context context) {
		SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(context);
		// All three must hold: gesture lock enabled, the Home-press flag set by
		// HomeKeyEventBroadCastReceiver, and IApplication.isLogin false.
		if (sp.getBoolean("isOpenGesturePassword", false) && sp.getBoolean("isShowGestureView", false)
				&& !IApplication.isLogin) {
			Intent intent = new Intent(context, HomeLoginActivity.class);
			intent.putExtra("isHome", true);
			context.startActivity(intent);
		}
	}
}
