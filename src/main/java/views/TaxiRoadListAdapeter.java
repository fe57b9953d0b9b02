/*
 * An adapter showing one row per TrafficTools, with the text of its lineStops' toString. The
 * stored list reference is used directly, so getCount follows the caller's list. getItem returns
 * null, so callers read items from their own list.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrofen.android.R;

import java.util.List;

import models.TrafficTools;

public class TaxiRoadListAdapeter extends BaseAdapter{		

		private LayoutInflater inflater;
		private List<TrafficTools> arrlist;
        private Context con;
		public TaxiRoadListAdapeter(Context context,List<TrafficTools> list){
			this.arrlist=list;
			this.inflater=LayoutInflater.from(context);
			this.con=context;
			
		}
		@Override
		public int getCount() {
			return arrlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
           // A new row is inflated on every call, ignoring convertView.
           RelativeLayout list_taxi_new = (RelativeLayout)this.inflater.inflate(R.layout.list_item_new, null);
           TextView tv_item_new = (TextView)list_taxi_new.findViewById(R.id.tv_item_new);
           tv_item_new.setText(arrlist.get(position).lineStops.toString());
           return list_taxi_new;
		     
		}
}
