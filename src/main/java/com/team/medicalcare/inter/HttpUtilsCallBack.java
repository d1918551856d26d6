package com.team.medicalcare.inter;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 执行网络请求回调
 *
 */
public  interface HttpUtilsCallBack
{
	/**
	 * http开始执行
	 */
	public void startCallBack();
	
	/**
	 * http执行中
	 * @param total
	 * @param current
	 * @param isUploading
	 */
	public void loadingCallBack(long total, long current, boolean isUploading);
	
	/**
	 * http执行成功
	 * @param responseInfo
	 */
	public void successCallBack(ResponseInfo<String> responseInfo);
	
	/**
	 * http执行失败
	 * @param error
	 * @param msg
	 */
	public void failCallBack(HttpException error, String msg);
}
