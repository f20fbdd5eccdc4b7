/*
 * Holds one information item and implements Parcelable so it can be passed between Android
 * components. writeToParcel and CREATOR must handle the same fields in the same order.
 */
package com.prilavik.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Infor implements Parcelable {
	public int mPmid;                       /*信息标识*/
	public int mCityId;                     /*城市ID*/
	public int mPageView;                   /*阅读量*/
	public String mSubject;             /*标题*/
	public String mContent;             /*内容*/
	public long mPostTime;              /*发表时间*/
	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order written here (int, int, int, String, String, long) must match createFromParcel
		// exactly, or values are read into the wrong fields.
		dest.writeInt(mPmid);
		dest.writeInt(mCityId);
		dest.writeInt(mPageView);
		dest.writeString(mSubject);
		dest.writeString(mContent);
		dest.writeLong(mPostTime);
	}
	
	public static final Parcelable.Creator<Infor> CREATOR = new Creator<Infor>() {
		@Override
		public Infor createFromParcel(Parcel source) {
			Infor information = new Infor();
			information.mPmid = source.readInt();
			information.mCityId = source.readInt();
			information.mPageView = source.readInt();
			information.mSubject = source.readString();
			information.mContent = source.readString();
			information.mPostTime = source.readLong();
			return information;
		}

		@Override
		public Infor[] newArray(int size) {
			return null;
		}
	};

}
