/*
 * Shows the seat map for one ticket segment and submits the seat the user picks. onCreate reads a
 * serialized CussSegVM from the intent extra "cussseg", sends its fields in a GET request and sets
 * messnum to 1, so the shared handler parses the reply into seatmapresponsevm and builds one
 * row-number label and one horizontal row of cells per seat-map row. Tapping a selectable cell
 * highlights it and stores its view id in ischecked and its row-plus-column tag in seatNo. The
 * confirm button sets messnum to 2 and POSTs the stored response fields plus seatNo. The handler
 * then shows the server's message, or opens MessagePeopleActivity when that message is empty.
 */
package com.seldetor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.HttpUtils;
import app.WZJsonUtils;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vm.CussSegVM;
import vm.SeatMapRSVM;
import vm.wsPrPassengerVM;

public class SeatMapActivity extends Activity {

	/**
	 * Built by oninitDate and passed to every HttpUtils call, so it must exist before the first
	 * request is sent.
	 */
	Handler handler;
	LinearLayout row_num_ll, seats_ll;
	Button bt_seatmao_true;
	/**
	 * Row labels from the seat map, read with the same index as the seat rows so each row can be
	 * named.
	 */
	JSONArray rowNumbers;
	/**
	 * Null until the first seat-map reply is parsed; the confirm button reads it only after a seat
	 * was picked, which needs a parsed map.
	 */
	SeatMapRSVM seatmapresponsevm;
	/**
	 * Used as loop counters while building the grid; cell view ids are derived from them as row *
	 * 100 + column.
	 */
	int seatRowIndex, seatColumnIndex;
	/**
	 * Tells the handler which reply it is receiving: -1 before any request, 1 for the seat map, 2
	 * for the seat submission. It holds the last request sent, not the one a given reply answers.
	 */
	int messnum = -1;
	/**
	 * Tag of the chosen cell, the row label followed by the column name, so row "12" and column
	 * "C" give "12C".
	 */
	String seatNo;

