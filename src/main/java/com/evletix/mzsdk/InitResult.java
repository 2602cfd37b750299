/*
 * Init outcome handed to onInitResult; success is fixed at construction.
 */
package com.evletix.mzsdk;

public class InitResult {
	private boolean success;

	public InitResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
