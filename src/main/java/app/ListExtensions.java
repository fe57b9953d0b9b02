package app;

import java.util.ArrayList;
import java.util.List;

public class ListExtensions {

	/** A new list of each item turned by the converter, in order. */
	public static List<Object> map(List<?> items, ListMappingConverter converter) {
		List<Object> mapped = new ArrayList<Object>();
		for (Object item : items) {
			mapped.add(converter.convert(item));
		}
		return mapped;
	}
}
