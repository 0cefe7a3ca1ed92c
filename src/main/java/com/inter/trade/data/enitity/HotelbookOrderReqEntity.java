package com.inter.trade.data.enitity;

import java.io.Serializable;

public class HotelbookOrderReqEntity implements Serializable{

	/*
	 * createTime	    String	    订单创建时间
		dealStatus	    String	    订单状态
		roomId	        String	    房间类型号
		startDate	    String	    入住开始日期
		endDate	        String	    入住结束日期
		totalFee	    String	    金额
		resDealType	    String	    交易类型
		resDealId	    String	    交易编号
	 */
	private static final long serialVersionUID = -3366436019808825665L;
	/**
	 * Fields start empty rather than null, so any of them can be read or sent without a null
	 * check.
	 */
	public String createTime="";
	public String dealStatus="";
	public String roomId="";
	public String startDate="";
	public String endDate="";
	public String totalFee="" ;
	public String resDealType="";
	public String resDealId="";

}
