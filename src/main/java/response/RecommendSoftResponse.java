/*
 * Converts each element of the "recommend" array into a RecommendSoft holding the path, logoPath,
 * name and detail strings.
 */
package response;

import java.util.ArrayList;
import java.util.List;

import models.RecommendSoft;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendSoftResponse extends Response {

	public List<RecommendSoft> recommendSofts;

	public void parse(JSONObject json) {

		// The list exists before parsing, so callers never see null. A JSONException on element i
		// leaves elements 0 to i-1 in it and is only printed.
		recommendSofts = new ArrayList<RecommendSoft>();
		try {
			JSONArray jsonArray = json.getJSONArray("recommend");

			for (int i = 0; i < jsonArray.length(); i++) {
				RecommendSoft recommendSoft = new RecommendSoft();
				recommendSoft.path = jsonArray.getJSONObject(i).getString(
						"path");
				recommendSoft.logoPath = jsonArray.getJSONObject(i).getString(
						"logoPath");
				recommendSoft.name = jsonArray.getJSONObject(i).getString(
						"name");
				recommendSoft.detail = jsonArray.getJSONObject(i).getString(
						"detail");
				recommendSofts.add(recommendSoft);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
