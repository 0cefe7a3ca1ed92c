/*
 * Groups a PayData, a received value with a list of ReceivedData entries, and the caller's own
 * mycode, mycusno and mymoney strings. It does not implement Serializable, and its fields are
 * declared between the accessors rather than at the top.
 */
package com.inter.trade.data.enitity;

import java.util.List;

public class RedPacketData {
	
	public PayData getPayData() {
		return payData;
	}
	public void setPayData(PayData payData) {
		this.payData = payData;
	}
	private PayData payData;
	private String received;
	private List<ReceivedData> receivedData;
	public String getReceived() {
		return received;
	}
	public void setReceived(String received) {
		this.received = received;
	}
	/**
	 * Returns the stored list itself, null until set, so changes made through it show up in this
	 * object.
	 */
	public List<ReceivedData> getReceivedData() {
		return receivedData;
	}
	public void setReceivedData(List<ReceivedData> receivedData) {
		this.receivedData = receivedData;
	}
	private String mycode;
	public String getMycode() {
		return mycode;
	}
	public void setMycode(String mycode) {
		this.mycode = mycode;
	}
	public String getMycusno() {
		return mycusno;
	}
	public void setMycusno(String mycusno) {
		this.mycusno = mycusno;
	}
	public String getMymoney() {
		return mymoney;
	}
	public void setMymoney(String mymoney) {
		this.mymoney = mymoney;
	}
	private String mycusno;
	private String mymoney;
}
