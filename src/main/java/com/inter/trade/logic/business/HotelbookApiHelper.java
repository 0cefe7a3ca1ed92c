/*
 * Builds request parameters for hotel-booking server calls and starts each call as an
 * AsyncLoadWork, which is given a parser for the reply and the caller's listener. Every public
 * method follows the same path: create a parser, fill a CommonData key-value set from arguments or
 * a Bundle, construct the AsyncLoadWork, and execute it with a service name and a method name. The
 * service is "ApiHotel" for every method except getCity. The methods share no state.
 * getHotelBasicInfo relies on getHotelBaseCommonData to rebuild search parameters from a Bundle,
 * and only getHotelList returns its started task.
 */
package com.inter.trade.logic.business;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.inter.trade.data.enitity.ApiAirticketGetOrderHistoryData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.HotelAreaDistrictAndPrice;
import com.inter.trade.data.enitity.HotelListEntity;
import com.inter.trade.data.enitity.HotelbookDescEntity;
import com.inter.trade.data.enitity.HotelbookIsBookEntity;
import com.inter.trade.data.enitity.HotelbookOrderListEntity;
import com.inter.trade.data.enitity.HotelbookOrderReqEntity;
import com.inter.trade.logic.parser.ApiAirticketGetOrderHistoryParser;
import com.inter.trade.logic.parser.HotelAreaDistrictAndPriceParser;
import com.inter.trade.logic.parser.HotelbookAllDescParser;
import com.inter.trade.logic.parser.HotelbookDescParser;
import com.inter.trade.logic.parser.HotelbookIsBookParser;
import com.inter.trade.logic.parser.HotelbookListParser;
import com.inter.trade.logic.parser.HotelbookOrderListParser;
import com.inter.trade.logic.parser.HotelbookOrderReqParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.AsyncLoadWork.AsyncLoadWorkListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * API helper
 */
public class HotelbookApiHelper {

	public static void getCity(final Activity context,
			final AsyncLoadWorkListener listener) {
		ApiAirticketGetOrderHistoryParser myNetParser = new ApiAirticketGetOrderHistoryParser();
		CommonData myCommonData = new CommonData();
		// All three keys are sent with empty-string values, so the request carries the keys but no
		// filter values.
		myCommonData.putValue("isHot", "");
		myCommonData.putValue("pId", "");
		myCommonData.putValue("code", "");
		AsyncLoadWork<ApiAirticketGetOrderHistoryData> asyncLoadWork = 
				new AsyncLoadWork<ApiAirticketGetOrderHistoryData>(
						context, myNetParser, myCommonData, listener, false, false);
		asyncLoadWork.execute("ApiAirticket", "getOrderHistory");
	}
	
	public static void getAreaDistrictAndPrice(final Activity context, 
			String cityId, String method, final AsyncLoadWorkListener listener) {
		HotelAreaDistrictAndPriceParser myNetParser = new HotelAreaDistrictAndPriceParser();
		CommonData myCommonData = new CommonData();
		// cityId is added only when it is non-null and non-empty; otherwise the request goes out
		// with no parameters at all. The server method name comes from the caller, so this one
		// helper serves whichever ApiHotel method is named.
		if(cityId != null && !cityId.equals("")) {
			myCommonData.putValue("cityId", cityId);
		}
		AsyncLoadWork<HotelAreaDistrictAndPrice> asyncLoadWork = 
				new AsyncLoadWork<HotelAreaDistrictAndPrice>(context, myNetParser, myCommonData, listener, false, false);
		asyncLoadWork.execute("ApiHotel", method);
	}

	/**
	 * @return AsyncLoadWork<HotelListEntity>
	 */
	public static AsyncLoadWork<HotelListEntity> getHotelList(
			final Activity context, String cityId, String areaId, String priceType, 
			String startDate, String endDate, String pageNumber, 
			final AsyncLoadWorkListener listener) {
		HotelbookListParser myNetParser = new HotelbookListParser();
		CommonData myCommonData = new CommonData();
		// cityId, priceType, the dates and pageNumber are passed through unchecked. areaId is sent
		// under the key zoneId, and districtId, hotelName, provider and rating are always blank.
		myCommonData.putValue("cityId", cityId);
		myCommonData.putValue("districtId", "");
		myCommonData.putValue("zoneId", areaId);
		myCommonData.putValue("hotelName", "");
		myCommonData.putValue("provider", "");
		myCommonData.putValue("rating", "");
		myCommonData.putValue("priceType", priceType);
		
		myCommonData.putValue("startDate", startDate);
		myCommonData.putValue("endDate", endDate);
		myCommonData.putValue("pageNumber", pageNumber);
		// Page size is fixed at 15, the same value getHotelBaseCommonData uses, so pageNumber
		// counts pages of 15 results.
		myCommonData.putValue("pageSize", "15");
		myCommonData.putValue("instantType", "FG");
		
		AsyncLoadWork<HotelListEntity> asyncLoadWork = 
				new AsyncLoadWork<HotelListEntity>(context, myNetParser, myCommonData, listener, false, true);
		asyncLoadWork.execute("ApiHotel", "searchHotel");
		
		// Unlike the other methods, the started task is returned to the caller.
		return asyncLoadWork;
	}

