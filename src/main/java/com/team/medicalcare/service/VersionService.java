package com.team.medicalcare.service;

/**
 * 新版本下载状态
 */
public class VersionService {
	/**
	 * 是否正在下载新版本
	 */
	public static boolean isDownLoading = false;
}
