/*
 * Lists recommended apps fetched from a server and opens an app's download path when its row is
 * tapped. init shows a progress dialog and posts the request. The Handler parses the reply into
 * recommendSofts, registers the click listener, and attaches the Adapter only when the list has
 * entries. Both the Adapter and onItemClick index into that shared list by position.
 */
package com.seldetor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ImageDownload;
import app.ProgressDialogTool;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

import models.RecommendSoft;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CommonParser;
import response.RecommendSoftResponse;

public class RecommendSoftActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private Handler handler;
	private ListView softList;
	private ProgressDialog progressDialog;
	/**
	 * Set from each parsed reply that has info; it may be null or empty, and in that case no
	 * adapter is attached.
	 */
	private List<RecommendSoft> recommendSofts;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_soft_activity);
		init();
	}
	
	private void init()
	{
    	softList = (ListView)findViewById(R.id.soft_list);

    	// Created on the UI thread, so its messages are handled where views and the dialog may be
    	// changed.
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
							String str = (String)msg.obj;
							JSONObject jsonObject = new JSONObject(str);
							RecommendSoftResponse response = new RecommendSoftResponse();
							boolean haveInfo = CommonParser.commonParser(RecommendSoftActivity.this, jsonObject, response);		
							if(haveInfo)
							{
								// The listener is registered only after a reply with info, so taps
								// before that do nothing.
								softList.setOnItemClickListener(RecommendSoftActivity.this);
								recommendSofts = response.recommendSofts;
								// Both checks matter: getCount calls size, so a null list would
								// fail once attached, and an empty one would show nothing.
								if(recommendSofts != null && recommendSofts.size() != 0)
								{
									Adapter adapter = new Adapter();
									softList.setAdapter(adapter);
								}
							}
						}catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					}
					case HttpUtils.HTTP_RESPONSE_FAIL:
					{
						Toast.makeText(RecommendSoftActivity.this, "访问网络失败", 3000).show();
						// On failure the user is told first, then the screen is left through pop.
						RecommendSoftActivity.this.pop();
						break;
					}
				}
				// Sits outside the switch, so the dialog closes for every message kind, including
				// after a parse error caught above.
				ProgressDialogTool.cancel();
			}
		};
		String uri = "http://partner.flightapp.example/3gWeb/api/recommend.jsp"; 
    	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    	params.add(new BasicNameValuePair("source", "android-flight-51you-v3.0"));
    	params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
    	params.add(new BasicNameValuePair("serviceCode", "01"));
    	params.add(new BasicNameValuePair("edition", "v1.0"));
    	params.add(new BasicNameValuePair("type", "1"));
		// The dialog is shown before the request is started.
		ProgressDialogTool.show(this, "数据加载中......");
		HttpUtils.getStringWhileWaiting(uri, params, HttpUtils.METHOD_POST, handler);
	}
	
	/**
	 * Row adapter over recommendSofts; attached only once that list is known to be non-null and
	 * non-empty.
	 */
	class Adapter extends BaseAdapter
	{
		private ImageDownload download = new ImageDownload();
		private ImageDownload.Callback callback = new ImageDownload.Callback()
		{
			@Override
			public void imageLoaded(String path, Bitmap bm)
			{
				ImageView iv = (ImageView) softList.findViewWithTag(path);
				if (iv != null)
				{
					iv.setImageBitmap(bm);
				}
			}
		};

		@Override
		public int getCount()
		{
			return recommendSofts.size();
		}

		@Override
		public Object getItem(int position)
		{
			return recommendSofts.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates a new row on every call and ignores convertView, so each row has its own
			// ImageView and tag.
			View view = LayoutInflater.from(RecommendSoftActivity.this).inflate(R.layout.recommend_soft_list, null);
			ImageView image = (ImageView)view.findViewById(R.id.image);
			TextView softName = (TextView)view.findViewById(R.id.soft_name);
			TextView softIntroduce = (TextView)view.findViewById(R.id.soft_introduce);
			// The logo path tag lets the callback find this row's ImageView once the image loads;
			// a null lookup means the row is no longer shown.
			image.setTag(recommendSofts.get(position).logoPath);
			Bitmap logo = download.loadImage(recommendSofts.get(position).logoPath, callback);
			if (logo != null)
			{
				image.setImageBitmap(logo);
			}
			softName.setText(recommendSofts.get(position).name);
			softIntroduce.setText(recommendSofts.get(position).detail);
			return view;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Opens the entry's path as a URI with ACTION_VIEW, leaving the choice of app to the
		// system.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(recommendSofts.get(position).path));
		startActivity(intent);
	}

}
