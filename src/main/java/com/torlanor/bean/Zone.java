/*
 * A zone with its string id, its name and a list of County entries beneath it, all readable and
 * writable.
 */
package com.torlanor.bean;

import java.util.List;

public class Zone {

	private String zone_id;
	private String name;
	/**
	 * Null until set, so callers iterating it must check first.
	 */
	private List<County> countylist;

	public String getZone_id() {
		return zone_id;
	}

	public void setZone_id(String zone_id) {
		this.zone_id = zone_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<County> getCountylist() {
		return countylist;
	}

	public void setCountylist(List<County> countylist) {
		this.countylist = countylist;
	}
}
