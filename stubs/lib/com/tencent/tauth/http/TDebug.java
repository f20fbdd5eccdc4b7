/*
 * Stand-in for the QQ sign-in SDK's com.tencent.tauth.http.TDebug: shows a message of the SDK.
 */
package com.tencent.tauth.http;

import android.content.Context;
import android.widget.Toast;

public class TDebug {

	public static void msg(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
