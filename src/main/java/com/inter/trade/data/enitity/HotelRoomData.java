package com.inter.trade.data.enitity;

import java.io.Serializable;

/**
 * 酒店房间基本数据实体类
 */
public class HotelRoomData extends BaseData implements Serializable{

	/**
	 * Changing this id stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = 3126126058690052250L;

	public String hotelCode;//宾馆编号
	public String code;		//房间编号
	public String name;		//房型名称
	public String priceCode ;		//价格编号
	/**
	 * The price is text; parse it before comparing or adding.
	 */
	public String price ;	//原始价格
	public String bedSize;	//床的尺寸 编号
	public String resident ;//人住数量
	/**
	 * Null until assigned; check it before reading its length.
	 */
	public String imageUrls[]; //房型图片url组
}
