/*
 * Gathers, as strings, what a member can spend on one order besides money: the coupon list and the
 * coin balances, together with the member id, token, sign and source of the request. Values go in
 * and out through accessor pairs, but hasRight, balance_S and balance_C have setters only. setList
 * keeps the list it is given rather than a copy.
 */
package models;

import java.io.Serializable;
import java.util.List;

/** What an order can be paid with besides money: the coupons and the coin balances of the member. */
public class ModelCouponOrCoins implements Serializable {

	/**
	 * The fixed version id keeps serialized objects readable after fields change.
	 */
	private static final long serialVersionUID = 1L;

	private String memberId;
	private String source;
	private String token;
	private String sign;
	/**
	 * The order these options apply to; each ModelCoupon in the list carries its own orderCode as
	 * well.
	 */
	private String orderCode;
	private String hasRight;
	private String xlbAmount;
	private String amountS;
	private String balance_G;
	private String balance_P;
	private String balance_S;
	private String balance_C;
	/**
	 * The amount still to pay, kept as the string it was set with.
	 */
	private String payAmount;
	private String payPassword;
	/**
	 * Null until setList is called.
	 */
	private List<ModelCoupon> list;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public void setHasRight(String hasRight) {
		this.hasRight = hasRight;
	}

	public String getXlbAmount() {
		return xlbAmount;
	}

	public void setXlbAmount(String xlbAmount) {
		this.xlbAmount = xlbAmount;
	}

	public String getAmountS() {
		return amountS;
	}

	public void setAmountS(String amountS) {
		this.amountS = amountS;
	}

	public String getBalance_G() {
		return balance_G;
	}

	public void setBalance_G(String balance_G) {
		this.balance_G = balance_G;
	}

	public String getBalance_P() {
		return balance_P;
	}

	public void setBalance_P(String balance_P) {
		this.balance_P = balance_P;
	}

	public void setBalance_S(String balance_S) {
		this.balance_S = balance_S;
	}

	public void setBalance_C(String balance_C) {
		this.balance_C = balance_C;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getPayPassword() {
		return payPassword;
	}

	public void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
	}

	/**
	 * Returns the same list object that setList stored, so changes made through it are seen by
	 * every holder.
	 */
	public List<ModelCoupon> getList() {
		return list;
	}

	public void setList(List<ModelCoupon> list) {
		this.list = list;
	}
}
