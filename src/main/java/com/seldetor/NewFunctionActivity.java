/*
 * Shows a full-screen ViewPager whose pages come from ViewBiz.getViews through MyPagerAdapter.
 * doClick handles clicks by view id, and the btn_experience button opens CheckTicketActivity.
 */
package com.seldetor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welrofen.android.R;

import java.util.List;

public class NewFunctionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_new_function);
		ViewPager view = (ViewPager)findViewById(R.id.vp);
		List<View> views = ViewBiz.getViews(this);
		MyPagerAdapter adapter = new MyPagerAdapter(views);
		view.setAdapter(adapter);
	}
	
	
	public void doClick(View view){
		switch (view.getId()) {
		case R.id.btn_experience:
			Intent intent = new Intent(this,CheckTicketActivity.class);
			startActivity(intent);
			// Finishing this activity removes it from the back stack, so Back does not return to
			// these pages.
			finish();
			break;

		default:
			break;
		}
	}
	

}
