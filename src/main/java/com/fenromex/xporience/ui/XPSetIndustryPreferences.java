/*
 * Shows the list of industries loaded from the server as checkable rows and saves the user's
 * choice back to the server. onResume calls callIndustry, which either shows a no-internet panel
 * or calls initIndustry; the response then goes to parseIndustry, which fills mIndustries and
 * attaches an ImageAdapter. The adapter and the activity share two id lists, listPref and
 * industrylistSateManage, plus the isSelectAll and firstTime flags, and every checkbox click
 * changes them. The submit button merges the two lists, records whether the user picked fewer than
 * all industries, and passes the result to setIndustryPreferences.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.sromku.simple.fb.SimpleFacebook;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.net.GetRequest;
import com.fenromex.xporience.net.ResponseListener;
import com.fenromex.xporience.net.XLogic;
import com.fenromex.xporience.utils.AnimeListner;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.DeviceUtils;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XPSetIndustryPreferences extends XPBase implements View.OnClickListener {

	private Context mContext;
	private Button btnSubmit;
	private Button btnCancel;
	private SimpleFacebook mSimpleFacebook;
	private ContactModel mContactModel;
	private ListView listview;
	/**
	 * Rows shown by the list: index 0 is a synthetic toggle row that holds only a name ("Select
	 * all" or "Deselect all"), and every later row holds an industry id and name from the server.
	 */
	private ArrayList<Map<String, String>> mIndustries = new ArrayList<Map<String, String>>();
	private FrameLayout flOverlay;
	private ImageAdapter adapter;
	private RelativeLayout rlMain, rlNoInternet;
	private ProgressBar progressBar;
	private boolean[] thumbnailsselection;
	/**
	 * Industry ids ticked during this screen's session; on submit, the ids from listPref are
	 * merged in and this list becomes the payload.
	 */
	public ArrayList<String> industrylistSateManage = new ArrayList<String>();
	/**
	 * Industry ids already saved on the server, plus ids ticked since; the adapter uses membership
	 * here to decide each row's checkbox state.
	 */
	private ArrayList<String> listPref = new ArrayList<String>();
	/**
	 * True while the toggle row is in its "Deselect all" state; getView reads it to draw row 0.
	 */
	private boolean isSelectAll = false;
	/**
	 * Set when the server reports no saved preferences, so the first getView pass ticks every
	 * industry by default.
	 */
	private boolean firstTime = false;
	/**
	 * Total industry count from the server; submit compares it with the number of selected ids.
	 */
	private int jCount = 0;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_industry_pref);
		mContext = this;
		listview = (ListView)findViewById(R.id.listView1);
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		rlMain = (RelativeLayout)findViewById(R.id.rl_main);
		rlNoInternet = (RelativeLayout)findViewById(R.id.rl_no_internet);
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		
		 btnSubmit.setOnClickListener(this);
		 btnCancel.setOnClickListener(this);
			
		 // The overlay is the view with the framework tabcontent id; clicking it fades it out
		 // through hideMenu.
		 flOverlay = (FrameLayout) findViewById(android.R.id.tabcontent);
		 flOverlay.setOnClickListener(this);
		 rlNoInternet.setOnClickListener(this);
			
		 if(!mStore.get("end_user_type", "1").equals("1")){
		 }
		 
		 mContactModel = new ContactModel(getApplicationContext());
		 mSimpleFacebook = SimpleFacebook.getInstance(this);
		 
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Utils.startAnalytics(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(this);
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list reloads whenever the screen comes back to the front;
		// mIndustries is rebuilt, while listPref keeps its ids for as long as this activity
		// instance lives.
		callIndustry();
	}

	/**
	 * With a connection it shows the main layout and starts the load; without one it hides the
	 * main layout and shows the no-internet panel, and tapping that panel retries.
	 */
	private void callIndustry() {
		try {
			if (NetworkUtils.isConnectingToInternet(this)) {
				rlMain.setVisibility(View.VISIBLE);
				rlNoInternet.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				initIndustry();
			} else {
				progressBar.setVisibility(View.GONE);
				rlMain.setVisibility(View.GONE);
				rlNoInternet.setVisibility(View.VISIBLE);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}
	
	// ---------------------------------------------------------------------------------------------
		private void initIndustry() {
			// The dialog is hidden on every response path, including the error path, which also
			// closes the screen.
			showProgressDialog("Please wait...   ");
			Map<String, String> params = new HashMap<String, String>();
			params.put("operation", "getIndustry");
			params.put("end_user_id", ""+mStore.get("end_user_id", ""));
			// The key is the MD5 of a fixed salt prefix followed by the device id, so it depends
			// on the device; the same formula is used when saving.
			params.put("securityKey", "" + CryptUtils.md5("YOUR_SECURITY_SALT" + DeviceUtils.getDeviceId(this)));
			// The full URL doubles as the Volley cache key, so the cache lookup below only matches
			// a request with the same user id and key.
			String mUrl = "https://expo-api.example/api/user.php?" + GetRequest.urlEncodeUTF8(params);
			Log.i("!!!!!!!!!!!!!", "industry preferences request====>");
			JSONObject obj = getCachedJsonObject(mUrl);

			// A cached response is used only when the device is offline; otherwise a fresh request
			// is sent.
			if (obj != null && !NetworkUtils.isConnectingToInternet(this)) {
				Log.i("-->>>", "finish progress industry3");
				hideProgressDialog();
				parseIndustry(obj);
			} else {

				XLogic.getCountry(new ResponseListener() {

					@Override
					public void onResponse(JSONObject json) {
						super.onResponse(json);
						Log.i("respo -->>>", "finish  industry resp"+json);
						hideProgressDialog();
						parseIndustry(json);
					}
					
					@Override
					public void onErrorResponse(VolleyError e) {
						super.onErrorResponse(e);
						Utils.handleError(XPSetIndustryPreferences.this, e, 0);
						hideProgressDialog();
						finish();
					}
				}, params);
			}
		}

		/**
		 * Only status 1 with message 6 builds the list. Status 0 with message 1 or with any other
		 * message except 2 shows an error and closes the screen; message 2 leaves the screen as it
		 * is. A JSON error only hides the dialog.
		 */
		private void parseIndustry(JSONObject obj) {
			try {

				// get response
				if (obj.getInt("status") == 1) {
					// get result set
					if (obj.getInt("message") == 6) {

						jCount = obj.getInt("count");
						Log.i("@@@@@@@@@@@@@@@@@","total industry count====>"+jCount);
						
						// Saved ids are added to listPref without duplicates, so a repeated load
						// does not double them.
						JSONArray jArray=obj.getJSONArray("preferences");
						if(jArray!=null){
							for (int i = 0; i < jArray.length(); i++) {
								if (!listPref.contains(jArray.get(i).toString()))
									listPref.add(jArray.get(i).toString());
							}
						}
						// An empty saved list turns on the default "all selected" behaviour in
						// getView.
						if(jArray.length()==0){
							firstTime=true;
						}else{
							firstTime=false;
						}
						JSONArray mArr = obj.getJSONArray("data");
						// The rows are cleared before rebuilding, and the toggle row is re-added
						// first, so data rows always start at index 1.
						mIndustries.clear();
						JSONObject jobj;
						Map<String, String> toggleRow  = new HashMap<String, String>();
						toggleRow.put("expo_industry_name", "Select all");
						mIndustries.add(toggleRow);
						for (int i = 0; i < mArr.length(); i++) {
							jobj = mArr.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("expo_industry_id", jobj.getString("expo_industry_id"));
							map.put("expo_industry_name", jobj.getString("expo_industry_name"));
							
							mIndustries.add(map);
						}
						
						// A new adapter is created on each load, and its constructor resizes
						// thumbnailsselection to the new row count.
						adapter=new ImageAdapter(mContext,mIndustries);
						adapter.notifyDataSetChanged();
						listview.setAdapter(adapter);
					
						adapter.notifyDataSetChanged();
						
					}
				} else if (obj.getInt("status") == 0) {
					if (obj.getInt("message") == 1) {
						justToast(getResources().getString(R.string.something_wrong));
						finish();
					} else if (obj.getInt("message") == 2) {
						
					} else {
						justToast(getResources().getString(R.string.something_wrong));
						finish();
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				hideProgressDialog();
			}
		}
		
		
		/**
		 * Reads the Volley cache entry stored under the URL and parses its bytes as UTF-8 JSON. It
		 * returns null when there is no entry or when parsing fails, and on a miss it also
		 * invalidates that key.
		 */
		private JSONObject getCachedJsonObject(String url) {

			Cache cache = AppController.getInstance().getRequestQueue().getCache();
			Cache.Entry entry = cache.get(url);
			if (entry != null) {
				try {
					String data = new String(entry.data, "UTF-8");
					return new JSONObject(data);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				invalidateVollyCache(url);
			}
			return null;
		}
		
		
		/**
		 * Holds the text and checkbox of a recycled row view, so getView does not look them up
		 * again.
		 */
		class ViewHolder{
			TextView textview;
			 CheckBox checkbox;
		}
		
		
		private void invalidateVollyCache(String mUrl) {
			AppController.getInstance().getRequestQueue().getCache().invalidate(mUrl, true);
		}
		
		
		/**
		 * Sends the selected ids to the server. Message 6 closes the screen, message 2 shows an
		 * error toast, and any other message only hides the dialog. On a network error the screen
		 * stays open so the user can try again.
		 */
		public void setIndustryPreferences(Context mContext,String endUserId,String industryId,LocalStorage mStore){
			
			showProgressDialog("Please wait...   ");

			Map<String, String> params = new HashMap<String, String>();
			params.put("end_user_id", ""+endUserId);
			params.put("securityKey", "" + CryptUtils.md5("YOUR_SECURITY_SALT" + DeviceUtils.getDeviceId(mContext)));
			params.put("industry_id", ""+industryId);
			
			XLogic.setIndustryPref(new ResponseListener() {
								
				@Override
				public void onResponse(JSONObject obj) {
					super.onResponse(obj);
					try {
						hideProgressDialog();
						Log.i("setIndustryPref=====>","==>setIndustryPref response====>"+obj.toString());
						if(obj.getInt("message")==6){
							Log.i("setIndustryPreferences success=====>","==>setIndustryPreferences in sucess====>");
							finish();
						}else if(obj.getInt("message")==2){
							Toast.makeText(mContext,mContext.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onErrorResponse(VolleyError e) {
					super.onErrorResponse(e);
					Utils.handleError(mContext, e,0);
					hideProgressDialog();
				}
			 
			}, params);
		}

		   
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case android.R.id.tabcontent:
					hideMenu();
					break;
				case R.id.btn_cancel:
					finish();
					break;	
				case R.id.btn_submit:
					// Submission needs at least one id in either list; otherwise the user is asked
					// to pick an industry.
					if(industrylistSateManage.size()>0 || listPref.size()>0){
					
						for (int i = 0; i < listPref.size(); i++) {
								if ((!industrylistSateManage.contains(listPref.get(i))) )
									industrylistSateManage.add(listPref.get(i));
						}
						
						Log.i("===========>>>>> ", "total industry preference count========> "+ industrylistSateManage.size());
						
						// The stored flag records whether the selection is partial. For example,
						// jCount 10 and 7 selected ids store true; 10 of 10 store false.
						if(jCount!=industrylistSateManage.size()){
							Log.i("===========>>>>> ", "total industry count not equal to preference count========> ");
							mStore.set("hint_preferences", true);
						}else if(jCount==industrylistSateManage.size()){
							Log.i("===========>>>>> ", "total industry count equal to preference count========> ");
							mStore.set("hint_preferences", false);
						}
						
						
						
						String sb_arrId = Utils.getArrayromlist(industrylistSateManage);
						Log.i("===========>>>>> ", "sb_arrId in industry set preference========> "+sb_arrId);
						// Connectivity is checked again here because it may have dropped since the
						// list loaded.
						if (NetworkUtils.isConnectingToInternet(this))
							setIndustryPreferences(mContext, mStore.get("end_user_id", ""), sb_arrId, mStore);
						else
							justToast("Internet Connection Not Available");
					}else{
						Toast.makeText(this, getResources().getString(R.string.select_industry), Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.rl_no_internet:
					Log.i("@@@@@@@", "rl_no_internet clicked");
					try {
						rlNoInternet.setVisibility(View.GONE);
						// The spinner replaces the no-internet panel, and the retry runs one
						// second later through callIndustry, which shows either panel again
						// depending on the connection.
						progressBar.setVisibility(View.VISIBLE);
						Handler mHandler = new Handler();
						Runnable mTask = new Runnable() {
							@Override
							public void run() {
								callIndustry();
							}
						};
						mHandler.postDelayed(mTask, 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
		
		
		/**
		 * Fades the overlay out and makes it invisible only when the animation ends, so it stays
		 * visible during the fade.
		 */
		public void hideMenu() {
			Animation fadeOut = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fade_out);
			fadeOut.setAnimationListener(new AnimeListner() {
				public void onAnimationEnd(Animation animation) {
					flOverlay.setVisibility(View.INVISIBLE);
				}
			});
			flOverlay.startAnimation(fadeOut);
		}
		
		/**
		 * Same fade as hideMenu(), then opens the given activity while keeping this one on the
		 * back stack.
		 */
		public void hideMenu(final Class cls) {
			Animation fadeOut = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fade_out);
			fadeOut.setAnimationListener(new AnimeListner() {
				public void onAnimationEnd(Animation animation) {
					flOverlay.setVisibility(View.INVISIBLE);
					startActivityAndKeep(cls);
				}
			});
			flOverlay.startAnimation(fadeOut);
		}

		/**
		 * Fades the overlay in and marks it visible once the animation ends.
		 */
		public void showMenu() {
			Animation fadeIn = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fade_in);
			fadeIn.setAnimationListener(new AnimeListner() {
				public void onAnimationEnd(Animation animation) {
					flOverlay.setVisibility(View.VISIBLE);
				}
			});
			flOverlay.startAnimation(fadeIn);
		}

		@Override
		public void startActivityAndKeep(Class<?> cls) {
			Intent intent = new Intent(this, cls);
			startActivity(intent);
		}

		/**
		 * Unlike startActivityAndKeep, this variant closes the current screen after launching the
		 * target.
		 */
		@Override
		public void startActivity(Class<?> cls) {
			Intent intent = new Intent(this, cls);
			startActivity(intent);
			finish();
		}
		
		public class ImageAdapter extends BaseAdapter{
			private Context mContext;
		    private LayoutInflater mInflater;
		    private ArrayList<Map<String, String>> mIndustries;

		    public ImageAdapter(Context context,ArrayList<Map<String, String>> mData) {
		        mContext = context;
		        mIndustries=mData;
		        // The selection array is sized to the row count, toggle row included.
		        thumbnailsselection=new boolean[mIndustries.size()];
		    }

		    public int getCount() {
		        return mIndustries.size();
		    }

		    public Object getItem(int position) {
		        return mIndustries.get(position);
		    }

		    public long getItemId(int position) {
		        return position;
		    }
		    
		    /**
		     * Swaps in the list (here always the same mIndustries instance) and redraws every row,
		     * which re-runs the checkbox logic in getView.
		     */
		    public void updateAdapter(ArrayList<Map<String, String>> mDat){
		    	this.mIndustries=mDat;
		    	notifyDataSetChanged();
		    }
		    

		    @Override
		    public View getView(final int position, View convertView, ViewGroup parent) {
		    	
		    	ViewHolder holder = null;
		    	
		        if (convertView == null) {  
		        	
		        	holder = new ViewHolder();
		        	
		        	convertView =  LayoutInflater.from(mContext).inflate(R.layout.list_item_industry_pref, null);
		        	holder.textview =(TextView) convertView.findViewById(R.id.textView1);
					holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox1);
		            convertView.setTag(holder);
		        } else {
		            holder = (ViewHolder) convertView.getTag();
		        }

		       // With saved or ticked ids, each row's checkbox shows whether its id is in
		       // listPref. The toggle row has no id, so it starts unchecked, and the checks below
		       // set its state.
		       if(listPref.size()>0){
		    	   if(listPref.contains(mIndustries.get(position).get("expo_industry_id"))){
				   		holder.checkbox.setChecked(true);
	            }else{
	            	holder.checkbox.setChecked(false);
	            }
	       }else{
	    	   // With no ids and firstTime set, the first bound row ticks every industry into both
	    	   // lists and clears firstTime, so this runs once per load.
	    	   if(firstTime){
	    		   if(listPref.isEmpty()){
		    		    mIndustries.get(0).put("expo_industry_name","Deselect all");
			    	    holder.checkbox.setChecked(true);
			    	    isSelectAll=true;
			    	    
			    	    for (int i = 1; i < mIndustries.size(); i++) {
			    	    	
			    	    	if(((industrylistSateManage.contains(mIndustries.get(i).get("expo_industry_id")))))
			    	    		Log.i("", "exist 11 "+mIndustries.get(i).get("expo_industry_id"));
			    	    	else{
			    	    		industrylistSateManage.add(mIndustries.get(i).get("expo_industry_id"));
			    	    		Log.i("", "added 11 "+mIndustries.get(i).get("expo_industry_id"));
			    	    	}
			    			
			    			if(((listPref.contains(mIndustries.get(i).get("expo_industry_id"))))){
			    	    		Log.i("", "exist in listPref 11 "+mIndustries.get(i).get("expo_industry_id"));
			    	    	}else{
			    				listPref.add(mIndustries.get(i).get("expo_industry_id"));
			    				Log.i("", "added in listPref 11"+mIndustries.get(i).get("expo_industry_id"));
			    			}
			    	    }//for
			    	    
			    	    firstTime=false;
		        	}//if  
	    	   }else{
	    		   // With no ids after the first pass, this row is unchecked, and the toggle label
	    		   // is reset to "Select all".
	    		   mIndustries.get(0).put("expo_industry_name","Select all");
	    		   holder.checkbox.setChecked(false);
	    	   }
	       }
	       
	       if(isSelectAll && position==0){
	    	   mIndustries.get(0).put("expo_industry_name","Deselect all");
	    	   holder.checkbox.setChecked(true);
	       }else if(!isSelectAll && position==0){
	    	   mIndustries.get(0).put("expo_industry_name","Select all");
			   holder.checkbox.setChecked(false);
		   }
	       
	       Log.i("!!!!!!!!!!", "Constants.delegateslistSateManage.size() "+industrylistSateManage.size());
	       Log.i("!!!!!!!!!!", "mIndustries.size() "+(mIndustries.size()-1));
	       // The toggle row reads "Deselect all" when every data row is selected. For example, 5
	       // industries make mIndustries size 6, so this holds when 5 ids are selected.
	       if(industrylistSateManage.size()==(mIndustries.size()-1)){
	    	   mIndustries.get(0).put("expo_industry_name","Deselect all");
	    	   holder.checkbox.setChecked(true);
	       }
	        
	        // A listener is attached on each bind, so it always captures the current position of
	        // the recycled view.
	        holder.checkbox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox)v;
	  	          	if (cb.isChecked()) {
	  	              
	  	          		Log.i("!!!!!!!!!!", "Constants.delegateslistSateManage.size() "+industrylistSateManage.size());
		  	          	Log.i("!!!!!!!!!!", "mIndustries.size() "+mIndustries.size());
	  					
	  	          		// For the toggle row, the current label decides the action, not the
	  	          		// checkbox state: "Deselect all" clears both lists, and anything else adds
	  	          		// every data id to both lists and flips the label.
	  	          		if(position==0 ){
							// first row toggles all rows
							if(mIndustries.get(0).get("expo_industry_name").equalsIgnoreCase("Deselect all")){
								industrylistSateManage.clear();
								listPref.clear();
								updateAdapter(mIndustries);
							}else{
								isSelectAll=true;
								for (int i = 1; i < mIndustries.size(); i++) {
	
							    	if(((industrylistSateManage.contains(mIndustries.get(i).get("expo_industry_id")))))
							    		Log.i("", "exist 22 "+mIndustries.get(i).get("expo_industry_id"));
							    	else{
							    		industrylistSateManage.add(mIndustries.get(i).get("expo_industry_id"));
							    		Log.i("", "added 22"+mIndustries.get(i).get("expo_industry_id"));
							    	}
									
									if(((listPref.contains(mIndustries.get(i).get("expo_industry_id"))))){
							    		Log.i("", "exist in listPref 22"+mIndustries.get(i).get("expo_industry_id"));
							    	}else{
										listPref.add(mIndustries.get(i).get("expo_industry_id"));
										Log.i("", "added in listPref 22"+mIndustries.get(i).get("expo_industry_id"));
									}
									
								}
								 mIndustries.get(0).put("expo_industry_name","Deselect all");
		  	          		     updateAdapter(mIndustries);
							}
						}else{
							 if(((industrylistSateManage.contains(mIndustries.get(position).get("expo_industry_id")))))
					    		  Log.i("", "exist 33 "+mIndustries.get(position).get("expo_industry_id"));
							 else{
								 industrylistSateManage.add(mIndustries.get(position).get("expo_industry_id"));
								 Log.i("", "added in industrylistSateManage 33 "+mIndustries.get(position).get("expo_industry_id"));
							 }
							
							if(((listPref.contains(mIndustries.get(position).get("expo_industry_id")))))
					    		  Log.i("", "exist in listPref 33 "+mIndustries.get(position).get("expo_industry_id"));
							else{
								listPref.add(mIndustries.get(position).get("expo_industry_id"));
								 Log.i("", "added in listPref 33 "+mIndustries.get(position).get("expo_industry_id"));
							} 
							updateAdapter(mIndustries);
						}
	  	              
	  	          	} else if (position==0){
	  	          		isSelectAll = false;
	  	          		for (int j = 1; j < mIndustries.size(); j++) {
	  	          			if(industrylistSateManage.contains(mIndustries.get(j).get("expo_industry_id"))){
	  	          				Log.i("", "to remove from industrylistSateManage"+mIndustries.get(j).get("expo_industry_id"));
	  	          				industrylistSateManage.remove(mIndustries.get(j).get("expo_industry_id"));
	  	          			}
	  	          			if(listPref.contains(mIndustries.get(j).get("expo_industry_id"))){
	  	          				Log.i("", "to remove from listPref"+mIndustries.get(j).get("expo_industry_id"));
	  	          				listPref.remove(mIndustries.get(j).get("expo_industry_id"));
	  	          			}
	  	          		}
	  	          		updateAdapter(mIndustries);
	  	          	} else {
	  	          		isSelectAll = false;	
	  	          		for (int i = 0; i < industrylistSateManage.size(); i++) {
	  	          			if(industrylistSateManage.get(i).equals(mIndustries.get(position).get("expo_industry_id"))){
	  	          				Log.i("", "to remove "+industrylistSateManage.get(i));
	  	          				industrylistSateManage.remove(i);
							}
		  	          	}
	  	          		if(listPref.contains(mIndustries.get(position).get("expo_industry_id"))){
	  	          			Log.i("", "to remove "+mIndustries.get(position).get("expo_industry_id"));
		  	          		listPref.remove(mIndustries.get(position).get("expo_industry_id"));
	  	          		}
     					updateAdapter(mIndustries);
	  	          	}
				}
			});
	        
	        notifyDataSetChanged();
	        // The text is set last because the branches above may rewrite row 0's label during
	        // this same call.
	        holder.textview.setText(mIndustries.get(position).get("expo_industry_name"));
			
	       	return convertView;
	    }
		    
		}


		
		@Override
		public void onBackPressed() {
			super.onBackPressed();
		}

}
