/*
 * Caches one wrapper over a private preference file, with typed getters and setters that commit
 * each write immediately.
 */
package com.team.medicalcare.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存取，每个应用一个实例
 */
public class SharedPreferencesUtil {
	private static SharedPreferencesUtil instance;
	private final Context mContext;
	private final SharedPreferences mPreferences;

	private SharedPreferencesUtil(Context context) {
		mContext = context;
		mPreferences = context.getSharedPreferences("medicalcare", Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesUtil getinstance(Context context) {
		// The application context is stored, so the cached instance holds no Activity; a different
		// application context replaces the instance.
		Context app = context.getApplicationContext();
		if (instance == null || instance.mContext != app) {
			instance = new SharedPreferencesUtil(app);
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		// commit writes synchronously on the calling thread, and its success result is ignored.
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void setString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}
}
