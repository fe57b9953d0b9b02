package models;

/** The order being paid, shared by the order, payment and bank screens. */
public class OrderPay {
	public static String orderId;
	public static String orderCode;
	public static String memberId;
	public static String money;
	public static String actualPay;
	public static String payType;
	public static String prodType;
	public static String serviceCode;
	public static String source;
	public static String hwId;
	/** The contact phone, or the payment password, checked with the order. */
	public static String password;
	/** The web-payment address with its query. */
	public static String uri;
	public static String sign;
}
