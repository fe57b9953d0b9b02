/*
 * Fills a grid with airline counters: each AirlineAirway becomes a gridview_item showing a logo,
 * the airline name, its terminal and its service phone. The logo resource is looked up by the
 * entry's pic code in the codeAndLogo map of a CompanyCodeAndLogoVM created along with the
 * adapter.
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

import java.util.List;

import models.AirlineAirway;

import vm.CompanyCodeAndLogoVM;

public class AirportCompanyAdapter extends BaseAdapter {

	private List<AirlineAirway> airlineAirwayVMs;

	private CompanyCodeAndLogoVM codeAndLogoVM = new CompanyCodeAndLogoVM();

	private Context context;

	public AirportCompanyAdapter(List<AirlineAirway> airCompanies, Context context) {
		super();
		this.airlineAirwayVMs = airCompanies;
		this.context = context;
	}

	@Override
	public int getCount() {
		return airlineAirwayVMs.size();
	}

	@Override
	public Object getItem(int position) {
		return airlineAirwayVMs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new view is inflated without a parent on every call, so convertView is never reused.
		convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);

		ImageView companySign = (ImageView) convertView.findViewById(R.id.company_logo_img);
		TextView aircompany = (TextView) convertView.findViewById(R.id.company_name_text);
		TextView terminal = (TextView) convertView.findViewById(R.id.terminal_text);
		TextView serviceTel = (TextView) convertView.findViewById(R.id.counter_text);

		// intValue unboxes the map result, so a pic code that is missing from the map throws
		// NullPointerException.
		companySign.setBackgroundResource(codeAndLogoVM.codeAndLogo.get(airlineAirwayVMs.get(position).pic).intValue());
		aircompany.setText(airlineAirwayVMs.get(position).airlineAirwayName);
		terminal.setText(airlineAirwayVMs.get(position).terminal);
		serviceTel.setText(airlineAirwayVMs.get(position).serviceTel);

		return convertView;
	}
}
