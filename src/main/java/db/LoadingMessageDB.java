package db;

/** A stored waiting-box message, found by its key (e.g. "06_02"). */
public class LoadingMessageDB extends Entity {
	public String key;
	public String message;
}
