/*
 * Adapter for a fixed list of six airline check-in entries. Each position maps to a hard-coded
 * icon and label, and getItem offers no data object.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrofen.android.R;

public class ChooseAirAdapeter extends BaseAdapter {
	private Context con;
	private LayoutInflater inflater;
	public ChooseAirAdapeter(Context context) {
		inflater = LayoutInflater.from(context);
		con = context;
	}

	@Override
	public int getCount() {
		// This count must match the cases in getView. A larger count would show rows that keep the
		// layout's default icon and text.
		return 6;
	}

	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Passing parent with false takes the layout parameters from the list without attaching
		// the row; the list attaches it itself.
		RelativeLayout chooseairitem = (RelativeLayout) inflater.inflate(R.layout.chooseairitem, parent,false);
		
		ImageView iv_airicon = (ImageView) chooseairitem.findViewById(R.id.iv_airicon);
		TextView tv_airname =  (TextView) chooseairitem.findViewById(R.id.tv_airname);	
		// Positions 0 to 5 select the entry, and the order here is the order shown on screen.
		switch (position) {
		case 0:
			iv_airicon.setImageResource(R.drawable.hainanhaikong);	
			tv_airname.setText("海南航空值机");
			break;
		case 1:
			iv_airicon.setImageResource(R.drawable.zhongguoguohang);	
			tv_airname.setText("中国国航值机");
			break;
		case 2:
			iv_airicon.setImageResource(R.drawable.nanfanghangkong);	
			tv_airname.setText("南方航空值机");
			break;
		case 3:
			iv_airicon.setImageResource(R.drawable.dongfanghangkong);	
			tv_airname.setText("东方航空值机");
			break;
		case 4:
			iv_airicon.setImageResource(R.drawable.xiamenhangkong);	
			tv_airname.setText("厦门航空值机");
			break;
		case 5:
			iv_airicon.setImageResource(R.drawable.sichuanhangkong);	
			tv_airname.setText("四川航空值机");
			break;
		default:
			break;
		}
		
		return chooseairitem;
	}

}
