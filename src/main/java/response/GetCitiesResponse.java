package response;

/** The cities and their airports: the same reply as GetAirportsResponse. */
public class GetCitiesResponse extends GetAirportsResponse {
}
