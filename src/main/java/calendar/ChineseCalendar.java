/*
 * Holds lunar calendar text loaded from a space-separated text stream, indexed by the first word
 * of each line. Each lookup returns the second, third or last word of the line whose first word
 * matches the key.
 */
package calendar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ChineseCalendar {
	public static ChineseCalendar instance = new ChineseCalendar(); 
	HashMap<String,String[]> items = new HashMap<String,String[]>();
	public void load(InputStream is){
		
		BufferedReader br = null;
		try {					    
		    br = new BufferedReader(new InputStreamReader(is));	
		    String line = null;
		    // Reading stops at the end of the stream or at the first empty line, and a repeated
		    // key replaces the earlier line. Errors are printed and swallowed, and lines already
		    // read are kept.
		    while((line = br.readLine()) !=null && line.length()!=0){
		    	String[] text = line.split(" ");
		    	items.put(text[0], text);
		    	
		    }
		    is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public String findMonth(String date){
		String[] text = this.items.get(date);
		return text[1];
	}
	
	public String findDay(String date){
		String[] text = this.items.get(date);
		return text[2];
	}
	
	public String findFestivalOrDay(String date){
		String[] text = this.items.get(date);
		return text[text.length-1];
	}
	
}
