/*
 * Gets the non-empty auth reply on the worker thread, before the listener.
 */
package com.evletix.mzsdk.utils;

public interface CallBack {
	void onGotUserInfo(String res);
}
