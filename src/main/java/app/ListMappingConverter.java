/*
 * A one-item converter, applied to every list item by ListExtensions.map.
 */
package app;

public interface ListMappingConverter {

	Object convert(Object item);
}
