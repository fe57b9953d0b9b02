/*
 * A serializable calendar day with public fields. Month runs 1-12, while java.util.Calendar counts
 * months from 0, so every conversion adds or subtracts 1. Arithmetic and weekdays go through a
 * GregorianCalendar built on demand. equals and hashCode compare year, month and day only.
 */
package calendar;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** A calendar day: year, month 1-12 and day of the month. */
public class Date implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String[] CHINESE_WEEKDAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public int year;
	public int month;
	public int day;

	public Date() {
	}

	public Date(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public static Date today() {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is 0-based, hence the +1.
		return new Date(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
	}

	public static int getMonthDays(int year, int month) {
		// getActualMaximum accounts for leap years, so February gives 28 or 29.
		return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 0 for Sunday to 6 for Saturday. */
	public int getWeekDay() {
		// DAY_OF_WEEK is 1 for Sunday and 7 for Saturday; subtracting Calendar.SUNDAY gives 0-6,
		// the index into CHINESE_WEEKDAYS.
		return toCalendar().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	public String getChineseWeekday() {
		return CHINESE_WEEKDAYS[getWeekDay()];
	}

	public void addDays(int days) {
		Calendar calendar = toCalendar();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public void substractDays(int days) {
		addDays(-days);
	}

	/** yyyy-MM-dd */
	@Override
	public String toString() {
		return toString("-");
	}

	public String toString(String separator) {
		// Zero-pads the fields, so year 5, month 3, day 7 with "/" gives 0005/03/07.
		return String.format("%04d%s%02d%s%02d", year, separator, month, separator, day);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Date)) {
			return false;
		}
		Date date = (Date) other;
		return year == date.year && month == date.month && day == date.day;
	}

	@Override
	public int hashCode() {
		// Month is below 13 and day below 32, so distinct valid dates get distinct hashes: year 1,
		// month 2, day 3 gives (13+2)*32+3 = 483.
		return (year * 13 + month) * 32 + day;
	}

	private Calendar toCalendar() {
		// GregorianCalendar is lenient by default, so day 0 or month 13 roll over instead of
		// throwing.
		return new GregorianCalendar(year, month - 1, day);
	}
}
