/*
 * Builds a sectioned airport picker. buildAirports wraps every airport from AppContext in an
 * AirportVM and notes which ones match the given departure and arrival. It then hands them, with a
 * hot-airport header and headers A to Z, to an AirportJumpListAdapter. Pressing a tag on the
 * JumpListBar shows its text in an overlay and scrolls to that section, and releasing hides the
 * overlay. Clicks on airport cells pass the view model to the JumpListListener, so SetListener
 * must come before user clicks, and buildAirports before any tag press or scrollToTop.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.AppContext;

import com.welrofen.android.R;

import java.util.ArrayList;

import models.Airport;

import vm.AirportVM;

public class AirportJumpList extends LinearLayout implements AdapterView.OnItemClickListener, JumpListBarListener{
	private TextView categorizerMessage;
	private ListView listView;
	private AirportJumpListAdapter adapter;
	
	
	private JumpListListener listener;
	
	public AirportJumpList(Context context) {
		super(context);
		initialize(context);
	}
	
	public AirportJumpList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	public void SetListener(JumpListListener listener){
		this.listener = listener;
	}
	
	public void notifyItemClick(Object item){
		// Throws NullPointerException if SetListener was never called.
		listener.onItemClick(item);
	}
	
	private void initialize(Context context){
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.airport_jumplist, this);
		
		categorizerMessage = (TextView)findViewById(R.id.categorizerMessage);
		categorizerMessage.setVisibility(View.GONE);
		JumpListBar jumpListBar =(JumpListBar) findViewById(R.id.jumpListBar);
		jumpListBar.setListener(this);
	}
	
	public void buildAirports(Airport departure, Airport arrival){
		AirportVM selectedDepartureVM = null;
		AirportVM selectedArrivalVM = null;
		//buildAirports from AppContext
		ArrayList<AirportVM> airportVMs = new ArrayList<AirportVM>();
		
		for(Airport airport :AppContext.airports.all)
		{
			AirportVM airportVM = new AirportVM(airport);
			airportVMs.add(airportVM);
			// Because of the else-if, an airport that matches both departure and arrival is marked
			// only as the departure.
			if(departure!= null && airportVM.id.equals(departure.id)){
				selectedDepartureVM = airportVM;
			}
			else if (arrival!=null && airportVM.id.equals(arrival.id)){
				selectedArrivalVM = airportVM;
			}
		}
		
		//add categorizer
		ArrayList<String> categorizers = new ArrayList<String>();
		categorizers.add("热门机场");
		// Codes 65 to 90 are 'A' to 'Z', giving 27 headers counting the first. A tag index is used
		// as a position in this list, so index 1 scrolls to the 'A' section.
		for (int i = 65; i <= 90; i++) {
			categorizers.add(String.valueOf((char) i));
		}
		
		//buildAdapter
		listView = (ListView)findViewById(R.id.listView);
		
		adapter = new AirportJumpListAdapter(categorizers, airportVMs, selectedDepartureVM, selectedArrivalVM);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only AirportCell rows are forwarded; section header clicks are ignored.
		if(view.getClass().equals(AirportCell.class)){
			listener.onItemClick(((AirportCell) view).getVM());
		}
	}
	
	@Override
	public void tagPressed(String categorizer, int index) {
		categorizerMessage.setText(categorizer);
		categorizerMessage.setVisibility(View.VISIBLE);
		listView.setSelection(adapter.getItemIndexForCategorizer(index));
	}

	@Override
	public void tagReleased(int index) {
		categorizerMessage.setVisibility(View.GONE);
	}

	public void scrollToTop() {
		listView.setSelection(0);
	}
	
}
