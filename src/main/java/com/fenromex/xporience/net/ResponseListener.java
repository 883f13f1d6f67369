/*
 * Default handler for both outcomes of a request: a failure is logged by its message alone and a
 * success is ignored, so acting on results means overriding onResponse.
 */
package com.fenromex.xporience.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenromex.xporience.utils.XPLog;

import org.json.JSONObject;

public class ResponseListener implements Response.Listener<JSONObject>, Response.ErrorListener{

    @Override
    public void onErrorResponse(VolleyError error) {
        XPLog.d(error.getMessage());
    }

    @Override
    public void onResponse(JSONObject response) {
    }
}
