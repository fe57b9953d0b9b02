/*
 * Shows a list of promotions fetched from a server, opens a web page for a tapped one, and toggles
 * a fan-out menu with a mask over the page. onCreate posts the request and shows a progress
 * dialog. The Handler parses the JSON reply, stores the promotions, attaches the inner Adapter and
 * closes the dialog. The Adapter reads the shared promotions list for every row and loads row
 * images through ImageDownload, placing late images by the view tag. Item clicks read the same
 * list, so list view positions and list indexes must match.
 */
package com.seldetor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.HttpUtils;
import app.ImageDownload;
import app.ProgressDialogTool;

import com.welrofen.android.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import models.Promotion;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CommonParser;
import response.PromotionResponse;

import views.MenuView;

public class PromotionListActivity extends BaseActivity
{

	/**
	 * Built in onCreate on the UI thread, so handleMessage runs on that thread and may touch views
	 * directly.
	 */
	private Handler handler;
	private ListView list;
	private InputStream responseInputStream;
	/**
	 * Null until a reply is parsed successfully; both the adapter and item clicks index into it by
	 * list position.
	 */
	private List<Promotion> promotions;
	private ProgressDialog progressDialog;
	private ImageButton showOrHideIBt;
	private MenuView menuView;
	private LinearLayout pageMask;
	/**
	 * Starts true because the menu is folded when the screen opens; each tap of showOrHideIBt
	 * flips it.
	 */
	private boolean isMenuHidden = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_list_activity);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(PromotionListActivity.this, PromomtionWebActivity.class);
				intent.putExtra("title", promotions.get(position).title);
				intent.putExtra("content", promotions.get(position).content);
				startActivity(intent);
			}
		});
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// 3: response received, 4: request failed
				switch (msg.what)
				{
					case HttpUtils.HTTP_RESPONSE_OK:
					{
						try
						{
							String jsonStr = msg.obj.toString();
							JSONObject jsonObject = new JSONObject(jsonStr);
							PromotionResponse response = new PromotionResponse();
							// The parser decides whether the reply carries data; on false nothing
							// is shown, though the dialog is still closed below.
							boolean haveInfo = CommonParser.commonParser(PromotionListActivity.this, jsonObject, response);
							if (haveInfo)
							{
								promotions = response.promotions;
								// A reply with info but no promotions list leaves the list view
								// without an adapter, so the screen stays empty.
								if (promotions != null)
								{
									Adapter adapter = new Adapter();
									list.setAdapter(adapter);
								}
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						// Runs after the try block whether parsing succeeded or threw, so a bad
						// reply still closes the dialog.
						ProgressDialogTool.cancel();
						break;

					}
					case HttpUtils.HTTP_RESPONSE_FAIL:
					{

						Toast.makeText(PromotionListActivity.this, "访问网络失败", 3000).show();
						ProgressDialogTool.cancel();
						break;
					}
				}
			}

		};
		String uri = "http://my.flightapp.example/web/phone/active/searchAdverting.jsp";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("source", "android-flight-51you"));
		params.add(new BasicNameValuePair("type", "MYFLIGHTLIST"));
		// handler is passed so the reply can come back as an HTTP_RESPONSE_OK or
		// HTTP_RESPONSE_FAIL message.
		HttpUtils.getString(uri, params, HttpUtils.METHOD_POST, handler);
		ProgressDialogTool.show(this, "正在努力加载...");

		showOrHideIBt = (ImageButton) findViewById(R.id.showOrHideIBt);
		menuView = (MenuView) findViewById(R.id.menuView);
		pageMask = (LinearLayout) findViewById(R.id.pageMask);
		showOrHideIBt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When hidden, show the mask and fan the menu out; otherwise hide the mask and
				// fold the menu, swapping the button image to match the new state.
				if (isMenuHidden)
				{
					pageMask.setVisibility(View.VISIBLE);
					menuView.fanOut();
					showOrHideIBt.setImageResource(R.drawable.bottom_menu_btn2);
				} else
				{
					pageMask.setVisibility(View.GONE);
					menuView.fanIn();
					showOrHideIBt.setImageResource(R.drawable.bottom_menu_btn1);
				}
				// Flipped only after the views change, so the branch above reads the state from
				// before the tap.
				isMenuHidden = !isMenuHidden;
			}
		});
		// swallow clicks so the mask blocks the page underneath
		pageMask.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

	}

	/**
	 * Row adapter over the promotions field; created only after that field is non-null, since
	 * getCount reads its size.
	 */
	class Adapter extends BaseAdapter
	{
		private ImageDownload download = new ImageDownload();
		/**
		 * Shared by all rows: when an image arrives, it looks up whichever ImageView currently
		 * carries that image path as its tag.
		 */
		private ImageDownload.Callback callback = new ImageDownload.Callback()
		{
			@Override
			public void imageLoaded(String path, Bitmap bm)
			{
				// Null when no shown row holds this path any more, for example after the row was
				// reused for another promotion, so the bitmap is not drawn on the wrong row.
				ImageView iv = (ImageView) list.findViewWithTag(path);
				if (iv != null)
				{
					iv.setImageBitmap(bm);
				}
			}
		};

		@Override
		public int getCount()
		{
			return promotions.size();
		}

		@Override
		public Object getItem(int position)
		{
			return promotions.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A fresh holder is made on each call but is replaced by the stored one when a
			// recycled row is passed in.
			ViewHolder holder = new ViewHolder();
			if (convertView == null)
			{
				convertView = LayoutInflater.from(PromotionListActivity.this).inflate(R.layout.promotino_list_item, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.title_show);
				holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_time_start);
				holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_time_end);
				holder.iv = (ImageView) convertView.findViewById(R.id.image_show);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			Promotion promotion = promotions.get(position);
			holder.tvTitle.setText(promotion.title);
			holder.tvStartTime.setText(promotion.startTime);
			holder.tvEndTime.setText(promotion.endTime);
			// Tagging the ImageView with the image path is what lets the callback find this row
			// later.
			holder.iv.setTag(promotion.img);
			holder.iv.setScaleType(ImageView.ScaleType.FIT_START);
			// A non-null bitmap is set now; on null, the callback is relied on to set the image
			// once it loads.
			Bitmap bm = download.loadImage(promotion.img, callback);
			if (bm != null)
			{
				holder.iv.setImageBitmap(bm);
			}

			return convertView;
		}

		class ViewHolder
		{
			private TextView tvTitle, tvStartTime, tvEndTime;
			private ImageView iv;
		}

	}

	@Override
	public void onBackPressed()
	{
		Log.i("info", "按返回键");
		super.onBackPressed();
		// Ends the whole process after the normal back handling.
		System.exit(0);
	}
}
