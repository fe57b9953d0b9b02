package models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A low-price alert: the route, the dates, the discount asked for and the fares found so far. */
public class PreBook {
	public String code;
	public String dptCN;
	public String arrCN;
	public String discount;
	public String startDate;
	public String endDate;
	/** Null when the server found no fare yet. */
	public ArrayList<PreBookCell> flightList;

	public PreBook(JSONObject json) throws JSONException {
		code = json.getString("code");
		dptCN = json.getString("dptCN");
		arrCN = json.getString("arrCN");
		discount = json.getString("discount");
		startDate = json.getString("startDate");
		endDate = json.getString("endDate");
		if (json.has("flightList")) {
			flightList = new ArrayList<PreBookCell>();
			JSONArray cells = json.getJSONArray("flightList");
			for (int i = 0; i < cells.length(); i++) {
				JSONObject item = cells.getJSONObject(i);
				PreBookCell cell = new PreBookCell();
				cell.startDate = item.getString("startDate");
				cell.discount = item.getString("discount");
				cell.price = item.getString("price");
				flightList.add(cell);
			}
		}
	}

	/** The cheapest fare found. */
	public PreBookCell getSuitableFlight() {
		PreBookCell cheapest = null;
		for (PreBookCell cell : flightList) {
			if (cheapest == null || Double.parseDouble(cell.price) < Double.parseDouble(cheapest.price)) {
				cheapest = cell;
			}
		}
		return cheapest;
	}
}
