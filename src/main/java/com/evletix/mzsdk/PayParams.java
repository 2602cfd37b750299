/*
 * Order data a game hands to ALIPAYSDK.pay; unset fields stay 0 or null.
 */
package com.evletix.mzsdk;

public class PayParams {
	/**
	 * The test expects 100 to be sent as amount=1.00.
	 */
	private int price;
	private String orderID;
	/**
	 * Holds JSON; the test expects its sign key to go out as sign.
	 */
	private String extension;
	private String payNotifyUrl;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getPayNotifyUrl() {
		return payNotifyUrl;
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}
}
