/*
 * Builds alert dialogs from a DialogModel and shows or hides one shared progress dialog.
 */
package com.prilavik.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.prilavik.android.model.DialogModel;

public class UtilCDialog {

	static ProgressDialog dialog;

	public static Dialog getSystemDialog(DialogModel dlm) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				dlm.getContext());
		builder.setTitle(dlm.getTitle());
		builder.setMessage(dlm.getBody());
		int type = dlm.getDialogType();
		// 0: 确定和取消, 1: 仅确定, 2: 仅取消
		if (type == 0 || type == 1)
			builder.setPositiveButton(dlm.getPositiveBtString(),
					dlm.getSureLister());
		// Any type other than 0, 1 or 2 gets no buttons.
		if (type == 0 || type == 2)
			builder.setNegativeButton(dlm.getCancelBtString(),
					dlm.getCancelLister());
		return builder.create();
	}

	/**
	 * 显示各种加载进度条
	 * 
	 * @param mContext
	 * @param resourceId
	 */
	public static void showProgress(Context mContext, int resourceId) {
		// Each call replaces the stored dialog, so after two overlapping shows dismissProgress can
		// only reach the second.
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(mContext.getString(resourceId));
		dialog.show();
	}

	public static void dismissProgress() {
		// The field is not cleared, so a later call dismisses the same dialog again.
		if (dialog != null)
			dialog.dismiss();
	}
}
