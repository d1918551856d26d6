/*
 * A serializable consumption record with shop, cash and card amounts, pay type and time, plus its
 * BandPersonDetailBean line items.
 */
package com.team.medicalcare.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能描述：消费记录
 *
 */
public class ConsumeRecordBean extends BaseBean2<ConsumeRecordBean> implements Serializable{
	private static final long serialVersionUID = -5518522267736174482L;
	
	public String shopName;
	public String cashMoney;
	public String cardMoney;
	public String payType;
	public String consumeTime;
	/**
	 * Starts as an empty list, so getDetails returns null only after setDetails(null).
	 */
	public List<BandPersonDetailBean> details=new ArrayList<BandPersonDetailBean>();

	public List<BandPersonDetailBean> getDetails() {
		return details;
	}

	public void setDetails(List<BandPersonDetailBean> details) {
		this.details = details;
	}
	
}
