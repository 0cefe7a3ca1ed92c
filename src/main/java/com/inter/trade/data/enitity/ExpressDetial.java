package com.inter.trade.data.enitity;

import java.util.ArrayList;

/**
 * 物流详情数据实体类
 */
public class ExpressDetial implements SunType{

	/**
	 * Changing this id stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = -4229955487535078624L;
	/**
	 * The codes arrive as text, so compare with "200" rather than a number.
	 */
	public String status;			// 查询产品订单号或运单号是否成功，
									// 200 – 成功，
									// 201 –暂无结果，
									// 400 – 非法订单号或运单号

	public String nu;               // 运单号
	public String condition;        // 物流信息状态，OK–查询中，
									// INIT-–（数据初始化，请3分钟后再查询），
									// NO_INFO -–（暂无结果），
									// ERROR -–（通讯或其他错误）

	public String com;              // 快递公司编码(如圆通：yuantong)

	public String state;            // 描述已到: D/初始, 0/在途, 1/揽件, 2/疑难, 3/签收, 4/退签, 5/派件

	public static class InnerStatus{
		public String context;      // 行踪描述
		public String ftime;        // 原始时间
		public String time;         // 格式化后的时间
	}

	/**
	 * Null until assigned; check it before iterating.
	 */
	public ArrayList<InnerStatus> mInnerStatus;// 物流列表

	public String updatetime;//跟踪更新时间
	public String data;

}
