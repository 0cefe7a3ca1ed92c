/*
 * Holds one air-ticket order history row as nine public String fields. Prices and times stay text,
 * so callers must parse them before comparing or summing.
 */
package com.inter.trade.data.enitity;

public class ApiAirticketGetOrderHistoryData extends BaseData {
	private static final long serialVersionUID = -3729375407774417993L;
	public String departCity;
    public String arriveCity;
    public String takeOffTime;
    public String flight;
    public String craftType;
    public String totalPrice;
    public String status;
    public String orderProcess;
    public String createOrderTime;

}
