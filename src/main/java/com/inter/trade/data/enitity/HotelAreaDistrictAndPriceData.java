package com.inter.trade.data.enitity;

/**
 * 酒店商圈或价格区间的另一个名字（HbMainFragment、HbHotelListFragment 用此名），与
 * HotelAreaDistrictAndPrice 是同一份数据：解析器建出的此类对象两处都能用。
 */
public class HotelAreaDistrictAndPriceData extends HotelAreaDistrictAndPrice {
}
