package com.fenromex.xporience.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenromex.xporience.utils.XPLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley request that GETs the endpoint of PostRequest with the parameters in the query string and
 * parses the reply body as a single JSON object.
 */
public class GetRequest extends Request<JSONObject> {
	private Response.Listener<JSONObject> listener;

	public GetRequest(ResponseListener mListner, Map<String, String> params) {
		super(Method.GET, "https://events.example/api/user.php?" + urlEncodeUTF8(params), mListner);
		this.listener = mListner;
		// only the parameter names are logged, values may hold passwords
		XPLog.d(params.keySet().toString());
	}

	/**
	 * Returns "k1=v1&k2=v2" with keys and values URL-encoded as UTF-8.
	 */
	public static String urlEncodeUTF8(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode("" + e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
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
