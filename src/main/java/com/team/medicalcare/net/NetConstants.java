package com.team.medicalcare.net;

/**
 * 网络相关状态
 */
public class NetConstants {
	/**
	 * 新版本下载进度（百分比）
	 */
	public static int loading_process = 0;
}
