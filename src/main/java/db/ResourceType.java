package db;

/** A resource list kept locally with the version the server gave it. */
public enum ResourceType {
	City
}
