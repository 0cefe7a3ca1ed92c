package com.inter.trade.view.sortview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One contact in a letter-sorted list: name, phone, the section letter ("A" to "Z" or "#") and
 * whether it is ticked. Parcelable so a picked list can travel in an Intent.
 */
public class SortModel implements Parcelable {

	private String name;
	private String phone;
	/** 显示数据拼音的首字母 */
	private String sortLetters;
	private boolean isChecked;

	public SortModel() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(sortLetters);
		dest.writeInt(isChecked ? 1 : 0);
	}

	public static final Parcelable.Creator<SortModel> CREATOR = new Parcelable.Creator<SortModel>() {
		@Override
		public SortModel createFromParcel(Parcel source) {
			SortModel model = new SortModel();
			model.name = source.readString();
			model.phone = source.readString();
			model.sortLetters = source.readString();
			model.isChecked = source.readInt() == 1;
			return model;
		}

		@Override
		public SortModel[] newArray(int size) {
			return new SortModel[size];
		}
	};
}
