/*
 * Shows a fixed list of check-in options from ChooseAirAdapeter and routes taps by position.
 * Position 0 opens MessagePeopleActivity inside the app. Positions 1 to 5 each send a VIEW intent
 * with a fixed web address, so the system opens the page in a browser or another app that handles
 * it. The menu button and page mask work as on the ticket query screen.
 */
package com.seldetor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welrofen.android.R;

import views.ChooseAirAdapeter;
import views.MenuView;

public class ChooseAirListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView lv_airchooselist;
	Uri content_url;
	Intent intent;
	private ImageButton showOrHideIBt;
	private MenuView menuView;
	private LinearLayout pageMask;

	private boolean isMenuHidden = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooseseat);

		lv_airchooselist = (ListView) findViewById(R.id.lv_airchooselist);
		lv_airchooselist.setAdapter(new ChooseAirAdapeter(this));
		lv_airchooselist.setOnItemClickListener(this);

		showOrHideIBt = (ImageButton) findViewById(R.id.showOrHideIBt);
		menuView = (MenuView) findViewById(R.id.menuView);
		pageMask = (LinearLayout) findViewById(R.id.pageMask);

		showOrHideIBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isMenuHidden is true while the menu is closed; each tap flips it.
				if (isMenuHidden) {
					pageMask.setVisibility(View.VISIBLE);
					menuView.fanOut();
					showOrHideIBt
							.setImageResource(R.drawable.bottom_menu_btn2);
				} else {
					pageMask.setVisibility(View.GONE);
					menuView.fanIn();
					showOrHideIBt
							.setImageResource(R.drawable.bottom_menu_btn1);
				}
				isMenuHidden = !isMenuHidden;
			}
		});

		// Registering a listener makes the mask clickable, so taps on it are consumed while the
		// menu is open.
		pageMask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions depend on the row order ChooseAirAdapeter supplies; changing that order
		// changes which target each row opens.
		switch (position) {
		case 0:

			intent = new Intent(this, MessagePeopleActivity.class);
			startActivity(intent);
			break;
		case 1:
			intent = new Intent();
			// This is the standard VIEW action; with an http URI the system picks an app that can
			// display the page.
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri
					.parse("http://mcki.airchina.com/mcki/versionJump.do?sysName=CAP2C");
			intent.setData(content_url);
			startActivity(intent);
			break;
		case 2:
			intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url1 = Uri
					.parse("http://wap.csair.com/Default.aspx?AspxAutoDetectCookieSupport=1");
			intent.setData(content_url1);
			startActivity(intent);
			break;
		case 3:
			intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url2 = Uri
					.parse("http://mcki.travelsky.com/mcki/versionJump.do?sysName=mup2c");
			intent.setData(content_url2);
			startActivity(intent);
			break;
		case 4:
			intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url3 = Uri.parse("http://et.xiamenair.cn/");
			intent.setData(content_url3);
			startActivity(intent);
			break;
		case 5:
			intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url4 = Uri
					.parse("http://www.scal.com.cn/Scal.WebMaster/FileUpLoad/htmlpage/588.html");
			intent.setData(content_url4);
			startActivity(intent);
			break;

		// Rows past position 5 do nothing.
		default:

			break;
		}

	}

	public void onBackPressed() {
		Log.i("info", "按返回键");
		super.onBackPressed();
		System.exit(0);
	}
}
