/*
 * Runs a login or registration request off the main thread behind a progress dialog. It then
 * stores the returned user and closes the calling Activity, or shows the server's error message.
 */
package com.prilavik.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.model.UserRequest;
import com.prilavik.android.model.UserResponse;

public class AsyncViewTask extends AsyncTask<String, Void, UserResponse> {
	private Context mContext;
	private int mType;

	public AsyncViewTask(Context context, int type) {
		this.mContext = context;
		this.mType = type;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		UtilCDialog.showProgress(mContext, R.string.processloading);
	}

	@Override
	protected void onPostExecute(UserResponse result) {
		UtilCDialog.dismissProgress();
		// The context must be an Activity; on registration (type 2) RESULT_OK is set before finish
		// so the opening screen learns it succeeded.
		if (result.ismHasUser()) {
			SharePrefensUtil.saveUid(mContext, result.getmUser()
					.getmUid(), result.getmUser().getmUserName());
			if (mType == 2) {
				((Activity) mContext).setResult(Activity.RESULT_OK);
			}
			((Activity) mContext).finish();
		} else {
			Toast.makeText(mContext, result.getMerrorMsg(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected UserResponse doInBackground(String... fields) {
		UserRequest userRequest = new UserRequest();
		// A type and field count that do not match fall through to an empty response.
		if (mType == 1 && fields.length == 2) {
			return userRequest.loginByUserName(fields[0],
					fields[1]);
		} else if (mType == 2 && fields.length == 4) {
			return userRequest.register(fields[0], fields[1],
					fields[2], fields[3]);
		}
		return new UserResponse();
	}
}
