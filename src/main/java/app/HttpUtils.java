/*
 * Wraps Apache HttpClient requests for the app's services. getEntity builds a GET or POST, applies
 * timeouts and returns the body only for status 200. The getString variants read that body as
 * UTF-8, strip a BOM and deliver the text to a Handler, with what set to HTTP_RESPONSE_OK or
 * HTTP_RESPONSE_FAIL. getResponse drives the service calls: it shows a wait progress, checks the
 * JSON result message, builds the Response subclass named by ServiceUrlMetadata by reflection and
 * hands the parsed object to the handler. The background variants start a new thread for each
 * call.
 */
package app;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import response.Response;

public class HttpUtils {
	
	public static final String BASE_URL = "http://my.flights.example";   //IP or URL
	/** BASE_URL over HTTPS, for the requests that carry passwords or a member's signature. */
	public static final String SECURE_BASE_URL = "https://my.flights.example";

	public static final int METHOD_GET = 1;
	public static final int METHOD_POST = 2;
	
	public static final int HTTP_RESPONSE_OK=3;
	public static final int HTTP_RESPONSE_FAIL=4;
	
	/**
	 * Server messages that getResponse does not treat as errors: version unchanged and empty query
	 * result.
	 */
	private static String escapeMessages[] = { "版本无变动", "查询结果为空" };
	/**
	 * Uses an exact, case-sensitive match; null gives false.
	 */
	private static boolean isEscapeMessage(String message) {
		boolean is = false;
		for (String escapeMessage: escapeMessages) {
			if (escapeMessage.equals(message)) {
				is = true;
				break;
			}
		}	
		return is;
	}

