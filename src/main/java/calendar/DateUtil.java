/*
 * Orders two Date values by year, then by month only when the years tie, then by day only when the
 * months also tie, returning 1, 0 or -1.
 */
package calendar;

public class DateUtil {
	
	/**
	 * 比较两个日期，first是否早于second
	 * @return first晚于second返回1，同一天返回0，早于返回-1
	 */
	public static int compareTime(Date first, Date second){
		int result = 0;
		if(first.year>second.year){
			result = 1;
		}
		else if(first.year==second.year){
			if(first.month>second.month)
				result = 1;
			else if(first.month==second.month){
				if(first.day>second.day)
					result = 1;
				else if(first.day==second.day)
					result = 0;
				else
					result = -1;		
			}
			else
				result = -1;		
		}
		else
			result = -1;		
		return result;
	}
}
