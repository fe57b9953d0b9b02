package db;

/** The version of a resource list last received from the server. */
public class ResourceVersionDB extends Entity {
	public ResourceType resourceType;
	public int version;
}
