/*
 * Stand-in for the signpost OAuth client's oauth.signpost.basic.DefaultOAuthProvider together with
 * the weibo's sign-in service (Sina / Tencent weibo), which is not to be had: the service answers
 * here, without network. It hands out a request token; its sign-in page is taken as passed, so the
 * page to open is the callback that the service sends the user to, with the verifier; that verifier
 * (and only it) turns the request token into an access token and secret.
 */
package oauth.signpost.basic;

import java.net.URLEncoder;
import java.util.UUID;

public class DefaultOAuthProvider {
	private String mVerifier;

	public DefaultOAuthProvider(String requestTokenEndpointUrl, String accessTokenEndpointUrl,
			String authorizationWebsiteUrl) {
	}

	public String retrieveRequestToken(DefaultOAuthConsumer consumer, String callbackUrl) throws Exception {
		consumer.setTokenWithSecret(UUID.randomUUID().toString(), UUID.randomUUID().toString());
		mVerifier = UUID.randomUUID().toString();
		return callbackUrl + "?oauth_token=" + URLEncoder.encode(consumer.getToken(), "UTF-8")
				+ "&oauth_verifier=" + mVerifier;
	}

	public void retrieveAccessToken(DefaultOAuthConsumer consumer, String oauthVerifier) throws Exception {
		if (mVerifier == null || !mVerifier.equals(oauthVerifier)) {
			throw new Exception("Authorization failed (server replied with a 401)");
		}
		mVerifier = null;
		consumer.setTokenWithSecret(UUID.randomUUID().toString(), UUID.randomUUID().toString());
	}
}
