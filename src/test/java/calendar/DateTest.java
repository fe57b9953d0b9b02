/*
 * Unit tests of the calendar Date class: adding and subtracting days across month, year and
 * leap-day ends, month lengths, weekday numbers with Sunday's Chinese name, and the text forms
 * with the default dash or a given separator.
 */
package calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class DateTest {

	/**
	 * addDays changes the date in place, so the helper builds a fresh Date for each case.
	 */
	private static Date moved(int year, int month, int day, int days) {
		Date date = new Date(year, month, day);
		date.addDays(days);
		return date;
	}

	@Test
	public void addsAndSubtractsDaysAcrossMonthAndYearEnds() {
		assertEquals(new Date(2025, 2, 1), moved(2025, 1, 31, 1));
		assertEquals(new Date(2026, 1, 1), moved(2025, 12, 31, 1));
		assertEquals(new Date(2028, 2, 29), moved(2028, 2, 28, 1));
		assertEquals(new Date(2027, 3, 1), moved(2027, 2, 28, 1));
		Date newYear = new Date(2026, 1, 1);
		newYear.substractDays(1);
		assertEquals(new Date(2025, 12, 31), newYear);
		// equals compares the year too, not only month and day.
		assertFalse(new Date(2026, 1, 1).equals(new Date(2025, 1, 1)));
	}

	@Test
	public void knowsMonthLengthsWeekDaysAndItsText() {
		// 2028 is a leap year and 2026 is not, so February has 29 and 28 days.
		assertEquals(29, Date.getMonthDays(2028, 2));
		assertEquals(28, Date.getMonthDays(2026, 2));
		assertEquals(31, Date.getMonthDays(2026, 12));
		// 2026-02-17 is a Tuesday, 2026-03-01 a Sunday
		assertEquals(2, new Date(2026, 2, 17).getWeekDay());
		assertEquals("周日", new Date(2026, 3, 1).getChineseWeekday());
		assertEquals("2026-03-01", new Date(2026, 3, 1).toString());
		assertEquals("2026.03.01", new Date(2026, 3, 1).toString("."));
	}
}
