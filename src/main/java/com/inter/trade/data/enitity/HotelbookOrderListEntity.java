/*
 * Holds one row of a hotel order list as strings: creation time, deal id, room type, stay dates,
 * fee and guests, cancellation window, code and message, contact phone, and the hotel's phone,
 * address and name.
 */
package com.inter.trade.data.enitity;

import java.io.Serializable;

public class HotelbookOrderListEntity implements Serializable{

	private static final long serialVersionUID = 4523319226472529983L;

	public String createTime;
	public String dealId;
	public String roomType;
	public String startDate;
	public String endDate;
	public String dealFee;
	public String dealCustoms;
	public String cancleStart;
	public String cancleEnd;
	public String cancleCode;
	public String cancleMsg;
	public String contactPhone;
	public String dealText;
	public String roomCount;
	public String hotelPhone;
	public String hotelAddress;
	public String hotelName;


}
