package com.inter.trade.data.enitity;

/**
 * 航班或舱位：ApiAirticket/getAirline 的一个航班，或 getAirlineDetail 的一个舱位（class、id 与退改签说明只在舱位上）。
 * Times are "yyyy-MM-dd HH:mm:ss", prices whole yuan as text.
 */
public class ApiAirticketGetAirlineData extends BaseData {

	private static final long serialVersionUID = -6047392205818711163L;

	/** 起飞、到达时间 */
	public String takeOffTime;
	public String arriveTime;
	/** 航班号，例如 CA1501 */
	public String flight;
	/** 机型 */
	public String craftType;
	/** 航空公司二字码与名称 */
	public String airLineCode;
	public String airLineName;
	/** 成人票价（航班：最低价），标准价（全价） */
	public String price;
	public String standardPrice;
	/** 燃油费、机场建设费 */
	public String oilFee;
	public String tax;
	public String standardPriceForChild;
	public String oilFeeForChild;
	public String taxForChild;
	public String standardPriceForBaby;
	public String oilFeeForBaby;
	public String taxForBaby;
	/** 余票 */
	public String quantity;
	/** 退改签政策 */
	public String rePolicy;
	/** 更改、签转、退票说明（舱位） */
	public String rerNote;
	public String endNote;
	public String refNote;
	/** 出发、到达机场名称与三字码 */
	public String dPortName;
	public String aPortName;
	public String dPortCode;
	public String aPortCode;
	/** 出发城市三字码 */
	public String dCityCode;
	/** 舱位名称（报文中为 class） */
	public String aClass;
	/** 舱位编号 */
	public String id;
	/** 往返时所选的返程航班，挂在去程航班上 */
	public ApiAirticketGetAirlineData airticketFanchengAirlineData;
}
