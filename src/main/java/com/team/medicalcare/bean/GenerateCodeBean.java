package com.team.medicalcare.bean;

/**
 * 短信验证码
 */
public class GenerateCodeBean extends BaseBean<GenerateCodeBean> {
	public String code;
}
