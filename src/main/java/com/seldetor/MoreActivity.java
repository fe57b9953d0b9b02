/*
 * Menu page with seven rows, each opening another screen through one shared Intent, plus a bottom
 * button that fans a MenuView out or in behind a page mask. isMenuHidden tracks which state the
 * menu is in and flips after each press of that button. Pressing Back here ends the whole process.
 */
package com.seldetor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welrofen.android.R;

import views.MenuView;

public class MoreActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout	secretary,order_line,common_passenger,setup
		,bind,guide,aboutus;
	private Intent intent;
	private ImageButton showOrHideIBt;
	private MenuView menuView;
	private LinearLayout pageMask;
	private boolean isMenuHidden=true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_activity);
		init();
		
	}
	
	private void init(){
		secretary = (RelativeLayout)findViewById(R.id.secretary);
		order_line = (RelativeLayout)findViewById(R.id.order_line);
		common_passenger = (RelativeLayout)findViewById(R.id.common_passenger);
		setup = (RelativeLayout)findViewById(R.id.setup);
		bind = (RelativeLayout)findViewById(R.id.bind);
		guide = (RelativeLayout)findViewById(R.id.guide);
		aboutus = (RelativeLayout)findViewById(R.id.aboutus);
		secretary.setOnClickListener(this);
		order_line.setOnClickListener(this);
		common_passenger.setOnClickListener(this);
		setup.setOnClickListener(this);
		bind.setOnClickListener(this);
		guide.setOnClickListener(this);
		aboutus.setOnClickListener(this);
		// One Intent is reused; setClass replaces its target on each click, so every startActivity
		// opens only the screen for the row pressed.
		intent = new Intent();
		showOrHideIBt=(ImageButton) findViewById(R.id.showOrHideIBt);
		menuView=(MenuView) findViewById(R.id.menuView);
		pageMask=(LinearLayout) findViewById(R.id.pageMask);
		showOrHideIBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opening shows the mask, fans the menu out and switches to the second icon;
				// closing reverses all three.
				if (isMenuHidden) {
					pageMask.setVisibility(View.VISIBLE);
					menuView.fanOut();
					showOrHideIBt.setImageResource(R.drawable.bottom_menu_btn2);
				} else {
					pageMask.setVisibility(View.GONE);
					menuView.fanIn();
					showOrHideIBt.setImageResource(R.drawable.bottom_menu_btn1);
				}
				// Flipped after either branch, so presses alternate between opening and closing.
				isMenuHidden = !isMenuHidden;
			}
		});
		// The empty listener consumes taps on the mask, so the rows beneath do not react while the
		// menu is open.
		pageMask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//遮罩层屏蔽点击事件
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.secretary:
			intent.setClass(MoreActivity.this, SecretaryActivity.class);
			startActivity(intent);
			break;
		case R.id.order_line:
			intent.setClass(MoreActivity.this, LowOrderMyActivity.class);
			startActivity(intent);
			break;
		case R.id.common_passenger:
			intent.setClass(MoreActivity.this, CommonTravelerActivity.class);
			startActivity(intent);
			break;
		case R.id.setup:
			intent.setClass(MoreActivity.this, SetupActivity.class);
			startActivity(intent);
			break;
		case R.id.bind:
			intent.setClass(MoreActivity.this, BindActivity.class);
			startActivity(intent);
			break;
		case R.id.guide:
			// The guide row reopens the same screen the splash shows on first launch.
			intent.setClass(MoreActivity.this, NewFunctionActivity.class);
			startActivity(intent);
			break;
		case R.id.aboutus:
			intent.setClass(MoreActivity.this, AboutUsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		Log.i("info", "按返回键");
		super.onBackPressed();
		// Ends the whole process after the normal back handling, so Back here closes the app
		// instead of returning to an earlier screen.
		System.exit(0);
		
	}

}
