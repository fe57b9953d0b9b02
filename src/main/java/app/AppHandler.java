/*
 * Handles finished service requests. For a city-list response it saves every airport of every city
 * and records the returned version as the City resource version. Any other service method reaching
 * onComplete is ignored.
 */
package app;

import db.ResourceType;
import db.ResourceVersionDB;

import models.Airport;
import models.City;

import response.GetCitiesResponse;
import response.Response;

import service.IRequestDelegate;
import service.ServiceMethod;

public class AppHandler implements IRequestDelegate {

	@Override
	public void onComplete(ServiceMethod serviceMethod, Response response) {
		if (serviceMethod.equals(ServiceMethod.GetCities)) onGetCities((GetCitiesResponse)response);
	}

	private void onGetCities(GetCitiesResponse res) {
		for (City city : res.cities) {
			for (Airport airport : city.airports) {
				airport.toDB().save("id");
			}
		}
		// A negative version leaves the stored version untouched. Otherwise the City version row
		// is updated, or created when none exists.
		if (res.version >= 0) {
			ResourceVersionDB resourceVersion = AppContext.db.getResourceVersion(ResourceType.City);
			if (resourceVersion == null) {
				resourceVersion = new ResourceVersionDB();
				resourceVersion.resourceType = ResourceType.City;
			}
			resourceVersion.version = res.version;
			resourceVersion.save();
		}
	}
}
