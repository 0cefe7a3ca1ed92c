/*
 * A plain holder of a user's identity fields, agent company fields and a PicData list, all public
 * and all null until assigned. Callers read and write the fields directly, since there are no
 * accessors.
 */
package com.inter.trade.data.enitity;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfo implements SunType, Serializable
{
	private static final long serialVersionUID = -2010930989381609041L;

	public String auemail;
	public String aumobile;
	public String autruename;
	public String autrueidcard;
	public String aulicense;

	public String agentcompany;
	public String agentbzmoney;
	public String agentmanphone;
	public String agentaddress;
	public String agenthttime;
	public String agentfax;
	public String agentarea;

	public ArrayList<PicData> mPicData;
}
