/*
 * Adds static request key names for arrival type, arrival time, payee memo and the SMS flag to
 * DaikuanData.
 */
package com.inter.trade.data.enitity;

public class TransferData extends DaikuanData{
	
	private static final long serialVersionUID = 1480092011174060261L;
	public static String arriveid=	"arriveid";		//转账到账类型（来SHOUKUAN）
	public static String arrivetime= "arrivetime";		//到账时效（来SHOUKUAN）
	public static String shoucardmemo=	"shoucardmemo";		//收款人及手续费
	public static String sendsms=	"sendsms";	//是否发送短信（= 0 不发短信 = 1发短信）

}
