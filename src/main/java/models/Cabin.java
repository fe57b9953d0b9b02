package models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** A cabin (fare class) of a flight, with its price and the seats left. */
public class Cabin implements Serializable {

	private static final long serialVersionUID = 1L;

	public String cabinName;
	public String cabinCode;
	public double price;
	public double childPrice;
	/** The rules for changing or refunding the ticket. */
	public String changeInfo;
	public String vmSeatCount;
	public String vmDiscount;
	/** Whether the change rules are shown in the cabin list. */
	public boolean showChangeInfo;

	public Cabin(JSONObject json) throws JSONException {
		cabinName = json.getString("cabinName");
		cabinCode = json.getString("cabinCode");
		price = json.getDouble("price");
		childPrice = json.getDouble("childPrice");
		changeInfo = json.optString("changeInfo");
		vmSeatCount = Flight.seatCountText(json.getString("seatCount"));
		vmDiscount = Flight.discountText(json.getDouble("discount"));
	}
}
