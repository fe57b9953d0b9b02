/*
 * Holds one process-wide member record, reached through getInstance, which creates it on first
 * use. Every figure is kept as the string its setter was given. Nothing here loads, parses or
 * clears the values, so callers fill them through the setters before reading.
 */
package models;

/** The signed-in frequent-flyer member and the figures of the account. */
public class JPengUser {

	/**
	 * Set on the first getInstance call and kept for the life of the process. No method here
	 * resets it, so the values of one member stay until overwritten.
	 */
	private static JPengUser instance;

	/**
	 * Each field is null until its setter is called.
	 */
	private String u_name;
	private String u_cardNo;
	private String u_grade;
	private String u_balance;
	private String u_expireDate;
	private String u_airlinePoints;
	private String u_notAirlinePoints;
	private String u_upgradePoints;
	private String u_upgradeSegments;
	private String u_expirePoints;
	private String u_otherPoints;

	/**
	 * Synchronized so two threads making the first call at once still get one shared instance.
	 * Only the creation is guarded this way.
	 */
	public static synchronized JPengUser getInstance() {
		if (instance == null) {
			instance = new JPengUser();
		}
		return instance;
	}

	public String getU_name() {
		return u_name;
	}

	public void setU_name(String value) {
		u_name = value;
	}

	public String getU_cardNo() {
		return u_cardNo;
	}

	public void setU_cardNo(String value) {
		u_cardNo = value;
	}

	public String getU_grade() {
		return u_grade;
	}

	public void setU_grade(String value) {
		u_grade = value;
	}

	public String getU_balance() {
		return u_balance;
	}

	public void setU_balance(String value) {
		u_balance = value;
	}

	public String getU_expireDate() {
		return u_expireDate;
	}

	public void setU_expireDate(String value) {
		u_expireDate = value;
	}

	public String getU_airlinePoints() {
		return u_airlinePoints;
	}

	public void setU_airlinePoints(String value) {
		u_airlinePoints = value;
	}

	public String getU_notAirlinePoints() {
		return u_notAirlinePoints;
	}

	public void setU_notAirlinePoints(String value) {
		u_notAirlinePoints = value;
	}

	public String getU_upgradePoints() {
		return u_upgradePoints;
	}

	public void setU_upgradePoints(String value) {
		u_upgradePoints = value;
	}

	public String getU_upgradeSegments() {
		return u_upgradeSegments;
	}

	public void setU_upgradeSegments(String value) {
		u_upgradeSegments = value;
	}

	public String getU_expirePoints() {
		return u_expirePoints;
	}

	public void setU_expirePoints(String value) {
		u_expirePoints = value;
	}

	public String getU_otherPoints() {
		return u_otherPoints;
	}

	public void setU_otherPoints(String value) {
		u_otherPoints = value;
	}
}
