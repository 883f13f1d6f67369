/*
 * Shows the speakers of the selected expo, or the user's favourite speakers when the fragment is
 * built with the "fav" scope, as an alphabetical, sectioned and searchable list. getAllSpeaker
 * loads rows from the speaker model, copies them into mListMainList sorted by "name", and builds a
 * new MyAdapter1 over that list. Typing in EDT_SEARCH runs the adapter's Filter, which swaps the
 * list the adapter shows. Tapping a row photo zooms it into one shared full-size image through
 * zoomImageFromThumb, and the static view fields let the static helpers check and close that zoom.
 * initUI must run before getAllSpeaker because it binds the views and models that loading uses.
 */
package com.fenromex.xporience.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelSessionSpeaker;
import com.fenromex.xporience.db.ModelSpeaker;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.SpeakerDetailsTabActivity;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.IndexableListView;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.StringMatcher;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment has a constructor that takes expoEntity and fromScope but does not store them in
 * arguments, so an instance made through the empty constructor keeps fromScope as "" and behaves
 * as the non-favourites scope.
 */
@SuppressLint("ValidFragment")
public class SpeakersFragment extends XPFragment implements SwipeRefreshLayout.OnRefreshListener {

	/** Context of activity */
	Context mContext;

	/**
	 * Only one of these is set as the list's empty view at a time. emptyAvailable is used when
	 * loading yields nothing or fails, and empty is used when a search yields nothing. The others
	 * are hidden in both cases.
	 */
	TextView empty ;// for empty list view when no item found
	TextView emptyFav;// for empty list view when no item found
	TextView emptyFavFound;// for empty list view when no item found
	TextView emptyAvailable ;// for empty list view when no item found
	
	/** ArrayList for add data in listview */
	ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();

	/** Sorted list handed to the adapter */
	ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();

	/** for use custom adapter  class*/
	MyAdapter1 adapter;

	/**
	 * Search box for the list. Its text watcher drives filtering, and touching it closes an open
	 * zoomed photo.
	 */
	public EditText EDT_SEARCH;

	/** for get filter text from editText*/
	String searchedText = "";

	IndexableListView mListView;
	ModelExpo dbExpo;
	/**
	 * These fields are static so that chkVisibilityBtn and setVisibilityBtn can reach them without
	 * an instance. onDestroyView sets them back to null.
	 */
	private static LinearLayout linExpandImage;
	private View rootView;
	
	 /**
	  * Returns true only while the zoomed image is VISIBLE. If expandedImageView is null (after
	  * onDestroyView), the exception is caught and false is returned.
	  */
	 public static boolean chkVisibilityBtn(){
		 boolean isVisible = false;
			try{
				if(expandedImageView.getVisibility() == View.VISIBLE)
					isVisible = true;
			}catch(Exception e){
				
				e.printStackTrace();
			}
			return isVisible;
		
	}
	 
