/*
 * One shop's name, address, introduction, image key and phone. Because it extends BaseBean2 of
 * itself, the same class can also describe a response wrapping a list of shops.
 */
package com.team.medicalcare.bean;

import java.io.Serializable;

/**
 * 推荐商户
 */
public class ShopRecommendBean extends BaseBean2<ShopRecommendBean> implements Serializable {
	private static final long serialVersionUID = 1L;
	private String shopName;
	private String shopAddress;
	private String shopintroduce;
	private String shopImgKey;
	private String contactPhone;

	public String getShopName() {
		return shopName;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public String getShopintroduce() {
		return shopintroduce;
	}

	public String getShopImgKey() {
		return shopImgKey;
	}

	public String getContactPhone() {
		return contactPhone;
	}
}
