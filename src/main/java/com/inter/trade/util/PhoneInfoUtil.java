package com.inter.trade.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 本机信息
 */
public class PhoneInfoUtil {

	/**
	 * 本机号码(SIM 卡记录的号码)，没有时为 null 或空串。
	 */
	public static String getNativePhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	/**
	 * 设备号(GSM 为 IMEI，CDMA 为 MEID)，取不到时为 null。
	 */
	public static String getNativePhoneDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 本应用的版本名(manifest 中的 versionName)。
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 本应用的包名总能查到
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 当前 Wi-Fi 连接分到的 IPv4 地址，点分十进制。未连接 Wi-Fi 时为 "0.0.0.0"。
	 */
	public static String getHostIp(WifiManager wifiManager) {
		WifiInfo info = wifiManager.getConnectionInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		// WifiInfo 给出的 int 是低字节在前
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
}
