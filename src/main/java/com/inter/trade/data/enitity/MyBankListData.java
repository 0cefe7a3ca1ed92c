/*
 * Describes one bank card the user has already added: card and bank identifiers, holder, expiry
 * parts, primary and preferred-card flags, and logo. It also declares Serializable directly, next
 * to BaseData.
 */
package com.inter.trade.data.enitity;

import java.io.Serializable;

/**
 * 获取已添加的银行卡数据
 * 
 */
public class MyBankListData extends BaseData implements Serializable{
	private static final long serialVersionUID = -3295498411306174212L;

	public String bkcardid;
	
	public String bkcardfudefault;  //主副卡

	public String bkcardbankid; 
	
	public String bkcardbank;

	public String bkcardno;

	public String bkcardbankman; 

	public String bkcardisdefault; 
	
	public String bkcardbankphone;  //银行卡 暂时无用

	public String bkcardyxmonth;  //过期月份

	/**
	 * Stored apart from bkcardyxmonth, so the two together give the expiry.
	 */
	public String bkcardyxyear;  //过期年月
	
	public String bkcardshoudefault;  //0 非首选卡 1首选卡

	public String bkcardidcard;  //身份证
	
	public String bkcardcardtype;//银行卡 类别名称
	
	public String bkcardcvv;  //cvv

	public String bkcardbanklogo;  // 银行logo

	public String banklogo;
}
