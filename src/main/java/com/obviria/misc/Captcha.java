package com.obviria.misc;

/**
 * Gson fills this from the server's JSON; the class has no setter.
 */
public class Captcha {
	/** Comes without a scheme, e.g. "//host/captcha.png". */
	private String url;

	public String getUrl() {
		return url;
	}
}
