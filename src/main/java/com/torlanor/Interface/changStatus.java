/*
 * Declares one callback that passes an int status to implementers.
 */
package com.torlanor.Interface;

public interface changStatus {
	/**
	 * 购物车监听器
	 */
	public void carStatus(int carStatus);
}
