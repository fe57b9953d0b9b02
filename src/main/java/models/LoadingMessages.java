package models;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.AppContext;

import db.LoadingMessageDB;

/** The texts of the waiting boxes, by key (e.g. "06_02"). */
public class LoadingMessages {

	private final Map<String, String> messages = new LinkedHashMap<String, String>();

	/** The messages kept in the local store. */
	public LoadingMessages() {
		for (LoadingMessageDB db : AppContext.db.all(LoadingMessageDB.class)) {
			messages.put(db.key, db.message);
		}
	}

	/** The messages of a reply: a list of {key, message}. */
	public LoadingMessages(JSONArray items) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			messages.put(item.getString("key"), item.getString("message"));
		}
	}

	public String find(String key) {
		return messages.get(key);
	}

	/** Stores the messages, each replacing the one of its key. */
	public void save() {
		for (Map.Entry<String, String> message : messages.entrySet()) {
			LoadingMessageDB db = new LoadingMessageDB();
			db.key = message.getKey();
			db.message = message.getValue();
			db.save("key");
		}
	}
}
