/*
 * Contract for row views that ItemsListAdapter builds by reflection, then binds to an item and its
 * adapter.
 */
package views;

public interface IView
{

	public void bind(Object item);

	public void setAdapter(ItemsListAdapter adapter);

	public Object getVM();
}
