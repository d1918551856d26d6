/*
 * A serializable line item of one consumption, holding its number, price and type as strings.
 * ConsumeRecordBean keeps a list of these as its details, and toString prints all three fields.
 */
package com.team.medicalcare.bean;

import java.io.Serializable;

public class BandPersonDetailBean implements Serializable{
	
	private static final long serialVersionUID = 1708480689760982659L;
	public String consumeNum;
	public String consumePrice;
	public String consumeType;
	
	
	public String getConsumeNum() {
		return consumeNum;
	}
	public void setConsumeNum(String consumeNum) {
		this.consumeNum = consumeNum;
	}
	public String getConsumePrice() {
		return consumePrice;
	}
	public void setConsumePrice(String consumePrice) {
		this.consumePrice = consumePrice;
	}
	public String getConsumeType() {
		return consumeType;
	}
	public void setConsumeType(String consumeType) {
		this.consumeType = consumeType;
	}
	@Override
	public String toString() {
		// Produces, for example, BandPersonDetailBean [consumeNum=2, consumePrice=5.00,
		// consumeType=null]; unset fields print as null.
		return "BandPersonDetailBean [consumeNum=" + consumeNum
				+ ", consumePrice=" + consumePrice + ", consumeType="
				+ consumeType + "]";
	}
}
