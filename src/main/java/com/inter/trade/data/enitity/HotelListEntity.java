/*
 * Holds one hotel list row as public strings: id, image, name, address, two rating fields, price,
 * type, and discount and count messages.
 */
package com.inter.trade.data.enitity;

import java.io.Serializable;

public class HotelListEntity implements Serializable{
	private static final long serialVersionUID = 393330907889376381L;
	public String hotelId;
	public String hotelImg;
	public String hotelName;
	public String address;
	public String startRate;
	public String ctripRate;
	public String hotelPrice;
	public String hotelType;
	public String msgdiscount;
	public String msgallcount;

}