	public static void getHotelDesc(
			final Activity context, String hotelId, final AsyncLoadWorkListener listener) {
		HotelbookDescParser myNetParser = new HotelbookDescParser();
		CommonData myCommonData = new CommonData();
		myCommonData.putValue("hotelId", hotelId);
		// The task's result type is a map from String to lists of HotelbookDescEntity, not a
		// single entity.
		AsyncLoadWork<HashMap<String,ArrayList<HotelbookDescEntity>>> asyncLoadWork = 
				new AsyncLoadWork<HashMap<String,ArrayList<HotelbookDescEntity>>>(context, myNetParser, myCommonData, listener, false, true);
		asyncLoadWork.execute("ApiHotel", "getHotelDesc");
	}
	
	/**
	 * Basic info, gallery and service requests only need the hotel id; other
	 * methods send the full search parameters from the bundle.
	 */
	public static void getHotelBasicInfo(
			final Activity context, String hotelId, String start, String myMethod, final AsyncLoadWorkListener listener, Bundle bundle) {
		HotelbookAllDescParser myNetParser = new HotelbookAllDescParser();
		CommonData myCommonData = new CommonData();
		// myMethod must be non-null because equals is called on it. For example, "getHotelGallery"
		// sends only the hotelId argument. Any other name sends the Bundle-derived set, in which
		// hotelId comes from the bundle rather than from the argument.
		if(myMethod.equals("getHotelBasicInfo") ||
				myMethod.equals("getHotelGallery") ||
				myMethod.equals("getHotelService")) {
			myCommonData.putValue("hotelId", hotelId);
		} else {
			// This replaces the empty CommonData created above. If bundle is null, the replacement
			// is also empty and the request carries no parameters.
			myCommonData = getHotelBaseCommonData(bundle);
		}
		AsyncLoadWork<HotelbookDescEntity> asyncLoadWork = 
				new AsyncLoadWork<HotelbookDescEntity>(context, myNetParser, myCommonData, listener, false, true);
		// The same myMethod string chooses both the parameter branch above and the remote method,
		// so the two always agree.
		asyncLoadWork.execute("ApiHotel", myMethod);
	}
	
	/**
	 * getHotelBaseCommonData
	 * 
	 * @param params
	 */
	private static CommonData getHotelBaseCommonData(Bundle params) {
		// Maps a search Bundle onto the key set getHotelList sends. hotelId, cityId, priceType,
		// startDate and endDate are copied across, and a missing value is sent as an empty string.
		// The bundle key areaId is sent as zoneId, and the remaining fields are fixed as in
		// getHotelList.
		CommonData myCommonData = new CommonData();
		// A null Bundle skips all puts, so the fresh, empty CommonData is returned.
		if(params == null) {
			
		} else {
			myCommonData = new CommonData();
			myCommonData.putValue("hotelId", params.getString("hotelId") != null ? params.getString("hotelId") : "");
			myCommonData.putValue("cityId", params.getString("cityId") != null ? params.getString("cityId") : "");
			myCommonData.putValue("districtId", "");
			myCommonData.putValue("zoneId", params.getString("areaId") != null ? params.getString("areaId") : "");
			myCommonData.putValue("hotelName", "");
			myCommonData.putValue("provider", "");
			myCommonData.putValue("rating", "");
			myCommonData.putValue("priceType", params.getString("priceType") != null ? params.getString("priceType") : "");
			myCommonData.putValue("startDate", params.getString("startDate") != null ? params.getString("startDate") : "");
			myCommonData.putValue("endDate", params.getString("endDate") != null ? params.getString("endDate") : "");
			// Unlike getHotelList, the page is pinned to the first page of 15.
			myCommonData.putValue("pageNumber", "1");
			myCommonData.putValue("pageSize", "15");
			myCommonData.putValue("instantType", "FG");
		}
		return myCommonData;
	}

