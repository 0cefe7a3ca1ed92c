/*
 * Pairs a shop picture's id with its image address, both kept as strings.
 */
package com.inter.trade.data.enitity;

/**
 * 微店超市图片
 * 
 */
public class MsShopPictureData extends BaseData {

	private static final long serialVersionUID = 1280743915473173700L;


	/**
	 * 图片id
	 * 
	 */
	public String picid;
	
	/**
	 * 图片网址
	 *  
	 */
	public String picurl;

}
