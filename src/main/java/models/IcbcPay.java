package models;

/** The reply of an ICBC card payment, shown on its result screen. */
public class IcbcPay {
	public static String tranDate;
	public static String signDate;
	public static String paySerialNo;
	public static String fSeqno;
	public static String orderNo;
}
