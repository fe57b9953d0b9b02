package app;

public class Util {

	/** The text, or "" for a missing value (null or the JSON text "null"). */
	public static String isNull(String text) {
		return text == null || "null".equals(text) ? "" : text;
	}
}
