package com.inter.trade.data.enitity;

/**
 * 水电煤缴费城市。cityNameTag is the sort key (pinyin of the name, upper case); a letter row of
 * the city list has the letter as both name and tag.
 */
public class WaterElectricGasCityData extends BaseEnitity {

	private static final long serialVersionUID = -4563186386806316807L;

	private String province_id;
	private String province_name;
	private String city_id;
	private String city_name;
	private int level;
	private String cityNameTag = "";

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getCityNameTag() {
		return cityNameTag;
	}

	public void setCityNameTag(String cityNameTag) {
		this.cityNameTag = cityNameTag;
	}
}
