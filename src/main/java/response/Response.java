/*
 * Base type that Request instantiates reflectively and fills through parse with the whole reply
 * object.
 */
package response;

import org.json.JSONObject;

public abstract class Response {

	public abstract void parse(JSONObject json);
	/**
	 * Set by some subclasses when parse fails; others only print their errors.
	 */
	public Exception exception;
}
