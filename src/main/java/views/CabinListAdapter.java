/*
 * Adapter for the cabin list in flight booking. Each row is inflated fresh from cabin_item_layout
 * and filled from one FlightCabinVM, and the seat label is chosen from the parsed remaining count.
 */
package views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrofen.android.R;

import java.util.List;

import vm.FlightCabinVM;

//机票预订的舱位列表

public class CabinListAdapter extends BaseAdapter {
	private LayoutInflater inflate;
	private List<FlightCabinVM> cabinList;
	
	public CabinListAdapter(Context context, List<FlightCabinVM> cabinList) {
		inflate = LayoutInflater.from(context);
		this.cabinList = cabinList;
	}

	@Override
	public int getCount() {		
		return cabinList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the cabin object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = (RelativeLayout) inflate.inflate(R.layout.cabin_item_layout, null);
		TextView cabinCN = (TextView)layout.findViewById(R.id.cabin_item_cabinCN_text);
		ImageView blueDownArrowImg=(ImageView)layout.findViewById(R.id.blue_down_arrow_img);
		TextView price = (TextView)layout.findViewById(R.id.cabin_item_price_text);
		ImageView rightArrowImg=(ImageView)layout.findViewById(R.id.cabin_item_RightArrow_img);
		TextView ticketCount = (TextView)layout.findViewById(R.id.cabin_item_ticketCount_text);
		TextView cabin_position =(TextView)layout.findViewById(R.id.cabin_position);
		TextView ruleDetail=(TextView)layout.findViewById(R.id.rule_detail_text);		
		FlightCabinVM cabin = cabinList.get(position);
		cabinCN.setText(cabin.cabinCN);
		price.setText("￥"+cabin.price);
		
		// insuranceNum must parse as an integer, or this throws NumberFormatException. Zero or
		// less shows a red sold-out label and leaves ticketCount at its layout text. A count from
		// 1 to 9 shows the exact number, so "3" gives "only 3 left". Above 9 shows a fixed label.
		// The last two cases also show the discount and the cabin code.
		int count = Integer.parseInt(cabin.insuranceNum);
		if(count <= 0){
			cabin_position.setText("已售完");
			cabin_position.setTextColor(Color.parseColor("#B60005"));
		}
		else if(count >=1 && count <=9){
			ticketCount.setText("仅剩"+cabin.insuranceNum+"张");
			cabin_position.setText(cabin.discount+"折/"+cabin.cabinCode);
		}
		else{
			ticketCount.setText("大于9张");
			cabin_position.setText(cabin.discount+"折/"+cabin.cabinCode);
		}
		ruleDetail.setText(cabin.changeInfo);
		
		return layout;
	}

}
