/*
 * Stand-in for the QQ sign-in SDK's com.tencent.tauth.TAuthView: the screen where the user signs
 * in to QQ for the app (client_id, scope, callback). The QQ sign-in page is not to be had and is
 * taken as passed: it answers at once, as the SDK does, with the com.tencent.auth.BROWSER
 * broadcast carrying a new access token, and closes.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import java.util.UUID;

public class TAuthView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		String expires = "7776000";
		Intent answer = new Intent("com.tencent.auth.BROWSER");
		answer.setPackage(getPackageName());
		answer.putExtra("raw", getIntent().getStringExtra("callback") + "#access_token=" + token
				+ "&expires_in=" + expires);
		answer.putExtra("access_token", token);
		answer.putExtra("expires_in", expires);
		sendBroadcast(answer);
		finish();
	}
}
