/*
 * Holds a hotel booking order: room, hotel and price codes, guest names, stay dates, day and room
 * counts, payment amount and phone.
 */
package com.inter.trade.data.enitity;

import java.io.Serializable;

public class HotelOrderData extends BaseData implements Serializable{
	
	  private static final long serialVersionUID = -1500979972569461763L;
	 
		public String roomCode;
		public String hotelCode;
		public String price;//	如 "70.0"
		public String priceCode;
		/**
		 * An array with one name per guest; it can be null, and it is serialized with the object.
		 */
		public String[] names;//	入住人姓名
		public String startDate;//	如 "2016-04-01"
		public String endDate;//	如 "2016-04-05"
		public String dayCount;
		public String payMoney;
		public String phone;
		public String roomCount;
	
}
