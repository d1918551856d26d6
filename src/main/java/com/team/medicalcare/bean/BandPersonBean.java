/*
 * A serializable top-up record, typed through BaseBean2, whose public string fields carry the
 * user, amount, type, time and remark.
 */
package com.team.medicalcare.bean;

import java.io.Serializable;

/**
 * 
 * 功能描述：充值记录
 *
 */
public class BandPersonBean extends BaseBean2<BandPersonBean> implements Serializable{
	private static final long serialVersionUID = -7410954636697558302L;
	
	public String iuserId;
	public String addMoney;
	public String addType;
	public String addTime;
	public String remark;
}
