/*
 * Filter list of airline codes plus the special entry "unlimit". The row whose code equals
 * selectId gets the checked icon.
 */
package views;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppContext;

import com.welrofen.android.R;

import java.util.ArrayList;

public class CompanyFilterAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<String> companies;
	private String selectId="unlimit";
	private Resources res;
	public CompanyFilterAdapter(Context context,ArrayList<String> companies,String selectId){
		this.context=context;
		this.companies=companies;
		this.selectId=selectId;
		this.res=context.getResources();
		}
	@Override
	public int getCount() {
		return companies.size();
	}

	@Override
	public String getItem(int position) {
		return companies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=LayoutInflater.from(context).inflate(R.layout.flight_filter_item, null);
		TextView tv=(TextView) view.findViewById(R.id.tv_filter_item);
		ImageView companyIcon=(ImageView) view.findViewById(R.id.iv_company_icon);
		ImageView ivSelect=(ImageView) view.findViewById(R.id.iv_filter_item);
		// Items must be non-null, because equals is called on them.
		if(companies.get(position).equals(selectId)){
			ivSelect.setImageResource(R.drawable.icon_default1_click);
		}
		// "unlimit" shows a fixed no-limit label and the default icon. Any other code builds a
		// drawable name at run time, so "AB" gives l_ab, and takes its label from
		// AppContext.airlineCompanies.
		if(companies.get(position).equals("unlimit")){
			tv.setText("不限航空公司");
			companyIcon.setImageResource(R.drawable.l_default);
		}else{
			// getIdentifier returns 0 when no drawable has that name.
			int i=res.getIdentifier("l_"+companies.get(position).toLowerCase(), "drawable",
							context.getPackageName());
			companyIcon.setImageResource(i);
			tv.setText(AppContext.airlineCompanies.find(companies.get(position)).name);
		}			
		return view;
	}

}
