package models;

/** The prices of the order being filled in, shared by the order, coupon and payment screens. */
public class AllPrice {
	public static double leaveprice;
	public static double returnprice;
	public static double orderprice;
	public static double addprice;
	public static double zijin;
	public static double ybnum;
	public static double choosecapprice;
	public static boolean issufe;
	public static boolean isusecouorcoi;
	public static boolean isfromfill;
	/** 0: nothing used, 1: a coupon, 2: coins. */
	public static int ischoosewhat;
	public static String choosecapid;
	public static String payPassword;
	/** The delivery fee of the itinerary. */
	public static int postnum;
}
