/*
 * Coupon picker adapter: each row shows a Captcha's price and validity range and has a button that
 * acts as a radio choice. The selection is tracked in selectedId, which all rows share, and the
 * chosen Captcha is written to ChooseCouponActivity.captcha.
 */
package views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldetor.ChooseCouponActivity;
import com.welrofen.android.R;

import java.util.List;

import models.Captcha;

public class ChooseCouponAdapeter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Captcha> arrlist;
	private Activity con;

	public ChooseCouponAdapeter(Activity con, List<Captcha> arr) {
		this.arrlist = arr;
		this.con = con;
		inflater = LayoutInflater.from(con);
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
	/**
	 * These fields hold only the views of the row built last. The click listener works on its own
	 * button instead.
	 */
	TextView captcha_price;
	TextView captcha_date;
	Button bt_radioButton1;
	/**
	 * -1 means nothing is selected yet.
	 */
	int selectedId=-1;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RelativeLayout rl_item = (RelativeLayout) inflater.inflate(
				R.layout.coupon_item, parent, false);

		captcha_price = (TextView) rl_item.findViewById(R.id.captcha_price);
		captcha_date = (TextView) rl_item.findViewById(R.id.captcha_date);
		bt_radioButton1 = (Button) rl_item.findViewById(R.id.bt_radioButton1);

		captcha_price.setText("￥" + arrlist.get(position).price);
		// startDate and endDate must have at least 10 characters, or substring throws. Only the
		// first 10 characters are shown.
		captcha_date.setText("有效期:"
				+ arrlist.get(position).startDate.substring(0, 10) + "至"
				+ arrlist.get(position).endDate.substring(0, 10));
		// The button id equals the row position, so selectedId serves both as the list index and as the
		// id looked up in the activity.
		bt_radioButton1.setId(position);		
		
		bt_radioButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the previously chosen button, found by id in the activity, before marking
				// this one, so only one button shows the selected image.
				if(selectedId !=-1){
					
						Button previous=(Button) con.findViewById(selectedId);
					if(previous!=null){	previous.setBackgroundResource(R.drawable.icon_default);}
				}
				
				selectedId=v.getId();
				System.out.println("id"+selectedId);
				ChooseCouponActivity.captcha=arrlist.get(selectedId);
		        v.setBackgroundResource(R.drawable.icon_default_click);//更换背景图片
		        
			}
		});
		return rl_item;
	}

}
