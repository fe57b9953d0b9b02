/*
 * Flattens headers and airports into one mixed list. Each header string is followed by the
 * airports whose categorizer equals it, and the first section also takes every airport flagged
 * hot, so a hot airport can appear twice. categorizerItemIndexList records where each header sits,
 * so the jump list can scroll to a section. getView builds a SectionHeader or an AirportCell by
 * view type and highlights the departure and arrival airports.
 */
package views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import vm.AirportVM;

public class AirportJumpListAdapter extends BaseAdapter {
	private ArrayList<Integer> categorizerItemIndexList = new ArrayList<Integer>();
	private AirportVM departure;
	private AirportVM arrival;
	
	private ArrayList<Object> items = new ArrayList<Object>();
	
	public AirportJumpListAdapter(ArrayList<String> categorizers, ArrayList<AirportVM> airports, 
			AirportVM departure, AirportVM arrival) {
		// Worked example: for headers [H, A] with 2 airports under H and 3 under A, items become
		// H,h1,h2,A,a1,a2,a3 and the index list is [0,3,7]. Entry i is the position of header i,
		// and the last entry equals the item count.
		categorizerItemIndexList.add(0);
		int itemIndex = 0;
		for (int i = 0; i <= categorizers.size()-1; i++) {
			String c = categorizers.get(i);
			items.add(c);
			itemIndex++;
			for(AirportVM airportVM : airports){
				if (airportVM.categorizer.equals(c) || (i == 0 && airportVM.model.isHot)) {
					items.add(airportVM);
					itemIndex++;
				}
			}
			categorizerItemIndexList.add(itemIndex);
		}
		
		this.departure = departure;
		this.arrival = arrival;
	}
	
	public int getItemIndexForCategorizer(int index){
        return categorizerItemIndexList.get(index);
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
		return position;
	}
	
	@Override
    public int getViewTypeCount() {
        return 2;
    }

    // section headers are stored as strings, airports as AirportVM
    @Override
    public int getItemViewType(int position) {
        // Type 0 is a header string and type 1 an airport; both stay below getViewTypeCount's 2,
        // so recycled views keep their class.
        return items.get(position).getClass().equals(String.class) ? 0 : 1;
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	View view = convertView;
    	Object item = items.get(position);
        // A recycled view is only handed back for the same view type, so the casts in the else
        // branch match the view's class.
        if (view == null) {
            switch (getItemViewType(position)) {
            	case 0:
            		view = new SectionHeader(parent.getContext());
            		((SectionHeader) view).bind(item);
            		((SectionHeader) view).setEnabled(false);
            		break;
            	case 1:
            		view = new AirportCell(parent.getContext());
            		bindToAirportCell(((AirportCell) view), item);
            		break;
            }
        }
        else{
        	switch (getItemViewType(position)) {
        	case 0:
        		((SectionHeader) view).bind(item);
        		break;
        	case 1:
        		bindToAirportCell(((AirportCell) view), item);
        		break;
        	}
        }
                
        return view;
    }
    
    private void bindToAirportCell(AirportCell airportCell, Object item){
    	airportCell.bind(item);
		// Identity is compared, not equals, so only the exact AirportVM instances given to the
		// constructor are highlighted. Every other cell is reset to normal, which clears the
		// marking on a recycled highlighted cell.
		if(item==departure){
    		airportCell.setIsDeparture();
    	}
		else if (item==arrival){
			airportCell.setIsArrival();
		}
		else {
			airportCell.setIsNormal();
		}
    }

}
