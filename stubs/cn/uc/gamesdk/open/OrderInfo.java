/* Stand-in for the UC game SDK, which no registry serves. */
package cn.uc.gamesdk.open;

public class OrderInfo {
	private String orderId;
	private float orderAmount;
	private int payWay;

	public OrderInfo(String orderId, float orderAmount, int payWay) {
		this.orderId = orderId;
		this.orderAmount = orderAmount;
		this.payWay = payWay;
	}

	public String getOrderId() {
		return orderId;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	public int getPayWay() {
		return payWay;
	}
}
