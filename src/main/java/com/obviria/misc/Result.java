package com.obviria.misc;

/**
 * The server's envelope: a status, a message for refusals and the payload.
 */
public class Result<T> {
	/**
	 * False means the server refused; msg then holds the text to show, and data may be absent.
	 */
	private boolean status;
	private String msg;
	private T data;

	public boolean isStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
