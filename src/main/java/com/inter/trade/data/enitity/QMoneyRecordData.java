/*
 * One recharge record: paid and face amounts, card number, time, state and rechaqq, all strings.
 */
package com.inter.trade.data.enitity;

public class QMoneyRecordData extends BaseData {

	private static final long serialVersionUID = 5998729245978543136L;
	public String rechapaymoney;
	public String rechamoney;
	public String rechabkcardno;
	public String rechadatetime;
	public String rechastate;
	public String rechaqq;
}
