/*
 * Receives Volley results for one request code and posts them to the default EventBus. A success
 * body is reparsed from text, mapped by Gson to the given response class and tagged with the
 * request code. A failure becomes an ErrorResponse with the error's message and a coarse cause
 * label, and subscribers match either event to its request by that code.
 */
package com.weldelin.template.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.weldelin.template.network.responses.ErrorResponse;
import com.weldelin.template.network.responses.StatusResponse;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.internal.bind.DateTypeAdapter;

import de.greenrobot.event.EventBus;

import java.util.Date;

import org.json.JSONObject;

public class GITVolleyResponseHandler<Response extends StatusResponse> implements
		com.android.volley.Response.Listener<JSONObject>, com.android.volley.Response.ErrorListener {
	
	private int reqCode;
	
	private Class<Response> clazz;
	
	private Gson gson;

	public GITVolleyResponseHandler(int reqCode, Class<Response> clazz) {
		this.reqCode = reqCode;
		this.clazz = clazz;
		// Uses the same mapping as the AQuery handler: JSON key user_name fills field userName,
		// and Dates are read by DateTypeAdapter.
		gson = new GsonBuilder()
		.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
		.registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e(this.getClass().getSimpleName(), "\n" + reqCode + "\nError = " + error.getMessage());
		ErrorResponse temp = new ErrorResponse();
		temp.setRequestCode(reqCode);
		temp.setMessage(error.getMessage());
		
		// Order matters here. In Volley, NoConnectionError extends NetworkError, so it is tested
		// first to be labelled Connection rather than Network. An error that matches no branch,
		// such as a plain VolleyError, is posted with no cause set.
		if (error instanceof TimeoutError || error instanceof NoConnectionError) {
			Log.i("TAG","TimeoutError or No Connection Error");
			temp.setErrorCauses("Connection");
		} else if (error instanceof AuthFailureError) {
			Log.i("TAG","Auth Failure Error");
			temp.setErrorCauses("Auth");
		} else if (error instanceof ServerError) {
			Log.i("TAG","Server Error");
			temp.setErrorCauses("Server");
		} else if (error instanceof NetworkError) {
			Log.i("TAG","Network Error");
			temp.setErrorCauses("Network");
		} else if (error instanceof ParseError) {
			Log.i("TAG","Parse data Error: ");
			temp.setErrorCauses("Parse");
		}
		EventBus.getDefault().post(temp);
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.d(this.getClass().getSimpleName(), "\n" + reqCode + "\n" + response);
		Response entity = gson.fromJson(new JsonParser().parse(response
				.toString()), clazz);
		entity.setRequestCode(reqCode);
		EventBus.getDefault().post(entity);
	}
	
	

}
