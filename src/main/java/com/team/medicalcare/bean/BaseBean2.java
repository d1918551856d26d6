/*
 * List form of BaseBean: an error code and a message, with data holding a list of T items.
 */
package com.team.medicalcare.bean;

import java.util.List;

/**
 * 服务器返回的统一结构，data 为列表
 */
public class BaseBean2<T> {
	private String errorCode;
	private String errorMsg;
	private List<T> data;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public List<T> getData() {
		return data;
	}
}
