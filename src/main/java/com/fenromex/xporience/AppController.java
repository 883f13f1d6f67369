package com.fenromex.xporience;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenromex.xporience.ui.Error;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * The application object: holds the one Volley queue of the app and the saved states of
 * fragments that outlive their host, and sends a crash to the crash report screen.
 */
public class AppController extends Application {

	public static final String TAG = AppController.class.getSimpleName();

	private static AppController mInstance;
	private RequestQueue mRequestQueue;
	private Map<String, Fragment.SavedState> mSavedStates = new HashMap<String, Fragment.SavedState>();

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// a crash opens the crash report screen (ui.Error) with the stack trace, in a new process
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				Log.e(TAG, "crash in " + thread.getName(), e);
				StringWriter trace = new StringWriter();
				e.printStackTrace(new PrintWriter(trace));
				Intent i = new Intent(AppController.this, Error.class);
				i.putExtra("Error", trace.toString());
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				Process.killProcess(Process.myPid());
			}
		});
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	/**
	 * Same as addToRequestQueue; most screens call it by this spelling.
	 */
	public <T> void addTorequestQueue(Request<T> req, String tag) {
		addToRequestQueue(req, tag);
	}

	public void setFragmentSavedState(String key, Fragment.SavedState state) {
		if (state == null) {
			mSavedStates.remove(key);
		} else {
			mSavedStates.put(key, state);
		}
	}
}
