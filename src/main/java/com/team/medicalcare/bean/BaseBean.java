/*
 * Common response wrapper holding an error code, a message and one payload. The subclasses shown
 * pass themselves as T, so the payload has the subclass's own type.
 */
package com.team.medicalcare.bean;

/**
 * 服务器返回的统一结构：errorCode 为 "10001" 等字符串，data 为单个对象
 */
public class BaseBean<T> {
	private String errorCode;
	private String errorMsg;
	private T data;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public T getData() {
		return data;
	}
}
