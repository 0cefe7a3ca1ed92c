/*
 * One SMS service history entry: status, phone, money and date, all as strings.
 */
package com.inter.trade.data.enitity;

/**
 * 短信办理历史记录数据
 * 
 */
public class SmsRecordData extends BaseData {

	private static final long serialVersionUID = 2790676296703458285L;

	public String status;
	
	public String phone;
	
	public String money; 

	public String date;
	
}
