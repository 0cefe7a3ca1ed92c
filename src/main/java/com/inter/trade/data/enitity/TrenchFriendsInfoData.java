/*
 * Carries a phones string, a total as text and two int counts, and implements Serializable
 * directly. The fixed serialVersionUID of 1 is the value Java serialization checks a stored or
 * transferred copy against. Unlike most entities here, its String fields start as null and its int
 * fields as 0.
 */
package com.inter.trade.data.enitity;

import java.io.Serializable;

public class TrenchFriendsInfoData implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String phones;
	private String total;
	private int payCardNum;
	private int customerState;

	public String getPhones()
	{
		return phones;
	}

	public void setPhones(String phones)
	{
		this.phones = phones;
	}

	public String getTotal()
	{
		return total;
	}

	public void setTotal(String total)
	{
		this.total = total;
	}

	public int getPayCardNum()
	{
		return payCardNum;
	}

	public void setPayCardNum(int payCardNum)
	{
		this.payCardNum = payCardNum;
	}

	public int getCustomerState()
	{
		return customerState;
	}

	public void setCustomerState(int customerState)
	{
		this.customerState = customerState;
	}

}
