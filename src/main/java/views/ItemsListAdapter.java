/*
 * Generic list adapter that makes each row by reflecting on a view class, which must be a View
 * implementing IView with a public constructor taking a Context. Rows are reused through
 * convertView and rebound to the item at each position.
 */
package views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.util.List;

public class ItemsListAdapter extends BaseAdapter
{
	private List<?> items;
	private Class<?> viewType;

	public List<?> getItems()
	{
		return this.items;
	}

	public ItemsListAdapter(List<?> items, Class<?> viewType)
	{
		this.items = items;
		this.viewType = viewType;
	}

	public int getCount()
	{
		// A null list counts as empty, giving no rows.
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
		{
			try
			{
				// getConstructor finds only a public constructor whose single parameter is exactly
				// Context.
				Constructor<?> ctor = viewType.getConstructor(Context.class);
				view = (View) ctor.newInstance(parent.getContext());
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		((IView) view).bind(items.get(position));
		((IView) view).setAdapter(this);
		return view;
	}
}
