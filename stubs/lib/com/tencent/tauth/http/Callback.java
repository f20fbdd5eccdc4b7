/*
 * Stand-in for the QQ sign-in SDK's com.tencent.tauth.http.Callback: the answer of a
 * TencentOpenAPI request, on the request's thread.
 */
package com.tencent.tauth.http;

public interface Callback {
	void onSuccess(Object obj);

	void onFail(int ret, String msg);
}
