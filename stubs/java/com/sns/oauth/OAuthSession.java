/*
 * Stand-in for the old Facebook SDK's logout runner under the second name the code uses,
 * com.sns.oauth.OAuthSession: the same work as FacebookLogoutTask.
 */
package com.sns.oauth;

import com.social.facebook.FacebookClient;
import com.social.facebook.FacebookLogoutTask;

public class OAuthSession extends FacebookLogoutTask {
	public OAuthSession(FacebookClient client) {
		super(client);
	}
}
