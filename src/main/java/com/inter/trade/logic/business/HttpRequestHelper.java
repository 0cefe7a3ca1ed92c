/*
 * Builds the server requests for agents, payments, bank cards, hotel bookings, authorization codes
 * and picture uploads, and starts them. Most public methods follow one pattern: fill a CommonData
 * with string key/value pairs, pick the parser for the reply, wrap both with the caller's listener
 * in an AsyncLoadWork or AsyncLoadWorkBackground, then call execute with a module name and a
 * function name. The parsed result goes to the listener, and many methods also return the task.
 * The picture upload instead calls HttpUtil directly and waits for the reply. It parses that reply
 * itself into LoginHelper.sResponseData and the AppDataCache result and message, then reads the
 * cached result to decide success.
 */
package com.inter.trade.logic.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.ChildAgentData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.CreditCardPayData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.DepositCardPayData;
import com.inter.trade.data.enitity.HotelAreaDistrictAndPriceData;
import com.inter.trade.data.enitity.HotelListEntity;
import com.inter.trade.data.enitity.HotelbookDescEntity;
import com.inter.trade.data.enitity.HotelbookIsBookEntity;
import com.inter.trade.data.enitity.HotelbookOrderListEntity;
import com.inter.trade.data.enitity.HotelbookOrderReqEntity;
import com.inter.trade.data.enitity.OrderInfo;
import com.inter.trade.data.enitity.PicData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.SecondaryAgentData;
import com.inter.trade.data.enitity.SmsCodeInfo;
import com.inter.trade.data.enitity.XieyiData;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.ActiveLicenseKeyParser;
import com.inter.trade.logic.parser.AddKuaibkcardParser;
import com.inter.trade.logic.parser.BankPayReqParser;
import com.inter.trade.logic.parser.BankPayStatusParser;
import com.inter.trade.logic.parser.CheckBankcardTypeParser;
import com.inter.trade.logic.parser.ChildAgentParser;
import com.inter.trade.logic.parser.GetDevelopAgentListParser;
import com.inter.trade.logic.parser.GetPayOrderInfoParser;
import com.inter.trade.logic.parser.GetRentLicenseKeyParser;
import com.inter.trade.logic.parser.GetSecondaryAgentListParser;
import com.inter.trade.logic.parser.HotelAreaDistrictAndPriceParser;
import com.inter.trade.logic.parser.HotelbookAllDescParser;
import com.inter.trade.logic.parser.HotelbookIsBookParser;
import com.inter.trade.logic.parser.HotelbookListParser;
import com.inter.trade.logic.parser.HotelbookOrderListParser;
import com.inter.trade.logic.parser.HotelbookOrderReqParser;
import com.inter.trade.logic.parser.LicenseKeyTransferParser;
import com.inter.trade.logic.parser.OneKeyAllocateParser;
import com.inter.trade.logic.parser.PayGetLicenseKeyParser;
import com.inter.trade.logic.parser.ProtocolListParser;
import com.inter.trade.logic.parser.SearchSecondaryAgentListParser;
import com.inter.trade.logic.parser.UploadAuthorPicParser;
import com.inter.trade.logic.parser.YiBaoPayrqParser;
import com.inter.trade.logic.parser.YibaopaySMSverifyParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.AsyncLoadWork.AsyncLoadWorkListener;
import com.inter.trade.logic.task.AsyncLoadWorkBackground;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class HttpRequestHelper {

	/**
	 * Lazily created single instance. The class keeps no other state, so every caller shares this
	 * one stateless helper.
	 */
	private static HttpRequestHelper sHttpRequestHelper;

	/**
	 * Synchronized so that two threads calling this at the same time on first use cannot each
	 * create an instance; later calls return the stored one.
	 */
	public static synchronized HttpRequestHelper getInstance() {
		if (sHttpRequestHelper == null) {
			sHttpRequestHelper = new HttpRequestHelper();
		}
		return sHttpRequestHelper;
	}

	/**
	 * 下级代理列表
	 * 
	 * @param activity
	 * @param listener
	 * @param agentlvelid
	 * @param start
	 * @param display
	 * @return
	 */
	public AsyncLoadWork<ChildAgentData> getChildAgentList(Activity activity,
			AsyncLoadWorkListener listener, String agentlvelid, int start,
			int display) {
		CommonData data = new CommonData();
		data.putValue("agentlvelid", agentlvelid);
		// The ints become decimal strings by concatenation, so start 0 and display 10 are sent as
		// "0" and "10".
		data.putValue("msgstart", start + "");
		data.putValue("msgdisplay", display + "");

		// The parser matches the ChildAgentData type parameter of the task; the listener receives
		// what this parser produces from the reply.
		ChildAgentParser netParser = new ChildAgentParser();
		AsyncLoadWork<ChildAgentData> task = new AsyncLoadWork<ChildAgentData>(
				activity, netParser, data, listener);
		// The first execute argument names the server module and the second names the function
		// within it; every request in this class is routed this way.
		task.execute("ApiAgentInfo", "readChildAgentlList");
		return task;
	}

	/**
	 * 一键分配
	 * 
	 * @param activity
	 * @param listener
	 * @return
	 */
	public AsyncLoadWork<String> oneKeyAllocate(Activity activity,
			AsyncLoadWorkListener listener) {
		// No request fields are added, so the call carries only whatever the task and protocol
		// layer add themselves.
		CommonData data = new CommonData();
		OneKeyAllocateParser netParser = new OneKeyAllocateParser();
		AsyncLoadWork<String> task = new AsyncLoadWork<String>(activity,
				netParser, data, listener);
		task.execute("ApiCodeAllocate", "Average");
		return task;
	}

	/**
	 * 方法描述：获取订单详情
	 * 
	 * @param context
	 * @param listener
	 * @param payorderid
	 * @param paytype
	 * @return
	 */
	public AsyncLoadWork<OrderInfo> getPayOrderInfo(Activity context,
			AsyncLoadWorkListener listener, String payorderid, String paytype) {
		// Looks up one pay order; the reply is parsed into an OrderInfo for the listener.
		CommonData data = new CommonData();
		GetPayOrderInfoParser netParser = new GetPayOrderInfoParser();
		data.putValue("payorderid", payorderid);
		data.putValue("paytype", paytype);

		AsyncLoadWork<OrderInfo> task = new AsyncLoadWork<OrderInfo>(context,
				netParser, data, listener);

		task.execute("ApiPayOrderInfo", "getPayOrderInfo");
		return task;
	}

	/**
	 * 方法描述：储蓄卡支付
	 * 
	 * @param context
	 * @param listener
	 * @param info
	 * @return
	 */
	public AsyncLoadWork<Void> bankPayReq(Activity context,
			AsyncLoadWorkListener listener, DepositCardPayData info) {
		CommonData data = new CommonData();
		BankPayReqParser netParser = new BankPayReqParser();
		// Every field is copied from the DepositCardPayData as it stands, so info must not be
		// null, and a null field is passed to putValue unchanged.
		data.putValue("payorderid", info.payorderid);
		data.putValue("paymoney", info.paymoney);
		data.putValue("paycardid", info.paycardid);
		data.putValue("bankcardno", info.bankcardno);

		// The amount fields below are sent as given; nothing here adds them or checks them against
		// paymoney.
		data.putValue("paytype", info.paytype);
		data.putValue("rentmoney", info.rentmoney);
		data.putValue("money", info.money);
		data.putValue("payfee", info.payfee);
		AsyncLoadWork<Void> task = new AsyncLoadWork<Void>(context, netParser,
				data, listener);

		task.execute("ApiPayOrderInfo", "bankPayReq");
		return task;
	}

	/**
	 * 方法描述：银联储蓄卡签名验证
	 * 
	 * @param context
	 * @param listener
	 * @param bkntno
	 *            验签参数
	 * @param result
	 *            验签参数
	 * @return
	 */
	public AsyncLoadWork<Void> bankPayStatus(Activity context,
			AsyncLoadWorkListener listener, String bkntno, String result) {
		// Sends the two values from the bank-side callback back to the server under their own
		// names, bkntno and result.
		CommonData data = new CommonData();
		BankPayStatusParser netParser = new BankPayStatusParser();
		data.putValue("bkntno", bkntno);
		data.putValue("result", result);
		AsyncLoadWork<Void> task = new AsyncLoadWork<Void>(context, netParser,
				data, listener);

		task.execute("ApiPayOrderInfo", "bankPayStatus");
		return task;
	}

	/**
	 * 方法描述：易宝信用卡支付-支付请求
	 * 
	 * @param context
	 * @param listener
	 * @param info
	 * @return
	 */
	public AsyncLoadWork<SmsCodeInfo> yiBaoPayrq(Activity context,
			AsyncLoadWorkListener listener, CreditCardPayData info) {
		// Sends the card holder, expiry, CVV and phone together with the order amounts;
		// copyInfoToCreditCard can supply the card part from a saved default card.
		CommonData data = new CommonData();
		YiBaoPayrqParser netParser = new YiBaoPayrqParser();
		data.putValue("payorderid", info.payorderid);
		data.putValue("paymoney", info.paymoney);
		data.putValue("paycardid", info.paycardid);
		data.putValue("bankcardno", info.bankcardno);

		data.putValue("bkcardman", info.bkcardman);
		data.putValue("bkcardexpireMonth", info.bkcardexpireMonth);
		data.putValue("bkcardmanidcard", info.bkcardmanidcard);
		data.putValue("bankid", info.bankid);
		data.putValue("bkcardexpireYear", info.bkcardexpireYear);
		data.putValue("bkcardPhone", info.bkcardPhone);
		data.putValue("bkcardcvv", info.bkcardcvv);
		data.putValue("paymemo", info.paymemo);

		data.putValue("paytype", info.paytype);
		data.putValue("rentmoney", info.rentmoney);
		data.putValue("money", info.money);
		data.putValue("payfee", info.payfee);
		// Unlike the other payment calls, this task gets three extra boolean flags; their meaning
		// lives in AsyncLoadWork.
		AsyncLoadWork<SmsCodeInfo> task = new AsyncLoadWork<SmsCodeInfo>(
				context, netParser, data, listener, false, true, true);

		task.execute("ApiPayOrderInfo", "yiBaoPayrq");
		return task;
	}

	/**
	 * 方法描述：易宝信用卡支付-验证码校验
	 * 
	 * @param context
	 * @param listener
	 * @param info
	 * @return
	 */
	public AsyncLoadWork<Void> yibaopaySMSverify(Activity context,
			AsyncLoadWorkListener listener, SmsCodeInfo info) {
		CommonData data = new CommonData();
		YibaopaySMSverifyParser netParser = new YibaopaySMSverifyParser();
		// Takes an SmsCodeInfo, the same type yiBaoPayrq's task is typed with, and sends the code
		// entered under the key SMSCode beside the order and token fields.
		data.putValue("SMSCode", info.smscode);
		data.putValue("bkordernumber", info.bkordernumber);
		data.putValue("bkntno", info.bkntno);
		data.putValue("verifytoken", info.verifytoken);
		AsyncLoadWork<Void> task = new AsyncLoadWork<Void>(context, netParser,
				data, listener);

		task.execute("ApiPayOrderInfo", "yibaopaySMSverify");
		return task;
	}

	/**
	 * 方法描述：添加快捷支付的信用卡
	 * 
	 * @param context
	 * @param listener
	 * @param info
	 * @return
	 */
	public AsyncLoadWork<Void> addKuaibkcard(Activity context,
			AsyncLoadWorkListener listener, CreditCardPayData info) {
		// Maps CreditCardPayData fields onto the bkcard-prefixed keys the card module expects, for
		// example bankcardno becomes bkcardno and bkcardman becomes bkcardbankman.
		CommonData mData = new CommonData();
		AddKuaibkcardParser netParser = new AddKuaibkcardParser();
		mData.putValue("bkcardbankid", info.bankid);
		mData.putValue("bkcardbank", info.bkcardbank);
		mData.putValue("bkcardno", info.bankcardno);
		mData.putValue("bkcardbankman", info.bkcardman);
		mData.putValue("bkcardbankphone", info.bkcardPhone);
		mData.putValue("bkcardyxmonth", info.bkcardexpireMonth);
		mData.putValue("bkcardyxyear", info.bkcardexpireYear);
		mData.putValue("bkcardcvv", info.bkcardcvv);
		mData.putValue("bkcardidcard", info.bkcardmanidcard);
		// The card type is fixed, so this method only registers credit cards.
		mData.putValue("bkcardcardtype", "creditcard");
		// isdefaultStr is not set by copyInfoToCreditCard, so a caller that builds info that way
		// must fill it separately.
		mData.putValue("bkcardisdefault", info.isdefaultStr);

		// Four boolean flags are passed here, the first true; this differs from the two- and
		// three-flag forms used elsewhere.
		AsyncLoadWork<Void> task = new AsyncLoadWork<Void>(context, netParser,
				mData, listener, true, false, false, false);
		task.execute("ApiAuthorKuaibkcardInfo", "AddKuaibkcard");
		return task;
	}

	/**
	 * 方法描述：把默认银行卡对象转储蓄卡Data
	 * 
	 * @param data
	 * @return
	 */
	public DepositCardPayData copyInfoToDepositCard(DefaultBankCardData data) {
		// Only the card number is carried over; all other deposit card fields keep the values a
		// new DepositCardPayData starts with.
		DepositCardPayData info = new DepositCardPayData();
		info.bankcardno = data.getBkcardno();
		return info;
	}

	/**
	 * 方法描述：把默认银行卡信息转到信用卡对象
	 * 
	 * @param data
	 * @return
	 */
	public CreditCardPayData copyInfoToCreditCard(DefaultBankCardData data) {
		// Copies the saved card fields under the payment object's names, for example
		// getBkcardyxmonth into bkcardexpireMonth and getBkcardidcard into bkcardmanidcard.
		// isdefaultStr and the order amounts are left unset.
		CreditCardPayData info = new CreditCardPayData();
		info.bankcardno = data.getBkcardno();
		info.bankid = data.getBkcardbankid();
		info.bkcardcvv = data.getBkcardcvv();
		info.bkcardexpireMonth = data.getBkcardyxmonth();
		info.bkcardexpireYear = data.getBkcardyxyear();
		info.bkcardman = data.getBkcardbankman();
		info.bkcardmanidcard = data.getBkcardidcard();
		info.bkcardPhone = data.getBkcardbankphone();
		info.bkcardbank = data.getBkcardbank();
		info.bankcardtype = data.getBkcardcardtype();
		info.banklogo = data.getBanklogo();
		info.bkcardbanklogo = data.getBkcardbanklogo();

		return info;
	}

	/**
	 * 根据cityId取AreaDistrictAndPrice数据
	 * 
	 * @param activity
	 * @param cityId
	 * @param funcName
	 * @param listener
	 */
	public void getAreaDistrictAndPrice(Activity activity, String cityId,
			String funcName, AsyncLoadWorkListener listener) {
		HotelAreaDistrictAndPriceParser netParser = new HotelAreaDistrictAndPriceParser();
		CommonData data = new CommonData();
		// cityId is sent only when it is neither null nor empty; otherwise the request goes out
		// without that key.
		if (cityId != null && !cityId.equals("")) {
			data.putValue("cityId", cityId);
		}
		// The function name comes from the caller, so one method serves several hotel area and
		// price lookups. No task is returned, so the caller sees the result only through the
		// listener.
		AsyncLoadWork<HotelAreaDistrictAndPriceData> asyncLoadWork = new AsyncLoadWork<HotelAreaDistrictAndPriceData>(
				activity, netParser, data, listener, false, false);
		asyncLoadWork.execute("ApiHotel", funcName);
	}

	/**
	 * 列表网络请求
	 * 
	 * @param startDate
	 * @param endDate
	 * @param start
	 * @param listener
	 * @return
	 */
	public AsyncLoadWork<HotelListEntity> getHotelList(Activity activity,
			String cityId, String zoneId, String priceType, String startDate,
			String endDate, String start, AsyncLoadWorkListener listener) {
		HotelbookListParser netParser = new HotelbookListParser();
		CommonData data = new CommonData();
		// The blank districtId, hotelName, provider and rating keys are still sent, as empty
		// strings.
		data.putValue("cityId", cityId);
		data.putValue("districtId", "");
		data.putValue("zoneId", zoneId);
		data.putValue("hotelName", "");
		data.putValue("provider", "");
		data.putValue("rating", "");
		data.putValue("priceType", priceType);
		data.putValue("startDate", startDate);
		data.putValue("endDate", endDate);
		// start is passed through as the page number string; the page size is fixed at 15 rows,
		// matching getHotelBaseCommonData.
		data.putValue("pageNumber", start);
		data.putValue("pageSize", "15");
		data.putValue("instantType", "FG");
		AsyncLoadWork<HotelListEntity> asyncLoadWork = new AsyncLoadWork<HotelListEntity>(
				activity, netParser, data, listener, false, true);
		asyncLoadWork.execute("ApiHotel", "searchHotel");
		return asyncLoadWork;
	}

	/**
	 * 获取酒店基本信息
	 * 
	 * @param hotelId
	 * @param funcName
	 * @param listener
	 */
	public void getHotelBasicInfo(Activity activity, String hotelId,
			String start, String funcName, AsyncLoadWorkListener listener,
			Bundle bundle) {
		// The same parser serves every detail function name, so the listener always gets a
		// HotelbookDescEntity.
		HotelbookAllDescParser netParser = new HotelbookAllDescParser();
		CommonData data = new CommonData();
		// These three function names need only hotelId. Any other name gets the full search
		// parameters rebuilt from the bundle.
		if (funcName.equals("getHotelBasicInfo")
				|| funcName.equals("getHotelGallery")
				|| funcName.equals("getHotelService")) {
			data = new CommonData();
			data.putValue("hotelId", hotelId);
		} else {
			// Replaces the CommonData created above, so none of its contents carry over.
			data = getHotelBaseCommonData(bundle);
		}

		AsyncLoadWork<HotelbookDescEntity> asyncLoadWork = new AsyncLoadWork<HotelbookDescEntity>(
				activity, netParser, data, listener, false, true);
		asyncLoadWork.execute("ApiHotel", funcName);
	}

	/**
	 * Rebuilds the hotel search parameters from a Bundle, in the same key set that getHotelList
	 * sends.
	 */
	private CommonData getHotelBaseCommonData(Bundle bundle) {
		CommonData data;
		// A null bundle yields an empty CommonData, so the request then carries no search keys at
		// all.
		if (bundle == null) {
			data = new CommonData();
		} else {
			data = new CommonData();
			data.putValue(
					"hotelId",
					bundle.getString("hotelId") != null ? bundle
							.getString("hotelId")
							: "");
			data.putValue(
					"cityId",
					bundle.getString("cityId") != null ? bundle
							.getString("cityId")
							: "");
			data.putValue("districtId", "");
			// The bundle stores the zone under areaId, but it is sent as zoneId. Any missing key
			// here is sent as an empty string rather than left out.
			data.putValue(
					"zoneId",
					bundle.getString("areaId") != null ? bundle
							.getString("areaId")
							: "");
			data.putValue("hotelName", "");
			data.putValue("provider", "");
			data.putValue("rating", "");
			data.putValue(
					"priceType",
					bundle.getString("priceType") != null ? bundle
							.getString("priceType")
							: "");
			data.putValue(
					"startDate",
					bundle.getString("startDate") != null ? bundle
							.getString("startDate")
							: "");
			data.putValue(
					"endDate",
					bundle.getString("endDate") != null ? bundle
							.getString("endDate")
							: "");
			// Always asks for the first page, whatever page the list screen had reached.
			data.putValue("pageNumber", "1");
			data.putValue("pageSize", "15");
			data.putValue("instantType", "FG");
		}
		return data;
	}

	/**
	 * 提交订单
	 * 
	 * @param activity
	 * @param bundle
	 * @param defaultBankCardData
	 * @param listener
	 */
	public void createHotelDeal(Activity activity, Bundle bundle,
			DefaultBankCardData defaultBankCardData,
			AsyncLoadWorkListener listener) {
		// bundle is read without a null check, so it must not be null; each missing key is sent as
		// an empty string.
		HotelbookOrderReqParser netParser = new HotelbookOrderReqParser();
		CommonData data = new CommonData();
		data.putValue(
				"hotelId",
				bundle.getString("hotelId") != null ? bundle
						.getString("hotelId") : "");
		data.putValue(
				"roomId",
				bundle.getString("roomId") != null ? bundle
						.getString("roomId")
						: "");
		data.putValue(
				"startDate",
				bundle.getString("startDate") != null ? bundle
						.getString("startDate")
						: "");
		data.putValue(
				"endDate",
				bundle.getString("endDate") != null ? bundle
						.getString("endDate")
						: "");
		data.putValue(
				"arriveDate",
				bundle.getString("arriveDate") != null ? bundle
						.getString("arriveDate")
						: "");
		data.putValue(
				"hotelName",
				bundle.getString("hotelName") != null ? bundle
						.getString("hotelName")
						: "");
		data.putValue(
				"bedType",
				bundle.getString("bedType") != null ? bundle
						.getString("bedType")
						: "");
		data.putValue(
				"hotelAddress",
				bundle.getString("hotelAddress") != null ? bundle
						.getString("hotelAddress")
						: "");
		// roomNum from the bundle fills both roomQuantity and count, so the two fields always
		// carry the same value.
		data.putValue(
				"roomQuantity",
				bundle.getString("roomNum") != null ? bundle
						.getString("roomNum")
						: "");
		data.putValue(
				"count",
				bundle.getString("roomNum") != null ? bundle
						.getString("roomNum")
						: "");
		data.putValue(
				"total",
				bundle.getString("total") != null ? bundle
						.getString("total")
						: "");
		data.putValue(
				"phoneNumber",
				bundle.getString("phoneNumber") != null ? bundle
						.getString("phoneNumber")
						: "");
		data.putValue(
				"customNames",
				bundle.getString("customNames") != null ? bundle
						.getString("customNames")
						: "");
		data.putValue(
				"dealText",
				bundle.getString("dealText") != null ? bundle
						.getString("dealText")
						: "");
		data.putValue(
				"hotelPhone",
				bundle.getString("hotelPhone") != null ? bundle
						.getString("hotelPhone")
						: "");
		data.putValue(
				"cancleStart",
				bundle.getString("cancleStart") != null ? bundle
						.getString("cancleStart") : "");
		data.putValue(
				"cancleEnd",
				bundle.getString("cancleEnd") != null ? bundle
						.getString("cancleEnd") : "");
		data.putValue(
				"isGuarante",
				bundle.getString("isGuarante") != null ? bundle
						.getString("isGuarante")
						: "");
		data.putValue(
				"guaranteeCode",
				bundle.getString("guaranteeCode") != null ? bundle
						.getString("guaranteeCode")
						: "");
		// Card fields are added only when a saved card is given. Without one, the order is sent
		// with room and guest data only.
		if (defaultBankCardData != null) {
			// The card type comes from the ctripbankctt field, not from getBkcardcardtype.
			data.putValue(
					"cardType",
					defaultBankCardData.ctripbankctt != null ? defaultBankCardData.ctripbankctt
							: "");
			data.putValue("cardNumber",
					defaultBankCardData.getBkcardno() != null ? defaultBankCardData.getBkcardno(): "");
			data.putValue("seriesCode",
					defaultBankCardData.getBkcardcvv() != null ? defaultBankCardData.getBkcardcvv(): "");
			data.putValue("holderName",
					defaultBankCardData.getBkcardbankman() != null ? defaultBankCardData.getBkcardbankman() : "");
			data.putValue("holderIdcard",
					defaultBankCardData.getBkcardidcard() != null ? defaultBankCardData.getBkcardidcard() : "");
			// Joins the month string returned by transferTwoMonth with the year from its third
			// character on. A four-digit year such as "2031" becomes "31", so month "07" gives
			// "0731". The year must be non-null and at least two characters long.
			String yearMMYY = CreditcardInfoHelper.transferTwoMonth(defaultBankCardData.getBkcardyxmonth())
					+ defaultBankCardData.getBkcardyxyear().substring(2);
			// The same month-year value is sent as both effectiveDate and expireDate.
			data.putValue("effectiveDate", yearMMYY);
			data.putValue("expireDate", yearMMYY);
			data.putValue("bankId",
					defaultBankCardData.getBkcardbankid() != null ? defaultBankCardData.getBkcardbankid() : "");
			data.putValue("bankMobile",
					defaultBankCardData.getBkcardbankphone() != null ? defaultBankCardData.getBkcardbankphone(): "");
		}
		// Three boolean flags, as in yiBaoPayrq; no task is returned to the caller.
		AsyncLoadWork<HotelbookOrderReqEntity> asyncLoadWork = new AsyncLoadWork<HotelbookOrderReqEntity>(
				activity, netParser, data, listener, false, true, true);
		asyncLoadWork.execute("ApiHotel", "createDeal");
	}

	/**
	 * 获取订单列表
	 * 
	 * @param activity
	 * @param start
	 * @param guarante
	 * @param listener
	 */
	public void getOrderDealList(Activity activity, String start,
			String guarante, AsyncLoadWorkListener listener) {
		HotelbookOrderListParser netParser = new HotelbookOrderListParser();
		CommonData data = new CommonData();
		data.putValue("start", start);
		data.putValue("display", "15");
		// TextUtils.isEmpty is true for both null and "", so guarante is sent only when it has
		// text. Without it, the server gets only start and the fixed display of 15.
		if (!TextUtils.isEmpty(guarante)) {
			data.putValue("guarante", guarante);
		}
		AsyncLoadWork<HotelbookOrderListEntity> asyncLoadWork = new AsyncLoadWork<HotelbookOrderListEntity>(
				activity, netParser, data, listener, false, true);
		asyncLoadWork.execute("ApiHotel", "getDealList");
	}

	/**
	 * 取消订单
	 * 
	 * @param activity
	 * @param orderId
	 * @param listener
	 */
	public void cancleDeal(Activity activity, String orderId,
			AsyncLoadWorkListener listener) {
		// Cancelling reuses the hotel description parser, so the listener gets a
		// HotelbookDescEntity. This task is built with four flags.
		HotelbookAllDescParser netParser = new HotelbookAllDescParser();
		CommonData data = new CommonData();
		data.putValue("orderId", orderId);
		AsyncLoadWork<HotelbookDescEntity> asyncLoadWork = new AsyncLoadWork<HotelbookDescEntity>(
				activity, netParser, data, listener, false, true, false, true);
		asyncLoadWork.execute("ApiHotel", "cancleDeal");
	}

	/**
	 * 是否可预订
	 * 
	 * @param activity
	 * @param bundle
	 * @param count
	 * @param listener
	 */
	public void getHotelIsBook(Activity activity, Bundle bundle, int count,
			AsyncLoadWorkListener listener) {
		HotelbookIsBookParser netParser = new HotelbookIsBookParser();
		CommonData data = new CommonData();
		// As in createHotelDeal, bundle must not be null, and a missing key is sent as an empty
		// string.
		data.putValue(
				"hotelId",
				bundle.getString("hotelId") != null ? bundle
						.getString("hotelId") : "");
		data.putValue(
				"roomId",
				bundle.getString("roomId") != null ? bundle
						.getString("roomId")
						: "");
		// count fills both quantity and count; count 2 is sent as "2" in each.
		data.putValue("quantity", count + "");
		data.putValue("count", count + "");
		data.putValue(
				"startDate",
				bundle.getString("startDate") != null ? bundle
						.getString("startDate")
						: "");
		data.putValue(
				"endDate",
				bundle.getString("endDate") != null ? bundle
						.getString("endDate")
						: "");
		data.putValue(
				"arriveDate",
				bundle.getString("arriveDate") != null ? bundle
						.getString("arriveDate")
						: "");
		AsyncLoadWork<HotelbookIsBookEntity> asyncLoadWork = new AsyncLoadWork<HotelbookIsBookEntity>(
				activity, netParser, data, listener, false, true);
		asyncLoadWork.execute("ApiHotel", "getHotelIsBook");
	}
	
	/**
	 * 作用：图片上传接口
	 * 
	 * @param picData
	 */
	public boolean uploadApi(PicData picData, String isSuccess) {
		// Starts false, so every path that does not reach a cached "success" result reports
		// failure.
		boolean flag = false;
		List<ProtocolData> mDatas = getUploadDatas(picData, isSuccess);
		UploadAuthorPicParser authorRegParser = new UploadAuthorPicParser();
		// Called directly instead of through a task, so it runs on the caller's thread and this
		// method waits for the result.
		ProtocolRspHelper mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
		// When doRequest returns null, nothing is parsed and the upload is reported as failed.
		if (mRsp != null) {
			parserResoponse(mRsp.mActions);
			// Reads the result that parserResoponse stored in AppDataCache. The constant-first
			// equals makes a null result simply count as failure. If the reply body had no
			// /result, the cache keeps its earlier value and that value is what gets tested.
			if ("success".equals(AppDataCache.getInstance(PayApplication.getInstance()).getResult())) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 作用：设置上传图片的数据。
	 * 
	 * @param picData
	 * @return
	 */
	private List<ProtocolData> getUploadDatas(PicData picData, String isSuccess) {
		// picid, serverPath, uploadmethod and uploadpictype are read without checks, so picData
		// must not be null.
		CommonData data = new CommonData();
		data.putValue("picid", picData.picid);
		data.putValue("picpath", picData.serverPath);
		data.putValue("uploadmethod", picData.uploadmethod);
		data.putValue("uploadpictype", picData.uploadpictype);
		// The caller's isSuccess string goes into uploadmark.
		data.putValue("uploadmark", isSuccess);
		// Wraps the fields in the protocol list for module ApiAuthorInfo, function
		// uploadAuthorPic, the form HttpUtil.doRequest takes.
		List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
				"ApiAuthorInfo", "uploadAuthorPic", data);
		return mDatas;
	}

	/**
	 * 作用：解析数据收据返回对象。
	 * 
	 * @param params
	 */
	private void parserResoponse(List<ProtocolData> params) {
		// A fresh ResponseData is published to LoginHelper.sResponseData before parsing, so the
		// header values land in that shared object. Any earlier response stored there is replaced
		// even when no header arrives.
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for (ProtocolData data : params) {
			// Only the msgheader and msgbody entries are read; any other top-level entries are
			// skipped.
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				// Only the first match's value is stored. When find returns null, the cached
				// result is left untouched.
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache
							.getInstance(PayApplication.getInstance())
							.setResult(result.get(0).mValue);
				}
				// The message is handled like the result: the first /message value goes to
				// AppDataCache, and a null find leaves the old message in place.
				List<ProtocolData> message = data
						.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setMessage(message.get(0).mValue);
				}
			}
		}
	}

	/**
	 * 作用：验证银行卡是否符合规则
	 * 
	 * @param activity
	 * @param listener
	 * @param bankno
	 * @return
	 */
	public AsyncLoadWork<DefaultBankCardData> checkBankcardType(
			Activity activity, AsyncLoadWorkListener listener, String bankno) {
		// Sends the typed card number as bkcardno; the reply is parsed into DefaultBankCardData.
		// This task is built with two flags, the first true.
		CheckBankcardTypeParser netParser = new CheckBankcardTypeParser();
		CommonData data = new CommonData();
		data.putValue("bkcardno", bankno);
		AsyncLoadWork<DefaultBankCardData> task = new AsyncLoadWork<DefaultBankCardData>(
				activity, netParser, data, listener, true, false);
		task.execute("ApiAppInfo", "checkBanckCardType");
		return task;
	}

	/**
	 * 二级代理列表
	 * 
	 * @param activity
	 * @param listener
	 * @param agentid
	 * @param start
	 * @param display
	 * @return
	 */
	public AsyncLoadWork<SecondaryAgentData> getSecondaryAgentList(
			Activity activity, AsyncLoadWorkListener listener, String agentid,
			int start, int display) {
		// Same paging fields as getChildAgentList, but keyed by agentid instead of agentlvelid.
		CommonData data = new CommonData();
		data.putValue("agentid", agentid);
		data.putValue("msgstart", start + "");
		data.putValue("msgdisplay", display + "");

		GetSecondaryAgentListParser netParser = new GetSecondaryAgentListParser();
		AsyncLoadWork<SecondaryAgentData> task = new AsyncLoadWork<SecondaryAgentData>(
				activity, netParser, data, listener);
		task.execute("ApiAgentInfo", "readtwoagentfenrunlist");
		return task;
	}

	/**
	 * 搜索二级代理列表
	 * 
	 * @param activity
	 * @param listener
	 * @param querytype
	 * @param querycond
	 * @param agentid
	 * @return
	 */
	public AsyncLoadWork<SecondaryAgentData> searchSecondaryAgentList(
			Activity activity, AsyncLoadWorkListener listener,
			String querytype, String querycond, String agentid) {
		// querytype and querycond are passed through unchanged; this method does no validation of
		// them.
		CommonData data = new CommonData();
		data.putValue("agentid", agentid);
		data.putValue("querytype", querytype);
		data.putValue("querycond", querycond);

		SearchSecondaryAgentListParser netParser = new SearchSecondaryAgentListParser();
		AsyncLoadWork<SecondaryAgentData> task = new AsyncLoadWork<SecondaryAgentData>(
				activity, netParser, data, listener);
		task.execute("ApiAgentInfo", "searchtwoagent");
		return task;
	}

	/**
	 * 开发代理列表
	 * 
	 * @param activity
	 * @param listener
	 * @param agentid
	 * @param start
	 * @param display
	 * @return
	 */
	public AsyncLoadWork<SecondaryAgentData> getDeveloperAgentList(
			Activity activity, AsyncLoadWorkListener listener, String agentid,
			int start, int display) {
		CommonData data = new CommonData();
		data.putValue("agentid", agentid);
		data.putValue("msgstart", start + "");
		data.putValue("msgdisplay", display + "");

		GetDevelopAgentListParser netParser = new GetDevelopAgentListParser();
		AsyncLoadWork<SecondaryAgentData> task = new AsyncLoadWork<SecondaryAgentData>(
				activity, netParser, data, listener);
		task.execute("ApiAgentInfo", "getFzAgent");
		return task;
	}

	/**
	 * 搜索开发代理列表
	 * 
	 * @param activity
	 * @param listener
	 * @param querytype
	 * @param querycond
	 * @param agentid
	 * @return
	 */
	public AsyncLoadWork<SecondaryAgentData> searchDeveloperAgentList(
			Activity activity, AsyncLoadWorkListener listener,
			String querytype, String querycond, String agentid) {
		CommonData data = new CommonData();
		data.putValue("agentid", agentid);
		data.putValue("querytype", querytype);
		data.putValue("querycond", querycond);

		// Shares SearchSecondaryAgentListParser with searchSecondaryAgentList and sends the same
		// keys; only the function name differs, so both replies must parse the same way.
		SearchSecondaryAgentListParser netParser = new SearchSecondaryAgentListParser();
		AsyncLoadWork<SecondaryAgentData> task = new AsyncLoadWork<SecondaryAgentData>(
				activity, netParser, data, listener);
		task.execute("ApiAgentInfo", "searchFzAgent");
		return task;
	}

	/**
	 * 根据协议Id查看协议列表
	 * 
	 * @param context
	 * @param listener
	 * @param protocolType
	 * @return
	 */
	public AsyncLoadWorkBackground<XieyiData> readAppruleListTask(
			Context context, AsyncLoadWorkListener listener, String protocolType) {

		CommonData data = new CommonData();
		// Concatenation turns a null protocolType into the text "null" instead of omitting the
		// key.
		data.putValue("appruleid", protocolType + "");

		ProtocolListParser netParser = new ProtocolListParser();
		// Takes a Context rather than an Activity, so it runs as AsyncLoadWorkBackground, here
		// with five flags.
		AsyncLoadWorkBackground<XieyiData> task = new AsyncLoadWorkBackground<XieyiData>(
				context, netParser, data, listener, true, false, false, false,
				true);
		task.execute("ApiAppInfo", "readAppruleList");
		return task;
	}
	
	/**
	 * 方法描述：transferLicensekey 
	 * @param context
	 * @param cardno
	 * @param listener
	 */
	public void transferLicensekey(Activity context, String cardno,AsyncLoadWorkListener listener) {
		// Sends only cardno. No task is returned, so cancelling or checking the request is not
		// possible from the caller.
		CommonData data = new CommonData();
		LicenseKeyTransferParser netParser = new LicenseKeyTransferParser();
		data.putValue("cardno", cardno);
		AsyncLoadWork<Void> task = new AsyncLoadWork<Void>(context, netParser, data, listener);
		task.execute("ApiAgentImpower", "cardGetpaycodeno");
	}
	
	/**
	 * 方法描述：激活互联网码
	 * @param context
	 * @param cardno
	 * @param listener
	 */
	public void activeLicensekey(Activity context, String cardno,AsyncLoadWorkListener listener) {
		// Same request shape as transferLicensekey, sent to function activeCardtopaycode instead.
		CommonData data = new CommonData();
		ActiveLicenseKeyParser netParser = new ActiveLicenseKeyParser();
		data.putValue("cardno", cardno);
		AsyncLoadWork<Void> task = new AsyncLoadWork<Void>(context, netParser, data, listener);
		task.execute("ApiAgentImpower", "activeCardtopaycode");
	}
	
	/**
	 * 方法描述：获取互联网码
	 * @param activity
	 * @param listener
	 * @param paytype
	 * @return
	 */
	public AsyncLoadWork<String> getPayLicenseKey(Activity activity,
			AsyncLoadWorkListener listener,String paytype) {
		// Sends the same request as getMyLicenseKey with the same parser; the two differ only in
		// task class and flags.
		PayGetLicenseKeyParser netParser = new PayGetLicenseKeyParser();
		CommonData requsetData = new CommonData();
		// A null paytype is sent as an empty string, unlike readAppruleListTask, which would send
		// "null"; the rent methods below do the same.
		requsetData.putValue("paytype", paytype==null?"":paytype);
		AsyncLoadWork<String> task = new AsyncLoadWork<String>(activity, netParser, requsetData, listener, false, true, false, false);
		task.execute("ApiAuthorCodeInfo",
				"readMyActiveAuthorCode");
		return task;
	}
	
	/**
	 * 方法描述：获取互联网码
	 * @param activity
	 * @param listener
	 * @param paytype
	 * @return
	 */
	public AsyncLoadWorkBackground<String> getMyLicenseKey(Activity activity,
			AsyncLoadWorkListener listener,String paytype) {
		PayGetLicenseKeyParser netParser = new PayGetLicenseKeyParser();
		CommonData requsetData = new CommonData();
		requsetData.putValue("paytype", paytype==null?"":paytype);
		// Uses AsyncLoadWorkBackground with the fifth flag true, matching readAppruleListTask's
		// last flag.
		AsyncLoadWorkBackground<String> task = new AsyncLoadWorkBackground<String>(activity, netParser, requsetData, listener, false, false, false, false, true);
		task.execute("ApiAuthorCodeInfo",
				"readMyActiveAuthorCode");
		return task;
	}
	
	/**
	 * 方法描述：获取互联网码租金
	 * @param activity
	 * @return
	 */
	public AsyncLoadWork<Void> getRentLicenseKeyPrice(Activity activity, AsyncLoadWorkListener listener,String paytype) {
		// Calls rentAuthorCode with the default task constructor; the reply is consumed by
		// GetRentLicenseKeyParser and the listener, because the task's result type is Void.
		GetRentLicenseKeyParser netParser = new GetRentLicenseKeyParser();
		CommonData requsetData = new CommonData();
		requsetData.putValue("paytype", paytype==null?"":paytype);
		AsyncLoadWork<Void> task = new AsyncLoadWork<Void>(activity, netParser, requsetData, listener);
		task.execute("ApiAuthorCodeInfo","rentAuthorCode");
		return task;
	}
	
	/**
	 * 方法描述：获取互联网码租金
	 * @param activity
	 * @param listener
	 * @param paytype
	 * @return
	 */
	public AsyncLoadWork<Void> getRentLicenseKeyPriceNoDialog(Activity activity, AsyncLoadWorkListener listener,String paytype) {
		GetRentLicenseKeyParser netParser = new GetRentLicenseKeyParser();
		CommonData requsetData = new CommonData();
		requsetData.putValue("paytype", paytype==null?"":paytype);
		// The only difference from getRentLicenseKeyPrice is the two true flags passed to the
		// constructor.
		AsyncLoadWork<Void> task = new AsyncLoadWork<Void>(activity, netParser, requsetData, listener, true, true);
		task.execute("ApiAuthorCodeInfo","rentAuthorCode");
		return task;
	}
	
}