	/**
	 * View id of the highlighted seat, or -1 while none is chosen; it doubles as the "has a seat
	 * been picked" flag.
	 */
	int ischecked = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seatmap);
		// Must run before the request below so that handler is not null when it is passed to
		// HttpUtils.
		oninitDate();
		row_num_ll = (LinearLayout) findViewById(R.id.row_num_ll);
		seats_ll = (LinearLayout) findViewById(R.id.seats_ll);
		bt_seatmao_true = (Button) findViewById(R.id.bt_seatmao_true);

		// The extra must be present; its fields go straight into the query, and a missing extra
		// leaves cussseg null.
		CussSegVM cussseg = (CussSegVM) this.getIntent().getSerializableExtra(
				"cussseg");

		String url = "https://my.flight-service.example/web/phone/prod/flight/huet/getSeatMapHandler.jsp";
		List<BasicNameValuePair> paramsone = new ArrayList<BasicNameValuePair>();
		paramsone
				.add(new BasicNameValuePair("tktno", cussseg.tktno));
		paramsone.add(new BasicNameValuePair("segIndex", cussseg.segIndex));
		paramsone.add(new BasicNameValuePair("passName", cussseg.passName));
		paramsone.add(new BasicNameValuePair("airline", cussseg.airline));
		paramsone.add(new BasicNameValuePair("orgId", cussseg.orgId));
		paramsone.add(new BasicNameValuePair("org", cussseg.org));
		paramsone.add(new BasicNameValuePair("symbols", cussseg.symbols));
		// Fixed values sent with every seat-map request, independent of the segment.
		paramsone.add(new BasicNameValuePair("source", "0"));
		paramsone.add(new BasicNameValuePair("hwId", ""));
		paramsone.add(new BasicNameValuePair("isLogined", "0"));

		// Set before sending so the handler treats the coming reply as the seat map.
		messnum = 1;
		HttpUtils.getString(url, paramsone, HttpUtils.METHOD_GET, handler);

		bt_seatmao_true.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// ischecked stays -1 until a seat cell is tapped, and cells only exist after the
				// seat map was parsed, so past this point seatmapresponsevm has been filled.
				if (ischecked == -1) {// 座位图未加载或未选座位，不请求
					Toast.makeText(SeatMapActivity.this, "你还没选择座位", 3000).show();
					return;
				}
				String url = "https://my.flight-service.example/web/phone/prod/flight/huet/getPaHandler.jsp";
				List<BasicNameValuePair> paramsone = new ArrayList<BasicNameValuePair>();
				paramsone.add(new BasicNameValuePair("pass.name",
						seatmapresponsevm.name + "/"));
				// The boolean um is sent as the text "true" or "false".
				if (seatmapresponsevm.um == true) {
					paramsone.add(new BasicNameValuePair("pass.um",
							"true"));
				} else {
					paramsone.add(new BasicNameValuePair("pass.um",
							"false"));
				}
				paramsone.add(new BasicNameValuePair("cussRequest.symbols",
						seatmapresponsevm.symbols));
				paramsone.add(new BasicNameValuePair("segment.depAirportCode",
						seatmapresponsevm.depAirportCode));
				paramsone.add(new BasicNameValuePair("cussRequest.segIndex",
						seatmapresponsevm.segIndex.toString()));
				// The chosen seat goes out twice, as seatNos here and as pass.seatNo further down.
				paramsone.add(new BasicNameValuePair("seatNos", seatNo));
				paramsone.add(new BasicNameValuePair("idInfo", seatmapresponsevm.idInfo));
				paramsone.add(new BasicNameValuePair("cussRequest.passName",
						seatmapresponsevm.passName));
				paramsone.add(new BasicNameValuePair("cussRequest.airline",
						seatmapresponsevm.airline));
				paramsone.add(new BasicNameValuePair("cussRequest.org",
						seatmapresponsevm.org));
				paramsone.add(new BasicNameValuePair("idInfoType",
						seatmapresponsevm.idInfoType));
				// userId reuses the identity value taken from idInfo in the seat-map reply.
				paramsone.add(new BasicNameValuePair("cussRequest.userId",
						seatmapresponsevm.idInfo));
				paramsone.add(new BasicNameValuePair("pass.name",
						seatmapresponsevm.name));
				paramsone.add(new BasicNameValuePair("cussRequest.tktno",
						seatmapresponsevm.tktno));
				paramsone.add(new BasicNameValuePair("ffpAirline",
						seatmapresponsevm.ffpAirline));
				paramsone.add(new BasicNameValuePair("baseCabin",
						seatmapresponsevm.baseCabin));
				paramsone.add(new BasicNameValuePair("segment.depTime",
						seatmapresponsevm.depTime));
				paramsone.add(new BasicNameValuePair("pass.seatNo", seatNo));
				paramsone.add(new BasicNameValuePair("segment.arrAirportCode",
						seatmapresponsevm.arrAirportCode));
				paramsone.add(new BasicNameValuePair("segment.flightNo",
						seatmapresponsevm.flightNo));
				paramsone.add(new BasicNameValuePair("pass.ffpNumber",
						seatmapresponsevm.ffpNumber));
				paramsone.add(new BasicNameValuePair("cussRequest.orgId",
						seatmapresponsevm.orgId));
				paramsone.add(new BasicNameValuePair("segment.cabin",
						seatmapresponsevm.cabin));
				paramsone.add(new BasicNameValuePair("ffpNum",
						seatmapresponsevm.ffpNum));
				paramsone.add(new BasicNameValuePair("pass.nameCh",
						seatmapresponsevm.nameCh));

				// Switches the handler to the submission branch before the POST so its reply is
				// parsed as a result, not as a seat map.
				messnum = 2;
				HttpUtils.getString(url, paramsone, HttpUtils.METHOD_POST, handler);

			}

		});

	}

	/**
	 * One handler serves both requests: it branches first on messnum, then on msg.what from
	 * HttpUtils.
	 */
	private void oninitDate() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.i("info",  "CNM");
				switch (messnum) {
				// 座位图加载handler
				case 1:
					switch (msg.what) {
					case HttpUtils.HTTP_RESPONSE_OK:
						try {

							// msg.obj carries the response body as text.
							String jsonStr = msg.obj.toString();
							
							Log.i("info", jsonStr);
							JSONObject jsonObject = new JSONObject(jsonStr);

							seatmapresponsevm = new SeatMapRSVM();

							// The cussRequest block echoes the request fields, which are stored
							// for the later submission. Each cast throws if the JSON type differs,
							// and the catch at the end aborts the whole parse.
							seatmapresponsevm.tktno = (String) ( (JSONObject) jsonObject
									.get("cussRequest") ).get("tktno");
							// segIndex must arrive as a JSON integer, or the cast to Integer
							// fails.
							seatmapresponsevm.segIndex = (Integer) ( (JSONObject) jsonObject
									.get("cussRequest") ).get("segIndex");
							seatmapresponsevm.passName = (String) ( (JSONObject) jsonObject
									.get("cussRequest") ).get("passName");
							seatmapresponsevm.org = (String) ( (JSONObject) jsonObject
									.get("cussRequest") ).get("org");
							seatmapresponsevm.airline = (String) ( (JSONObject) jsonObject
									.get("cussRequest") ).get("airline");
							seatmapresponsevm.orgId = (String) ( (JSONObject) jsonObject
									.get("cussRequest") ).get("orgId");
							seatmapresponsevm.symbols = (String) ( (JSONObject) jsonObject
									.get("cussRequest") ).get("symbols");

							// Only the first entry of pass.wsPrPassenger is used; WZJsonUtils maps
							// it onto wsPrPassengerVM, whose name, frequent-flyer and um fields
							// are copied across.
							wsPrPassengerVM wsvm = WZJsonUtils.createObject(
									wsPrPassengerVM.class,
									(JSONObject) ( (JSONArray) ( (JSONObject) jsonObject
											.get("pass") ).get("wsPrPassenger") )
											.get(0));
							seatmapresponsevm.nameCh = wsvm.nameCh;
							seatmapresponsevm.name = wsvm.name;
							seatmapresponsevm.ffpNumber = wsvm.ffpNumber;
							seatmapresponsevm.seatNo = wsvm.seatNo;
							seatmapresponsevm.um = wsvm.um;

							seatmapresponsevm.depAirportCode = (String) ( (JSONObject) jsonObject
									.get("segment") ).get("depAirportCode");
							seatmapresponsevm.arrAirportCode = (String) ( (JSONObject) jsonObject
									.get("segment") ).get("arrAirportCode");

							// 处理DepTime
							JSONObject jsdeptime = (JSONObject) ( (JSONObject) jsonObject
									.get("segment") ).get("depTime");
							// Builds an ISO-style timestamp from the depTime parts. Each part
							// except the year is padded to two digits, so hour 9, minute 5, second
							// 0 becomes "T09:05:00.000Z". The suffix is always ".000Z" whatever
							// timezone or fractionalSecond hold.
							String year = jsdeptime.get("year").toString();
							String month = jsdeptime.get("month").toString();
							String day = jsdeptime.get("day").toString();
							jsdeptime.get("timezone")
									.toString();
							String hour = jsdeptime.get("hour").toString();
							String minute = jsdeptime.get("minute").toString();
							String second = jsdeptime.get("second").toString();
							if (month.length() < 2) {
								month = "0" + month;
							}
							if (day.length() < 2) {
								day = "0" + day;
							}
							if (hour.length() < 2) {
								hour = "0" + hour;
							}
							if (minute.length() < 2) {
								minute = "0" + minute;
							}
							if (second.length() < 2) {
								second = "0" + second;
							}
							jsdeptime.get(
									"fractionalSecond").toString();
							String sstr = year + "-" + month + "-" + day + "T"
									+ hour + ":" + minute + ":" + second
									+ ".000Z";
							System.out.println(second);
							System.out.println(sstr);
							seatmapresponsevm.depTime = sstr;
							seatmapresponsevm.flightNo = (String) ( (JSONObject) jsonObject
									.get("segment") ).get("flightNo");
							seatmapresponsevm.cabin = (String) ( (JSONObject) jsonObject
									.get("segment") ).get("cabin");
							// Left blank in the view model; the chosen seat is sent from the
							// seatNo field instead.
							seatmapresponsevm.seatNos = "";
							// The airline from cussRequest also serves as the frequent-flyer
							// airline.
							seatmapresponsevm.ffpAirline = (String) ( (JSONObject) jsonObject
									.get("cussRequest") ).get("airline");
							seatmapresponsevm.ffpNum = wsvm.ffpNumber;

							seatmapresponsevm.baseCabin = ( (JSONObject) jsonObject
									.get("seatMap") ).get("baseCabin")
									.toString();

							// idInfo.arrayOfXsdString[0].string holds a pair: element 0 is stored
							// as the id type and element 1 as the id value.
							JSONObject idInfo = (JSONObject) jsonObject
									.get("idInfo");
							JSONArray idInfoArrays = (JSONArray) idInfo
									.get("arrayOfXsdString");
							JSONObject idInfoArray = (JSONObject) idInfoArrays.get(0);
							JSONArray idInfoStrings = (JSONArray) idInfoArray.get("string");
							seatmapresponsevm.idInfoType = (String) idInfoStrings.get(0);
							seatmapresponsevm.idInfo = (String) idInfoStrings.get(1);

							// 座位图加载开始
							JSONObject seatmap = (JSONObject) jsonObject
									.get("seatMap");
							// row._int lists one label per seat row; a label of "0" is drawn as a
							// blank cell.
							JSONObject row = (JSONObject) seatmap.get("row");
							rowNumbers = (JSONArray) row.get("_int");
							TextView view;
							LinearLayout.LayoutParams lp;
							for (int i = 0; i < rowNumbers.length(); i++) {
								view = new TextView(SeatMapActivity.this);
								if (rowNumbers.get(i).toString().trim()
										.equals("0")) {
									view.setText(" ");
								} else {
									view.setText(rowNumbers.get(i).toString());
								}
								// Row labels get the same margins as seat cells so the label
								// column lines up with the grid.
								view.setBackgroundResource(R.drawable.transparent_num_line);
								lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								lp.setMargins(10, 10, 10, 10);
								view.setLayoutParams(lp);
								row_num_ll.addView(view);
							}

							// Each entry's "string" array is one row of cell codes. Row 0 also
							// supplies the column names used to tag seats.
							JSONObject seats = (JSONObject) seatmap
									.get("seats");
							JSONArray arrayOfXseats = (JSONArray) seats
									.get("arrayOfXsdString");
							JSONObject jbseats;
							JSONArray jaseats;
							LinearLayout ll_new;
							for (seatRowIndex = 0; seatRowIndex < arrayOfXseats
									.length(); seatRowIndex++) {

								jbseats = (JSONObject) arrayOfXseats
										.get(seatRowIndex);
								jaseats = (JSONArray) jbseats.get("string");

								// One horizontal LinearLayout per seat-map row, filled cell by
								// cell and then appended to seats_ll.
								ll_new = new LinearLayout(SeatMapActivity.this);
								ll_new.setOrientation(LinearLayout.HORIZONTAL);
								ll_new.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT));
								// 添加每个盒子
								for (seatColumnIndex = 0; seatColumnIndex < jaseats
										.length(); seatColumnIndex++) {

									view = new TextView(SeatMapActivity.this);
									// Row 3, column 4 gets id 304. Ids stay distinct while a row
									// has fewer than 100 cells, and the seat handlers rely on that
									// to find the old selection with findViewById.
									view.setId(seatRowIndex * 100
											+ seatColumnIndex);
									// 动态生成控件
									// 分析座位规律
									if (jaseats.get(seatColumnIndex).toString()
											.trim().equals(".")) { // 代表没有座位可用
										view.setBackgroundResource(R.drawable.no_seat);
									} else if ( (jaseats.get(seatColumnIndex)
											.toString().trim().equals("*"))) {
										view.setBackgroundResource(R.drawable.seat1);

										// The tag joins this row's label with the column name at
										// the same index in row 0, so rowNumbers entry "12" and
										// column "C" give "12C".
										String rowname = rowNumbers.get(
												seatRowIndex).toString().trim();
										JSONObject columnNames = (JSONObject) arrayOfXseats
												.get(0);
										JSONArray columns = (JSONArray) columnNames
												.get("string");
										String columnname = columns.get(
												seatColumnIndex).toString()
												.trim();

										view.setTag(rowname + columnname);

										view.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {

												// With no previous selection the cell is only
												// highlighted. Otherwise the earlier cell, found by
												// its stored id, is reset to the plain seat image
												// first, so only one seat is ever highlighted.
												if (ischecked == -1) {
													v.setBackgroundResource(R.drawable.pitch_on);
													ischecked = v.getId();
													seatNo = v.getTag()
															.toString();
												} else {
													findViewById(ischecked)
															.setBackgroundResource(
																	R.drawable.seat1);
													v.setBackgroundResource(R.drawable.pitch_on);
													ischecked = v.getId();
													seatNo = v.getTag()
															.toString();
												}

											}
										});

									} else if (jaseats.get(seatColumnIndex)
											.toString().trim().equals("C"))
									{
										// On the first and last rows "C" is header text. In any
										// other row it is a selectable seat, tagged and handled
										// the same way as "*".
										if (seatRowIndex == 0
												|| seatRowIndex == arrayOfXseats
														.length() - 1) {
											view.setText(jaseats.get(
													seatColumnIndex).toString());
											view.setBackgroundResource(R.drawable.transparent_num_line);
										} else {
											view.setBackgroundResource(R.drawable.seat1);

											String rowname = rowNumbers.get(
													seatRowIndex).toString()
													.trim();
											JSONObject columnNames = (JSONObject) arrayOfXseats
													.get(0);
											JSONArray columns = (JSONArray) columnNames
													.get("string");
											String columnname = columns.get(
													seatColumnIndex).toString()
													.trim();

											view.setTag(rowname + columnname);

											view.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {

													// Same single-selection logic as the "*" seats:
													// reset the old highlight by id, highlight this
													// cell, remember its id and tag.
													if (ischecked == -1) {
														v.setBackgroundResource(R.drawable.pitch_on);
														ischecked = v.getId();

														seatNo = v.getTag()
																.toString();
													} else {
														findViewById(ischecked)
																.setBackgroundResource(
																		R.drawable.seat1);
														v.setBackgroundResource(R.drawable.pitch_on);
														ischecked = v.getId();
														seatNo = v.getTag()
																.toString();
													}

												}
											});
										}

									} else if ( (jaseats.get(seatColumnIndex)
											.toString().trim().equals("="))) {// 代表直线
										view.setBackgroundResource(R.drawable.line1);
									} else if (jaseats.get(seatColumnIndex)
											.toString().trim().equals("V")) // 代表没有座位
									{
										view.setBackgroundResource(R.drawable.no_seat);
									} else if (jaseats.get(seatColumnIndex)
											.toString().trim().equals("E"))
									{
										// "E" is likewise a text label on the edge rows and an
										// image cell inside the grid, but it is never clickable.
										if (seatRowIndex == 0
												|| seatRowIndex == arrayOfXseats
														.length() - 1) {
											view.setText(jaseats.get(
													seatColumnIndex).toString());
											view.setGravity(Gravity.CENTER);
											view.setBackgroundResource(R.drawable.transparent_num_line);
										} else {
											view.setBackgroundResource(R.drawable.e);
										}
									} else if (jaseats.get(seatColumnIndex)
											.toString().trim().equals("X"))
									{
										view.setBackgroundResource(R.drawable.no_seat);
									} else {
										// Any unlisted code, such as column names in the header
										// rows, is displayed as text.
										view.setText(jaseats.get(seatColumnIndex)
												.toString());

										view.setGravity(Gravity.CENTER);
										view.setBackgroundResource(R.drawable.transparent_num_line);
									}
									// Every cell gets wrap-content size with 10-pixel margins,
									// matching the row-label column.
									lp = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									lp.setMargins(10, 10, 10, 10);
									view.setLayoutParams(lp);
									view.setGravity(Gravity.CENTER);
									ll_new.addView(view);
								}
								// 加载完成后显示
								seats_ll.addView(ll_new);
							}

						} catch (Exception e) {
							e.printStackTrace();

						}

						break;
					// A failed seat-map request only shows a toast; nothing is drawn and no seat
					// can be chosen.
					case HttpUtils.HTTP_RESPONSE_FAIL:
						Toast.makeText(SeatMapActivity.this, "访问网络失败", 3000)
								.show();

						break;
					}

					break;
				// 值机handler
				case 2:
					// Checks the selection again before reading a submission reply.
					if (ischecked == -1) {
						Toast.makeText(SeatMapActivity.this, "你还没选择座位",
								3000).show();
					} else {
						switch (msg.what) {
						case HttpUtils.HTTP_RESPONSE_OK:
							String jsonStr = msg.obj.toString();
							Log.i("infoaaa", jsonStr);
							try {
								JSONObject jsonObject = new JSONObject(jsonStr);

								// An empty result.message means success; any other text is shown
								// as the server's reason.
								JSONObject result = (JSONObject) jsonObject
										.get("result");
								String message = result.get("message")
										.toString();

								if (!message.equals("")) {

									Toast.makeText( SeatMapActivity.this,
											message, 3000).show();

								} else {

									Toast.makeText(SeatMapActivity.this,
											"值机成功", Toast.LENGTH_LONG).show();
									// Opens MessagePeopleActivity with no extras; this activity is
									// not finished, so it stays on the back stack.
									Intent intent = new Intent(
											SeatMapActivity.this,
											MessagePeopleActivity.class);
									startActivity(intent);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

							break;
						// A failed submission only shows a toast; the selection is kept, so the
						// user can press confirm again.
						case HttpUtils.HTTP_RESPONSE_FAIL:
							Toast.makeText(SeatMapActivity.this, "访问网络失败",
									3000).show();

							break;
						}
					}
					break;
				}
			}
		};
	}

}
