/*
 * Latest release as the server reports it: version name, description and download url, all
 * read-only here.
 */
package com.team.medicalcare.bean;

/**
 * 服务器上的最新版本
 */
public class Version extends BaseBean<Version> {
	private String version;
	private String detail;
	private String url;

	public String getVersion() {
		return version;
	}

	public String getDetail() {
		return detail;
	}

	public String getUrl() {
		return url;
	}
}
