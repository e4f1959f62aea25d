package com.obviria.misc;

import java.io.Serializable;

/**
 * A shop item. The type tells how it is delivered: "0" can't be ordered, "1" bank transfer,
 * "2" email, "3" email and phone, "4" PayPal.
 */
public class Goods implements Serializable {
	/**
	 * The shop sends this with the goods; it identifies the item.
	 */
	private int idx;
	private String name;
	private String price;
	/**
	 * This is an Integer, not an int. A JSON without "point" leaves it null, and the row and both
	 * dialogs then show 0.
	 */
	private Integer point;
	private String image;
	/**
	 * This is compared as a string, e.g. "2", and not as a number.
	 */
	private String type;
	private int quantity;
	private String description;
	private String caution;

	public int getIdx() {
		return idx;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public Integer getPoint() {
		return point;
	}

	public String getImage() {
		return image;
	}

	public String getType() {
		return type;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getDescription() {
		return description;
	}

	public String getCaution() {
		return caution;
	}
}
