package response;

/** The buses, trains and taxis of an airport: the same reply as TrafficToolsResponse. */
public class GetAirPortTransporationBusResponse extends TrafficToolsResponse {
}
