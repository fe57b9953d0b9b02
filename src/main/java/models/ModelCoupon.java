/*
 * Holds one coupon's values as strings, filled in through the setters. Price and dates are kept
 * unparsed, and orderCode and prodType have setters but no getters.
 */
package models;

import java.io.Serializable;

/** A coupon of the member, as the order's coupon list gives it. */
public class ModelCoupon implements Serializable {

	/**
	 * The fixed version id keeps serialized coupons readable after fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String price;
	private String startDate;
	private String endDate;
	private String orderCode;
	private String prodType;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The price is returned as stored; a caller that needs a number must parse it.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public void setProdType(String prodType) {
		this.prodType = prodType;
	}
}
