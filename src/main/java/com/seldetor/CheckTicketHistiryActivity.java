/*
 * Lists saved flight searches and lets the user reuse or clear them. Tapping a row stores its
 * autoID in AppContext.historyID, sets AppContext.isFromHistory, starts CheckTicketActivity and
 * finishes this screen. CheckTicketActivity.onResume then reads both values.
 */
package com.seldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import app.AppContext;

import com.welrofen.android.R;

import db.CheckTicketHistoryDB;
import db.Entity;

import java.util.ArrayList;

import views.CheckTicketHistoryAdapter;

public class CheckTicketHistiryActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView lvHistory;
	private Button btnClear;
	private ArrayList<CheckTicketHistoryDB> historys;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_ticket_history_layout);
		initView();
		initData();
	}

	private void initView() {
		setTitleText("");

		btnClear = (Button) findViewById(R.id.title_bar_right_btn);
		btnClear.setText("清除历史");
		btnClear.setOnClickListener(this);
		lvHistory = (ListView) findViewById(R.id.lv_check_ticket_history);

	}

	/**
	 * Each call rebuilds the list and a fresh adapter from the database, which is how the clear
	 * button empties the view. The no-result label shows only when no rows come back.
	 */
	private void initData() {
		historys = new ArrayList<CheckTicketHistoryDB>();
		ArrayList<Entity> items = AppContext.db.getAllCheckTicketHistory();
		if (items == null || items.size() == 0) {
			findViewById(R.id.tv_check_ticket_history_no_result).setVisibility(
					View.VISIBLE);
		} else {
			findViewById(R.id.tv_check_ticket_history_no_result).setVisibility(
					View.GONE);
		}
		for (Entity item : items) {
			historys.add((CheckTicketHistoryDB) item);
		}

		lvHistory.setAdapter(new CheckTicketHistoryAdapter(this, historys));
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(CheckTicketHistiryActivity.this,
						CheckTicketActivity.class);
				AppContext.historyID = historys.get(position).autoID;
				AppContext.isFromHistory = true;
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// After the history is cleared, initData reruns so the empty list and the no-result label
		// appear at once.
		if (v.getId() == R.id.title_bar_right_btn) {
			AppContext.db.clearAllCheckTicketHistorys();
			initData();
		}
	}

}
