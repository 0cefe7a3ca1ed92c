/*
 * Holds version-check values as public String fields, all null until assigned, plus a nested
 * ResponseData reference, with no accessors.
 */
package com.inter.trade.data.enitity;

public class VersionData implements SunType
{

	private static final long serialVersionUID = -6116173773156702877L;

	public String result;
	public String message;
	public String appnewversion;
	public String appnewcontent;
	public String appdownurl;
	public String appisnew;
	public String appstrupdate;
	public String clearoldinfo;
	public String apptype;

	public ResponseData mData;
}
