/*
 * Sends a form-encoded POST to one fixed endpoint and turns the reply into a JSONObject. Volley
 * takes the body from getParams and parses the raw bytes in parseNetworkResponse on a worker
 * thread. It then passes a successful result to deliverResponse, which forwards it to the stored
 * listener.
 */
package com.fenromex.xporience.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenromex.xporience.utils.XPLog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest extends Request<JSONObject> {
	private Response.Listener<JSONObject> listener;
	private Map<String, String> mRequestParams;

	/**
	 * Sets only the error listener; listener and mRequestParams stay null here.
	 */
	public PostRequest(int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
	}

	/**
	 * One ResponseListener object serves as both success and error listener, and the caller's map
	 * is kept by reference, not copied.
	 */
	public PostRequest(ResponseListener mListner, Map<String, String> params) {
		super(Method.POST, "https://events.example/api/user.php", mListner);
		this.listener = mListner;
		this.mRequestParams = params;

	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// only the parameter names are logged, values may hold passwords
		XPLog.d(mRequestParams.keySet().toString());
		return mRequestParams;
	};


	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			// Charset comes from the Content-Type header; a reply that is not a JSON object, an
			// array included, ends as a ParseError sent to the error listener.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));

			result = Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}
}
