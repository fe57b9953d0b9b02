/*
 * Static strings shared across the process, each starting empty.
 */
package com.seldetor;

public class OrderInfoHelper {
	public static String orderId = "";
	public static String checkCode = "";
	public static String totalMoney = "";
	public static String orderCode = "";
}
