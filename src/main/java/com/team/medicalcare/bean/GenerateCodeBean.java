package com.team.medicalcare.bean;

/**
 * 短信验证码请求的应答：验证码只发到手机，应答不再读取它
 */
public class GenerateCodeBean extends BaseBean<GenerateCodeBean> {
}
