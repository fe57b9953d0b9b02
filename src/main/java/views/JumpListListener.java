/*
 * Callback that hands a clicked list item, as an Object, to its listener.
 */
package views;

public interface JumpListListener {
	public void onItemClick(Object obj);
}
