/*
 * Carries the result of a credit-card payment request. Every field is a string except need, a
 * boolean that defaults to false, so a response that never sets it reads as not waiting for an SMS
 * code.
 */
package com.inter.trade.data.enitity;

/**
 * 信用卡支付下单的结果：订单号、金额、银联流水号及短信验证所需的信息。
 * need tells whether the payment still waits for an SMS code; when it does not, message is the
 * server's word on the finished payment.
 */
public class CreditSmsCodeData extends BaseEnitity {

	private static final long serialVersionUID = 3390566146938283310L;

	private String orderId;
	private String money;
	private String bkntno;
	private String bkordernumber;
	/**
	 * Kept as received; nothing here checks that it is present when need is true.
	 */
	private String verifytoken;
	private String message;
	private boolean need;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getBkntno() {
		return bkntno;
	}

	public void setBkntno(String bkntno) {
		this.bkntno = bkntno;
	}

	public String getBkordernumber() {
		return bkordernumber;
	}

	public void setBkordernumber(String bkordernumber) {
		this.bkordernumber = bkordernumber;
	}

	public String getVerifytoken() {
		return verifytoken;
	}

	public void setVerifytoken(String verifytoken) {
		this.verifytoken = verifytoken;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isNeed() {
		return need;
	}

	public void setNeed(boolean need) {
		this.need = need;
	}
}
