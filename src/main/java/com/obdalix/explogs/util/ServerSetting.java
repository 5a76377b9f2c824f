package com.obdalix.explogs.util;

/**
 * The server setting: the system property explogs.server (for example http://127.0.0.1:8765)
 * takes the place of the scheme and host of every server URL the code names. Unset, the URLs
 * stay as written.
 */
public class ServerSetting {

	public static String url(String url) {
		String server = System.getProperty("explogs.server");
		if (server == null || server.length() == 0)
			return url;
		return url.replaceFirst("^https?://[^/?#]+", server);
	}
}
