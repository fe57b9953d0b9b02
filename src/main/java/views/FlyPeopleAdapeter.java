/*
 * Builds one list row per common passenger, showing the name tagged as adult or child and the
 * certificate number. Each call inflates a fresh row and ignores convertView, and the two TextView
 * fields just hold the last row built.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrofen.android.R;

import java.util.List;

import models.CommonPassenger;

public class FlyPeopleAdapeter extends BaseAdapter {
	private LayoutInflater inflater;
	List<CommonPassenger> peplist;
	private Context con;
	TextView tv_id_peo;
	TextView tv_name_peo;

	public FlyPeopleAdapeter(Context context, List<CommonPassenger> list) {
		this.peplist = list;
		inflater = LayoutInflater.from(context);
		this.con = context;
	}

	public int getCount() {

		// The list reference is kept as passed, so later changes to it show once the list
		// refreshes.
		return peplist.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout ll_flypeopleitem = (LinearLayout) inflater.inflate(
				R.layout.flypeopleitem, parent, false);
		// 初始化
		tv_name_peo = (TextView) ll_flypeopleitem
				.findViewById(R.id.tv_name_peo);
		tv_id_peo = (TextView) ll_flypeopleitem.findViewById(R.id.tv_id_peo);

		// 内容
		CommonPassenger compass = peplist.get(position);
		String type = compass.type;
		// Only type "01" counts as adult; any other value gets the child tag.
		if (type.equals("01")) {
			tv_name_peo.setText(compass.name + "(成人)");
		} else {
			tv_name_peo.setText(compass.name + "(儿童)");
		}
		tv_id_peo.setText(compass.certNo);
		return ll_flypeopleitem;
	}
}
