package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.welrofen.android.R;

/** What a search shows when it finds nothing. */
public class NoResults extends LinearLayout {

	public NoResults(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.no_results, this);
	}
}
