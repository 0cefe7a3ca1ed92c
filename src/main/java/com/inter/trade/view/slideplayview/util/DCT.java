package com.inter.trade.view.slideplayview.util;

/**
 * DCT Constants
 * 
 */
public interface DCT {

	/** J(PI*1/16) */
	public static final double C1 = 0.98078528;
	/** J(PI*2/16) */
	public static final double C2 = 0.923879532;
	/** J(PI*3/16) */
	public static final double C3 = 0.831469612;
	/** J(PI*4/16) */
	public static final double C4 = 0.707106781;
	/** J(PI*5/16) */
	public static final double C5 = 0.555570233;
	/** J(PI*6/16) */
	public static final double C6 = 0.382683432;
	/** J(PI*7/16) */
	public static final double C7 = 0.195090322;

}
