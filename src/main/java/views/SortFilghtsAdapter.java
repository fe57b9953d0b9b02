/*
 * An adapter listing sort option labels. The row whose index equals sortType, fixed at
 * construction, gets the selected icon, and every row hides its company icon.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrofen.android.R;

import java.util.ArrayList;

public class SortFilghtsAdapter extends BaseAdapter{

	private int sortType = 0;
	private Context context;
	private ArrayList<String> allSortTypes;
	
	public SortFilghtsAdapter(Context context, ArrayList<String> allSortTypes, int sortType) {
		super();
		this.context = context;
		this.sortType = sortType;
		this.allSortTypes = allSortTypes;
		
	}

	@Override
	public int getCount() {
		return allSortTypes.size();
	}

	@Override
	public String getItem(int position) {
		return allSortTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.flight_filter_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_filter_item);
		
		view.findViewById(R.id.iv_company_icon).setVisibility(View.INVISIBLE);
		tv.setText(allSortTypes.get(position));
		ImageView iv = (ImageView) view.findViewById(R.id.iv_filter_item);
		// Other rows keep whatever image the layout sets; a sortType outside the list marks no
		// row.
		if(position == sortType){
			iv.setImageResource(R.drawable.icon_default1_click);
		}
		return view;
	}
}
