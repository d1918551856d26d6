/*
 * Static app-wide state: the current LoginBean, storage paths and a new-version flag.
 */
package com.team.medicalcare.utils;

import com.team.medicalcare.bean.LoginBean;

/**
 * 全局常量与登录状态
 */
public class Constant {
	/**
	 * 登录用户，登录前为空对象
	 */
	public static LoginBean mLoginBean = new LoginBean();
	/**
	 * SD卡根目录
	 */
	public static String extDir;
	/**
	 * 新版本安装包在SD卡上的下载目录
	 */
	public static String DOWNLOADFILE = "/medicalcare/download/";
	public static boolean hasNewVersion = false;
}
