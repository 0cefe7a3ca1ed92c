/*
 * A menu entry: id, name, sort order, URL and picture, all as strings.
 */
package com.inter.trade.data.enitity;

public class ExtendData{

	public String mnuid;
	public String mnuname;
	public String mnuorder;
	public String mnuurl;
	public String mnupic;

}
