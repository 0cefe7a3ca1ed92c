/*
 * One hotel amenity: the service type name and the amenity name, as strings. It is Serializable.
 */
package com.inter.trade.data.enitity;

import java.io.Serializable;

public class HotelServiceData extends BaseData implements Serializable{

	private static final long serialVersionUID = 1091496813394501962L;

	public String	service;	//酒店服务类型名称	String
	public String amenity;		//酒店服务名称	String

}
