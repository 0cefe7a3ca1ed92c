/*
 * Static factories for the shop's network requests: product details, pictures, categories and
 * lists, shipping addresses, and orders. Each method copies its arguments into a CommonData as
 * request values, picks the parser that matches the expected response, builds an AsyncLoadWork
 * around the caller's Activity and listener, starts it with two request identifiers and returns
 * the already-running task. Results and errors arrive only through the listener. The class holds
 * no state, so calls are independent and can be made in any order.
 */
package com.inter.trade.logic.business;

import android.app.Activity;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.MallOrder;
import com.inter.trade.data.enitity.MsShopAddressData;
import com.inter.trade.data.enitity.MsShopGoodsDetailData;
import com.inter.trade.data.enitity.MsShopOrderData;
import com.inter.trade.data.enitity.MsShopPictureData;
import com.inter.trade.data.enitity.Product;
import com.inter.trade.data.enitity.ProductType;
import com.inter.trade.logic.parser.DelMallOrderParser;
import com.inter.trade.logic.parser.MingShengShopAddAddressParser;
import com.inter.trade.logic.parser.MingShengShopAddressListParser;
import com.inter.trade.logic.parser.MingShengShopGoodsDetailParser;
import com.inter.trade.logic.parser.MingShengShopOrderParser;
import com.inter.trade.logic.parser.MingShengShopPictureParser;
import com.inter.trade.logic.parser.MingShengShopReadAddressDefaultParser;
import com.inter.trade.logic.parser.MingShengShopSalesReturnParser;
import com.inter.trade.logic.parser.ReadMallOrderListListParser;
import com.inter.trade.logic.parser.ReadProcureTypeParser;
import com.inter.trade.logic.parser.ReadProdureListParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.AsyncLoadWork.AsyncLoadWorkListener;

public class MsShopHelper {

	//商品明细
	public static AsyncLoadWork<MsShopGoodsDetailData> readProdureInfoTask(Activity context, AsyncLoadWorkListener mListener, 
			String proid, int start, int end) {
		CommonData commonData = new CommonData();
		commonData.putValue("proid", proid);
		// Integers become strings by concatenation, so start 0 and end 10 are sent as msgstart "0"
		// and msgdisplay "10".
		commonData.putValue("msgstart", start + "");
		commonData.putValue("msgdisplay",end + "");
		MingShengShopGoodsDetailParser netParser = new MingShengShopGoodsDetailParser();
		AsyncLoadWork<MsShopGoodsDetailData> mTask = new AsyncLoadWork<MsShopGoodsDetailData>(
				context, netParser, commonData, mListener, false, false, false, false, true);
		// execute is called before returning, so every task handed back by this class is already
		// running.
		mTask.execute("ApiAppMall", "readProdureInfo");		
		return mTask;
	}
	
	//商品图片
	public static AsyncLoadWork<MsShopPictureData> readProdurePictureTask(Activity context, AsyncLoadWorkListener mListener, 
			String proid, String pictypeid, int start, int end) {
		CommonData commonData = new CommonData();
		commonData.putValue("proid", proid);
		// Values are put in as given; unlike the license-key helpers, null arguments are not
		// replaced with empty strings here.
		commonData.putValue("pictypeid", pictypeid);
		commonData.putValue("msgstart", start + "");
		commonData.putValue("msgdisplay",end + "");
		MingShengShopPictureParser netParser = new MingShengShopPictureParser();
		AsyncLoadWork<MsShopPictureData> mTask = new AsyncLoadWork<MsShopPictureData>(
				context, netParser, commonData, mListener, false, false, false, false, true);
		mTask.execute("ApiAppMall", "readProdurePicture");		
		return mTask;
	}
	
	//收货地址列表获取
	public static AsyncLoadWork<MsShopAddressData> getMsShopAddressListTask(Activity context, AsyncLoadWorkListener mListener, 
			int start, int end) {
		// Nothing is put into commonData, so this request carries no parameters of its own.
		CommonData commonData = new CommonData();
		MingShengShopAddressListParser netParser = new MingShengShopAddressListParser();
		AsyncLoadWork<MsShopAddressData> mTask = new AsyncLoadWork<MsShopAddressData>(
				context, netParser, commonData, mListener, false, false, false, false, true);
		mTask.execute("ApiStorageInfo", "readStorageList");		
		return mTask;
	}
	
