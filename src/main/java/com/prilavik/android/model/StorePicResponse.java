/*
 * Result holder for a store's pictures and their reported count. getMerrorMsg returns a fixed
 * default message while none is set, so callers always get non-null text; ismHasPic does not check
 * that mPictures is non-null.
 */
package com.prilavik.android.model;

import java.util.List;

public class StorePicResponse {
	
    private boolean mHasPic;

    private List<StorePic> mPictures;

    private String merrorMsg;

    private int mSize;

    public boolean ismHasPic() {
        return mHasPic;
    }

    public void setmHasPic(boolean mHasPic) {
        this.mHasPic = mHasPic;
    }

    public List<StorePic> getmPictures() {
        return mPictures;
    }

    public void setmPictures(List<StorePic> mPictures) {
        this.mPictures = mPictures;
    }

    public String getMerrorMsg() {
        return merrorMsg==null?"网络异常,请稍后重试...":merrorMsg;
    }

    public void setMerrorMsg(String merrorMsg) {
        this.merrorMsg = merrorMsg;
    }

    public int getmSize() {
        return mSize;
    }

    public void setmSize(int mSize) {
        this.mSize = mSize;
    }

}
