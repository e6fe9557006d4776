/*
 * Receives Parse push notifications, forwards the request data to a navigation-app service, then
 * reports the outcome. When a push arrives and the app's kernel reports it is initialized, the
 * receiver keeps the intent and binds RIService. Once connected, it parses the push's JSON payload
 * and sends type-307 requests as a flat Bundle with a reply messenger. If the kernel is not ready,
 * it records an error Result in Parse instead. Replies land on the shared static handler, which
 * either posts them as JSON to the bundle's responseUrl or saves them as a Parse Result object.
 * The host Application class is reached only by reflection.
 */
package com.garteren.navigation.parselib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.SaveCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse push notification receiver
 */
public class PushReceiver extends ParsePushBroadcastReceiver {
	/**
	 * Messenger wrapping the bound RIService binder; set on connect and cleared on disconnect.
	 */
	private Messenger foreignService = null;
	/**
	 * Static so that every reply sent to clientMessenger reaches one handler, whichever receiver
	 * instance sent the request; Handler() binds to the looper of the thread that first loads this
	 * class.
	 */
	private static MSGHandler handler = new MSGHandler();
	private static Messenger clientMessenger = new Messenger(handler);
	/**
	 * Push intent kept between onPushReceive and onServiceConnected, since the connection callback
	 * only receives the binder.
	 */
	private Intent intent;
	
	@Override
	protected void onPushReceive(Context mContext, Intent intent) {
		// When the kernel is not ready the request is answered with an error Result rather than
		// forwarded.
		if(!isKernelInitialized()) {
			saveError(intent);
		} else {
			//bind RIService of navigation-app to handle ri-request
			this.intent = intent;
			// Binding uses the reflected application context rather than mContext, and
			// onServiceConnected unbinds through that same context.
			Context context = getApplicationContext();
			bindRIService(context);
		}
	}

	/**
	 * Calls the static getContext() of the host Application class by reflection; any lookup,
	 * invoke or cast failure becomes a RuntimeException, so no push can be handled without that
	 * class.
	 */
	private Context getApplicationContext(){
		Context context = null;
		try {
			final Class<?> applicationClass = Class.forName("com.garteren.navigation.app.Application");
			Method getContextMethod = applicationClass.getMethod("getContext");
			Object result = getContextMethod.invoke(null);
			context = (Context)result;
		} catch (Exception e) {
			throw new RuntimeException("Parse couldn't resolve application context!");
		}
		return context;
	}

	/**
	 * Same reflective pattern for the static isKernelInitialized(); a null result fails the
	 * unboxing inside the try and also ends in the RuntimeException.
	 */
	private boolean isKernelInitialized(){
		boolean isInitialized = false;
		try {
			final Class<?> applicationClass = Class.forName("com.garteren.navigation.app.Application");
			Method isKernelInitializedMethod = applicationClass.getMethod("isKernelInitialized");
			Object result = isKernelInitializedMethod.invoke(null);
			isInitialized = (Boolean)result;
		} catch (Exception e) {
			throw new RuntimeException("Parse couldn't resolve application context!");
		}
		return isInitialized;
	}

	private String getApplicationPackageName(){
		return getApplicationContext().getPackageName();
	}

	/**
	 * Returns the Client's messenger service for
	 * site-using-service interaction
	 * @return ClientMessenger
	 */
	private static Messenger getClientMessenger() {
		return clientMessenger;
	}