	//收货地址添加
	public static AsyncLoadWork<String> addAuthorStorageTask(Activity context, AsyncLoadWorkListener mListener, 
			MsShopAddressData addressData) {
		CommonData commonData = new CommonData();
		// addressData.name fills both the address name and the contact name; a null addressData
		// throws NullPointerException here, before any task is created.
		commonData.putValue("stgename", addressData.name);
		commonData.putValue("stgelinkman", addressData.name);
		commonData.putValue("stgelinkphone", addressData.phone);
		commonData.putValue("stgepostcode", addressData.youbian);
		commonData.putValue("stgeaddress", addressData.address);
		// The boolean default flag is encoded as "1" for true and "0" for false.
		commonData.putValue("stgeisdefault",addressData.isDefaultAddress? "1" : "0");
		
		MingShengShopAddAddressParser netParser = new MingShengShopAddAddressParser();
		AsyncLoadWork<String> mTask = new AsyncLoadWork<String>(
				context, netParser, commonData, mListener, false, false, false, false, true);
		mTask.execute("ApiStorageInfo", "addAuthorStorage");		
		return mTask;
	}
	
	//收货地址编辑
	public static AsyncLoadWork<String> editAuthorStorageTask(Activity context, AsyncLoadWorkListener mListener, 
			MsShopAddressData addressData) {
		// Sends the same fields as addAuthorStorageTask plus stgeid, which names the stored
		// address to change.
		CommonData commonData = new CommonData();
		commonData.putValue("stgename", addressData.name);
		commonData.putValue("stgelinkman", addressData.name);
		commonData.putValue("stgelinkphone", addressData.phone);
		commonData.putValue("stgepostcode", addressData.youbian);
		commonData.putValue("stgeaddress", addressData.address);
		commonData.putValue("stgeisdefault",addressData.isDefaultAddress? "1" : "0");
		commonData.putValue("stgeid", addressData.stgeid);
		
		MingShengShopAddAddressParser netParser = new MingShengShopAddAddressParser();
		AsyncLoadWork<String> mTask = new AsyncLoadWork<String>(
				context, netParser, commonData, mListener, false, false, false, false, true);
		mTask.execute("ApiStorageInfo", "editAuthorStorage");		
		return mTask;
	}
	
	//收货地址删除
	public static AsyncLoadWork<String> deleteAuthorStorageTask(Activity context, AsyncLoadWorkListener mListener, 
			MsShopAddressData addressData) {
		CommonData commonData = new CommonData();
		// Only stgeid is sent; the other fields of addressData are not read.
		commonData.putValue("stgeid", addressData.stgeid);
		
		MingShengShopAddAddressParser netParser = new MingShengShopAddAddressParser();
		AsyncLoadWork<String> mTask = new AsyncLoadWork<String>(
				context, netParser, commonData, mListener, false, false, false, false, true);
		mTask.execute("ApiStorageInfo", "deleteAuthorStorage");		
		return mTask;
	}
	
	//收货地址设置默认
	public static AsyncLoadWork<String> setDefaultAuthorStorageTask(Activity context, AsyncLoadWorkListener mListener, 
			String stgeid, String isdefault) {
		CommonData commonData = new CommonData();
		// The caller supplies isdefault as a ready-made string, unlike the add and edit calls,
		// which convert a boolean.
		commonData.putValue("stgeid", stgeid);
		commonData.putValue("isdefault", isdefault);
		
		MingShengShopAddAddressParser netParser = new MingShengShopAddAddressParser();
		AsyncLoadWork<String> mTask = new AsyncLoadWork<String>(
				context, netParser, commonData, mListener, false, false, false, false, true);
		mTask.execute("ApiStorageInfo", "setDefaultAuthorStorage");		
		return mTask;
	}
	
	//读取默认收货地址
	public static AsyncLoadWork<MsShopAddressData> readStorageDefaultTask(Activity context, AsyncLoadWorkListener mListener, 
			String isdefault) {
		CommonData commonData = new CommonData();
		commonData.putValue("isdefault", isdefault);
		
		MingShengShopReadAddressDefaultParser netParser = new MingShengShopReadAddressDefaultParser();
		AsyncLoadWork<MsShopAddressData> mTask = new AsyncLoadWork<MsShopAddressData>(
				context, netParser, commonData, mListener, false, false, false, false, true);
		mTask.execute("ApiStorageInfo", "readStorageDefault");		
		return mTask;
	}
	
