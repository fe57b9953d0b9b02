/*
 * Wraps an Airport model for display, copying its id, name and pinyin and deriving a one-letter
 * grouping key.
 */
package vm;

import models.Airport;

public class AirportVM {
	public Airport model;
	public String id;
	public String name;
	public String pinyin;
	public String categorizer;
	public AirportVM(Airport model) {
		this.model = model;
		this.id = model.id;
		this.name = model.name;
		this.pinyin = model.pinyin;
		// Takes the first pinyin character upper-cased, e.g. "beijing" gives "B"; an empty pinyin
		// throws StringIndexOutOfBoundsException and a null one throws NullPointerException.
		this.categorizer = pinyin.substring(0, 1).toUpperCase();
	}
	
}
