package com.obviria.misc;

import java.io.Serializable;

/**
 * An order keeps a copy of the goods' fields as they were when it was placed.
 */
public class Order implements Serializable {
	/**
	 * These are copies taken when the order was placed, so the detail shows them even if the goods
	 * change later.
	 */
	private String goodsName;
	private String goodsPrice;
	private String goodsImage;
	private String goodsDescription;
	private String goodsCaution;
	private String goodsType;
	/**
	 * This is an int, so a JSON without "point" reads as 0.
	 */
	private int point;
	/**
	 * Orders without a coupon leave this absent, and the order detail then hides its coupon view.
	 */
	private String coupon;

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public String getGoodsDescription() {
		return goodsDescription;
	}

	public String getGoodsCaution() {
		return goodsCaution;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public int getPoint() {
		return point;
	}

	public String getCoupon() {
		return coupon;
	}
}
