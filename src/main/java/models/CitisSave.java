package models;

import java.util.ArrayList;
import java.util.List;

/** The cities of the address picker and the provinces they are in. */
public class CitisSave {
	public static List<Citymodel> cityall = new ArrayList<Citymodel>();
	public static List<String> parent = new ArrayList<String>();
	public static boolean ishave;
}
