package app;

public class Times {

	/**
	 * Whether a flight that leaves at departureTime arrives the same day: times are HH:mm, and an
	 * arrival earlier than the departure is on the next day.
	 */
	public static boolean isSameDay(String departureTime, String arrivalTime) {
		return arrivalTime.compareTo(departureTime) >= 0;
	}
}
