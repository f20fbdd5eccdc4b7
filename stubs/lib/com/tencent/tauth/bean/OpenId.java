/*
 * Stand-in for the QQ sign-in SDK's com.tencent.tauth.bean.OpenId: the user's openid that
 * TencentOpenAPI.openid answers.
 */
package com.tencent.tauth.bean;

public class OpenId {
	private final String mOpenId;

	public OpenId(String openId) {
		mOpenId = openId;
	}

	public String getOpenId() {
		return mOpenId;
	}
}
