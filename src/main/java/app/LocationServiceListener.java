/*
 * Callbacks of LocationService; airportLocated gets null when nothing is found.
 */
package app;

import models.Airport;

public interface LocationServiceListener {

	void messageReceived(String message);

	void airportLocated(Airport airport);
}
