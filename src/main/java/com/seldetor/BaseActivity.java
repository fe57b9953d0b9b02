package com.seldetor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.AppContext;

import com.welrofen.android.R;

/**
 * The base of the app's screens. Each screen draws its own title bar (title_text, and a
 * return_btn that closes the screen unless the screen wires it itself), and the screen in front
 * is AppContext.currentActivity, which the app's dialogs and menus use.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		AppContext.currentActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppContext.currentActivity = this;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		View returnButton = findViewById(R.id.return_btn);
		if (returnButton != null) {
			returnButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop();
				}
			});
		}
	}

	public void setTitleText(String title) {
		((TextView) findViewById(R.id.title_text)).setText(title);
	}

	/** Closes this screen, back to the one under it. */
	public void pop() {
		finish();
	}
}
