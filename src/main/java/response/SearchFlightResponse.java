/*
 * Builds Flight objects from the "outBounds" array when the reply has one, and leaves an empty
 * list otherwise.
 */
package response;

import java.util.ArrayList;

import models.Flight;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFlightResponse extends Response {

	public ArrayList<Flight> flights;

	@Override
	public void parse(JSONObject json) {
		flights = new ArrayList<Flight>();

		boolean hasOutBounds = json.has("outBounds");

		try {
			if (hasOutBounds) {
				JSONArray items = json.getJSONArray("outBounds");

				// go through each item in items list
				for (int i = 0; i <= items.length() - 1; i++) {
					// Get items object at index i
					
					Flight e = new Flight((JSONObject) items.get(i));
					// An element that is not a JSONObject fails the cast. That failure, like any
					// Flight constructor error, is kept in exception with the earlier flights
					// retained.
					flights.add(e);
				}
			}
		} catch (Exception e) {

			this.exception = e;
			e.printStackTrace();
		}
	}
}
