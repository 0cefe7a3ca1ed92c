/*
 * Holds four public String fields for an arrive entry. It declares no superclass and no interface.
 */
package com.inter.trade.data.enitity;

public class ArriveData {
	public String arriveid;
	public String arrivetime;
	public String activearriveid;
	public String activememo;
}