	public static void createDeal(final Activity context, Bundle params, String roomNum, String price, 
			String customPhone, String customNames, String dealMemo, final AsyncLoadWorkListener listener) {
		HotelbookOrderReqParser myNetParser = new HotelbookOrderReqParser();
		CommonData myCommonData = new CommonData();
		// params must be non-null because getString is called on it directly. Each missing bundle
		// value is sent as an empty string.
		myCommonData.putValue("hotelId", params.getString("hotelId") != null ? params.getString("hotelId") : "");
		myCommonData.putValue("roomId", params.getString("roomId") != null ? params.getString("roomId") : "");
		myCommonData.putValue("startDate", params.getString("startDate") != null ? params.getString("startDate") : "");
		myCommonData.putValue("endDate", params.getString("endDate") != null ? params.getString("endDate") : "");
		myCommonData.putValue("arriveDate", params.getString("arriveDate") != null ? params.getString("arriveDate") : "");
		
		myCommonData.putValue("hotelName", params.getString("hotelName") != null ? params.getString("hotelName") : "");
		myCommonData.putValue("bedType", params.getString("bedType") != null ? params.getString("bedType") : "");
		myCommonData.putValue("hotelAddress", params.getString("hotelAddress") != null ? params.getString("hotelAddress") : "");
		
		// roomNum is sent twice, as roomQuantity and as count. String.valueOf returns a non-null
		// String as is but turns null into the text "null", unlike the empty-string fallback used
		// for bundle values.
		myCommonData.putValue("roomQuantity", String.valueOf(roomNum));
		myCommonData.putValue("count", String.valueOf(roomNum));
		myCommonData.putValue("total", String.valueOf(price));
		// phoneNumber, customNames and dealMemo are sent exactly as given, with dealMemo under the
		// key dealText.
		myCommonData.putValue("phoneNumber", customPhone);
		
		myCommonData.putValue("customNames", customNames);
		myCommonData.putValue("dealText", dealMemo);
		// This task gets a third boolean flag that the search calls do not pass; createHotelDeal
		// builds its task the same way.
		AsyncLoadWork<HotelbookOrderReqEntity> asyncLoadWork = 
				new AsyncLoadWork<HotelbookOrderReqEntity>(context, myNetParser, myCommonData, listener, false, true, true);
		asyncLoadWork.execute("ApiHotel", "createDeal");
	}
	
	/**
	 * 
	 * 信用卡预定
	 * @param context
	 * @param params
	 * @param card
	 * @param listener
	 */
	public static void createHotelDeal(final Activity context, Bundle params, 
			DefaultBankCardData card, final AsyncLoadWorkListener listener) {
		HotelbookOrderReqParser myNetParser = new HotelbookOrderReqParser();
		CommonData myCommonData = new CommonData();
		// Unlike createDeal, every field comes from the Bundle, including room count, total and
		// contact details. Each missing key becomes an empty string, and the bundle key roomNum
		// fills both roomQuantity and count.
		myCommonData.putValue("hotelId", params.getString("hotelId") != null ? params.getString("hotelId") : "");
		myCommonData.putValue("roomId", params.getString("roomId") != null ? params.getString("roomId") : "");
		myCommonData.putValue("startDate", params.getString("startDate") != null ? params.getString("startDate") : "");
		myCommonData.putValue("endDate", params.getString("endDate") != null ? params.getString("endDate") : "");
		myCommonData.putValue("arriveDate", params.getString("arriveDate") != null ? params.getString("arriveDate") : "");
		
		myCommonData.putValue("hotelName", params.getString("hotelName") != null ? params.getString("hotelName") : "");
		myCommonData.putValue("bedType", params.getString("bedType") != null ? params.getString("bedType") : "");
		myCommonData.putValue("hotelAddress", params.getString("hotelAddress") != null ? params.getString("hotelAddress") : "");
		
		myCommonData.putValue("roomQuantity", params.getString("roomNum") != null ? params.getString("roomNum") : "");
		myCommonData.putValue("count", params.getString("roomNum") != null ? params.getString("roomNum") : "");
		myCommonData.putValue("total", params.getString("total") != null ? params.getString("total") : "");
		myCommonData.putValue("phoneNumber", params.getString("phoneNumber") != null ? params.getString("phoneNumber") : "");
		
		myCommonData.putValue("customNames", params.getString("customNames") != null ? params.getString("customNames") : "");
		myCommonData.putValue("dealText", params.getString("dealText") != null ? params.getString("dealText") : "");
		myCommonData.putValue("hotelPhone", params.getString("hotelPhone") != null ? params.getString("hotelPhone") : "");
	
		myCommonData.putValue("cancleStart", params.getString("cancleStart") != null ? params.getString("cancleStart") : "");
		myCommonData.putValue("cancleEnd", params.getString("cancleEnd") != null ? params.getString("cancleEnd") : "");
		myCommonData.putValue("isGuarante", params.getString("isGuarante") != null ? params.getString("isGuarante") : "");
		
		myCommonData.putValue("guaranteeCode", params.getString("guaranteeCode") != null ? params.getString("guaranteeCode") : "");
		// Card fields are added only when a card is given; with null, the order is sent without
		// any card keys.
		if(card != null) {
			myCommonData.putValue("cardType", card.ctripbankctt != null ? card.ctripbankctt : "");
			myCommonData.putValue("cardNumber", card.getBkcardno() != null ? card.getBkcardno() : "");
			myCommonData.putValue("seriesCode", card.getBkcardcvv() != null ? card.getBkcardcvv() : "");
			myCommonData.putValue("holderName", card.getBkcardbankman() != null ? card.getBkcardbankman() : "");
			myCommonData.putValue("holderIdcard", card.getBkcardidcard() != null ? card.getBkcardidcard() : "");
			// MMYY
			String dateTime = CreditcardInfoHelper.transferTwoMonth(card.getBkcardyxmonth())  + card.getBkcardyxyear().substring(2);
			// The card year must be non-null and at least two characters long, or substring
			// throws. The text is transferTwoMonth's month output followed by the year from its
			// third character onward, so a four-character year contributes its last two
			// characters. The same text is sent as both effectiveDate and expireDate.
			myCommonData.putValue("effectiveDate", dateTime);
			myCommonData.putValue("expireDate", dateTime);
			
			myCommonData.putValue("bankId", card.getBkcardbankid() != null ? card.getBkcardbankid() : "");
			myCommonData.putValue("bankMobile", card.getBkcardbankphone() != null ? card.getBkcardbankphone() : "");

		}
		AsyncLoadWork<HotelbookOrderReqEntity> asyncLoadWork = 
				new AsyncLoadWork<HotelbookOrderReqEntity>(context, myNetParser, myCommonData, listener, false, true, true);
		// Both deal methods post to ApiHotel createDeal with the same parser and task flags. They
		// differ only in where values come from and in the guarantee and card fields added here.
		asyncLoadWork.execute("ApiHotel", "createDeal");
	}

