/*
 * Turns the reply's "preBookList" array into PreBook objects, each built from its own JSON
 * element.
 */
package response;

import java.util.ArrayList;

import models.PreBook;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreBookResponse extends Response {
	
	public ArrayList<PreBook> preBookList;

	@Override
	public void parse(JSONObject json) {
		// The list is created first, so it is empty rather than null when the key is absent. Any
		// failure is kept in exception, along with the items parsed before it.
		preBookList = new ArrayList<PreBook>();
		try {
			if(json.has("preBookList")) {
				
				JSONArray preBookListJSON = json.getJSONArray("preBookList");
				
				PreBook o;
				for(int i = 0; i < preBookListJSON.length(); i++) {
					o = new PreBook(preBookListJSON.getJSONObject(i));
					preBookList.add(o);
				}
			}
		} catch(Exception e) {
			this.exception = e;
			System.out.println("preBookList..解析..error");
			e.printStackTrace();
		}
	}

}
