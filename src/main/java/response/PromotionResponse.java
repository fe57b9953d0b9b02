/*
 * Reads the "adList" array and copies five string fields of each element into a Promotion.
 */
package response;

import java.util.ArrayList;
import java.util.List;

import models.Promotion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionResponse extends Response {

	public List<Promotion> promotions;

	public void parse(JSONObject json) {
		// A missing "adList" or a bad element ends the loop. The list then keeps the promotions
		// already added, and exception stays unset because the error is only printed.
		promotions = new ArrayList<Promotion>();
		try {
			JSONArray jsonArray = json.getJSONArray("adList");

			for (int i = 0; i < jsonArray.length(); i++) {
				Promotion promotion = new Promotion();
				promotion.title = jsonArray.getJSONObject(i)
						.getString("title");
				promotion.img = jsonArray.getJSONObject(i).getString("img");
				promotion.startTime = jsonArray.getJSONObject(i).getString(
						"startTime");
				promotion.endTime = jsonArray.getJSONObject(i).getString(
						"endTime");
				promotion.content = jsonArray.getJSONObject(i).getString(
						"content");
				promotions.add(promotion);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
