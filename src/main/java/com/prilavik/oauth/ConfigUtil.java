/*
 * Holds one process-wide set of OAuth settings for the current weibo service. A caller names the
 * service with setCurWeibo and loads its key, secret and three endpoint URLs with initSinaData or
 * initQqData. The getters then return whatever was loaded last, and null before either init has
 * run.
 */
package com.prilavik.oauth;

/**
 * 当前微博(新浪/腾讯)的授权设置
 */
public class ConfigUtil {

	private static ConfigUtil mInstance;

	private String mCurWeibo;
	private String mAppKey;
	private String mAppSecret;
	private String mRequestTokenUrl;
	private String mAccessTokenUrl;
	private String mAuthorizeUrl;

	/**
	 * Created lazily under the class lock, so concurrent first calls all share one instance.
	 */
	public static synchronized ConfigUtil getInstance() {
		if (mInstance == null) {
			mInstance = new ConfigUtil();
		}
		return mInstance;
	}

	/**
	 * This name is used only to build the callback address and does not choose which data set is
	 * loaded, so the caller has to keep it in step with the init call.
	 */
	public void setCurWeibo(String curWeibo) {
		mCurWeibo = curWeibo;
	}

	//自己申请的App Key和App Secret，请正式使用的时候填入。
	public void initSinaData() {
		mAppKey = "333333";
		mAppSecret = "sina_app_secret";
		mRequestTokenUrl = "http://api.t.sina.com.cn/oauth/request_token";
		mAccessTokenUrl = "http://api.t.sina.com.cn/oauth/access_token";
		mAuthorizeUrl = "http://api.t.sina.com.cn/oauth/authorize";
	}

	public void initQqData() {
		mAppKey = "444444";
		mAppSecret = "qq_app_secret";
		mRequestTokenUrl = "http://open.t.qq.com/cgi-bin/request_token";
		mAccessTokenUrl = "http://open.t.qq.com/cgi-bin/access_token";
		mAuthorizeUrl = "http://open.t.qq.com/cgi-bin/authorize";
	}

	public String getAppKey() {
		return mAppKey;
	}

	public String getAppSecret() {
		return mAppSecret;
	}

	public String getRequestTokenUrl() {
		return mRequestTokenUrl;
	}

	public String getAccessTokenUrl() {
		return mAccessTokenUrl;
	}

	public String getAuthorizeUrl() {
		return mAuthorizeUrl;
	}

	// 授权后回到应用的地址，按当前微博区分
	public String getCallBackUrl() {
		// The service name from setCurWeibo becomes the host of the callback scheme; if it was
		// never set, Java string concatenation appends the text null instead.
		return "weiboauth://" + mCurWeibo;
	}
}
