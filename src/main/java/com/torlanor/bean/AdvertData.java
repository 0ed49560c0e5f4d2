/*
 * Wraps the list of adverts in a Listbean, reached through getData.
 */
package com.torlanor.bean;

public class AdvertData {

	private Listbean<Advert> data;

	public Listbean<Advert> getData() {
		return data;
	}
}
