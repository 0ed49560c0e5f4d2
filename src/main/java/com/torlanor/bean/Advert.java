/*
 * Read-only advert entry holding a name, a thumbnail image address and a target url, each a
 * string.
 */
package com.torlanor.bean;

public class Advert {

	private String name;
	private String img_thumb;
	private String url;

	public String getName() {
		return name;
	}

	public String getImg_thumb() {
		return img_thumb;
	}

	public String getUrl() {
		return url;
	}
}
