/*
 * Read-only update description: an int version code plus name, content, url and user id strings.
 */
package com.torlanor.bean;

public class UpdateBean {

	/**
	 * The code is an int, so it can be compared numerically, unlike the string name.
	 */
	private int versionCode;
	private String versionName;
	private String versionContent;
	private String versionUrl;
	private String versionUserId;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getVersionContent() {
		return versionContent;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public String getVersionUserId() {
		return versionUserId;
	}
}
