/*
 * Looks up the phone's network position once and reports the airport of the nearest city that has
 * one. setListener must come before start, because each outcome ends in listener.airportLocated.
 * start uses the last known fix when there is one, and otherwise waits for an update. The first
 * fix, or a disabled provider, stops the updates. A failure at start reports null.
 */
package app;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import models.Airport;
import models.City;

/** Finds the airport of the city nearest to where the phone is, through Android's location service. */
public class LocationService implements LocationListener {

	public boolean isAirportLocated;
	private Airport locatedAirport;
	private LocationServiceListener listener;
	private LocationManager locationManager;

	public void setListener(LocationServiceListener listener) {
		this.listener = listener;
	}

	public Airport getLocatedAirport() {
		return locatedAirport;
	}

	public void start() {
		// Reads the location service through AppContext.currentActivity, so a screen must be
		// current when start runs.
		locationManager = (LocationManager) AppContext.currentActivity.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (last != null) {
				onLocationChanged(last);
			} else {
				// Asks for updates at most every 60000 ms or 1000 m; onLocationChanged then runs
				// and stops them after the first fix.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 1000, this);
			}
		} catch (RuntimeException e) {
			// no permission or no network location on this phone
			locationManager = null;
			listener.airportLocated(null);
		}
	}

	public void stop() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Stops first so one fix is enough and no further updates arrive.
		stop();
		locatedAirport = nearestAirport(location.getLongitude(), location.getLatitude());
		isAirportLocated = locatedAirport != null;
		listener.airportLocated(locatedAirport);
	}

	/** The first airport (the busiest, as they are stored) of the nearest city that has one. */
	private static Airport nearestAirport(double longitude, double latitude) {
		Airport nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		// Scales longitude differences by cos(latitude) so a degree east counts as far as a degree
		// north; at latitude 60 the scale is 0.5, and a city 2° east counts as 1° away.
		double scale = Math.cos(Math.toRadians(latitude));
		for (City city : AppContext.cities.all) {
			double dx = (city.x - longitude) * scale, dy = city.y - latitude;
			double distance = dx * dx + dy * dy;
			// Squared distances are compared without a square root because only the order matters;
			// a city no nearer than the best so far skips the airport scan.
			if (distance < nearestDistance) {
				for (Airport airport : AppContext.airports.all) {
					// Takes the city's first airport in list order; a nearer city without any
					// airport leaves the result as it was, so the nearest city that has one wins,
					// and null results when none does.
					if (city.name.equals(airport.cityName)) {
						nearest = airport;
						nearestDistance = distance;
						break;
					}
				}
			}
		}
		return nearest;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
		stop();
		listener.airportLocated(null);
	}
}
