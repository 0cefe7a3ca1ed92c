/*
 * Carries SMS verification values between Android components as a Parcelable. writeToParcel writes
 * the five strings in a fixed order, and CREATOR reads them back in that same order.
 */
package com.inter.trade.data.enitity;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsCodeInfo  implements Parcelable{

	public String verifyCode;
	public String bkordernumber;
	public String bkntno;
	public String verifytoken;
	public String smscode;//短信验证码(现用于投诉)

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(verifyCode);
		dest.writeString(bkordernumber);
		dest.writeString(bkntno);
		dest.writeString(verifytoken);
		dest.writeString(smscode);
	}


	public static final Creator<SmsCodeInfo> CREATOR = new Creator<SmsCodeInfo>() {
		
		@Override
		public SmsCodeInfo[] newArray(int size) {
			return new SmsCodeInfo[size];
		}
		
		@Override
		public SmsCodeInfo createFromParcel(Parcel source) {
			// Reads must follow the write order exactly; swapping two would put values into the
			// wrong fields without any error.
			SmsCodeInfo mSmsCodeInfo = new SmsCodeInfo();
			mSmsCodeInfo.verifyCode=source.readString();
			mSmsCodeInfo.bkordernumber=source.readString();
			mSmsCodeInfo.bkntno=source.readString();
			mSmsCodeInfo.verifytoken=source.readString();
			mSmsCodeInfo.smscode=source.readString();
			return mSmsCodeInfo;
		}
	};


}