	 /**
	  * Hides the zoomed image and its backdrop layout at once, with no zoom-out animation, and
	  * only when the image is visible. Any failure, such as a cleared static view, is caught and
	  * logged.
	  */
	 public static void setVisibilityBtn(){
			try{
				if(expandedImageView.getVisibility() == View.VISIBLE){
					expandedImageView.setVisibility(View.GONE);
					linExpandImage.setVisibility(View.GONE);
				}
					
					
			}catch(Exception e){
				
				e.printStackTrace();
			}
		}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_speaker, container, false);

		 
		// initUI has to come first, because EDT_SEARCH and the other views used below are still
		// null until it runs.
		initUI();
		
		// In the normal scope, the expo stored under "expo_entity_data" replaces the one passed to
		// the constructor. The favourites scope reloads it in onResume instead.
		if(!fromScope.equalsIgnoreCase("fav")){
			String serializedData = mStore.get("expo_entity_data","");
			expoEntity = ExpoEntity.create(serializedData);
		}
		
		// Returning false leaves the touch to the EditText, so focus and cursor still work while
		// the zoom is closed.
		EDT_SEARCH.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (chkVisibilityBtn()) {
					// Hide the expanded image
					setVisibilityBtn();
				}
			
				return false;
			}
		});
		EDT_SEARCH.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Stored lowercase so that getView can highlight the match inside each visible
				// name.
				searchedText = s.toString().toLowerCase();
				try {
					// An empty query reloads from the database through getAllSpeaker, which makes
					// a new adapter, rather than running the filter.
					if (s.toString().length() == 0)
						getAllSpeaker();
					else {

						// If the text both contains and ends with two spaces, the filter is
						// skipped and the list stays as it is. For example, "ann  " is skipped,
						// while "a  b" is still filtered. Because "  " is present, the length is
						// at least 2, so charAt(length - 2) is in range.
						if (s.toString().contains("  ")) {
							int length = s.length();

							char lastChar = s.charAt(length - 1);
							char secondLastChar = s.charAt(length - 2);
							String Last = String.valueOf(lastChar);
							String LastSecond = String.valueOf(secondLastChar);
							
							if(Last.equals(" ")&& LastSecond.equals(" "))
							{
								Log.i("***************** ","Character sequence contains 2 paces ****************");
							}
							else{adapter.getFilter().filter(s.toString());}
						} else {
						
							adapter.getFilter().filter(s.toString());
						}
					}
				}

				catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The platform's short animation time is used as the duration of both the zoom-in and the
		// zoom-out.
		mShortAnimationDurationEffect = getResources().getInteger(android.R.integer.config_shortAnimTime);
		return rootView;
	}

	/**
	 * Binds views and creates fresh model objects. It runs from onCreateView and again from
	 * setUserVisibleHint. mContext and the four empty views must be set before setCommonTheme,
	 * because that method colours them.
	 */
	private void initUI() {
		
		mContext = getActivity();
		empty = (TextView) rootView.findViewById(R.id.txtNoExpoFound);
		emptyFav = (TextView) rootView.findViewById(R.id.txtNoFavExpo);
		emptyFavFound = (TextView) rootView.findViewById(R.id.txtNoExpo);
		emptyAvailable = (TextView) rootView.findViewById(R.id.txtNoExpoAvailable);
		
		expandedImageView = (ImageView) rootView.findViewById(R.id.expanded_image);
		tvExpandName = (TextView) rootView.findViewById(R.id.tv_name);
		linExpandImage = (LinearLayout) rootView.findViewById(R.id.linExpandImg);
		mFrameLayout = (FrameLayout) rootView.findViewById(R.id.container) ;
		
		setCommonTheme();
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
		// dbExhibitor and dbSpeaker are both ModelSpeaker instances. Loading and the favourites
		// list go through dbSpeaker.
		dbExhibitor = new ModelSpeaker(getActivity().getApplicationContext());
		dbAllFavorite = new ModelAllFavorites(getActivity().getApplicationContext());
		dbSessionSpeaker = new ModelSessionSpeaker(getActivity().getApplicationContext());
		dbSpeaker= new ModelSpeaker(getActivity().getApplicationContext());
		dbExpo= new ModelExpo(getActivity().getApplicationContext());
		
		mListView = (IndexableListView) rootView.findViewById(R.id.listview);
		EDT_SEARCH = (EditText) rootView.findViewById(R.id.Search_Exhibitor_EDT);
	}

	/**
	 * Set layout common theme
	 */
	private void setCommonTheme(){
		// Reads the JSON theme stored under "common_theme". When its "error_text_color" is
		// non-empty, all four empty-state texts are recoloured. A stored value that is not a JSON
		// object, or that lacks the key, raises JSONException. A colour string that
		// Color.parseColor rejects raises IllegalArgumentException. Both are only logged, and the
		// default colours stay.
		try{
			Res res = new Res(mContext.getResources());
			
			String data = mStore.get("common_theme","");
			
			JSONObject jsonObj = new JSONObject(data);
			String error_text_color = ""+jsonObj.getString("error_text_color");
			if(!error_text_color.equals("")){
				empty.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(error_text_color)));
				emptyFav.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(error_text_color)));
				emptyFavFound.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(error_text_color)));
				emptyAvailable.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(error_text_color)));
			}		
			
		}
		catch(Resources.NotFoundException e){
			e.printStackTrace();	
		}
		catch(JSONException e){
			e.printStackTrace();
		}
		catch(IllegalArgumentException e){
			e.printStackTrace();
		}
	}
	

	@Override
	public void onPause() {
		super.onPause();
		
		Log.i("------>>","speaker onpause()");
	}

	/**
	 * The static view fields are cleared here so they do not keep views from a destroyed layout.
	 * After this, the static helpers hit null and fall into their catch blocks.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		expandedImageView = null;
		linExpandImage = null;
	}
	
	/**
	 * Marks XPBASE_OF as "xpexpodetails", reloads expoEntity in the favourites scope, clears the
	 * search text and reloads the full list. Any failure is only logged.
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		try {
			
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			
			
			Log.i("################### ","Globals.XPBASE_OF=========>"+ mStore.get(Globals.XPBASE_OF,"xpdashboard"));
			Log.i("------>>","speaker onResume()");
			
			if(fromScope.equalsIgnoreCase("fav")){
				
				String serializedData = mStore.get("expo_entity_data","");
				expoEntity = ExpoEntity.create(serializedData);
				
			}
				
		
		// Cleared before reloading so the unfiltered list is not shown under a leftover query.
		EDT_SEARCH.setText("");
			
		getAllSpeaker();
	}
	catch (Exception e) {
		e.printStackTrace();
	}
	}

	
	@Override
			public void onStart() {
			
				super.onStart();			
				// Paired with stopAnalytics in onStop.
				Utils.startAnalytics(getActivity());
			}
 
			@Override
			public void onStop() {
				
				super.onStop();			
				Utils.stopAnalytics(getActivity());
				
				System.gc();
			}
			
			/**
			 * The favourites scope loads getFavSpeaker. Otherwise getSpeaker is called with the
			 * stored "selected_expo_id" and "". The work runs under a lock on the fragment, the
			 * same lock performFiltering takes, because the filter also rewrites
			 * mListItemArrayList. Rows are then sorted without regard to case, so "bob", "Alice",
			 * "carl" becomes Alice, bob, carl.
			 */
			private void getAllSpeaker() {
				
				try {
				synchronized (SpeakersFragment.this) {
				mListItemArrayList.clear();
				mListMainList.clear();
				
				Log.i("!!!!!!!!!!!!!!","get SpeakerTab fromScope===>"+fromScope);
				if(fromScope.equalsIgnoreCase("fav")){
					 mListItemArrayList = dbSpeaker.getFavSpeaker();
				}else{
					mListItemArrayList = dbSpeaker.getSpeaker(mStore.get("selected_expo_id",""),"");
				}
				
				
				Log.i("getAllSpeaker===>","-----> mListItemArrayList size===> "+mListItemArrayList.size());
				// The rows are copied into mListMainList, which becomes the adapter's full source
				// list. mListItemArrayList is reassigned and cleared by later loads and filters.
				if (mListItemArrayList.size() > 0) 
				{
					for (int i = 0; i < mListItemArrayList.size(); i++) 
					{
						mListMainList.add(mListItemArrayList.get(i));
					}
				 }
				 // A row with no "name" makes MapComparator throw. The outer catch then shows
				 // emptyAvailable.
				 Collections.sort(mListMainList, new MapComparator("name"));
				}

				// A new adapter is built on every load, so any filtered state of the previous
				// adapter is dropped.
				adapter = new MyAdapter1(mContext, mListMainList);

				adapter.notifyDataSetChanged();

				mListView.setAdapter(adapter);
				mListView.setFastScrollEnabled(true);
				
				// An empty result shows emptyAvailable, not the search-miss text.
				if (adapter.isEmpty()) {
					emptyFav.setVisibility(View.GONE);
					emptyFavFound.setVisibility(View.GONE);
					empty.setVisibility(View.GONE);
				
					mListView.setEmptyView(emptyAvailable);
					
				}
				}
				catch (Exception e) {
					
					// Any loading failure is shown the same way as an empty result.
					emptyFav.setVisibility(View.GONE);
					emptyFavFound.setVisibility(View.GONE);
					empty.setVisibility(View.GONE);
					mListView.setEmptyView(emptyAvailable);
				}
			}

	ModelAllFavorites dbAllFavorite;
	ModelSessionSpeaker dbSessionSpeaker;
	ModelSpeaker dbSpeaker;
	
	ModelSpeaker dbExhibitor;
	
	//for animation effect
	private FrameLayout mFrameLayout;
	private TextView tvExpandName;
	private SwipeRefreshLayout swipeLayout;

	/** Display large image */
	private static ImageView expandedImageView;

	/** Display large image animation effect*/
	private Animator mCurrentAnimatorEffect;

	/** Duration of the large image animation effect*/
	private int mShortAnimationDurationEffect;

	/**
	 * "fav", in any case, selects favourites mode in loading, in the per-row expo name line, and
	 * in the per-row expo lookup when a row is tapped.
	 */
	private String fromScope = "";

	ExpoEntity expoEntity;
	
	public SpeakersFragment(){
	}
	
	public SpeakersFragment(ExpoEntity expoEntity,String fromScope){
		this.expoEntity = expoEntity;
		this.fromScope = fromScope;
	}
	
	
	/**
	 * Each time the fragment becomes visible, for example in a pager, views are rebound and the
	 * list is reloaded before super runs. If this happens before onCreateView, rootView is null,
	 * and the exception from initUI is caught.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
		if (isVisibleToUser) {

			try {
						
							initUI();
							getAllSpeaker();
			}
			catch (Exception e) {
					
				e.printStackTrace();
			}
			Log.i("^^^^^^^^^^^^^^^^^^","setUserVisibleHint speaker fragment is visible to user");
				
			
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		if (menuVisible) {
			// Called when fragment becomes visible
			Log.i("^^^^^^^^^^^^^^^^^^","setMenuVisibility speaker fragment is visible to user");
		}

		super.setMenuVisibility(menuVisible);
	}

	/**
	 * True when Double.parseDouble accepts the string. setSection passes one character, so digits
	 * 0 to 9 give true.
	 */
	public static boolean isNumeric(String str) {
		boolean numberFlag = false;
		try {
			Double.parseDouble(str);
			numberFlag = true;
		} catch (NumberFormatException nfe) {
			numberFlag = false;
		}
		return numberFlag;
	}

	/**
	 * Orders rows by the lowercased value stored under key. A null value under that key throws
	 * NullPointerException.
	 */
	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		public int compare(Map<String, String> first, Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
		}
	}

	@Override
	public void onRefresh() {
		// A refresh is ignored while a search is typed, and its spinner is cleared at once.
		// Otherwise the spinner is cleared after a fixed 5000 ms, not when loading finishes.
		if(EDT_SEARCH.getText().toString().trim().length()==0){
			getAllSpeaker();
			new Handler().postDelayed(new Runnable() {
	            @Override public void run() {               
	            	swipeLayout.setRefreshing(false);
	            }
	        }, 5000);
		}else{
			swipeLayout.setRefreshing(false);
		}
	}

	/**
	 * "zoomImageFromThumb" dynamically set image as thumb to large image and display
	 * 
	 * @param thumbView View of image
	 *  
	 * @param sImageURL Image Url
	 */
	@TargetApi(14)
	private void zoomImageFromThumb(final View thumbView, String sImageURL) {
		
		// A new ImageLoader is created on each zoom. default_user is passed as its placeholder.
		ImageLoader imloader = new ImageLoader(mContext);
		
		
		// If there's an animation in progress, cancel it immediately and proceed with this one.
		if (mCurrentAnimatorEffect != null) {
			
			// The running animation is cancelled before the image is made visible below. A
			// cancelled zoom-out hides the image in its cancel listener, and this order keeps that
			// hiding from undoing the new zoom.
			mCurrentAnimatorEffect.cancel();
		}

		// The URL is requested here, and again below when the text is non-empty. For an empty URL,
		// the theme's "speaker_default_image" is used if it is set.
		imloader.DisplayImage(sImageURL + "",expandedImageView,R.drawable.default_user);
		if(!(("" + sImageURL).equals(""))){
		imloader.DisplayImage(sImageURL + "",expandedImageView,R.drawable.default_user);
		}else{
			try{				
				String data = mStore.get("common_theme","");
				JSONObject jsonObj = new JSONObject(data);
				final String speaker_default_img = ""+jsonObj.getString("speaker_default_image");
				if(!speaker_default_img.equals("")){
					imloader.DisplayImage(speaker_default_img,expandedImageView,R.drawable.default_user);
				}
			}
			catch(Resources.NotFoundException e){
				e.printStackTrace();	
			}
			catch(JSONException e){
				e.printStackTrace();
			}
		}
				 
		final Rect startBoundsInt = new Rect();
		final Rect finalBoundsInt = new Rect();
		final Point globalOffsetInt = new Point();

		// The start bounds are the global visible rectangle of the thumbnail,
		// and the final bounds are the global visible rectangle of the container
		// view. Also set the container view's offset as the origin for the
		// bounds, since that's the origin for the positioning animation
		// properties (X, Y).
		
		
		thumbView.getGlobalVisibleRect(startBoundsInt);
		
		// Both rectangles are moved into the container's coordinate space, because the X and Y
		// properties animated below are relative to that container.
		mFrameLayout.getGlobalVisibleRect(finalBoundsInt, globalOffsetInt);
		startBoundsInt.offset(-globalOffsetInt.x, -globalOffsetInt.y);
		finalBoundsInt.offset(-globalOffsetInt.x, -globalOffsetInt.y);

		// Adjust the start bounds to be the same aspect ratio as the final
		// bounds using the "center crop" technique. This prevents undesirable
		// stretching during the animation. Also calculate the start scaling
		// factor (the end scaling factor is always 1.0).
		float startScale;
		// Widens or heightens the thumbnail rectangle to the container's aspect ratio. Example: a
		// 100x100 thumbnail and a 400x800 container give ratios 0.5 and 1, so the else branch
		// runs. startScale is 100/400 = 0.25, startHeight is 0.25*800 = 200, and deltaHeight is
		// (200-100)/2 = 50. The start rectangle grows to 100x200, which matches the container's
		// 1:2 shape.
		if ((float) finalBoundsInt.width() / finalBoundsInt.height() > (float) startBoundsInt.width() / startBoundsInt.height()) {
			
			// Extend start bounds horizontally
			startScale = (float) startBoundsInt.height() / finalBoundsInt.height();
			
			float startWidth = startScale * finalBoundsInt.width();
			float deltaWidth = (startWidth - startBoundsInt.width()) / 2;
			startBoundsInt.left -= deltaWidth;
			startBoundsInt.right += deltaWidth;
		
		} else {
			
			// Extend start bounds vertically
			startScale = (float) startBoundsInt.width() / finalBoundsInt.width();
			
			float startHeight = startScale * finalBoundsInt.height();
			float deltaHeight = (startHeight - startBoundsInt.height()) / 2;
			startBoundsInt.top -= deltaHeight;
			startBoundsInt.bottom += deltaHeight;
		}

		// Keep the thumbnail visible and show the zoomed-in view. When the
		// animation begins, it will position the zoomed-in view in the place
		// of the thumbnail.
		thumbView.setAlpha(1f);
		
		// The image and its backdrop layout are always shown and hidden together.
		expandedImageView.setVisibility(View.VISIBLE);
		linExpandImage.setVisibility(View.VISIBLE);
		
		// Set the pivot point for SCALE_X and SCALE_Y transformations to the
		// top-left corner of the zoomed-in view (the default is the center of
		// the view).
		expandedImageView.setPivotX(0f);
		// With the pivot at the top-left corner, the animated X and Y line up with the rectangle's
		// left and top edges while scaling.
		expandedImageView.setPivotY(0f);

		// Construct and run the parallel animation of the four translation and
		// scale properties (X, Y, SCALE_X, and SCALE_Y).
		AnimatorSet set = new AnimatorSet();
		// Moves the image from the start rectangle's corner to the container's corner and scales
		// it from startScale to 1. All four properties run in parallel.
		set.play(ObjectAnimator.ofFloat(expandedImageView, View.X, startBoundsInt.left, finalBoundsInt.left)).with(ObjectAnimator.ofFloat(expandedImageView, View.Y, startBoundsInt.top, finalBoundsInt.top)).with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, startScale, 1f)).with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, startScale, 1f));
		set.setDuration(mShortAnimationDurationEffect);
		set.setInterpolator(new DecelerateInterpolator());
		
		// Clearing the field on end or cancel means a later tap does not cancel an animation that
		// has already finished.
		set.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				
				mCurrentAnimatorEffect = null;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				
				mCurrentAnimatorEffect = null;
			}
		});
		
		set.start();
		// Stored so that a new zoom or a tap on the image can cancel this animation.
		mCurrentAnimatorEffect = set;

		// Upon clicking the zoomed-in image, it should zoom back down
		// to the original bounds and show the thumbnail instead of
		// the expanded image.
		final float startScaleFinal = startScale;
		// Tapping the zoomed image zooms it back to the thumbnail's rectangle. startScaleFinal
		// exists because the anonymous listener can only capture final locals.
		expandedImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				if (mCurrentAnimatorEffect != null) {
					
					mCurrentAnimatorEffect.cancel();
				}

				// Animate the four positioning/sizing properties in parallel,
				// back to their original values.
				AnimatorSet set = new AnimatorSet();
				// Each animator is given only an end value, so it starts from the current value. A
				// close during zoom-in therefore continues smoothly from where the image is.
				set.play(ObjectAnimator.ofFloat(expandedImageView, View.X, startBoundsInt.left)).with(ObjectAnimator.ofFloat(expandedImageView, View.Y, startBoundsInt.top)).with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, startScaleFinal)).with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, startScaleFinal));
				set.setDuration(mShortAnimationDurationEffect);
				set.setInterpolator(new DecelerateInterpolator());
				
				set.addListener(new AnimatorListenerAdapter() {
					
					@Override
					public void onAnimationEnd(Animator animation) {
						
						// The end and cancel paths both hide the image and backdrop, so an
						// interrupted zoom-out still leaves the zoom closed.
						thumbView.setAlpha(1f);
						expandedImageView.setVisibility(View.GONE);
						linExpandImage.setVisibility(View.GONE);
						mCurrentAnimatorEffect = null;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						
						thumbView.setAlpha(1f);
						expandedImageView.setVisibility(View.GONE);
						linExpandImage.setVisibility(View.GONE);
						mCurrentAnimatorEffect = null;
					}
				});
				
				set.start();
				mCurrentAnimatorEffect = set;
			}
		});
	}
	
	/**
	 * Shows speaker rows with "#A-Z" section headers and a section index. stringArray is the full
	 * list handed in, which is the fragment's mListMainList. mListItemsDummy holds the rows
	 * currently shown, and filtering replaces it. Both lists hold the same map objects.
	 */
	public class MyAdapter1 extends BaseAdapter implements SectionIndexer {
		//for pic base on alphabet
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private LayoutInflater mInflator;

		/**
		 * getCount, getItem and every position in getView refer to this list, not to stringArray.
		 */
		ArrayList<Map<String, String>> mListItemsDummy;
		private ArrayList<Map<String, String>> stringArray;

		private Context context;
		ImageLoader imloader;
		

		public MyAdapter1(Context _context, ArrayList<Map<String, String>> arr) {
			stringArray = arr;
			this.context = _context;
			mInflator = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mListItemsDummy = new ArrayList<Map<String, String>>();
			mListItemsDummy.addAll(stringArray);
			
			imloader = new ImageLoader(context);
		}

		@Override
		public int getCount() {
		
			return mListItemsDummy.size();
		}

		@Override
		public Object getItem(int position) {
		
			return mListItemsDummy.get(position);
		}

		@Override
		public long getItemId(int position) {
		
			return 0;
		}

		@SuppressLint("InlinedApi")
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Each call inflates a new row, so every listener below is bound to this position's
			// map.
			LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflate.inflate(R.layout.list_item_speaker, null);
			try {
				final RelativeLayout rlItem = (RelativeLayout) view.findViewById(R.id.rl_item);
				LinearLayout header = (LinearLayout) view.findViewById(R.id.section);
				final String label = mListItemsDummy.get(position).get("name");				
				TextView tvProfilePic = (TextView) view.findViewById(R.id.tvProfileImg);
				final View ivProfile = (View) view.findViewById(R.id.rlProfile);
				final LinearLayout layout = (LinearLayout) view.findViewById(R.id.linToggle);
				final TextView tvSpeakerType = (TextView) view.findViewById(R.id.tvSpeakerType);
				// A header is shown on the first row and wherever the uppercase initial differs
				// from the previous row's. For example, Adam, Alan, Ben gives headers on Adam and
				// Ben. An empty name makes charAt throw, and the outer catch returns the row
				// unfilled.
				final char firstChar = label.toUpperCase().charAt(0);
				if (position == 0) {

					setSection(header, label);
				} else {
					final char preFirstChar = mListItemsDummy.get(position - 1).get("name").toUpperCase().charAt(0);
					if (firstChar != preFirstChar) {
						setSection(header, label);
						
					} else {
						header.setVisibility(View.GONE);
					}
				}
				TextView textView = (TextView) view.findViewById(R.id.textView);
				TextView tvBiography = (TextView) view.findViewById(R.id.textView3);
								
				// The company name is shown trimmed, or its line is hidden when empty. A missing
				// key throws on toString, and the outer catch handles it.
				if (!("" + mListItemsDummy.get(position).get("company_name").toString()).equals("")) {
					tvSpeakerType.setVisibility(View.VISIBLE);
					tvSpeakerType.setText("" + mListItemsDummy.get(position).get("company_name").toString().trim());
				} else {
					tvSpeakerType.setVisibility(View.GONE);
				}
				
				if (mListItemsDummy.get(position).get("biography").toString() != null && mListItemsDummy.get(position).get("biography").toString().length() > 0) {
					tvBiography.setVisibility(View.GONE);
				} else {
					tvBiography.setVisibility(View.GONE);
				}
				
				// Only favourites can come from different expos, so only that scope shows each
				// row's expo name.
				if(fromScope.equalsIgnoreCase("fav")){
					TextView textEvent = (TextView) view.findViewById(R.id.textView2);
					textEvent.setVisibility(View.VISIBLE);
					String strExpoName = dbExpo.getExpoName(mListItemsDummy.get(position).get("expo_id"));
					textEvent.setText(strExpoName);
				}

				// Highlights the first match of the query in the name. Example: name "Maria Lopez"
				// and query "lop" give listVal "maria lopez", startPos 6 and endPos 9, so "Lop" is
				// coloured. The indices come from the lowercased text but are applied to the
				// original name. Any span error falls back to plain text.
				final String listVal = mListItemsDummy.get(position).get("name").toLowerCase(Locale.getDefault());
				if (!searchedText.equals("")) {
					searchedText = searchedText.toString().toLowerCase();
					if (listVal.contains(searchedText)) {
						Log.e("test", listVal + " contains: " + searchedText);

						try {
							int startPos = listVal.indexOf(searchedText);
							int endPos = startPos + searchedText.length();

							// for set color of found string
							Spannable spanText = Spannable.Factory.getInstance().newSpannable(mListItemsDummy.get(position).get("name"));
							
							
							// set searched string color
							spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							textView.setText(spanText, TextView.BufferType.SPANNABLE);

						} catch (Exception e) {
							textView.setText(mListItemsDummy.get(position).get("name"));
							e.printStackTrace();
						}
					} else {
						textView.setText(mListItemsDummy.get(position).get("name"));
					}

				} else {
					textView.setText(mListItemsDummy.get(position).get("name"));
				}

				TextView tvDesig = (TextView) view.findViewById(R.id.textView1);
				tvDesig.setVisibility(View.VISIBLE);
				// Hidden when the designation is empty. Otherwise it is rendered as HTML so the
				// inserted line breaks take effect.
				if (mListItemsDummy.get(position).get("designation").toString() != null && mListItemsDummy.get(position).get("designation").toString().length() > 0) {
					tvDesig.setVisibility(View.VISIBLE);
					String designation;

							designation = mListItemsDummy.get(position).get("designation");
						
						// Each ". " in the designation is replaced with a period and an HTML line
						// break before the text is parsed as HTML.
						if (designation.contains(". ")) {
							designation = mListItemsDummy.get(position).get("designation").replace(". ", ".<br>");
						} 
					tvDesig.setText(Html.fromHtml(designation));
				} else {
					tvDesig.setVisibility(View.GONE);
				}
				
				final ImageView img = (ImageView) view.findViewById(R.id.img_profile_pic);
				
								
				// The photo source is chosen in this order: the row's "pic"; if that is empty, the
				// theme's "speaker_default_image"; if that is also empty, the first letter of the
				// name shown in tvProfilePic.
				if(!(""+mListItemsDummy.get(position).get("pic")).equals("")){
					
						imloader.DisplayImage("" + mListItemsDummy.get(position).get("pic"),img,R.drawable.default_user);
				}else{
					try{				
						String data = mStore.get("common_theme","");
						JSONObject jsonObj = new JSONObject(data);
						final String speaker_default_img = ""+jsonObj.getString("speaker_default_image");
						if(!speaker_default_img.equals("")){
							imloader.DisplayImage(speaker_default_img,img,R.drawable.default_user);
						}else{
							String strName = mListItemsDummy.get(position).get("name");
				                
				                char firstLetter = strName.charAt(0);
				                tvProfilePic.setVisibility(View.VISIBLE);
				                tvProfilePic.setText(""+firstLetter);
						}
					}
					catch(Resources.NotFoundException e){
						e.printStackTrace();	
					}
					catch(JSONException e){
						e.printStackTrace();
					}
				}
				
				
				final ToggleButton bfav = (ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
				String isFav = mListItemsDummy.get(position).get("is_favourite");
				Log.i("pic------- "+position,"pic  "+mListItemsDummy.get(position).get("pic"));
				final View parentB = (View) bfav.getParent();
	
				// Posted so it runs after layout, when the button has real bounds. The touch area
				// grows by 10 pixels on each side, so a 40x40 button accepts touches over 60x60.
				// The delegate is set on the button's parent.
				parentB.post(new Runnable() {
								     
				       @Override
				       public void run() {
				    	    Rect rect = new Rect();
				            bfav.getHitRect(rect);
				             rect.top -= 10;    // increase top hit area
				             rect.left -= 10;   // increase left hit area
				            rect.bottom += 10; // increase bottom hit area
				             rect.right += 10;  // increase right hit area
				             parentB.setTouchDelegate( new TouchDelegate( rect , bfav));
				       }
				});
				
				// Only the exact string "1" shows as favourite. A missing "is_favourite" throws,
				// and the outer catch handles it.
				if (isFav.equals("1")) {
					bfav.setChecked(true);
				} else {
					bfav.setChecked(false);
				}
				
				// Tapping the photo hides the keyboard and sets the name label. It zooms only when
				// "pic" is non-empty after trimming.
				ivProfile.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View clicked) {

						try {
							
							InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(clicked.getWindowToken(), 0);
							
							tvExpandName.setText(label);
							
							if (!("" + mListItemsDummy.get(position).get("pic").trim()).equals("")) {
								zoomImageFromThumb(ivProfile, ""+mListItemsDummy.get(position).get("pic"));
							}

						} catch (Exception e) {

							e.printStackTrace();
						}
					}
				});

				// A guest's toggle is reverted and a login dialog is shown. Any other user's
				// choice is written as "1" or "0" for the row's expo_id and speaker_id under type
				// "speaker", then stored in the row map so re-rendered rows keep it.
				bfav.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						if (!mStore.get("login_mode","").equalsIgnoreCase("GuestUser")) {
											
						String isFav;
						if (bfav.isChecked()) {
							isFav = "1";
							dbAllFavorite.updateOrInsertAllFavorite(mListItemsDummy.get(position).get("expo_id"), "speaker", mListItemsDummy.get(position).get("speaker_id"), isFav);

						} else {
							isFav = "0";
							dbAllFavorite.updateOrInsertAllFavorite(mListItemsDummy.get(position).get("expo_id"), "speaker", mListItemsDummy.get(position).get("speaker_id"), isFav);

						}
						// The same map object sits in stringArray, so the new favourite state
						// survives the next filter without a reload.
						Map<String, String> item = mListItemsDummy.get(position);
						item.put("is_favourite", isFav);
						mListItemsDummy.set(position, item);
						mListItemsDummy.get(position).put("is_favourite", isFav);
						// This refreshes the fragment's adapter field, which getAllSpeaker sets to
						// the adapter currently in use.
						adapter.notifyDataSetChanged();
						}else{
							bfav.setChecked(false);
							Utils.confirmationDialog(getActivity(), getActivity().getResources().getString(R.string.login_text),"login");
						}
					}
				});

				/*
				 * open speaker details when we click on each list item
				 */
				rlItem.setOnClickListener(new View.OnClickListener() {

					// While a zoom is open, a row tap only closes it. Otherwise the favourites
					// scope first fetches the row's expo. If the speaker still exists, the details
					// activity opens with the expo, the speaker id and the row map. If it no
					// longer exists, the list is reloaded.
					@Override
					public void onClick(View v) {
						try {
							
							if(chkVisibilityBtn()){
								setVisibilityBtn();
							}
							else
							{					
								if(fromScope.equalsIgnoreCase("fav")){
									expoEntity=dbExpo.getExpoDetails1(mListItemsDummy.get(position).get("expo_id"));
								}
								
								ModelSpeaker dbSpeaker= new ModelSpeaker(mContext);
								if(dbSpeaker.isSpeakerExist(mListItemsDummy.get(position).get("speaker_id"),	mListItemsDummy.get(position).get("expo_id"))){
									
								HashMap<String, String> m = (HashMap<String, String>) mListItemsDummy.get(position);								
								Bundle b = new Bundle();							
								Intent i = new Intent(getActivity(), SpeakerDetailsTabActivity.class);								
								b.putSerializable("expoEntity", expoEntity);								
								b.putString("speakerId", mListItemsDummy.get(position).get("speaker_id"));												
								b.putSerializable("map", m);									
								i.putExtras(b);								
								startActivity(i);
							  }else{
								  getAllSpeaker();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception ev) {
			ev.printStackTrace();
		}
		return view;
	}

	/**
	 * Adds a new header TextView holding the uppercase initial, or "#" when that initial is a
	 * digit. For example, "3M Team" gets "#".
	 */
	private void setSection(LinearLayout header, String label) {
		TextView text = new TextView(context);
		text.setTextColor(Color.BLACK);
		// convert string to  uppercase in listview

		if (isNumeric(label.substring(0, 1).toUpperCase())) {
			label = "#";
		}
		text.setText(label.substring(0, 1).toUpperCase());

		text.setPadding(20, 5, 0, 5);
		header.addView(text);
	}

	/**
	 * Counts down from the requested section to 0 and returns the first row whose initial
	 * StringMatcher.match pairs with that section's letter. Section 0 ("#") is tried against the
	 * digits 0 to 9. This means a letter with no matching row falls back to an earlier section's
	 * first row.
	 */
	@Override
	public int getPositionForSection(int section) {
	
		for (int i = section; i >= 0; i--) {
			
			for (int j = 0; j < getCount(); j++) {
					
				if (i == 0) {
					
					for (int k = 0; k <= 9; k++) {
					
						if (StringMatcher.match(String.valueOf(mListItemsDummy.get(j).get("name").charAt(0)), String.valueOf(k))) {
						
							return j;
						}
					}
				} else {
				
					if (StringMatcher.match(String.valueOf(mListItemsDummy.get(j).get("name").charAt(0)), String.valueOf(mSections.charAt(i)))) {
					
						return j;
					}
				}
			}
		}

		// Reached only when no row matched any section. Unless section equals the full list's
		// size, it returns the first row whose uppercase initial, as a char value, equals section.
		// Otherwise it returns -1, or 0 when they are equal.
		if (section != stringArray.size()) {
			
			for (int i = 0; i < mListItemsDummy.size(); i++) {
					
				String l = mListItemsDummy.get(i).get("name");
					
				char firstChar = l.toUpperCase().charAt(0);
					
				if (firstChar == (section)) {
				
					return i;
				}
			}
		} else {
		
			return 0;
		}
		return -1;
	}

	/**
	 * Every position reports section 0.
	 */
	public int getSectionForPosition(int position) {
	
		return 0;
	}

	/**
	 * Returns the 27 one-character labels, "#" followed by A to Z, in index order.
	 */
	public Object[] getSections() {
	
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++) {
			
			sections[i] = String.valueOf(mSections.charAt(i));
		}
		return sections;
	}

	/**
	 * Each call returns a new Filter. performFiltering runs on the Filter's worker thread and
	 * publishResults runs on the UI thread.
	 */
	@SuppressLint("DefaultLocale")
	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@SuppressLint("DefaultLocale")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				if (results != null) {
				
					try {
						// The filtered list replaces the shown rows. When it is empty, the
						// search-miss text becomes the list's empty view.
						mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
						notifyDataSetChanged();
						if (mListItemsDummy.isEmpty()) {
							emptyFav.setVisibility(View.GONE);
							emptyFavFound.setVisibility(View.GONE);
							emptyAvailable.setVisibility(View.GONE);
							mListView.setEmptyView(empty);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@SuppressLint("DefaultLocale")
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();
				// Same lock as getAllSpeaker, because both rewrite mListItemArrayList.
				synchronized (SpeakersFragment.this) {

				if (stringArray == null) {
					stringArray = new ArrayList<Map<String, String>>(mListItemsDummy);
				}

				Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);
				// An empty query restores the full list and refills mListItemArrayList with it.
				if (constraint == null || constraint.length() == 0 || constraint.equals("")) {

					Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");
					results.count = stringArray.size();
					results.values = stringArray;

					mListItemArrayList.clear();
					for (int k = 0; k < stringArray.size(); k++) {
						mListItemArrayList.add(stringArray.get(k));
					}

				} else {
					
					CharSequence searchQuery = constraint.toString().toLowerCase();
					mListItemArrayList.clear();
					for (int j = 0; j < stringArray.size(); j++) {
						
						
						 // If the query contains a comma or whitespace, or two '@' with anything
						 // between them, it is matched against the whole lowercased name. For
						 // example, "ann lee" matches "Ann Lee". Otherwise each
						 // whitespace-separated word is checked, so "lee" matches "Ann Lee" on its
						 // second word, and break adds the row only once.
						 Pattern pattern = Pattern.compile("[,\\s]|@.*@");
					      Matcher m = pattern.matcher(searchQuery.toString());
					      boolean found = m.find();
					 
					      if (!found) {
								
							String data = stringArray.get(j).get("name");
														String[] splits = data.split("\\s+");
														
							// match the query against each whitespace-separated word of the name
							for (String token : splits) {
								
								if (token.toLowerCase().contains(searchQuery.toString())) {
									FilteredArrList.add(stringArray.get(j));
									mListItemArrayList.add(stringArray.get(j));
									break;
								}else if(token.toUpperCase().contains(searchQuery.toString())){
									
									FilteredArrList.add(stringArray.get(j));
									mListItemArrayList.add(stringArray.get(j));
									break;
									
								}else {
									// Each non-matching word posts a UI-thread task that sets the
									// search-miss text as the empty view, because views must not
									// be touched from the worker thread.
									mListView.post(new Runnable() {
										@Override
										public void run() {
											emptyFav.setVisibility(View.GONE);
											emptyFavFound.setVisibility(View.GONE);
											emptyAvailable.setVisibility(View.GONE);
											mListView.setEmptyView(empty);
										}
									});
								}
							}
					      }else {
					    	  
					    	  
					    	  String data = stringArray.get(j).get("name");
					    	  if (data.toLowerCase().contains(searchQuery.toString())) {
								FilteredArrList.add(stringArray.get(j));
								mListItemArrayList.add(stringArray.get(j));
					    	  }
					      }
					}

					results.count = FilteredArrList.size();
					results.values = FilteredArrList;
				}
				}
				return results;
			}
		};
		return filter;
	}

	/**
	 * A synchronous alternative to getFilter. It rebuilds the shown rows from stringArray using a
	 * lowercase substring test on "name" in the default locale. It returns 1 only for empty text,
	 * which restores the full list, and 0 otherwise, whether or not anything matched.
	 */
	@SuppressLint("DefaultLocale")
	public int filter(String charText) {

		charText = charText.toLowerCase(Locale.getDefault());
		boolean isSuccess = false;
		if (mListItemsDummy.size() > 0)
			mListItemsDummy.clear();

		if (charText.length() == 0) {
			mListItemsDummy.addAll(stringArray);
			isSuccess = true;

		} else {
			for (int i = 0; i < stringArray.size(); i++) {
				String name = stringArray.get(i).get("name");
				if (name.toLowerCase(Locale.getDefault()).contains(charText)) {
					mListItemsDummy.add(stringArray.get(i));
				}
			}
		}
		notifyDataSetChanged();

		if (isSuccess)
			return 1;
		else
			return 0;
	}
 }
}
