/*
 * Base callback with an empty int-and-string hook for subclasses to override.
 */
package com.drarelin.base.callback;

public class XXHandlerCallBack {
	public XXHandlerCallBack() {
	}
	public void callBackIntString(int code, String data){
	};
	
}