	public static void getOrderDealList(final Activity context, String start, String status, 
			final AsyncLoadWorkListener listener) {

		HotelbookOrderListParser myNetParser = new HotelbookOrderListParser();
		CommonData myCommonData = new CommonData();
		// start is sent as given, and display is fixed at 15, matching the page size of the hotel
		// searches.
		myCommonData.putValue("start", start);
		myCommonData.putValue("display", "15");
		// TextUtils.isEmpty treats null and "" alike, so either one leaves the guarante key out of
		// the request.
		if(!TextUtils.isEmpty(status)) {
			myCommonData.putValue("guarante", status);
		}
		AsyncLoadWork<HotelbookOrderListEntity> asyncLoadWork = 
				new AsyncLoadWork<HotelbookOrderListEntity>(context, myNetParser, myCommonData, listener, false, true);
		asyncLoadWork.execute("ApiHotel", "getDealList");
	}
	
	/**
	 * @param context
	 * @param id
	 * @param listener
	 */
	public static void cancleDeal(final Activity context, String id, final AsyncLoadWorkListener listener) {
		// The reply is parsed with the same parser and entity type as the hotel detail calls in
		// getHotelBasicInfo.
		HotelbookAllDescParser myNetParser = new HotelbookAllDescParser();
		CommonData myCommonData = new CommonData();
		myCommonData.putValue("orderId", id);

		// This is the only call in this class that uses the constructor with four boolean flags.
		AsyncLoadWork<HotelbookDescEntity> asyncLoadWork = 
				new AsyncLoadWork<HotelbookDescEntity>(context, myNetParser, myCommonData, listener, false, true, false,true);
		asyncLoadWork.execute("ApiHotel", "cancleDeal");
	}
	
	/**
	 * 查询酒店是否可預訂
	 * @param context
	 * @param params
	 * @param nCount
	 * @param listener
	 */
	public static void getHotelIsBook(final Activity context, Bundle params, 
			int nCount , final AsyncLoadWorkListener listener) {
		HotelbookIsBookParser myNetParser = new HotelbookIsBookParser();
		CommonData myCommonData = new CommonData();
		// params must be non-null; any missing bundle value becomes an empty string.
		myCommonData.putValue("hotelId", params.getString("hotelId") != null ? params.getString("hotelId") : "");
		myCommonData.putValue("roomId", params.getString("roomId") != null ? params.getString("roomId") : "");
		// nCount is sent as both quantity and count; for example, 2 becomes "2" under each key.
		myCommonData.putValue("quantity", nCount + "");
		myCommonData.putValue("count", nCount + "");
		myCommonData.putValue("startDate", params.getString("startDate") != null ? params.getString("startDate") : "");
		myCommonData.putValue("endDate", params.getString("endDate") != null ? params.getString("endDate") : "");
		myCommonData.putValue("arriveDate", params.getString("arriveDate") != null ? params.getString("arriveDate") : "");
		AsyncLoadWork<HotelbookIsBookEntity> asyncLoadWork = 
				new AsyncLoadWork<HotelbookIsBookEntity>(context, myNetParser, myCommonData, listener, false, true);
		asyncLoadWork.execute("ApiHotel", "getHotelIsBook");
	}
}
