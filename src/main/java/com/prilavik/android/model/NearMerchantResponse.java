/*
 * Result holder for a nearby-merchant query: the merchant list, a total count, an error message
 * and three string arrays of distance, category and sort choices. It only stores what a caller
 * sets; no parsing happens here.
 */
package com.prilavik.android.model;

import java.util.List;

public class NearMerchantResponse {

    private List<Merchant> mMerchants;

    private String merrorMsg;

    /**
     * Stored separately from the list, so it need not equal mMerchants.size().
     */
    private int mTotalSize;

    private boolean mHasMerchant;

    private String[] mDistanceFilter;

    private String[] mCategoryFilter;
    
    private String[] mSortFilter;

    public List<Merchant> getmMerchants() {
        return mMerchants;
    }

    public void setmMerchants(List<Merchant> mMerchants) {
        this.mMerchants = mMerchants;
    }

    public String getMerrorMsg() {
        return merrorMsg;
    }

    public void setMerrorMsg(String merrorMsg) {
        this.merrorMsg = merrorMsg;
    }

    public int getmTotalSize() {
        return mTotalSize;
    }

    public void setmTotalSize(int mTotalSize) {
        this.mTotalSize = mTotalSize;
    }

    /**
     * True only when the flag is set and all four references are non-null; for example, a flag of
     * true with mSortFilter still null yields false.
     */
    public boolean ismHasMerchant() {
        return mHasMerchant && mMerchants!=null && mDistanceFilter!=null && mCategoryFilter!=null && mSortFilter!=null;
    }

    public void setmHasMerchant(boolean mHasMerchant) {
        this.mHasMerchant = mHasMerchant;
    }

    public String[] getmDistanceFilter() {
        return mDistanceFilter;
    }

    public void setmDistanceFilter(String[] mDistanceFilter) {
        this.mDistanceFilter = mDistanceFilter;
    }

    public String[] getmCategoryFilter() {
        return mCategoryFilter;
    }

    public void setmCategoryFilter(String[] mCategoryFilter) {
        this.mCategoryFilter = mCategoryFilter;
    }

    public String[] getmSortFilter() {
        return mSortFilter;
    }

    public void setmSortFilter(String[] mSortFilter) {
        this.mSortFilter = mSortFilter;
    }

}
