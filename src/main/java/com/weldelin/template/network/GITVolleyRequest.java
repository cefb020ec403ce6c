/*
 * A Volley JSON request that carries its own priority and attaches signed auth headers whenever
 * Volley asks for headers. The signature matches the AQuery handler's: HMAC-SHA256 over the method
 * name, the path below the server root and the time in seconds, joined with the given token.
 * Results go to one GITVolleyResponseHandler, which serves as both the success listener and the
 * error listener.
 */
package com.weldelin.template.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weldelin.template.network.responses.StatusResponse;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONObject;

public class GITVolleyRequest<Response extends StatusResponse> extends JsonObjectRequest {
	
	private int method;
	private String url;
	private String token;
	private static final String TAG = GITVolleyRequest.class.getSimpleName();
	private Request.Priority priority;
	private final String HMAC = "YOUR_HMAC_SECRET";


	
	public GITVolleyRequest(Request.Priority priority, int method, String url, String token,
			GITVolleyResponseHandler<Response> listener) {
		// The handler is passed twice because it implements both Response.Listener and
		// Response.ErrorListener.
		super(method, url, listener, listener);
		this.priority = priority;
		this.method = method;
		this.url = url;
		this.token = token;
	}
	
	public GITVolleyRequest(Request.Priority priority, int method, String url, String token, JSONObject jsonRequest,
			GITVolleyResponseHandler<Response> listener) {
		super(method, url, jsonRequest, listener, listener);
		this.priority = priority;
		this.method = method;
		this.url = url;
		this.token = token;
	}

	@Override
	public Request.Priority getPriority() {
		return priority;
	}
	
	/**
	 * Volley fetches headers on each attempt, so a retry gets a new timestamp and signature.
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return generateAuthHeader();
	}
	
	/** Signs "METHOD path timestamp" with HMAC-SHA256 and builds the auth headers. */
	private Map<String, String> generateAuthHeader(){
		Map<String, String> headers = new HashMap<String, String>();
		Log.d(TAG,"url before:\n "+this.url);
		String url=this.url.replace(ListURLs.MAIN_BASE_URL+"/", "");
		Log.d(TAG,"url in between:\n "+url);
		if (url.indexOf("?") > 0) {
			url = url.substring(0, url.indexOf("?"));
		}
		Log.d(TAG,"url after:\n "+url);
		long timeStamp = System.currentTimeMillis() / 1000;
		String token = "";
		String data = "";
		// Volley's integer method code is turned into its name. Any other code, such as
		// Method.PATCH, adds nothing, and the signed string then starts with the path.
		switch (method){
		case Method.GET:
			data += "GET ";
			break;
		case Method.POST:
			data += "POST ";
			break;
		case Method.PUT:
			data += "PUT ";
			break;
		case Method.DELETE:
			data += "DELETE ";
			break;
		default:
			break;
		}	
		data += url + " ";
		data += timeStamp;
		Log.d("data", data);
		try {
			// this.token is the caller's token. The local token shadows it and holds the finished
			// header value, which stays empty if signing throws.
			token = encodeHeader(HMAC, data) + ":" + this.token;
			token = "GIT " + token;
		} catch (Exception e) {
			e.printStackTrace();
		}
		headers.put("Authorization", token);
		headers.put("X-GIT-Time", ""+timeStamp);
		headers.put ("Content-Type", "application/json");
		return headers;
	}
	
	/**
	 * Computes the same value as the static GITResponseHandler.encodeHeader: 64 lowercase hex
	 * characters.
	 */
	public  String encodeHeader(String secret, String data)
			throws Exception {
		Mac sha256_HMAC = Mac.getInstance("HmacSHA256");

		SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes(),
				"HmacSHA256");
		sha256_HMAC.init(secret_key);

		return new String(Hex.encodeHex(sha256_HMAC.doFinal(data.getBytes())));
	}
	
}
