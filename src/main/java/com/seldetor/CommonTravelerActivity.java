/*
 * Shows three member-program entries and opens a screen for whichever one is tapped. init
 * registers this activity as the click listener for all three layouts, and onClick dispatches on
 * the view id. jinpeng opens JinpengLoginActivity, while zhiyin and dongfang open
 * CommonTraverlerWebActivity with a title and a url extra for it to display.
 */
package com.seldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.welrofen.android.R;

public class CommonTravelerActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout jinpeng,zhiyin,dongfang;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_traveler_activity);
		init();
		
		
	}
	
	private void init(){
		jinpeng = (RelativeLayout) findViewById(R.id.jinpeng);
		zhiyin = (RelativeLayout) findViewById(R.id.zhiyin);
		dongfang = (RelativeLayout) findViewById(R.id.dongfang);
		jinpeng.setOnClickListener(this);
		zhiyin.setOnClickListener(this);
		dongfang.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) {
		if(v.getId() ==R.id.jinpeng){
			Intent intent  = new Intent(this,JinpengLoginActivity.class);
			startActivity(intent);
		}
		else if(v.getId() ==R.id.zhiyin){
			// The "title" and "url" keys must match the ones CommonTraverlerWebActivity reads in
			// onCreate.
			Intent intent  = new Intent(this,CommonTraverlerWebActivity.class);
			intent.putExtra("title", "知音会员");
			intent.putExtra("url", "http://ffp.airchina.com.cn/index.html");
			startActivity(intent);
		}
		else if(v.getId() ==R.id.dongfang){
			Intent intent  = new Intent(this,CommonTraverlerWebActivity.class);
			intent.putExtra("title", "明珠俱乐部会员");
			intent.putExtra("url", "http://skypearl.csair.com/cn/index.html");
			startActivity(intent);
		}
	}

}
