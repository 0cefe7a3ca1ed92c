/*
 * Holds a group of fee and limit settings as plain String fields, each read and written through
 * one matching getter and setter. The settings cover fees, minimum and maximum amounts, per-day
 * and per-payment limits, and authorization values. Every field starts as an empty string, so a
 * getter returns "" until a setter runs, and a setter given null stores null. Nothing is parsed or
 * checked here, so callers convert numeric text themselves and must treat "" as not set.
 */
package com.inter.trade.data.enitity;

public class TrenchFeeInfoData extends BaseData
{

	private static final long serialVersionUID = -2344809665883009689L;

	private String type = "";
	/**
	 * Numbers are kept as text. For example, calling Double.parseDouble on the default "" throws
	 * NumberFormatException, so test for empty text before converting.
	 */
	private String fee = "";
	private String maxfee = "";
	private String minfee = "";
	private String maxpay = "";
	private String minpay = "";
	private String daypay = "";
	private String eachpay = "";
	private String eachtoppay = "";
	private String maxNum = "";
	/**
	 * The accessors keep this field's exact spelling and underscore (getEvenlopeseting_fixedprice
	 * and setEvenlopeseting_fixedprice), so anything that matches properties by accessor name must
	 * use that form.
	 */
	private String evenlopeseting_fixedprice = "";
	private String wall = "";
	/**
	 * This flag is text, not a boolean, so callers compare its string value, and the empty default
	 * means no value was stored.
	 */
	private String isauthorized = "";
	private String authorizedmoney = "";
	private String authorizednum = "";
	private String happyMoney = "";

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getFee()
	{
		return fee;
	}

	public void setFee(String fee)
	{
		this.fee = fee;
	}

	public String getMaxfee()
	{
		return maxfee;
	}

	public void setMaxfee(String maxfee)
	{
		this.maxfee = maxfee;
	}

	public String getMinfee()
	{
		return minfee;
	}

	public void setMinfee(String minfee)
	{
		this.minfee = minfee;
	}

	public String getMaxpay()
	{
		return maxpay;
	}

	public void setMaxpay(String maxpay)
	{
		this.maxpay = maxpay;
	}

	public String getMinpay()
	{
		return minpay;
	}

	public void setMinpay(String minpay)
	{
		this.minpay = minpay;
	}

	public String getDaypay()
	{
		return daypay;
	}

	public void setDaypay(String daypay)
	{
		this.daypay = daypay;
	}

	public String getEachpay()
	{
		return eachpay;
	}

	public void setEachpay(String eachpay)
	{
		this.eachpay = eachpay;
	}

	public String getEachtoppay()
	{
		return eachtoppay;
	}

	public void setEachtoppay(String eachtoppay)
	{
		this.eachtoppay = eachtoppay;
	}

	public String
	getEvenlopeseting_fixedprice()
	{
		return evenlopeseting_fixedprice;
	}

	public void
	setEvenlopeseting_fixedprice(String evenlopeseting_fixedprice)
	{
		this.evenlopeseting_fixedprice = evenlopeseting_fixedprice;
	}

	public String getWall()
	{
		return wall;
	}

	public void setWall(String wall)
	{
		this.wall = wall;
	}

	public String getIsauthorized()
	{
		return isauthorized;
	}

	public void setIsauthorized(String isauthorized)
	{
		this.isauthorized = isauthorized;
	}

	public String getAuthorizedmoney()
	{
		return authorizedmoney;
	}

	public void setAuthorizedmoney(String authorizedmoney)
	{
		this.authorizedmoney = authorizedmoney;
	}

	public String getAuthorizednum()
	{
		return authorizednum;
	}

	public void setAuthorizednum(String authorizednum)
	{
		this.authorizednum = authorizednum;
	}

	public String getHappyMoney()
	{
		return happyMoney;
	}

	public void setHappyMoney(String happyMoney)
	{
		this.happyMoney = happyMoney;
	}

	public String getMaxNum()
	{
		return maxNum;
	}

	public void setMaxNum(String maxNum)
	{
		this.maxNum = maxNum;
	}

}
