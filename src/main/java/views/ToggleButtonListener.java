/*
 * Callback pair a two-option toggle fires when its selection switches.
 */
package views;

public interface ToggleButtonListener{

	public void leftButtonClicked();
	
	public void rightButtonClicked();
}
