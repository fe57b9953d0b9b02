package db;

/** An order placed without signing in, kept on the device. */
public class OrderDB extends Entity {
	public String memberId;
	public String orderid;
	public String ordercode;
	public String leavetime;
	public String leaveairport;
	public String arriveairport;
	public String price;
	public String orderstate;
	/** When the order was placed, yyyy/MM/dd HH:mm:ss. */
	public String time;
}
