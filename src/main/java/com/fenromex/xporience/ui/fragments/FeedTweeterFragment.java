/*
 * Shows a tweet feed for a screen name read from the shared store. onCreateView inflates either
 * the feed layout or a no-internet layout, applies the stored error text color, and starts a
 * fetch; setUserVisibleHint starts another fetch whenever the fragment becomes visible. Each fetch
 * clears the shared list and runs TwitterAsyncTask, which replaces that list with the API result;
 * onPostExecute then shows the no-tweet text or builds a fresh MyAdapter1 over the list. Analytics
 * start in onStart and stop in onStop, and onResume sends a screen view through the tracker set up
 * in onActivityCreated.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.fenromex.xporience.R;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.TwitterAPI;
import com.fenromex.xporience.utils.TwitterTweet;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because of the non-default constructor that takes an ExpoEntity.
 */
@SuppressLint("ValidFragment")
public class FeedTweeterFragment extends XPFragment

{
	private Tracker tracker; 
	ListView mListViewNews;
	Context mContext;
	/**
	 * Request and result codes that onActivityResult compares against.
	 */
	int FRAGMENT_CODE = 1;
	int RESULT_OK = 2;
	/**
	 * The task replaces this list rather than filling it, and each new adapter is built on
	 * whatever list the field holds at that moment.
	 */
	ArrayList<TwitterTweet> mListItemArrayList = new ArrayList<>();
	View rootView;
	TextView txtNoTweet;
	MyAdapter1 adapter;
	ProgressBar pb1;
	String searchedText = "";
	ExpoEntity expoEntity;
	public FeedTweeterFragment() {
		
	}
	View empty;
	/**
	 * The entity is read only in getNews, as a fallback when reading the selected expo id throws.
	 */
	public FeedTweeterFragment(ExpoEntity expoEntity) {
		this.expoEntity = expoEntity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application context serves the connectivity checks, resource lookups and the
		// adapter's image loader.
		mContext = getActivity().getApplicationContext();
		if (Utils.checkeInternetConnection(mContext)) {

			// Inflate the layout for this fragment
			rootView = inflater.inflate(R.layout.fragment_feed_twitter,
					container, false);
			empty = rootView.findViewById(R.id.txtNoExpoFound);
			pb1 = (ProgressBar) rootView.findViewById(R.id.progressBar1);
			txtNoTweet = (TextView) rootView.findViewById(R.id.txtNoTweet);
			txtNoTweet.setVisibility(View.GONE);
			
			setCommonTheme();
			mListViewNews = (ListView) rootView.findViewById(R.id.listview);
			empty.setVisibility(View.GONE);
			if (Utils.checkeInternetConnection(mContext)) {
				getNews();
			} else {
				Toast.makeText(getActivity(),
						"No internet connection", 2000).show();
				pb1.setVisibility(View.GONE);
			}

		}else {
			// On this branch none of the view fields are assigned, so they stay null.
			rootView = inflater.inflate(
					R.layout.activity_no_internet2, container, false);
		}
		return rootView;
	}
	/**
	 * An empty stored theme, a missing key or a bad color string throws; the exception is caught,
	 * and the text keeps its layout color.
	 */
	private void setCommonTheme() {
		try {
			Res res = new Res(mContext.getResources());
			String commonTheme;
			commonTheme = mStore.get("common_theme","");

			JSONObject jsonObj = new JSONObject(commonTheme);					

			String errorTextColor = ""+jsonObj.getString("error_text_color");
			if (!errorTextColor.equals("")) {										
				
				txtNoTweet.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
				
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only logs the "data" extra when both codes match and the extra is present; nothing else is
	 * done with it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == FRAGMENT_CODE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					final String value = data.getStringExtra("data");
					if (value != null) {

						Log.v("", "Data passed from Child fragment = " + value);
					}
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		// The tracker is created here because onResume, which runs later, needs it.
		tracker = EasyTracker.getInstance(getActivity());
	}
	
	@Override
	  public void onResume() {
	  
		super.onResume();
	    
	    // Sets the screen name to the class's simple name before sending the app view.
	    tracker.set("&cd", this.getClass().getSimpleName());	    
	    tracker.send(MapBuilder.createAppView().build());
	  }
	  
	  @Override
	  public void onStart() {
	    super.onStart();
	    Utils.startAnalytics(getActivity());	    
	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    Utils.stopAnalytics(getActivity());
	    System.gc();
	  }	
	  
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// A fetch runs on every switch to visible; any exception, such as one raised before the
		// views exist, is caught and printed.
		if (isVisibleToUser) {
			try {
				getNews();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		super.setUserVisibleHint(isVisibleToUser);
	}
	
	public void getNews() {
		try {
			// The shared list is emptied before every fetch, so a failed fetch leaves it empty. The
			// adapter shown holds the same list, so it is told.
			mListItemArrayList.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
					
					try {
						// If reading the selected expo id throws, the id from the entity is stored
						// and read back.
						Log.i("","feedTweet expoId"+mStore.get("selected_expo_id",""));
					} catch (Exception e) {
						e.printStackTrace();
						mStore.set("selected_expo_id", expoEntity.getExpoId());
						Log.i("","feedTweet expoId"+mStore.get("selected_expo_id",""));
					}
					
					
					
						Log.i("","feedTweet twitterScreenName"+mStore.get(Globals.twitterScreenName,""));
						// Both the screen name and the activity are passed, but the task reads
						// only the first argument.
						new TwitterAsyncTask().execute(mStore.get(Globals.twitterScreenName,""),getActivity());
						
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class TwitterAsyncTask extends
			AsyncTask<Object, Void, ArrayList<TwitterTweet>> {

		@Override
		protected void onPreExecute() {
			pb1.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<TwitterTweet> doInBackground(Object... params) {
			Log.i("&&&&&&&&& ", "params[1]===>" + params[0]);
			try {
				// getNews always passes two arguments, so the else branch runs only when the task
				// is started with none.
				if (params.length > 0) {

					TwitterAPI twitterAPI = new TwitterAPI(Globals.TWITTER_API_KEY,
							Globals.TWITTER_API_SECRET,mStore);	
					// If getTwitterTweets throws, the field keeps the list cleared in getNews, and
					// the result is empty.
					mListItemArrayList = twitterAPI.getTwitterTweets(params[0].toString());
					txtNoTweet.setVisibility(View.GONE);
				}else {
					pb1.setVisibility(View.GONE);
					txtNoTweet.setVisibility(View.VISIBLE);
				}
										
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// onPostExecute checks this field rather than its parameter; both refer to the same
			// list.
			return mListItemArrayList;
		}

		@Override
		protected void onPostExecute(ArrayList<TwitterTweet> tweets) {
			pb1.setVisibility(View.GONE);
			 // With no tweets, the old adapter stays attached, but its list was cleared and the
			 // adapter notified in getNews.
			 if (mListItemArrayList.size() == 0) {
				txtNoTweet.setVisibility(View.VISIBLE);	
			}else{
				 txtNoTweet.setVisibility(View.GONE);	
				// A new adapter is created after each successful fetch, so the image loader is
				// recreated too.
				adapter = new MyAdapter1(mContext,
						mListItemArrayList);
				mListViewNews.setAdapter(adapter);
			}
		}
	}

	public class MyAdapter1 extends BaseAdapter {

		private Context context;
		ArrayList<TwitterTweet> stringArray;
		ImageLoader imloader;

		public MyAdapter1(Context _context, ArrayList<TwitterTweet> arr) {
			stringArray = arr;
			this.context = _context;
			stringArray = arr;
			imloader = new ImageLoader(context);
		}

		@Override
		public int getCount() {
			// The count comes from the list handed to the constructor, which this adapter keeps as
			// is.
			return stringArray.size();

		}

		@Override
		public Object getItem(int position) {
			return stringArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so callers cannot tell rows apart by id.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View gridView = convertView;
			try {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// A fresh row is inflated on every call, and convertView is not reused.
				gridView = inflater.inflate(R.layout.list_item_feed_tweeter,
						null);

				TextView tvtitle = (TextView) gridView
						.findViewById(R.id.tvnews_title);
				tvtitle.setText("" + stringArray.get(position).getText());
				TextView tvDAte = (TextView) gridView.findViewById(R.id.tvdate);
				
				// Show only the first 10 characters of the creation date
				try {
					// Concatenating with "" turns a null date into "null", which is not empty.
					// getChars(0,10) needs at least 10 characters: a 25-character value shows
					// characters 0 to 9, while an 8-character value throws and the catch shows the
					// whole value.
					if (!(""+stringArray.get(position).getCreatedAt()).equals("")) {
						String strOnlyDt = ""+stringArray.get(position).getCreatedAt(); 
						char[] dateChars = new char[10];								
						strOnlyDt.getChars(0,10, dateChars, 0);				
						String strOnlyDt1=new String(dateChars);					

						tvDAte.setText(""+strOnlyDt1);
					}
					else {
						tvDAte.setText("");
					}

				} catch (Exception e) {
					e.printStackTrace();
					tvDAte.setText("" + stringArray.get(position).getCreatedAt());
				}


				TextView tvUser = (TextView) gridView
						.findViewById(R.id.TextView02);
				tvUser.setText(""
						+ stringArray.get(position).getTwitterUser().getName());

				TextView tvhandle = (TextView) gridView
						.findViewById(R.id.TextView01);
				tvhandle.setText("  @"
						+ stringArray.get(position).getTwitterUser()
								.getScreenName());

				Button butReply = (Button) gridView.findViewById(R.id.butReply);
				butReply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The id is looked up at click time from the captured position and placed
						// in the reply intent's in_reply_to parameter.
						String tid = "" + stringArray.get(position).getId();
						Intent browserIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://twitter.com/intent/tweet?in_reply_to="
										+ tid));
						startActivity(browserIntent);
					}
				});

				ImageView img = (ImageView) gridView
						.findViewById(R.id.imageView1);

				// The loader shows the thumbnail drawable while the profile image loads.
				imloader.DisplayImage(
						""
								+ stringArray.get(position).getTwitterUser()
										.getProfileImageUrl(), img,
						R.drawable.thumbnail);

				Log.i("getId", "====>>" + stringArray.get(position).getId());
				Log.i("User().getName==>>",
						"====>>"
								+ stringArray.get(position).getTwitterUser()
										.getProfileImageUrl());
				Log.i("User().getName==>>", "====>>"
						+ stringArray.get(position).getTwitterUser().getName());
				Log.i("User().getName==>>", "====>>"
						+ stringArray.get(position).getTwitterUser()
								.getScreenName());

			} catch (Exception e) {
				e.printStackTrace();
				// If any step throws, the partly filled row is discarded and the recycled view is
				// returned instead.
				gridView = convertView;
			}

			return gridView;
		}

	}
}
