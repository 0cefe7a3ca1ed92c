/*
 * Security question offered to the user: its id and its text.
 */
package com.inter.trade.data.enitity;

public class PwdSafetyGetData extends BaseData{

	private static final long serialVersionUID = 5677075320592167631L;
	/**问题id**/
	public String queid;
	/**问题具体内容**/
	public String quecontent;
	
}
