/*
 * Serializable recommendation entry. A non-zero imageRes means a bundled picture, while 0 leaves
 * the adapter to load the picture by adviseImgId.
 */
package com.team.medicalcare.bean;

import java.io.Serializable;

/**
 * 广告及推荐条目：本地条目带图片资源，服务器条目带图片 id
 */
public class BusinessRcommendBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int imageRes;
	public String title;
	public String smallTitle;
	public String detail;
	public String adviseType;
	public String adviseImgId;

	/**
	 * Builds a bundled entry; the server-side fields stay null.
	 */
	public BusinessRcommendBean(int imageRes, String title, String smallTitle) {
		this.imageRes = imageRes;
		this.title = title;
		this.smallTitle = smallTitle;
	}

	public String getTitle() {
		return title;
	}
}
