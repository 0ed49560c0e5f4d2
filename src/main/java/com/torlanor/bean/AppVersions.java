/*
 * Holds a version code and name; both are write-only here, with setters but no getters.
 */
package com.torlanor.bean;

public class AppVersions {

	private int versionCode;
	private String versionName;

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
