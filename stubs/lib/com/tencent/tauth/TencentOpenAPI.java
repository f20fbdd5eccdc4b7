/*
 * Stand-in for the QQ sign-in SDK's com.tencent.tauth.TencentOpenAPI: asks QQ, on another thread,
 * for the user's openid behind an access token. Without QQ's server the openid is derived from
 * the token (the same token always gives the same openid); an empty token is refused.
 */
package com.tencent.tauth;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;
import java.util.UUID;

public class TencentOpenAPI {

	public static void openid(final String accessToken, final Callback callback) {
		new Thread() {
			public void run() {
				if (accessToken.length() == 0) {
					callback.onFail(100016, "access token check failed");
				} else {
					callback.onSuccess(new OpenId(UUID.nameUUIDFromBytes(accessToken.getBytes())
							.toString().replace("-", "").toUpperCase()));
				}
			}
		}.start();
	}
}
