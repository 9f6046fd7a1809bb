// Stand-in for the Sina Weibo SDK's Oauth2AccessToken (com.weibo.sdk.android): plain stand-in holding the token.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	final String token;
	final String expiresIn;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		this.expiresIn = expiresIn;
	}
}
