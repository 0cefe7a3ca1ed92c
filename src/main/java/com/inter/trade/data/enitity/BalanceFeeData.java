/*
 * Holds a balance fee rule in private fields behind getter and setter pairs: a type, the maxmoney
 * and minmoney bounds, perfee, minfeemoney and a daylimit.
 */
package com.inter.trade.data.enitity;

public class BalanceFeeData extends BaseData{
	private static final long serialVersionUID = -7543837404414278890L;
	/**
	 * type and daylimit start as empty strings, not null, so their getters return non-null values
	 * until a setter stores null.
	 */
	private String type="";
	/**
	 * The double fields read 0.0 until set, so an unset bound looks the same as a real zero.
	 */
	private double maxmoney;
	private double minmoney;
	private double perfee;
	private double minfeemoney;
	private String daylimit="";
	
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public double getMaxmoney() {
		return maxmoney;
	}
	public void setMaxmoney(double maxmoney) {
		this.maxmoney = maxmoney;
	}
	public double getMinmoney() {
		return minmoney;
	}
	public void setMinmoney(double minmoney) {
		this.minmoney = minmoney;
	}
	public double getPerfee() {
		return perfee;
	}
	public void setPerfee(double perfee) {
		this.perfee = perfee;
	}
	public double getMinfeemoney() {
		return minfeemoney;
	}
	public void setMinfeemoney(double minfeemoney) {
		this.minfeemoney = minfeemoney;
	}
	public String getDaylimit() {
		return daylimit;
	}
	public void setDaylimit(String daylimit) {
		this.daylimit = daylimit;
	}
}
