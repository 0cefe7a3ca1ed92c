package com.inter.trade.data.enitity;

/**
 * 违章记录（罚单）：车辆查询结果里的一条违章，或缴罚记录里的一条订单。
 * Amounts are in yuan (the server sends fen); fee is the 0.49% handling fee the app adds and
 * realPay the total plus that fee. state: "0" not yet handled; on an order 1/2/7 处理中, 3 已处理,
 * 5 退款中, 6 已取消, 8 已退款. check is the selection on the list of violations to pay.
 */
public class TrafficLllegalData extends BaseEnitity {

	private static final long serialVersionUID = 4417306211532196318L;

	private String carNo = "";// 车牌号码
	private String documentid = "";// 决定书编号
	private String action = "";// 违章行为
	private String location = "";// 违章地点
	private String city = "";// 违章城市
	private String time = "";// 违章时间
	private String state = "";// 状态
	private String point = "";// 扣分
	private double money;// 罚款
	private double counter;// 滞纳金
	private double total;// 合计（含代办费）
	private double fee;// 手续费
	private double realPay;// 实付金额
	private String payid = "";// 缴罚订单号
	private long paytime;// 下单时间（秒）
	private boolean check;

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getDocumentid() {
		return documentid;
	}

	public void setDocumentid(String documentid) {
		this.documentid = documentid;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getCounter() {
		return counter;
	}

	public void setCounter(double counter) {
		this.counter = counter;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public double getRealPay() {
		return realPay;
	}

	public void setRealPay(double realPay) {
		this.realPay = realPay;
	}

	public String getPayid() {
		return payid;
	}

	public void setPayid(String payid) {
		this.payid = payid;
	}

	public long getPaytime() {
		return paytime;
	}

	public void setPaytime(long paytime) {
		this.paytime = paytime;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
