/*
 * Declares one callback method that receives an untyped Object result.
 */
package com.torlanor.Interface;

public interface ICallbackResult {
	// 有返回值的调用方式
	public void OnBackResult(Object result);
}
