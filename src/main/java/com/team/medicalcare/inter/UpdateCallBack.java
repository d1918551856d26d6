/*
 * Single-method hook; callers invoke callback() with no arguments or result.
 */
package com.team.medicalcare.inter;

public  interface UpdateCallBack
{
	
	/**
	 * 执行回调，更新UI
	 */
	void callback();
}
