package models;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.AppContext;

/** A flight found by a search, with its lowest fare; cabins is filled when the flight is picked. */
public class Flight implements Serializable {

	private static final long serialVersionUID = 1L;

	public String flightID;
	/** yyyy-MM-dd */
	public String date;
	public String companyCode;
	public String departureAirportID;
	public String arrivalAirportID;
	/** HH:mm */
	public String departureTime;
	public String arrivalTime;
	public String departureTerminal;
	public String arrivalTerminal;
	public String planeType;
	public String planeSize;
	/** "A" for more than nine seats left, else the number left. */
	public String seatCount;
	public String lowestPrice;
	/** The cabin of the lowest fare. */
	public String cabinCode;
	public String flightOrigin;
	public String constructionFee;
	public String adultBaf;
	public String childConstructionFee;
	public String childBaf;
	public AirlineCompany vmCompany;
	public String vmSeatCount;
	public String vmDiscount;
	public List<Cabin> cabins;
	/** The number of insurances bought with each ticket (0 or 1). */
	public int insuranceNum;

	public Flight(JSONObject json) throws JSONException {
		flightID = json.getString("flightID");
		date = json.getString("date");
		companyCode = json.getString("companyCode");
		departureAirportID = json.getString("departureAirportID");
		arrivalAirportID = json.getString("arrivalAirportID");
		departureTime = json.getString("departureTime");
		arrivalTime = json.getString("arrivalTime");
		departureTerminal = json.optString("departureTerminal");
		arrivalTerminal = json.optString("arrivalTerminal");
		planeType = json.getString("planeType");
		planeSize = json.optString("planeSize");
		seatCount = json.getString("seatCount");
		lowestPrice = json.getString("lowestPrice");
		cabinCode = json.getString("cabinCode");
		flightOrigin = json.optString("flightOrigin");
		constructionFee = json.getString("constructionFee");
		adultBaf = json.getString("adultBaf");
		childConstructionFee = json.getString("childConstructionFee");
		childBaf = json.getString("childBaf");
		vmCompany = AppContext.airlineCompanies.find(companyCode);
		vmSeatCount = seatCountText(seatCount);
		vmDiscount = discountText(json.getDouble("discount"));
	}

	static String seatCountText(String seatCount) {
		return "A".equals(seatCount) ? ">9张" : seatCount + "张";
	}

	/** A discount of 10 or more is the full fare. */
	static String discountText(double discount) {
		if (discount >= 10) {
			return "全价";
		}
		return (discount == Math.floor(discount) ? String.valueOf((int) discount) : String.valueOf(discount)) + "折";
	}
}
