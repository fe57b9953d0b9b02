/*
 * List row that shows one cabin fare with an expandable change-rules panel. bind takes a Cabin,
 * fills the text views and sets the panel from its showChangeInfo flag, so the open state lives in
 * the model and survives rebinding. Clicking the check box toggles that flag. Expanding one row
 * clears the flag on every other adapter item and refreshes the list, so at most one row stays
 * open.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrofen.android.R;

import models.Cabin;

public class CabinCell extends LinearLayout implements IView,OnClickListener{

	private Object vm;
	private ItemsListAdapter adapter;
	
	private TextView cabinNameTextView;
	private TextView priceTextView;
	private TextView countTextView;
	private TextView discountTextView;
	private TextView arrowTextView;
	
	private TextView changeInfoTextView;
	
	private LinearLayout checkBox;
	private LinearLayout changeInfoContainer;
	
	public CabinCell(Context context) {
		super(context);
		initialize(context);
	}
	
	public CabinCell(Context context, AttributeSet attrs){
		super(context, attrs);
		initialize(context);
	}
	
	private void initialize(Context context) {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(infService);
		inflater.inflate(R.layout.cabin_view_cell, this);
		
		cabinNameTextView = (TextView) findViewById(R.id.cabinName);
		priceTextView = (TextView) findViewById(R.id.price);
		countTextView = (TextView) findViewById(R.id.count);
		discountTextView = (TextView) findViewById(R.id.discount);

		changeInfoTextView = (TextView) findViewById(R.id.changeInfo);
		arrowTextView = (TextView) findViewById(R.id.arrow);
		
		checkBox = (LinearLayout) findViewById(R.id.checkBox);
		changeInfoContainer = (LinearLayout) findViewById(R.id.changeInfoContainer);
		
		checkBox.setOnClickListener(this);
	}

	@Override
	public void bind(Object vm) {
		this.vm = vm;
		Cabin model = (Cabin) vm;
		cabinNameTextView.setText(model.cabinName);
		priceTextView.setText("¥" + model.price);
		countTextView.setText(model.vmSeatCount);
		discountTextView.setText(model.vmDiscount + "/" + model.cabinCode);
		changeInfoTextView.setText(model.changeInfo);
		updateChangeInfoVisibility();
	}

	@Override
	public Object getVM() {
		return vm;
	}

	@Override
	public void onClick(View v) {
		Cabin model = (Cabin) vm;
		model.showChangeInfo = !model.showChangeInfo;
		updateChangeInfoVisibility();
		
		// Collapsing needs no list refresh, because only this row changed and
		// updateChangeInfoVisibility has already redrawn it.
		if(model.showChangeInfo) {
			// 将同列表中其他项目的changeInfo收起
			for(Object item : adapter.getItems()) {
				if(item != vm) {
					((Cabin)item).showChangeInfo = false;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void updateChangeInfoVisibility() {
		Cabin model = (Cabin) vm;
		// GONE takes the panel out of the layout so the row shrinks. The arrow points up while the
		// panel is open.
		changeInfoContainer.setVisibility(model.showChangeInfo ? VISIBLE : GONE);
		arrowTextView.setText(model.showChangeInfo ? "^" : "v");
	}

	@Override
	public void setAdapter(ItemsListAdapter adapter) {
		this.adapter = adapter;
	}

}
