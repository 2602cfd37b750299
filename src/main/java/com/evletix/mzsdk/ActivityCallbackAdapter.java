/*
 * No-op lifecycle hooks to override; MZSDK.onDestroy forwards onDestroy once registered.
 */
package com.evletix.mzsdk;

public class ActivityCallbackAdapter {
	public void onCreate() {
	}

	public void onDestroy() {
	}
}