	//通过url返回响应请求
	public static HttpEntity getEntity(String url, List<BasicNameValuePair> parameters, int method,Integer...connectionTimeout) throws IOException, ConnectTimeoutException {   
		HttpEntity entity = null;
		HttpClient httpClient = new DefaultHttpClient();
		//设置超时
		if(connectionTimeout.length==0){
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 100000);  //默认设置超时  100秒
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 300000);  //默认读取超时  300秒
		}else{
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, connectionTimeout[0]);  //默认设置超时  按设定的时间
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, connectionTimeout[0]);  //默认读取超时  按设定的时间
		}
		
		HttpUriRequest request = null;
		switch (method) {
		
		case METHOD_GET:
			StringBuffer surl = new StringBuffer(url); //get参数   
			if (parameters != null && !parameters.isEmpty()) { 
				surl.append("?");

				// Values are URL-encoded as UTF-8, and the trailing '&' is then dropped. So a=1
				// and b="x y" give url?a=1&b=x+y.
				for (BasicNameValuePair parameter: parameters) {
					surl.append(parameter.getName()).append("=").append(parameter.getValue() == null ? null
							: URLEncoder.encode(parameter.getValue(), HTTP.UTF_8)).append("&");
				}
				surl.deleteCharAt(surl.length() - 1);
			}
			request = new HttpGet(surl.toString());  
			break;
		case METHOD_POST:
			request = new HttpPost(url);
			// POST parameters go in a UTF-8 form body instead of the URL.
			if (parameters != null && !parameters.isEmpty()) {
				UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);   
				((HttpPost)request).setEntity(reqEntity);
			}
			break;
		}
		HttpResponse response = httpClient.execute(request);
		
		
		//返回状态码
		Log.e("http返回码",String.valueOf(response.getStatusLine().getStatusCode()));
		//添加状态验证判断
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			entity = response.getEntity();
		}
		return entity;
	}
	
	/**
	 * These helpers accept a null entity: no entity gives a null stream and a length of 0.
	 */
	public static InputStream getStream(HttpEntity entity) throws IOException {
		return entity != null ? entity.getContent() : null;
	}
	public static long getLength(HttpEntity entity) {
		return entity != null ? entity.getContentLength() : 0;
	}
	
	public static InputStream getInputStream(String url, List<BasicNameValuePair> parameters, int method) throws IOException {
		return getEntity(url, parameters, method).getContent();
	}
	
	
	//通过url获得返回的String
	public static void getStringWhileWaiting(final String url, final List<BasicNameValuePair> parameters, final int method,
			final Handler handler,final Integer...connectionTimeout) {
		new Thread() {
			@Override
			public void run() {
				try {
					Log.i("info","开始");
					HttpEntity entity = HttpUtils.getEntity(url, parameters, method,connectionTimeout);
					String str = EntityUtils.toString(entity, HTTP.UTF_8);
					if (str.startsWith("\uFEFF")) {
						str = str.substring(1);
					}
					Log.i("info", "获得的数据：" + str);
					consume(entity);
					Log.i("info","获取数据");

					Message msg = Message.obtain();
					msg.obj = str;
					msg.what = HTTP_RESPONSE_OK;
					// The result is delivered only while ProgressDialogTool reports a dialog
					// showing. Once that dialog is gone, both success and failure are dropped.
					if(ProgressDialogTool.isShowing){
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					if(ProgressDialogTool.isShowing){
						handler.sendEmptyMessage(HTTP_RESPONSE_FAIL);
					}
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	
		/**
		 * Runs on the caller's thread and returns the body, or null when the request or the read
		 * fails. The handler is used only to report failure while a progress dialog is showing.
		 */
		public static String getStringSync(String url, List<BasicNameValuePair> parameters, int method,Handler handler,Integer...connectionTimeout) {
			String str = null;

			try {
				Log.i("info", "开始");
				HttpEntity entity = HttpUtils.getEntity(url, parameters, method,connectionTimeout);
				str = EntityUtils.toString(entity, HTTP.UTF_8);
				
				if (str.startsWith("\uFEFF")) {
					str = str.substring(1);
				}
				Log.i("info", "获得的数据：" + str);
				consume(entity);
				Log.i("info", "获取数据");

				Message msg = Message.obtain();
				msg.obj = str;
				msg.what = HTTP_RESPONSE_OK;
			} catch (Exception e) {
				if(ProgressDialogTool.isShowing){
					handler.sendEmptyMessage(HTTP_RESPONSE_FAIL);
				}
				e.printStackTrace();
			}
			return str;
	}
	
	//通过url获得返回的String
	public static void getString(final String url, final List<BasicNameValuePair> parameters, final int method,
			final Handler handler,final Integer...connectionTimeout) {
		new Thread() {
			@Override
			public void run() {
				try {
					Log.i("info", "开始");
					HttpEntity entity = HttpUtils.getEntity(url, parameters, method,connectionTimeout);
					String str = EntityUtils.toString(entity, HTTP.UTF_8);
					if (str.startsWith("\uFEFF")) {
						str = str.substring(1);
					}
					Log.i("info", "获得的数据：" + str);
					consume(entity);
					Log.i("info", "获取数据");

					Message msg = Message.obtain();
					msg.obj = str;
					msg.what = HTTP_RESPONSE_OK;
					// Unlike getStringWhileWaiting, this always notifies the handler, on success
					// and on failure.
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(HTTP_RESPONSE_FAIL);
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	public static void getResponse(final ServiceUrlMetadata serviceUrlMetadata, final List<BasicNameValuePair> parameters, final Handler handler) {
		
		// Any progress dialog already up is cancelled first. It is then replaced with the
		// service's message, or with a default loading text when that message is empty or null.
		if(serviceUrlMetadata.showWaitBox){
			ProgressDialogTool.cancel();
				if(!"".equals(serviceUrlMetadata.getMessage())&&serviceUrlMetadata.getMessage()!=null){
					AppContext.showWaitProgress(serviceUrlMetadata.getMessage());
				}else{
					AppContext.showWaitProgress("正在努力加载...");
				}
				
		}  

		new Thread() {
			@Override
			public void run() {
				try {
					Log.i("info", "开始");
					HttpEntity entity = HttpUtils.getEntity(serviceUrlMetadata.url, parameters, serviceUrlMetadata.method);
					String str = EntityUtils.toString(entity, HTTP.UTF_8);
					Log.d("----查询机票返回的json数据-----", str);
					
					if (str.startsWith("\uFEFF")) {
						str = str.substring(1); 
					} 
					consume(entity);
					Log.i("info", "获取数据");
					
					JSONObject jsonResponses = new JSONObject(str);
					String message = jsonResponses.getJSONObject("result").getString("message"); 
					// A non-empty message outside the escape list is shown as a toast, and the
					// handler gets nothing. An empty or escaped message is treated as a normal
					// reply.
					if (message.length() > 0 && !isEscapeMessage(message)) {
						System.out.println(message);
						AppContext.popToastFromThread(message);
						AppContext.closeWaitProgressFromThread();
					} else {
						// responseType needs a public no-argument constructor; otherwise
						// getConstructor throws and control lands in the catch below.
						Constructor<?> responseConstruct = serviceUrlMetadata.responseType.getConstructor();
						Response response = (Response)responseConstruct.newInstance();
						response.parse(new JSONObject(str));
						
						// A Response that recorded an exception while parsing produces a toast and
						// sends nothing to the handler.
						if (response.exception != null) {
							System.out.println("解析错误");
							AppContext.popToastFromThread("解析错误");
						} else {
							Message msg = Message.obtain();
							msg.obj = response;
							msg.what = HTTP_RESPONSE_OK;
							handler.sendMessage(msg);
							AppContext.closeWaitProgressFromThread();
						} 
					}
				} catch(Exception e) {
					// Network, JSON and reflection failures all end here: the progress is closed
					// and a network-failure toast is shown. The handler is not notified.
					System.out.println("一般性错误");
					e.printStackTrace();
					
					AppContext.closeWaitProgressFromThread();
					AppContext.popToastFromThread("访问网络失败!"); 
				}
			}
		}.start();
	}
	
	//释放资源/流
	private static void consume(HttpEntity entity) throws IOException {
				// Closing the content stream releases the connection; a non-streaming entity needs
				// nothing.
				if (entity != null && entity.isStreaming()) {
			InputStream instream = entity.getContent();  
			if (instream != null) {
				instream.close();
			}
		}
	}

	/**
	 * Unlike the GET branch of getEntity, values are appended here without URL encoding.
	 */
	public static String getUri(String url, List<BasicNameValuePair> parameters) {
		StringBuffer surl = new StringBuffer(url);
		if (parameters != null && !parameters.isEmpty()) {
			surl.append("?");
			for (BasicNameValuePair parameter: parameters) {
				surl.append(parameter.getName()).append("=").append(parameter.getValue()).append("&");
			}
			surl.deleteCharAt(surl.length() - 1);
		}
		return surl.toString();
	}
	
}
