/*
 * Holds two helpers for order screens: one copies the address fields of a kept address into the
 * current one, and one starts a direct phone call and shows a toast if it fails.
 */
package com.inter.trade.logic.business;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.inter.trade.data.enitity.MsShopAddressData;

public class ToolHelper {
	/**
	 * 地址变动状态通知 注意：这里改变的是newAddressData
	 * （1）如果用编辑当前地址修改了部分字段，则需要更新还未请求服务器的地址信息（保留旧的地址ID与设置默认地址的状态）
	 * （2）如果用该地址设置默认，则服务器修改了客户默认地址信息id，没有其他变动
	 * （3）如果删除了默认地址，则需要重新获取服务器缓存的默认地址id，没有其他变动
	 * （4）其他情况不变动
	 * 
	 * @param oldAddressData
	 *            有变动后的订单地址
	 * @param newAddressData
	 *            未动前保留的地址
	 */
	public static MsShopAddressData addressChangedNotify(MsShopAddressData newAddressData,
			MsShopAddressData oldAddressData) {
		// 地址数据
		if (oldAddressData != null && newAddressData != oldAddressData) {
			// A null current address gets a fresh instance so the kept fields have somewhere to
			// go.
			if (newAddressData == null) {
				// 如果删除默认地址，则设置成新实例
				newAddressData = new MsShopAddressData();
			}
			// 第二个参数 重新保留里面的部分属性
			newAddressData.stgeid = oldAddressData.stgeid;
			// Every listed field is overwritten from oldAddressData, while unlisted fields keep
			// their values from newAddressData; if oldAddressData is null or the same object, the
			// input comes back unchanged, possibly null.
			newAddressData.stgename = oldAddressData.stgename;
			newAddressData.name = oldAddressData.name;
			newAddressData.phone = oldAddressData.phone;
			newAddressData.stgetel = oldAddressData.stgetel;
			newAddressData.address = oldAddressData.address;
			newAddressData.area = oldAddressData.area;
			newAddressData.youbian = oldAddressData.youbian;
			newAddressData.isDefaultAddress = oldAddressData.isDefaultAddress;
			newAddressData.isDefaultAddressStr = oldAddressData.isDefaultAddressStr;
		}
		return newAddressData;
	}
	
	/**
	 * 拨打电话
	 * @param context
	 * @param phone
	 */
	public static void telephoneCall(Context context,String phone){
		if(context!=null){
			// A null context or an empty phone number does nothing, with no message.
			if (!TextUtils.isEmpty(phone)){
				try{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					// ACTION_CALL dials at once and needs the CALL_PHONE permission, which is why
					// SecurityException gets its own toast.
					intent.setData(Uri.parse("tel:"+phone));
					context.startActivity(intent);
				}catch (SecurityException e) {
					Toast.makeText(context, "拨号失败，请检查相关权限。", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					// Any other failure, such as no activity able to handle the intent, gets the
					// generic toast.
					Toast.makeText(context, "拨号失败。", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
