/*
 * A read-only record of a user's uuid, name and point balance; point is an Integer, so it can be
 * null.
 */
package com.obviria.misc;

public class User {
	private String uuid;
	private String name;
	private Integer point;

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public Integer getPoint() {
		return point;
	}
}
