/*
 * Holds a message string and an integer type code as a serializable entity.
 */
package com.inter.trade.data.enitity;

public class KeyData implements SunType{

	private static final long serialVersionUID = 4659299634553579666L;
	public String message;
	public int mType;
}
