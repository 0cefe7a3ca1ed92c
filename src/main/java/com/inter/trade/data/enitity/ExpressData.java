package com.inter.trade.data.enitity;

/**
 * 快递 快递公司信息实体类
 * 
 */
public class ExpressData implements SunType {
	private static final long serialVersionUID = 7754963644869184159L;
	public String com; // 快递公司代码，如yuantong, shentong..
	public String comname; // 快递公司名称
	public String comid; // 快递公司id，系统使用
	public String apitype; // 取物流信息使用哪个接口
	public String comlogo; // 快递公司logo
	/**
	 * The fee is text; parse it before adding fees together.
	 */
	public String kdfee; // 快递单费用
}
