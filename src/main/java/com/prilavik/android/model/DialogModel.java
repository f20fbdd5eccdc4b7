/*
 * Describes a confirm-and-cancel dialog: title, body, type and click listeners. The button labels
 * are read from string resources through the stored Context on each call.
 */
package com.prilavik.android.model;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;

import com.prilavik.android.R;

public class DialogModel {
	/**
	 * Used by the label getters, so it must be non-null when they are called.
	 */
	private Context mContext;
	private String mTitle;
	private String mBody;
	private int mDialogType = 0;
	private OnClickListener mSureLister;
	private OnClickListener mCancelLister;

	public DialogModel(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getBody() {
		return mBody;
	}

	public void setBody(String body) {
		mBody = body;
	}

	public int getDialogType() {
		return mDialogType;
	}

	public void setDialogType(int dialogType) {
		mDialogType = dialogType;
	}

	/**
	 * Reads R.string.Ensure on every call, so the label follows the current resources.
	 */
	public String getPositiveBtString() {
		return mContext.getString(R.string.Ensure);
	}

	public OnClickListener getSureLister() {
		return mSureLister;
	}

	public void setSureLister(OnClickListener sureLister) {
		mSureLister = sureLister;
	}

	public String getCancelBtString() {
		return mContext.getString(R.string.Cancel);
	}

	public OnClickListener getCancelLister() {
		return mCancelLister;
	}
}
