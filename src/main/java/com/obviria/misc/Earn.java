/*
 * A read-only record of a message, a point count and a creation text, with no setters.
 */
package com.obviria.misc;

public class Earn {
	private String msg;
	/**
	 * This is an Integer, so it stays null when the JSON leaves it out.
	 */
	private Integer point;
	private String created;

	public String getMsg() {
		return msg;
	}

	public Integer getPoint() {
		return point;
	}

	public String getCreated() {
		return created;
	}
}
