/*
 * A list section header that inflates its own layout and shows one line of text. bind stores the
 * value and shows it, so the value must be a String or the cast throws ClassCastException. getVM
 * hands back whatever was last bound.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrofen.android.R;

public class SectionHeader extends LinearLayout {

	private Object vm;
	private TextView textView;
	
	public SectionHeader(Context context) {
		super(context);
		initialize(context);
	}
	
	public SectionHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	private void initialize(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.section_header, this);
		textView = (TextView)findViewById(R.id.textView);
	}

	public void bind(Object vm){
		this.vm = vm;
		String header = (String)vm;
		textView.setText(header);
	}
	
	public Object getVM(){
		return vm;
	}


}
