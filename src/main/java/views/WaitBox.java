/*
 * A full-screen waiting overlay inflated from wait_box. show builds a new instance on
 * AppContext.currentActivity and keeps it in the static field, so each call adds another overlay.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.AppContext;

import com.welrofen.android.R;

import service.Request;

public class WaitBox extends LinearLayout {

	public WaitBox(Context context) {
		super(context);
		initialize(context);
	}
	
	public WaitBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	private void initialize(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.wait_box, this);
	}
	
	
	
	
	private static WaitBox instance;
	private Request request;

	public static void show(Request request){
		instance = new WaitBox(AppContext.currentActivity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// addContentView places the overlay over the activity's existing content at full parent
		// size; currentActivity must be set before show is called.
		AppContext.currentActivity.addContentView(instance, params);
	}

	public static void close(){

	}
}
