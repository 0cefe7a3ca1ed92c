package com.inter.trade.data.enitity;

/**
 * 机票城市：城市编号、三字码与中文名（ApiAirticket/getCity 的 msgchild）。
 * An entry with an empty name and the group label in cityId stands for a city group not loaded
 * yet (see AtSelectCityActivity).
 */
public class ApiAirticketGetCityData extends BaseData {

	private static final long serialVersionUID = 5318212540311637407L;

	/** 城市编号 */
	public String cityId;
	/** 城市三字码，例如 BJS */
	public String cityCode;
	/** 城市中文名 */
	public String cityNameCh;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityNameCh() {
		return cityNameCh;
	}

	public void setCityNameCh(String cityNameCh) {
		this.cityNameCh = cityNameCh;
	}
}
