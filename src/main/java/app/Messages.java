/*
 * Holds the user-facing text for each failure MessageID.
 */
package app;

import java.util.EnumMap;

/** The text of each MessageID. */
public class Messages {

	private final EnumMap<MessageID, String> texts = new EnumMap<MessageID, String>(MessageID.class);

	public Messages() {
		texts.put(MessageID.ParseError, "数据解析错误");
		texts.put(MessageID.GeneralError, "访问网络失败!");
	}

	public String find(MessageID id) {
		// Both MessageID constants are filled in the constructor; an id with no entry would give
		// null.
		return texts.get(id);
	}
}
