package app;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

public class WZJsonUtils {

	/**
	 * A new object of the class with each public field set from the JSON value of the same name;
	 * fields the JSON lacks, or holds null for, keep their defaults.
	 */
	public static <T> T createObject(Class<T> type, JSONObject json) throws JSONException {
		T object;
		try {
			object = type.newInstance();
			for (Field field : type.getFields()) {
				String name = field.getName();
				if (Modifier.isStatic(field.getModifiers()) || json.isNull(name)) {
					continue;
				}
				Class<?> fieldType = field.getType();
				if (fieldType == String.class) {
					field.set(object, json.getString(name));
				} else if (fieldType == int.class || fieldType == Integer.class) {
					field.set(object, json.getInt(name));
				} else if (fieldType == boolean.class || fieldType == Boolean.class) {
					field.set(object, json.getBoolean(name));
				} else if (fieldType == double.class || fieldType == Double.class) {
					field.set(object, json.getDouble(name));
				}
			}
		} catch (InstantiationException e) {
			throw new JSONException(type.getName() + ": " + e);
		} catch (IllegalAccessException e) {
			throw new JSONException(type.getName() + ": " + e);
		}
		return object;
	}
}
