/*
 * A SunException subtype whose three constructors pass their arguments straight to the matching
 * superclass constructors.
 */
package com.inter.trade.logic.network;

/**
 * 解析异常
 * 
 */
public class ParserException extends SunException{

	private static final long	serialVersionUID	= 1L;

	public ParserException(String info,String body)
	{
		super(info,body);
	}
	
	public ParserException(String info)
	{
		super(info);
	}
	
	public ParserException()
	{
		super();
	}
}
