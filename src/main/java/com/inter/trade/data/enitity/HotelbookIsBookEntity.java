/*
 * Holds one room's availability answer as strings: status, quantity and total, breakfast,
 * guarantee code and text, and cancellation window start and end.
 */
package com.inter.trade.data.enitity;

import java.io.Serializable;

public class HotelbookIsBookEntity implements Serializable{
	public String guaranteeText;
	public String roomId;
	public String availStatus;
	public String total;
	public String roomName;
	public String breakIncluded;
	public String availQuantity;
	public String cancleStart;
	public String cancleEnd;
	public String guaranteeCode;



	private static final long serialVersionUID = -76298693483239780L;

}
