/*
 * Holds the signed-in user's fields as public members. Constant.mLoginBean keeps the current
 * instance, and only time and token have setters.
 */
package com.team.medicalcare.bean;

/**
 * 登录用户信息
 */
public class LoginBean extends BaseBean<LoginBean> {
	public String userNo;
	public String token;
	public String time;
	public String mobile;
	public String cardNo;
	public String userName;
	public String unitName;
	public String leftMoney;

	public void setTime(String time) {
		this.time = time;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