	//商品订单
	public static AsyncLoadWork<MsShopOrderData> addMallOrderTask(Activity context, AsyncLoadWorkListener mListener, 
			MsShopOrderData orderData) {
		CommonData commonData = new CommonData();
		// All nine order fields are copied straight from orderData with no checks or conversion; a
		// null orderData throws NullPointerException here.
		commonData.putValue("proid", orderData.proid);
		commonData.putValue("pronum", orderData.pronum);
		commonData.putValue("prosaleprice", orderData.prosaleprice);
		commonData.putValue("promoney", orderData.promoney);
		commonData.putValue("prostgeid", orderData.prostgeid);
		commonData.putValue("kdcompanyid", orderData.kdcompanyid);
		commonData.putValue("kdfee", orderData.kdfee);
		commonData.putValue("ifinvoice", orderData.ifinvoice);
		commonData.putValue("invoicetitle", orderData.invoicetitle);
		
		MingShengShopOrderParser netParser = new MingShengShopOrderParser();
		AsyncLoadWork<MsShopOrderData> mTask = new AsyncLoadWork<MsShopOrderData>(
				context, netParser, commonData, mListener, false, false, false, false, true);
		mTask.execute("ApiAppMall", "addMallOrder");		
		return mTask;
	}
	
	//退货
	public static AsyncLoadWork<String> salesReturnTask(Activity context, AsyncLoadWorkListener mListener, 
			String ordid, String ordcancelmemo) {
		CommonData commonData = new CommonData();
		commonData.putValue("ordid", ordid);
		commonData.putValue("ordcancelmemo", ordcancelmemo);
		
		MingShengShopSalesReturnParser netParser = new MingShengShopSalesReturnParser();
		AsyncLoadWork<String> mTask = new AsyncLoadWork<String>(
				context, netParser, commonData, mListener, true, false, false, false, true);
		mTask.execute("ApiAppMall", "MallOrderCancel");		
		return mTask;
	}
	
	//读取商品大类
	public static AsyncLoadWork<ProductType> readProdureType(Activity context, AsyncLoadWorkListener mListener) {
		// The category request sends an empty CommonData with no parameters.
		CommonData commonData = new CommonData();
		
		ReadProcureTypeParser netParser = new ReadProcureTypeParser();
		AsyncLoadWork<ProductType> mTask = new AsyncLoadWork<ProductType>(
				context, netParser, commonData, mListener);
		mTask.execute("ApiAppMall ", "readProdureType");		
		return mTask;
	}
	
	//读取商品列表
	public static AsyncLoadWork<Product> readProdureList(Activity context, AsyncLoadWorkListener mListener, 
			String protypeid, String querywhere) {
		CommonData commonData = new CommonData();
		// Both filter values are sent exactly as the caller passes them.
		commonData.putValue("protypeid", protypeid);
		commonData.putValue("querywhere", querywhere);
		
		ReadProdureListParser netParser = new ReadProdureListParser();
		AsyncLoadWork<Product> mTask = new AsyncLoadWork<Product>(
				context, netParser, commonData, mListener, false, false, false, false, true);
		mTask.execute("ApiAppMall ", "readProdureList");		
		return mTask;
	}
	
	//订单列表
	public static AsyncLoadWork<MallOrder> readMallOrderList(Activity context, AsyncLoadWorkListener mListener, String orderstate) {
		CommonData commonData = new CommonData();
		commonData.putValue("orderstate", orderstate);
		
		ReadMallOrderListListParser netParser = new ReadMallOrderListListParser();
		AsyncLoadWork<MallOrder> mTask = new AsyncLoadWork<MallOrder>(
				context, netParser, commonData, mListener, false, false, false, false, true);
		mTask.execute("ApiAppMall ", "readMallOrderList");		
		return mTask;
	}
	
	//删除订单
	public static AsyncLoadWork<Void> delMallOrder(Activity context, AsyncLoadWorkListener mListener, String ordid) {
		CommonData commonData = new CommonData();
		// Only the order id is sent; with a Void result type the caller learns the outcome only
		// through the listener callbacks.
		commonData.putValue("ordid", ordid);
		
		DelMallOrderParser netParser = new DelMallOrderParser();
		AsyncLoadWork<Void> mTask = new AsyncLoadWork<Void>(
				context, netParser, commonData, mListener);
		mTask.execute("ApiAppMall ", "delMallOrder");		
		return mTask;
	}
}
