/*
 * Static helpers over flight lists. getAirlineDatas splits a round trip by departure city,
 * toAirLine and toAirList build the airline filter choices, and mixSort applies the company and
 * time filters and then an optional order. minuteOfDay and price read times and prices from the
 * flight's text fields and turn unreadable values into 0.
 */
package com.inter.trade.logic.business;

import com.inter.trade.data.enitity.ApiAirticketGetAirlineData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 机票航班列表的筛选、排序与订单状态文字。
 * The lists given are never changed; each method returns a new list.
 */
public class AirLineHelper {

	/** 时间段筛选：早上、下午、晚上，起飞时刻 [起, 止) */
	private static final int[][] TIME_INTERVALS = { { 6, 12 }, { 12, 18 }, { 18, 24 } };

	/**
	 * 某一程的航班：type 1 取从 cityCode 出发的航班（没有出发城市的航班也算），其他 type 取不从
	 * cityCode 出发的航班。
	 */
	public static ArrayList<ApiAirticketGetAirlineData> getAirlineDatas(
			List<ApiAirticketGetAirlineData> list, String cityCode, int type) {
		ArrayList<ApiAirticketGetAirlineData> result = new ArrayList<ApiAirticketGetAirlineData>();
		if (list == null) {
			return result;
		}
		for (ApiAirticketGetAirlineData data : list) {
			// An empty or missing departure city counts as leaving from cityCode, so such flights
			// land in the outbound leg.
			boolean fromCity = data.dCityCode == null || data.dCityCode.length() == 0
					|| data.dCityCode.equals(cityCode);
			// type 1 keeps flights where fromCity is true, and any other type keeps the rest; for
			// example, type 2 drops a flight whose dCityCode equals cityCode.
			if ((type == 1) == fromCity) {
				result.add(data);
			}
		}
		return result;
	}

	/**
	 * 各航空公司的第一个航班，按出现顺序。
	 */
	public static ArrayList<ApiAirticketGetAirlineData> toAirLine(
			List<ApiAirticketGetAirlineData> list) {
		ArrayList<ApiAirticketGetAirlineData> result = new ArrayList<ApiAirticketGetAirlineData>();
		List<String> names = new ArrayList<String>();
		// list must not be null; only the first flight per airline name is kept, and flights
		// without a name are skipped.
		for (ApiAirticketGetAirlineData data : list) {
			if (data.airLineName != null && !names.contains(data.airLineName)) {
				names.add(data.airLineName);
				result.add(data);
			}
		}
		return result;
	}

	/**
	 * 航空公司名称列表
	 */
	public static List<String> toAirList(List<ApiAirticketGetAirlineData> airLines) {
		List<String> names = new ArrayList<String>();
		for (ApiAirticketGetAirlineData data : airLines) {
			names.add(data.airLineName);
		}
		return names;
	}

	/**
	 * 筛选并排序。
	 *
	 * @param timeInterval -1 不限；0 早上(6-12点)，1 下午(12-18点)，2 晚上(18-24点)
	 * @param highLow      -1 不排序；0 时间从早到晚，1 时间从晚到早，2 价格从高到低，3 价格从低到高
	 * @param companyName  航空公司名称，空为不限
	 */
	public static ArrayList<ApiAirticketGetAirlineData> mixSort(
			List<ApiAirticketGetAirlineData> list, int timeInterval, int highLow,
			String companyName) {
		ArrayList<ApiAirticketGetAirlineData> result = new ArrayList<ApiAirticketGetAirlineData>();
		if (list == null) {
			return result;
		}
		for (ApiAirticketGetAirlineData data : list) {
			if (companyName != null && companyName.length() > 0
					&& !companyName.equals(data.airLineName)) {
				continue;
			}
			// An out-of-range timeInterval such as -1 disables the time filter. A flight leaving
			// at 08:30 gives 510, which is inside interval 0's range of 360 to 719, so it is kept.
			if (timeInterval >= 0 && timeInterval < TIME_INTERVALS.length) {
				int minute = minuteOfDay(data.takeOffTime);
				if (minute < TIME_INTERVALS[timeInterval][0] * 60
						|| minute >= TIME_INTERVALS[timeInterval][1] * 60) {
					continue;
				}
			}
			result.add(data);
		}
		Comparator<ApiAirticketGetAirlineData> byTime = new Comparator<ApiAirticketGetAirlineData>() {
			@Override
			public int compare(ApiAirticketGetAirlineData a, ApiAirticketGetAirlineData b) {
				return minuteOfDay(a.takeOffTime) - minuteOfDay(b.takeOffTime);
			}
		};
		Comparator<ApiAirticketGetAirlineData> byPrice = new Comparator<ApiAirticketGetAirlineData>() {
			@Override
			public int compare(ApiAirticketGetAirlineData a, ApiAirticketGetAirlineData b) {
				// Unparseable or null prices count as 0, so they sort as the cheapest.
				return Double.compare(price(a.price), price(b.price));
			}
		};
		// Any other highLow leaves the filtered order as it is; Collections.sort is stable, so
		// flights with equal keys keep their list order.
		switch (highLow) {
		case 0:
			Collections.sort(result, byTime);
			break;
		case 1:
			Collections.sort(result, Collections.reverseOrder(byTime));
			break;
		case 2:
			Collections.sort(result, Collections.reverseOrder(byPrice));
			break;
		case 3:
			Collections.sort(result, byPrice);
			break;
		}
		return result;
	}

	/**
	 * 订单处理状态的文字：0 待支付，1 处理中，2 已出票，3 已取消，4 已退票。
	 */
	public static String getOrderState(String orderProcess) {
		if ("0".equals(orderProcess)) {
			return "待支付";
		} else if ("1".equals(orderProcess)) {
			return "处理中";
		} else if ("2".equals(orderProcess)) {
			return "已出票";
		} else if ("3".equals(orderProcess)) {
			return "已取消";
		} else if ("4".equals(orderProcess)) {
			return "已退票";
		}
		return "未知";
	}

	/** 起飞时刻在当天的分钟数，取 "yyyy-MM-dd HH:mm[:ss]" 中的 HH:mm；读不出时为 0 */
	private static int minuteOfDay(String time) {
		if (time == null) {
			return 0;
		}
		int colon = time.indexOf(':');
		// A colon before index 2 leaves no room for two hour digits, so "9:05" gives 0; " 9:05"
		// still works because the hour is trimmed.
		if (colon < 2) {
			return 0;
		}
		try {
			int hour = Integer.parseInt(time.substring(colon - 2, colon).trim());
			// For "... 09:05", hour 09 and minute 05 give 9*60+5 = 545.
			int minute = Integer.parseInt(time.substring(colon + 1, Math.min(colon + 3, time.length())));
			return hour * 60 + minute;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double price(String price) {
		try {
			return Double.parseDouble(price);
		} catch (Exception e) {
			return 0;
		}
	}
}
