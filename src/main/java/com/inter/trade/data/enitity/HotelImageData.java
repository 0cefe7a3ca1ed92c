/*
 * One hotel image: a caption and a URL. It implements Serializable directly.
 */
package com.inter.trade.data.enitity;

import java.io.Serializable;

/**
 * 酒店图片数据实体类
 */
public class HotelImageData extends BaseData implements Serializable{

	private static final long serialVersionUID = -7100334968280235006L;
	public String caption;		//图片描述
	public String url;			//图片地址

}
