/*
 * Callbacks from JumpListBar: a tag and its index while pressed or dragged over, and the index on
 * release.
 */
package views;

public interface JumpListBarListener {
	public void tagPressed(String tag, int index);

	public void tagReleased(int index);
}
