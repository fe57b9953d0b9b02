/*
 * Adapter for a spinner over a list of strings. The public constructor uses base_spinner_item with
 * its item_content text; subclasses may pass another row layout and text id; onDataSetChange swaps
 * the list and tells the spinner to redraw.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrofen.android.R;

import java.util.List;

/** A spinner of texts, one row each from base_spinner_item (or the row layout a subclass gives). */
public class BaseSpinnerAdapter extends BaseAdapter {

	/**
	 * Not final, since onDataSetChange replaces it.
	 */
	private List<String> items;
	private final LayoutInflater inflater;
	private final int rowLayout;
	private final int textId;

	public BaseSpinnerAdapter(List<String> items, Context context) {
		this(items, context, R.layout.base_spinner_item, R.id.item_content);
	}

	/**
	 * The list is kept by reference, not copied, so later changes the caller makes to it show at
	 * the next redraw.
	 */
	protected BaseSpinnerAdapter(List<String> items, Context context, int rowLayout, int textId) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.rowLayout = rowLayout;
		this.textId = textId;
	}

	/** Shows other items. */
	public void onDataSetChange(List<String> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names another text after onDataSetChange.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when the spinner passes one, so every row layout given must hold a
		// TextView with the id textId.
		View view = convertView != null ? convertView : inflater.inflate(rowLayout, parent, false);
		((TextView) view.findViewById(textId)).setText(items.get(position));
		return view;
	}
}
