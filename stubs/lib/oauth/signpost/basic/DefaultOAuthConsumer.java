/*
 * Stand-in for the signpost OAuth client's oauth.signpost.basic.DefaultOAuthConsumer: holds the
 * token and token secret that the weibo's sign-in service hands out.
 */
package oauth.signpost.basic;

public class DefaultOAuthConsumer {
	private String mToken;
	private String mTokenSecret;

	public DefaultOAuthConsumer(String consumerKey, String consumerSecret) {
	}

	public void setTokenWithSecret(String token, String tokenSecret) {
		mToken = token;
		mTokenSecret = tokenSecret;
	}

	public String getToken() {
		return mToken;
	}

	public String getTokenSecret() {
		return mTokenSecret;
	}
}
