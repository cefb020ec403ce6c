/*
 * Sends AQuery request results to the EventBus and signs outgoing requests. Before a request goes
 * out, the caller passes its full URL to preExecute (JSON requests) or preMediaExecute (media
 * requests). Each builds an HMAC-SHA256 signature over the method, the path below the server root
 * and the current time in seconds, and sets it with the app's token as headers. When AQuery calls
 * back, a JSON body is mapped by Gson to the entity class, tagged with the request code and
 * posted. A missing body becomes an ErrorResponse carrying the status message.
 */
package com.weldelin.template.network;

import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.weldelin.template.app.GITApplication;
import com.weldelin.template.network.responses.ErrorResponse;
import com.weldelin.template.network.responses.StatusResponse;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.internal.bind.DateTypeAdapter;

import de.greenrobot.event.EventBus;

import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONObject;

/**
 * @class GITResponseHandler
 * 
 * @desc AQuery callback that signs requests and posts the parsed response
 *       (or an ErrorResponse) to the EventBus.
 */
public class GITResponseHandler<Entity extends StatusResponse> extends
		AjaxCallback<JSONObject> {
	/** Application Instance */
	private GITApplication app;

	/** Http Method */
	private String method;

	/** request code attached to the posted response */
	private final int reqCode;

	private final String HMAC = "YOUR_HMAC_SECRET";

	private final String TAG = GITResponseHandler.class.getSimpleName();

	private Class<Entity> clazz;

	/**
	 * Maps lower_case_with_underscores JSON keys to camelCase fields, so key user_name fills field
	 * userName, and reads Date fields with Gson's DateTypeAdapter.
	 */
	private Gson gson = new GsonBuilder()
			.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
			.registerTypeAdapter(Date.class, new DateTypeAdapter()).create();

	public static final String GET = "GET", POST = "POST", PUT = "PUT", DELETE = "DELETE";

	public GITResponseHandler(GITApplication app, String method, int reqCode,
			Class<Entity> clazz) {
		this.app = app;
		this.method = method;
		this.reqCode = reqCode;
		this.clazz = clazz;
	}

	/**
	 * Drops the references so the handler no longer holds the application. After this, preExecute,
	 * preMediaExecute and callback must not run, since they dereference app and clazz.
	 */
	public void onDestroy() {
		app = null;
		method = null;
		clazz = null;
	}

	public void preExecute(String url) {
		generateAuthHeader(url);
	}

	public void preMediaExecute(String url) {
		generateAuthMediaHeader(url);
	}

	@Override
	public void callback(String url, JSONObject object, AjaxStatus status) {

		if (object != null) {
			Log.d(TAG, "\n" + url + "\n" + object);
			// Gson maps its own tree, so the org.json object is turned into text and reparsed
			// before mapping to clazz.
			Entity response = gson.fromJson(new JsonParser().parse(object
					.toString()), clazz);
			response.setRequestCode(reqCode);
			EventBus.getDefault().post(response);
		} else {
			Log.e(TAG, "\n" + url + "\nError = " + status.getMessage());
			ErrorResponse temp = new ErrorResponse();
			temp.setRequestCode(reqCode);
			temp.setMessage(status.getMessage());
			EventBus.getDefault().post(temp);
		}

	}

	/** Signs "METHOD path timestamp" with HMAC-SHA256 and sets the auth headers. */
	private void generateAuthHeader(String url) {
		Log.d(TAG,"url before:\n "+url);
		url=url.replace(ListURLs.MAIN_BASE_URL+"/", "");
		Log.d(TAG,"url in between:\n "+url);
		if (url.indexOf("?") > 0) {
			url = url.substring(0, url.indexOf("?"));
		}
		Log.d(TAG,"url after:\n "+url);
		// Seconds, not milliseconds. The same reading goes into X-GIT-Time, so the header and the
		// signed string must both use this one value.
		long timeStamp = System.currentTimeMillis() / 1000;
		String token = "";
		String data = "";
		data += method + " ";
		data += url + " ";
		data += timeStamp;
		Log.d("data", data);
		try {
			token = encodeHeader(HMAC, data) + ":" + app.getToken();
			token = "GIT " + token;
		} catch (Exception e) {
			e.printStackTrace();
		}
		header("Content-Type", "application/json");
		header("X-GIT-Time", "" + timeStamp);
		header("Authorization", token);
	}

	/**
	 * Signs the same way as generateAuthHeader, but sets no Content-Type header.
	 */
	private void generateAuthMediaHeader(String url) {
		Log.d(TAG,"url before:\n "+url);
		url=url.replace(ListURLs.MAIN_BASE_URL+"/", "");
		Log.d(TAG,"url in between:\n "+url);
		if (url.indexOf("?") > 0) {
			url = url.substring(0, url.indexOf("?"));
		}
		Log.d(TAG,"url after:\n "+url);
		long timeStamp = System.currentTimeMillis() / 1000;
		String token = "";
		String data = "";
		data += method + " ";
		data += url + " ";
		data += timeStamp;
		Log.i("data", data);
		try {
			token = encodeHeader(HMAC, data) + ":" + app.getToken();
			token = "GIT " + token;
		} catch (Exception e) {
			e.printStackTrace();
		}
		header("X-GIT-Time", "" + timeStamp);
		header("Authorization", token);
	}

	/**
	 * Returns the HMAC-SHA256 of data under secret as 64 lowercase hex characters. Both strings
	 * are turned into bytes with the platform default charset.
	 */
	public static String encodeHeader(String secret, String data)
			throws Exception {
		Mac sha256_HMAC = Mac.getInstance("HmacSHA256");

		SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes(),
				"HmacSHA256");
		sha256_HMAC.init(secret_key);

		return new String(Hex.encodeHex(sha256_HMAC.doFinal(data.getBytes())));
	}

}
