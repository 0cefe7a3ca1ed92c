/*
 * Describes one vehicle: plate, colour, frame and engine numbers, points, member flag, fine count,
 * fees, image URLs and a list of violation records. Every String field starts as "", so its getter
 * returns a non-null value unless a setter was given null, and the list starts empty.
 */
package com.inter.trade.data.enitity;

import java.util.ArrayList;
import java.util.List;

public class TrafficCarData extends BaseData{

	private static final long serialVersionUID = -3102000697464622137L;
	/**
	 * Capitalised field names differ from the lower-case setter parameters, so setters assign
	 * without this. and nothing is shadowed. Renaming a parameter to match its field would turn
	 * the assignment into a no-op.
	 */
	private String Account="";
	private String VehicleColor="";// 车辆颜色
	private String VehicleNo="";// 车牌号码
	private String RackNo="";// 车架号
	private String EnginNo="";// 发动机号
	private String Inintegral="";// 初始积分
	private String Pointbalance="";// 累计积分
	private String IsMember="";// 是否注册车主通
	private String AmerceRecords="";// 罚单数
	private String PostFee="";// 积分换代办费的代办费
	private String cid="";

	private String uploadUrl = "";//上传图片的地址  
	private String licenseUrl = "";//行驶证图片地址

	
	/**
	 * setLllegalList stores the given reference, so passing null makes getLllegalList return null,
	 * and the caller's list is shared rather than copied.
	 */
	private List<TrafficLllegalData> lllegalList = new ArrayList<TrafficLllegalData>();
	
	/**是否需要行驶证拍照指引  1/0===true/false*/
	private String isLicensePose = "0";

	public String getLicenseUrl() {
		return licenseUrl;
	}

	public void setLicenseUrl(String licenseUrl) {
		this.licenseUrl = licenseUrl;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getVehicleColor() {
		return VehicleColor;
	}

	public void setVehicleColor(String vehicleColor) {
		VehicleColor = vehicleColor;
	}

	public String getVehicleNo() {
		return VehicleNo;
	}

	public void setVehicleNo(String vehicleNo) {
		VehicleNo = vehicleNo;
	}

	public String getRackNo() {
		return RackNo;
	}

	public void setRackNo(String rackNo) {
		RackNo = rackNo;
	}

	public String getEnginNo() {
		return EnginNo;
	}

	public void setEnginNo(String enginNo) {
		EnginNo = enginNo;
	}

	public String getInintegral() {
		return Inintegral;
	}

	public void setInintegral(String inintegral) {
		Inintegral = inintegral;
	}

	public String getPointbalance() {
		return Pointbalance;
	}

	public void setPointbalance(String pointbalance) {
		Pointbalance = pointbalance;
	}

	public String getIsMember() {
		return IsMember;
	}

	public void setIsMember(String isMember) {
		IsMember = isMember;
	}

	public String getAmerceRecords() {
		return AmerceRecords;
	}

	public void setAmerceRecords(String amerceRecords) {
		AmerceRecords = amerceRecords;
	}

	public String getPostFee() {
		return PostFee;
	}

	public void setPostFee(String postFee) {
		PostFee = postFee;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
	
	public List<TrafficLllegalData> getLllegalList() {
		return lllegalList;
	}

	public void setLllegalList(List<TrafficLllegalData> lllegalList) {
		this.lllegalList = lllegalList;
	}

	/**
	 * Returns the "1" or "0" string, not a boolean. JavaBeans introspection only treats an
	 * is-prefixed getter as a property reader when it returns boolean.
	 */
	public String isLicensePose() {
		return isLicensePose;
	}

	public void setLicensePose(String isLicensePose) {
		this.isLicensePose = isLicensePose;
	}

}
