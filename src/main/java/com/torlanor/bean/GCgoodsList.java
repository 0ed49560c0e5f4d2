/*
 * Read-only wrapper around a list of tianxia_cg_Goods items.
 */
package com.torlanor.bean;

import java.util.List;

public class GCgoodsList {

	private List<tianxia_cg_Goods> list;

	public List<tianxia_cg_Goods> getList() {
		return list;
	}
}
