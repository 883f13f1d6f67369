/*
 * Shows and collects a user's star rating and comment for the currently selected expo. One panel
 * flips between a read-only "Your experience" face and an editable "Rate your experience" face,
 * using a two-part animation. On resume it loads the stored expo and theme image, then the locally
 * stored feedback for selected_expo_id; if none is stored and the device is online, it fetches
 * feedback from the server, writes it through ModelExpo and redraws. Submitting sends rating and
 * comment in a GET request and, on success, stores them locally and flips the panel. The
 * isBackOfCardShowing flag is set by the click handlers and helpers and read in onAnimationEnd,
 * and it decides which face appears when the first half of the flip ends.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.NetworkUtils;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because of the constructor that takes an argument; when Android
 * recreates a fragment it uses the empty constructor, so expoEntity is left unset until onResume
 * reads it back from the store.
 */
@SuppressLint("ValidFragment")
public class FeedbackFragment extends XPFragment implements
		Animation.AnimationListener {

	private ModelExpo dbExpo;
	private Context mContext;
	private ImageView imgExpo;
	private TextView expoTitle;
	private Button btnSubmit, btnFeedback,btnCancel;
	private RatingBar rbFrmUser;
	private EditText etComment;
	private LinearLayout linFeedback;
	private TextView txtComment,txtFeedTitle,txtTitleComment;
	private Animation animation1;
	private Animation animation2;
	/**
	 * Holds String.valueOf of the bar's float, e.g. "3.5". It stays "" until the rating changes.
	 * Submit rejects "", "0" and "0.0".
	 */
	private String txtRatingValue = "";
	/**
	 * Counts how many times the polling runnable in scheduleSendLocation has run; it is only
	 * logged.
	 */
	private int count = 0;
	private  Handler handler = new Handler();
	private Runnable myRunnable;
	/**
	 * Read by the polling runnable; getFeedback sets it true on errors and in most response
	 * branches, and to updateExpoFeedback's result on success.
	 */
	boolean insertedFeedback = false;
	LocalStorage mLocalStorage;
	View rootView;
	ExpoEntity expoEntity;
	private ImageLoader imLoader;
	ProgressBar pb;
	/**
	 * When animation1 ends, true builds the editable face prefilled from the store, and false lets
	 * the stored feedback choose the face; several methods invert it instead of setting it.
	 */
	private boolean isBackOfCardShowing = true;
	/**
	 * Both colour strings come from the common_theme JSON in setCommonTheme; an empty string means
	 * the layout's own styling is kept.
	 */
	String btnActiveBgColor = "";
	String btnActiveTextColor = "";
	
	/**
	 * creates the fragment for the given expo
	 * @param expoEntityObj - expo data
	 */
	public FeedbackFragment(ExpoEntity expoEntityObj){
		// Only used until onResume, which replaces it with the entity deserialized from the store.
		this.expoEntity = expoEntityObj;
	}
	
	public FeedbackFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
		// The application context, not the activity, backs the database model, the image loader
		// and the network checks.
		mContext = getActivity().getApplicationContext();
		dbExpo = new ModelExpo(mContext);

		imgExpo = (ImageView) rootView.findViewById(R.id.imgexpo);
		expoTitle = (TextView) rootView.findViewById(R.id.textView2);
		btnSubmit = (Button) rootView.findViewById(R.id.btnsubmit);
		rbFrmUser = (RatingBar) rootView.findViewById(R.id.ratingBar1);
		etComment = (EditText) rootView.findViewById(R.id.etfeedback);
		btnFeedback = (Button) rootView.findViewById(R.id.btn_feedback);
		btnCancel = (Button) rootView.findViewById(R.id.btncancel);
		linFeedback = (LinearLayout) rootView.findViewById(R.id.linfeed);
		txtFeedTitle = (TextView) rootView.findViewById(R.id.txtfeedback_title);
		txtComment = (TextView) rootView.findViewById(R.id.txt_comment);
		txtTitleComment = (TextView) rootView.findViewById(R.id.titlecomment);
		
		// Must run after btnCancel and btnSubmit are looked up, since it restyles both.
		setCommonTheme();
		
		// Both animations report to this fragment, and onAnimationEnd tells them apart by
		// identity: animation1 ends with the content swap, and animation2 then plays the reveal.
		animation1 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.to_middle);
		animation1.setAnimationListener(this);
		animation2 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.from_middle);
		animation2.setAnimationListener(this);
		imLoader = new ImageLoader(mContext);
		
		pb = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		// Cancel starts hidden and is only shown when onAnimationEnd builds the editable face.
		btnCancel.setVisibility(View.GONE);
		
		/*
		 * when user click on Submit btn then submit feedback
		 */
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.i(" date and time>>  ", "mdate-->>"
						+ expoEntity.getStartDate());
				Log.i(" date and getEndUsersExpoId>>  ", "getEndUsersExpoId-->>"
						+ expoEntity.getEndUsersExpoId());
				
				// The parsed start date is only compared and printed; none of the comparisons
				// affect whether feedback is sent, and a ParseException is logged before carrying
				// on.
				try {
					final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
					final Date expoDate = sdf.parse(expoEntity.getStartDate());
					final Date date = new Date();
					final long now = date.getTime();
					final String format = sdf.format(now);
					System.out.println("expoDate Date " + expoDate);
					System.out.println("todays date" + format);

					if (expoDate.after(date)) {
					    System.out.println("expoDate is after todays date");
					}

					if (expoDate.before(date)) {
					    System.out.println("expoDate is before todays date");
					}

					if (expoDate.equals(date)) {
					    System.out.println("expoDate is equal todays date");
					}

				} catch (ParseException e) {
				    e.printStackTrace();
				}
				
				// event for internet connection check
				boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
				// Checks run in this order: online, then a rating exists, then it is not zero.
				// "0.0" is what String.valueOf(0f) gives when the bar is dragged back to zero.
				if (isnet) {
					Log.i("&&&&&&&&&&", "txtRatingValue====>" + txtRatingValue);
					// checking for null value of txtRatingValue
					if (txtRatingValue != null && !txtRatingValue.equals("")) {
						// checking for 0 value of txtRatingValue
						if (!txtRatingValue.equals("0")
								&& !txtRatingValue.equals("0.0")) {
							
								// submit feedback
								submitFeedback(txtRatingValue, etComment
										.getText().toString());

						} else {
							justToast(getActivity().getResources().getString(R.string.give_rating));
						}
					} else {
						justToast(getActivity().getResources().getString(R.string.give_rating));
					}
				} else {
					justToast(getActivity().getResources().getString(R.string.no_internet));
				}

			}
		});

		// The listener ignores fromUser, so setRating calls made when stored feedback is shown
		// also update txtRatingValue, e.g. a stored "4" becomes "4.0".
		rbFrmUser
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						txtRatingValue = String.valueOf(rating);
						Log.i("************** ", "txtRatingValue====> "
								+ txtRatingValue);

					}
				});

		// Forces the flag true so that, once animation1 ends, the editable face appears with the
		// stored rating and comment prefilled.
		btnFeedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isBackOfCardShowing = true;
				linFeedback.clearAnimation();
				linFeedback.setAnimation(animation1);
				linFeedback.startAnimation(animation1);

			}
		});

		// Leaves the flag alone and relies on the inversion at the end of animation2. After
		// Feedback sets it true and the edit face is revealed, that inversion makes it false, so
		// Cancel's flip rebuilds the face from stored feedback.
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etComment.setText("");
				linFeedback.clearAnimation();
				linFeedback.setAnimation(animation1);
				linFeedback.startAnimation(animation1);

			}

		});
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
						
		try {
			
			// Stores the marker "xpexpodetails" under Globals.XPBASE_OF before anything else can
			// fail in this block.
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ", "Globals.XPBASE_OF=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));
			String serializedDataFromPreference = mStore.get("expo_entity_data", "");
			// Rebuilds the entity from the serialized string under expo_entity_data, so the submit
			// handler has one even after the empty constructor was used.
			expoEntity = ExpoEntity.create(serializedDataFromPreference);
			
			pb.setVisibility(View.GONE);
			// A nested try, so a missing or malformed login_theme only skips the header image
			// while the title and feedback still load.
			try {
				
				String loginTheme = ""+mStore.get("login_theme", "");
				JSONObject jLoginTheme = new JSONObject(loginTheme);
				String loadInitialmg = ""+ jLoginTheme.getString("load_initial_img");
				imLoader.DisplayImage(""+ loadInitialmg, imgExpo, R.drawable.horizontal_thumb);

			} catch (Exception e) {

				e.printStackTrace();
			}
			
			
			expoTitle.setText(getActivity().getResources().getString(R.string.app_name_sha));
						
			// Decides from local storage, or from the server when nothing is stored, which face
			// the panel shows.
			setDbFeedback();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with stopAnalytics in onStop, so tracking covers only the time the fragment is
		// started.
		Utils.startAnalytics(getActivity());
	}

	@Override
	public void onStop(){
		super.onStop();
		Utils.stopAnalytics(getActivity());
		
		//clear the app memory
		System.gc();
	}
	
	
	/*
	 *set button theme color
	 */
	@SuppressWarnings({ "deprecation" })
	private void setCommonTheme() {
		
		try {
			
			Res res = new Res(getActivity().getResources());
			
			// An empty or malformed common_theme makes the JSONObject constructor throw
			// JSONException, which is caught below, so both buttons keep their layout styling.
			String commonTheme = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(commonTheme);
			btnActiveBgColor = ""+ jsonObj.getString("listing_header_bg_color");
			btnActiveTextColor = ""+ jsonObj.getString("listing_header_text_color");
			
			String catActiveColor = (""+ btnActiveBgColor);
			
			// checking for blank value of button background color
			if (!catActiveColor.equals("")) {
				
				// Two drawables are built from the same inputs so each button gets its own
				// instance instead of sharing one Drawable.
				Drawable roundDrawable = Utils.changeButtonBgColor(getActivity(), res, R.drawable.selector_button, R.color.common_button, Color.parseColor(catActiveColor));
				Drawable roundDrawable2 = Utils.changeButtonBgColor(getActivity(), res, R.drawable.selector_button, R.color.common_button, Color.parseColor(catActiveColor));
				
				// set button background color
				if (Build.VERSION.SDK_INT < 16) {
					btnCancel.setBackgroundDrawable(roundDrawable);
					btnSubmit.setBackgroundDrawable(roundDrawable2);
				} else {
					btnCancel.setBackground(roundDrawable);
					btnSubmit.setBackground(roundDrawable2);
				}

			}
			// Color.parseColor throws IllegalArgumentException on a bad string. If the background
			// colour is bad, the text colour is never reached because the exception leaves the
			// method.
			if (btnActiveTextColor.equals("")) {
				
			} else {
				
				// set text color of the button
				btnCancel.setTextColor(res.setNewColor(R.color.clr_white, Color.parseColor(btnActiveTextColor)));
				btnSubmit.setTextColor(res.setNewColor(R.color.clr_white, Color.parseColor(btnActiveTextColor)));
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
	 * Chooses the face from stored feedback. An empty map, or a null rating, triggers a server
	 * fetch when online. A real rating or a non-empty comment switches to the read-only face. A
	 * rating of "" or "0" only inverts the flag.
	 */
	private void setDbFeedback() {

		try {

			// Feedback is keyed by selected_expo_id from the store, not by the expoEntity field.
			Map<String, String> map = dbExpo.getExpoFeedback(mStore.get("selected_expo_id", ""));

			// checking for null value of map
			if (map.isEmpty()) {
				boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
				if (isnet) {
					getFeedback();
				} else {
					justToast(getActivity().getResources().getString(R.string.no_internet));
					btnCancel.setVisibility(View.GONE);
					
				}
			} else {

				String rating = map.get("expo_rating");
				String comment = map.get("expo_feedback");

				// checking for null value of rating
				if (rating != null) {
					
					Log.i("isBackOfCardShowing----->", "isBackOfCardShowing 11111 "+ isBackOfCardShowing);

					if (rating.equals("") || rating.equals("0")) {
						// Inverting rather than assigning means two calls with the same blank
						// rating leave the flag where it started, e.g. true, then false, then
						// true.
						isBackOfCardShowing=isBackOfCardShowing?false:true;
						
						Log.i("isBackOfCardShowing----->", "isBackOfCardShowing 22222 "+ isBackOfCardShowing);

					}

					// checking for blank value of rating
					if (rating != null && !rating.equals("") && !rating.equals("0")) {
						// A non-numeric stored rating makes Float.valueOf throw
						// NumberFormatException, which is caught below, leaving the views
						// half-updated.
						rbFrmUser.setRating(Float.valueOf(rating));
						btnFeedback.setVisibility(View.VISIBLE);
						btnSubmit.setVisibility(View.GONE);
						btnCancel.setVisibility(View.GONE);
						txtFeedTitle.setText("Your experience");
						rbFrmUser.setClickable(false);
						// setIsIndicator(true) makes the bar display-only, so the stored rating
						// cannot be changed on this face.
						rbFrmUser.setIsIndicator(true);
						txtComment.setVisibility(View.VISIBLE);
						txtComment.setText(comment);
						etComment.setVisibility(View.GONE);

					}

					// checking for null value of comment
					if (comment != null) {

						// checking for blank string of comment
						if (!comment.equals("")) {

							btnFeedback.setVisibility(View.VISIBLE);
							btnSubmit.setVisibility(View.GONE);
							btnCancel.setVisibility(View.GONE);
							txtFeedTitle.setText("Your experience");
							rbFrmUser.setClickable(false);
							rbFrmUser.setIsIndicator(true);
							
							// A non-empty comment switches to the read-only face even when the
							// rating is blank or "0", and also shows the comment heading.
							txtTitleComment.setVisibility(View.VISIBLE);
							txtComment.setVisibility(View.VISIBLE);
							txtComment.setText(comment);
							etComment.setVisibility(View.GONE);

						}else{
							
							txtTitleComment.setVisibility(View.GONE);
						}
					}

				} else {
					// A stored row without a rating is treated like no row: fetch again when
					// online.
					boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
					if (isnet) {
						getFeedback();
					} else {
						justToast(getActivity().getResources().getString(R.string.no_internet));
						btnCancel.setVisibility(View.GONE);
					}

				}

			}

		} catch (NumberFormatException e) {

			e.printStackTrace();
		} catch (android.content.res.Resources.NotFoundException e) {

			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	/**
	 * Polls once a second until insertedFeedback is true, then redraws from the store and hides
	 * the progress bar. The first run is posted on the progress bar's view, and later runs go
	 * through the handler field.
	 */
	public void scheduleSendLocation() {

	    myRunnable = new Runnable() {

	        @Override
	        public void run() {
	            count += 1;
	            Log.i("status ===>>"+count, ""+insertedFeedback);
	            if (insertedFeedback) {
	            	handler.removeCallbacksAndMessages(myRunnable);
	                handler.removeCallbacks(myRunnable);
	                setDbFeedback();
	            	pb.setVisibility(View.GONE);
	            } else {

	                // Reposting itself keeps the poll alive; it ends only once a getFeedback
	                // outcome has set insertedFeedback to true.
	                handler.postDelayed(this, 1000);
	            }
	        }
	    };
	    
	    pb.postDelayed(myRunnable, 1000);

	 }

	/**
	 * Fetches this user's feedback by end_user_id. On status 1 with message 6, each element of
	 * data is written under the same selected_expo_id, followed by chkFeedbackBlank and
	 * setDbFeedback. Other outcomes set insertedFeedback and change no views.
	 */
	private void getFeedback() {

		// checking for getting network information
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

		// URL for getting feedback
		
		String url = "https://feedback-api.example/WTC2018/XPAPI/user.php?operation=getFeedback&user_id="+mStore.get("end_user_id", "");

		Log.i("url sync getFeedback", "--->sync getFeedback-->" + url);

		// checking for updating network information
		if (isnet) {

			// The cache is cleared and caching is turned off on the request, so the answer comes
			// from the network and not from an earlier stored response.
			Utils.clearVollyCache();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
					url, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {

							Log.i("resp--getFeedback>  ", "load-->" + response);

							try {

								// A missing status or message makes getInt throw, and the outer
								// catch then sets insertedFeedback to true.
								int status = response.getInt("status");
								int message = response.getInt("message");
								// checking for response of status
								if (status == 1 && message == 6) {

									try {

										JSONArray jArray = response.getJSONArray("data");

										// checking for 0 value of json length
										if (jArray.length() > 0) {

											// Every element uses the same selected_expo_id, so
											// each pass writes to the same key and the views are
											// redrawn after each write.
											for (int i = 0; i < jArray.length(); i++) {

												JSONObject objectjson = jArray.getJSONObject(i);

												// getString throws when rating or message is
												// missing, and the inner catch then sets
												// insertedFeedback to true.
												String expoRating = objectjson.getString("rating");
												String expoComment = objectjson.getString("message");

												// store value to database
												insertedFeedback = dbExpo
														.updateExpoFeedback(mStore.get("selected_expo_id",""),expoRating, expoComment);

												chkFeedbackBlank();
																					
												setDbFeedback();
											}

										} else {
											// An empty data array leaves insertedFeedback
											// unchanged and only re-checks the stored feedback.
											chkFeedbackBlank();
										}

									} catch (Exception ex) {
										insertedFeedback = true;
										
										ex.printStackTrace();
									}

								} else if (message == 11) {
									// Reached for message 11 with any status; e.g. status 0 with
									// message 6 skips both of the first branches and lands in the
									// final else.
									insertedFeedback = true;
									
									chkFeedbackBlank();
									
								} else if (message == 2) {
									insertedFeedback = true;
								} else {
									insertedFeedback = true;
								}

							} catch (Exception e) {
								insertedFeedback = true;									
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							insertedFeedback = true;
							Log.d("onErrorResponse getFeedback ", "load-->" + error);
						}
					});

			
				// Uses Globals.timeOutLimit as the timeout, with Volley's default retry count and
				// backoff multiplier.
				jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
						Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

				jsonObjReq.setShouldCache(false);
				AppController.getInstance().addTorequestQueue(jsonObjReq,
						"Get Feedback");
			
		} else {
			justToast(getActivity().getResources().getString(R.string.no_internet));
		}

	}
	
	// submit Feedback
	protected void submitFeedback(final String txtRatingValue,
			final String comment) {

		// checking for getting network information
		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		
		// The non-cancelable dialog is shown before the network check. Every listener path below,
		// success, any other message, parse failure or Volley error, cancels it.
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage("Processing...");
		pd.setCancelable(false);
		pd.show();

		// URL for submitting feedback
		String url = "https://feedback-api.example/WTC2018/XPAPI/user.php?operation=feedbackSubmit"
				+ "&user_id="+mStore.get("end_user_id", "")
				+ "&rating=" + txtRatingValue
				+ "&message=" + Utils.urlencode(comment);

		// Only the comment is URL-encoded; the rating goes in as it stands, e.g. "4.5".
		Log.i("url sync submitFeedback", "--->sync submitFeedback-->" + url);

		// checking for updating network information
		if (isnet) {

			Utils.clearVollyCache();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
					url, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {

							Log.i("resp--submitFeedback>  ", "load-->" + response);

							try {

								int status = response.getInt("status");
								int message = response.getInt("message");
								// checking for response of status
								if (status == 1 && message == 6) {

									// The submitted values are stored locally before the flip
									// starts, so when animation1 ends it reads back exactly what
									// was sent.
									try {

										// store values to database
										dbExpo.updateExpoFeedback(mStore.get("selected_expo_id", ""), txtRatingValue, comment);
										pd.cancel();

										Toast.makeText(mContext,
												"Thanks for your feedback.",
												Toast.LENGTH_LONG).show();
										
										// False sends the end of animation1 to the stored-feedback
										// branch; e.g. a just-stored "4.0" is non-empty and not
										// "0", so the read-only face shows four stars.
										isBackOfCardShowing = false;
										linFeedback.clearAnimation();
										linFeedback.setAnimation(animation1);
										linFeedback.startAnimation(animation1);

									} catch (Exception ex) {
										pd.cancel();
										ex.printStackTrace();
									}

								} else if (message == 2) {
									pd.cancel();
								} else {
									pd.cancel();
								}

							} catch (Exception e) {
								pd.cancel();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							pd.cancel();
							Log.d("onErrorResponse submitFeedback ", "load-->" + error);
						}
					});

				jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
					Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

				jsonObjReq.setShouldCache(false);
				AppController.getInstance().addTorequestQueue(jsonObjReq,
						"Submit Feedback");
			
		} else {
			justToast(getActivity().getResources().getString(R.string.no_internet));
		}

	}

	/**
	 * Re-reads stored feedback after a fetch. Cancel is hidden when nothing is stored, when the
	 * rating is null, or when it holds a real value; a rating of "" or "0" only inverts the flag.
	 */
	public void chkFeedbackBlank() {
		

		try {

			Map<String, String> map = dbExpo.getExpoFeedback(mStore.get("selected_expo_id", ""));

			// checking for null value of map
			if (map.isEmpty()) {
				btnCancel.setVisibility(View.GONE);								
			} else {

				String rating = map.get("expo_rating");
				String comment = map.get("expo_feedback");

				// checking for null value of rating
				if (rating != null) {
					

					// checking for blank value of rating
					if (rating.equals("") || rating.equals("0")){
						// Same inversion as in setDbFeedback, so getFeedback calling both helpers
						// in a row on a blank rating inverts the flag twice, returning it to its
						// earlier value.
						isBackOfCardShowing=isBackOfCardShowing?false:true;
						
	
						Log.i("isBackOfCardShowing----->", "isBackOfCardShowing 33333 "+ isBackOfCardShowing);

					}else{

						btnCancel.setVisibility(View.GONE);
					}

				} else {
					btnCancel.setVisibility(View.GONE);
					
				}

			}

		} catch (NumberFormatException e) {

			e.printStackTrace();
		} catch (android.content.res.Resources.NotFoundException e) {

			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * animation1 (to the middle) ends with the content swap and then starts animation2 (from the
	 * middle) to reveal it. Any other animation, here animation2, just inverts the flag.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		
		if(animation==animation1)
		{
			Log.i("isBackOfCardShowing----->", "isBackOfCardShowing 44444 "+ isBackOfCardShowing);

			// True builds the editable face even when feedback is stored, prefilled with it;
			// animation2 is started only when a rating is present.
			if(isBackOfCardShowing)
			{
				try {

					Map<String, String> map = dbExpo.getExpoFeedback(mStore.get("selected_expo_id", ""));

					btnFeedback.setVisibility(View.GONE);
					btnSubmit.setVisibility(View.VISIBLE);
					btnCancel.setVisibility(View.VISIBLE);

					txtFeedTitle.setText("Rate your experience");
					rbFrmUser.setClickable(true);
					rbFrmUser.setIsIndicator(false);
					txtTitleComment.setVisibility(View.VISIBLE);
					etComment.setVisibility(View.VISIBLE);
					txtComment.setVisibility(View.GONE);
					

					String rating = map.get("expo_rating");
					String comment = map.get("expo_feedback");

					// checking for null value of rating
					if (rating != null) {

						// checking for blank value of rating
						if (!rating.equals("")) {

							rbFrmUser.setRating(Float.valueOf(rating));
						}

						// checking for blank value of comment
						if (!comment.equals("")) {
							etComment.setText(comment);
						}
						
						else{
							txtTitleComment.setVisibility(View.GONE);
						}

					linFeedback.clearAnimation();
					linFeedback.setAnimation(animation2);
					linFeedback.startAnimation(animation2);
				}

			} catch (NumberFormatException e) {

				e.printStackTrace();
			} catch (android.content.res.Resources.NotFoundException e) {

				e.printStackTrace();

			} catch (Exception e) {

				e.printStackTrace();
			}
			}
			else
			{
				// False rebuilds the face from stored feedback. An empty map gives the edit face,
				// a real rating or a non-empty comment gives the read-only face, and a row with a
				// null rating gives the edit face with the stored comment.
				try {

					Map<String, String> map = dbExpo.getExpoFeedback(mStore.get("selected_expo_id", ""));

					// checking for null value of map
					if (map.isEmpty()) {

						btnFeedback.setVisibility(View.GONE);
						btnSubmit.setVisibility(View.VISIBLE);
						btnCancel.setVisibility(View.VISIBLE);
						txtFeedTitle.setText("Rate your experience");
						rbFrmUser.setClickable(true);
						rbFrmUser.setIsIndicator(false);
						txtTitleComment.setVisibility(View.VISIBLE);
						etComment.setVisibility(View.VISIBLE);
						txtComment.setVisibility(View.GONE);

					} else {

						String rating = map.get("expo_rating");
						String comment = map.get("expo_feedback");

						// checking for null value of rating
						if (rating != null) {
							
							// checking for blank value of rating
							if (!rating.equals("") && !rating.equals("0")) {

								rbFrmUser.setRating(Float.valueOf(rating));
								btnFeedback.setVisibility(View.VISIBLE);
								btnSubmit.setVisibility(View.GONE);
								btnCancel.setVisibility(View.GONE);
								txtFeedTitle.setText("Your experience");
								rbFrmUser.setClickable(false);
								rbFrmUser.setIsIndicator(true);
								txtComment.setVisibility(View.VISIBLE);
								txtComment.setText(comment);
								etComment.setVisibility(View.GONE);

							}

							// checking for blank value of comment
							if (!comment.equals("")) {

								btnFeedback.setVisibility(View.VISIBLE);
								btnSubmit.setVisibility(View.GONE);
								btnCancel.setVisibility(View.GONE);
								txtFeedTitle.setText("Your experience");
								rbFrmUser.setClickable(false);
								rbFrmUser.setIsIndicator(true);
								txtTitleComment.setVisibility(View.VISIBLE);
								txtComment.setVisibility(View.VISIBLE);
								txtComment.setText(comment);
								etComment.setVisibility(View.GONE);
							}
							
							else{
								
								txtTitleComment.setVisibility(View.GONE);
							}

						linFeedback.clearAnimation();
						linFeedback.setAnimation(animation2);
						linFeedback.startAnimation(animation2);
												
								} else {
									// A stored row without a rating returns to the editable face,
									// keeping the stored comment in the edit box; animation2 is
									// not started on this path.
									btnFeedback.setVisibility(View.GONE);
									btnSubmit.setVisibility(View.VISIBLE);
									btnCancel.setVisibility(View.VISIBLE);
									txtFeedTitle.setText("Rate your experience");
									rbFrmUser.setClickable(true);
									rbFrmUser.setIsIndicator(false);
									txtTitleComment.setVisibility(View.VISIBLE);
									etComment.setVisibility(View.VISIBLE);
									etComment.setText(comment);
									txtComment.setVisibility(View.GONE);

								}

					}

				} catch (NumberFormatException e) {

					e.printStackTrace();
				} catch (android.content.res.Resources.NotFoundException e) {

					e.printStackTrace();

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
				
		}
		else{
			// Inverting at the end of animation2 is what makes a later Cancel or flip land on the
			// other branch of the animation1 handling.
			isBackOfCardShowing=isBackOfCardShowing?false:true;
			Log.i("isBackOfCardShowing----->", "isBackOfCardShowing 55555 "+ isBackOfCardShowing);
		}
	}

	/**
	 * Required by AnimationListener; nothing is needed when an animation repeats.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Required by AnimationListener; all face changes happen at the end of an animation, not at
	 * its start.
	 */
	@Override
	public void onAnimationStart(Animation animation) {

	}

}
