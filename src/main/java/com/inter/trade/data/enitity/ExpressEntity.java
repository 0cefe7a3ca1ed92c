/*
 * Bundles one courier query's result string, the API type and URL that served it, and its detail.
 */
package com.inter.trade.data.enitity;

/**
 * 快递通用实体类
 * 
 */
public class ExpressEntity implements SunType {
	private static final long serialVersionUID = 3764897282466518664L;
	// 与正常数据结构不同，写成一个类，在业务层中拆解

	public String result;
	
	public String apitype; //接口类型
	
	public String apiurl;
	
	public ExpressDetailData mDetial;
}