	/**
	 * Method to call navigation-app to handle ri-request.
	 * @param context for bindService
	 * 
	 */
	private void bindRIService(Context context) {
		Intent intent = new Intent();
		// Targets RIService by explicit class name inside the host app's package; BIND_AUTO_CREATE
		// starts the service if it is not already running.
		intent.setClassName(getApplicationPackageName(), "com.garteren.navigation.ri.RIService");
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}


	
	protected ServiceConnection serviceConnection = new ServiceConnection() {
		//While binding, messenger is created and resource-content and inserted values is handed over directly in Bundle
		public void onServiceConnected(ComponentName className,  IBinder service){
			foreignService = new Messenger(service);
			try {
				// The Parse payload is read from the com.parse.Data extra; a malformed payload or
				// a missing messageTypeId throws JSONException, which skips the send but still
				// reaches the unbind below.
				JSONObject json = new JSONObject(intent.getStringExtra("com.parse.Data"));
				int messageID = json.getInt("messageTypeId");
				switch (messageID) {
				case 307:
					// Only type 307 is forwarded, with what, arg1 and arg2 set to the type id, 0
					// and 0; replyTo lets RIService answer through the static handler.
					Message msg = Message.obtain(null, messageID, 0,0);
					msg.replyTo = getClientMessenger();
					Bundle bundle = extractBundle(json);
					msg.setData(bundle);
					try {
						foreignService.send(msg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {}
			// Unbinding right after the send makes each push a one-shot connection; the reply
			// still arrives because it targets the long-lived clientMessenger, not this
			// connection.
			getApplicationContext().unbindService(this);
		}




		public void onServiceDisconnected(ComponentName className) {
			foreignService = null;
		}
	};
	

	
	/**
	 * Copies only top-level String, Integer and Boolean values; nested objects, arrays, doubles
	 * and longs are dropped. Example: {"requestId":"a","messageTypeId":307,"x":1.5} yields a
	 * bundle with only requestId and messageTypeId.
	 */
	private Bundle extractBundle(JSONObject json){
		Bundle bundle = new Bundle();
		try {
			for ( Iterator<?> it = json.keys(); it.hasNext();){			//keys can only of type String
				String key = (String) it.next();
				Object value = json.get(key);
				if (value instanceof String) {
					bundle.putString(key, (String)value);
				} else if (value instanceof Integer) {
					bundle.putInt(key, (Integer)value);
				} else if (value instanceof Boolean){
					bundle.putBoolean(key, (Boolean)value);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}

	/**
	 * Sends request results into responseUrl
	 */
	public static void sendResponse(Message msg){
		// The posted JSON carries params (the whole reply bundle converted by bundle2Json),
		// errorTypeId taken from arg1, and requestId.
		final Bundle bundle = msg.getData();
		int errorType = msg.arg1;

		//Paket den Datensatz fuer den cloud-connector zusammen
		final JSONObject result = new JSONObject();
		try {
			result.put("params", bundle2Json(bundle));
			result.put("errorTypeId", errorType);
			result.put("requestId", bundle.getString("requestId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//Datensatz in einem eigenen Thread an die responseUrl uebergeben
		final String url = bundle.getString("responseUrl");
		// The POST runs on its own thread so the handler's thread is not blocked; the HTTP
		// response is never read and failures are only printed.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpPost request = new HttpPost(url);
					StringEntity params = new StringEntity(result.toString());
					request.setEntity(params);
					request.setHeader("Accept", "application/json");
					request.setHeader("Content-type", "application/json");
					httpClient.execute(request);
				}
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}


	/**
	 * Records a failed request as a Parse Result holding errorTypeId 4, the payload's requestId
	 * and this installation's object id; the save runs in the background, its callback ignores
	 * errors, and JSON errors are swallowed.
	 */
	private static void saveError(Intent intent){
		try {
			JSONObject json = new JSONObject(intent.getStringExtra("com.parse.Data"));
			String requestId = json.getString("requestId");

			ParseObject riResult = new ParseObject("Result");

			riResult.put("errorTypeId", 4);
			riResult.put("requestId", requestId);
			riResult.put("installationId", ParseInstallation.getCurrentInstallation().getObjectId());
			riResult.saveInBackground(new SaveCallback(){
				public void done(ParseException e){}
			});
		} catch (JSONException e) {}
	}
	
	/**
	 * Stores the reply as a Parse Result; unlike sendResponse, params is saved as a JSON string
	 * rather than as a nested object.
	 */
	private static void saveResult(Message msg){
		final Bundle bundle = msg.getData();
		final int errorType = msg.arg1;

		JSONObject result = bundle2Json(bundle);

		ParseObject riResult = new ParseObject("Result");

		riResult.put("errorTypeId", errorType);
		riResult.put("params", result.toString());
		riResult.put("requestId", bundle.getString("requestId"));
		riResult.put("installationId", ParseInstallation.getCurrentInstallation().getObjectId());
		riResult.saveInBackground(new SaveCallback(){
			public void done(ParseException e){}
		});
	}
	
	/**
	 * Reverse of extractBundle, limited to the same three types; a null bundle yields an empty
	 * object. Example: a bundle {requestId="a", ok=true} becomes {"requestId":"a","ok":true}.
	 */
	private static JSONObject bundle2Json(Bundle bundle){
		JSONObject result = new JSONObject();

		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				Object value = bundle.get(key);
				try {
					if (value instanceof String) {
						result.put(key, (String) value);
					} else if (value instanceof Integer) {
						result.put(key, (Integer) value);
					} else if (value instanceof Boolean) {
						result.put(key, (Boolean) value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	
	
	/**
	 * Routes each RIService reply by whether its data contains responseUrl: if present it is
	 * posted over HTTP, otherwise it is stored in Parse.
	 */
	static class MSGHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.containsKey("responseUrl")) {
				sendResponse(msg);
			} else {
				saveResult(msg);
			}
		}
	}
}
