/*
 * Shows the delegates of the selected expo in a searchable list with an alphabetical index,
 * pull-to-refresh, a chat shortcut on each row and a profile picture that zooms when tapped.
 * getAllDelegates loads the rows from the delegates model for the stored selected_expo_id and
 * sorts them by full_name. It then builds a fresh MyAdapter1, which keeps that list as stringArray
 * and shows a copy, mListItemsDummy. Typing stores the lowercased text in searchedText and runs
 * the adapter's Filter; its result replaces the shown rows, and getView reads searchedText to
 * color the matched part. zoomImageFromThumb animates a picture from its thumbnail into the
 * container, and static copies of those views let the search box's touch handler close it.
 */
package com.fenromex.xporience.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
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
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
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
import com.fenromex.xporience.db.ModelDelegates;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelSessionSpeaker;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.IndexableListView;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.StringMatcher;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fromScope "fav" moves the reading of expoEntity from onCreateView to onResume and makes each row
 * show its expo name; any other value, including the default empty string, takes the normal path.
 */
@SuppressLint("ValidFragment")
public class DelegatesFragment extends XPFragment implements SwipeRefreshLayout.OnRefreshListener{

	IndexableListView mListView;
	MyAdapter1 adapter;

	/**
	 * Replaced by the list the delegates model returns on each load, and refilled by
	 * publishResults to mirror the rows the filter left on screen.
	 */
	ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<>();
	/**
	 * Sorted copy of the loaded rows, handed to the adapter, which keeps this list itself as
	 * stringArray rather than copying it.
	 */
	ArrayList<Map<String, String>> mListMainList = new ArrayList<>();

	ModelAllFavorites dbAllFavorite;
	ModelDelegates dbDelegates;

	TextView empty,emptyFav,emptyFavFound;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Lowercased current search text, written by the text watcher and read by getView for
	 * highlighting; an empty value means nothing is highlighted.
	 */
	String searchedText="";
	private View rootView;
	private String fromScope="";
	public EditText EDT_SEARCH;
	/**
	 * Static so chkVisibilityBtn and setVisibilityBtn can reach it without an instance; initUI
	 * overwrites it, so it refers to the view of whichever instance ran initUI last.
	 */
	private static ImageView expandedImageView;
	private TextView tvExpandName;
	/**
	 * The zoom animation currently running, or null; each new zoom or close cancels it first, so a
	 * new set does not run alongside the previous one.
	 */
	private Animator mCurrentAnimatorEffect;
	private int mShortAnimationDurationEffect;
	/**
	 * Static for the same reason as expandedImageView; it is shown and hidden together with that
	 * view.
	 */
	private static LinearLayout linExpandImage;
	Context mContext;
	ModelSessionSpeaker dbSessionSpeaker;
	private FrameLayout mFrameLayout;
	TextView emptyAvailable;
	ModelExpo dbExpo;
	ExpoEntity expoEntity;

	public DelegatesFragment(){

	}
	/**
	 * Keeps the expo and the scope; in the favourites scope the expo given here is replaced from
	 * the store in onResume.
	 */
	public DelegatesFragment(ExpoEntity expoEntity, String fromScope) {
		this.expoEntity=expoEntity;
		this.fromScope=fromScope;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_delegates, container, false);
		initUI();

		// Outside the favourites scope the expo is read once here from its serialized store entry;
		// in the favourites scope onResume reads it again on every resume.
		if(! this.fromScope.equalsIgnoreCase("fav")){
			String serializedResult = mStore.get("expo_entity_data", "");
			expoEntity = ExpoEntity.create(serializedResult);
		}

		// A touch on the search box first closes a zoomed picture if one is showing.
		EDT_SEARCH.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(chkVisibilityBtn())
				setVisibilityBtn();
				// Returning false leaves the touch unconsumed, so the EditText still takes focus
				// and places its cursor.
				return false;
			}
		});

		EDT_SEARCH.addTextChangedListener(new TextWatcher() {
	         
	         @Override
	         public void onTextChanged(CharSequence s, int start, int before, int count) {  
	             // Stored before the filter runs, so getView highlights with the same text the
	             // filter matched.
	             searchedText =s.toString().toLowerCase();
				try {
					// Clearing the box reloads from the database and builds a new adapter instead
					// of filtering with an empty string.
					if(s.toString().length()==0)
					{
						getAllDelegates();
					}
					else
					{

						// The filter is skipped only when the text ends in two spaces, e.g. "ann
						// "; text with a double space elsewhere, like "ann  b", is still filtered.
						if(s.toString().contains("  ")){
							int len=s.length();
							char lastChar = s.charAt(len - 1);		
							char secondLastChar = s.charAt(len - 2);		

							if((String.valueOf(lastChar).equals(" ")) && (String.valueOf(secondLastChar).equals(" "))){
								Log.i("***************** ","Character sequence contains 2 paces ****************");
							}else{
								adapter.getFilter().filter(s.toString());
							}

						}
						else{
							adapter.getFilter().filter(s.toString());	
						}

					}
				} catch (Exception e) {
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

		// The platform's short animation time is used for both the zoom-in and the zoom-out.
		mShortAnimationDurationEffect = getResources().getInteger(android.R.integer.config_shortAnimTime);

		return rootView;
	}



	/**
	 * Reports whether the zoomed picture is on screen; before any initUI the static view is null,
	 * the exception is caught and false is returned.
	 */
	public static boolean chkVisibilityBtn(){
		boolean isVisible=false;
		try {
			if(expandedImageView.getVisibility()==View.VISIBLE)
			{
				isVisible=true;
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return isVisible;
	}

	/**
	 * Hides the picture and its container at once, without the reverse animation that the
	 * picture's own click handler plays.
	 */
	public static void setVisibilityBtn(){
		try {
			if(expandedImageView.getVisibility()==View.VISIBLE)
			{
				expandedImageView.setVisibility(View.GONE);
				linExpandImage.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * mContext and the four empty-state views must be assigned before setCommonTheme, which uses
	 * the first and recolors the others.
	 */
	private void initUI() {
		mContext=getActivity();
		empty=(TextView)rootView.findViewById(R.id.txtNoExpoFound);
		emptyFav=(TextView)rootView.findViewById(R.id.txtNoFavExpo);
		emptyFavFound=(TextView)rootView.findViewById(R.id.txtNoExpo);
		emptyAvailable=(TextView)rootView.findViewById(R.id.txtNoExpoAvailable);
		expandedImageView = (ImageView) rootView.findViewById(R.id.expanded_image);
		tvExpandName=(TextView) rootView.findViewById(R.id.tv_name);
		linExpandImage=(LinearLayout) rootView.findViewById(R.id.linExpandImg);
		mFrameLayout=(FrameLayout) rootView.findViewById(R.id.container);

		setCommonTheme();

		// swipe layout
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, 
				android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);
	
		dbAllFavorite=new ModelAllFavorites(getActivity().getApplicationContext());
		dbSessionSpeaker=new ModelSessionSpeaker(getActivity().getApplicationContext());
		dbDelegates=new ModelDelegates(getActivity().getApplicationContext());
		dbExpo=new ModelExpo(getActivity().getApplicationContext());
		mListView = (IndexableListView) rootView.findViewById(R.id.listview);
		EDT_SEARCH=(EditText) rootView.findViewById(R.id.Search_Exhibitor_EDT);

	}

	/**
	 * Reads the theme JSON saved under common_theme and recolors the four empty-state texts with
	 * its error_text_color. An empty store value, a missing key or a color string that
	 * Color.parseColor rejects ends in a caught exception and leaves the layout colors.
	 */
	private void setCommonTheme() {
		try {
			Res res=new Res(mContext.getResources());
			String dataCommonTheme=mStore.get("common_theme", "");
			JSONObject jsonObj=new JSONObject(dataCommonTheme);
			String error_text_color=""+jsonObj.getString("error_text_color");

			// An empty color value keeps the colors from the layout.
			if(!error_text_color.equals("")){
				empty.setTextColor(res.setNewColor(R.color.common_error_text_color,Color.parseColor(error_text_color)));
				emptyFav.setTextColor(res.setNewColor(R.color.common_error_text_color,Color.parseColor(error_text_color)));
				emptyFavFound.setTextColor(res.setNewColor(R.color.common_error_text_color,Color.parseColor(error_text_color)));
				emptyAvailable.setTextColor(res.setNewColor(R.color.common_error_text_color,Color.parseColor(error_text_color)));

			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("------>>", "speaker onpause()");
	}

	/**
	 * Each resume records xpexpodetails under XPBASE_OF, clears the search and reloads, so the
	 * user comes back to the full unfiltered list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {

			mStore.set(Globals.XPBASE_OF,"xpexpodetails");
			Log.i("################### ","Globals.XPBASE_OF=========>"+mStore.get(Globals.XPBASE_OF,"xpdashboard"));
			Log.i("------>>", "speaker onResume()");
			if(this.fromScope.equalsIgnoreCase("fav")){
				String serializedResult = mStore.get("expo_entity_data", "");
				expoEntity = ExpoEntity.create(serializedResult);
			}
			EDT_SEARCH.setText("");

			getAllDelegates();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Analytics start here and stop in onStop, so they cover the time the fragment is started.
	 */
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
	/**
	 * Each call builds a new adapter, so the shown rows, any filter result and the section index
	 * all start again from the database rows.
	 */
	private void getAllDelegates() {

		try {
			mListItemArrayList.clear();
			mListMainList.clear();
			
			Log.i("!!!!!!!!!!!!!!", "get SpeakerTab fromScope===>"+this.fromScope);

			// Rows for the expo id saved under selected_expo_id; with no saved id the empty string
			// is passed.
			mListItemArrayList = dbDelegates.getDelegates(mStore.get("selected_expo_id", ""));

			Log.i("getAllSpeaker===>", "-----> mListItemArrayList size===> "+mListItemArrayList.size());

			if(mListItemArrayList.size()>0)
			{
				for (int i = 0; i < mListItemArrayList.size(); i++) {
					mListMainList.add(mListItemArrayList.get(i));
				}
			}

			// The sort fixes the order the filter keeps, since filtering walks this list front to
			// back, and getView's section headers need rows with the same initial to be next to
			// each other.
			Collections.sort(mListMainList, new MapComparator("full_name"));
			adapter = new MyAdapter1(mContext, mListMainList);
			adapter.notifyDataSetChanged();
			mListView.setAdapter(adapter); 
			mListView.setFastScrollEnabled(true);

			// Two empty-state texts are in use: emptyAvailable when the expo has no delegates, and
			// empty, set by publishResults, when a search matches nothing.
			if (adapter.isEmpty()) {
				emptyFav.setVisibility(View.GONE);
				emptyFavFound.setVisibility(View.GONE);
				empty.setVisibility(View.GONE);
				mListView.setEmptyView(emptyAvailable);
			}  

		} catch (Exception e) {
			// A failed load shows the same no-delegates state as an empty result.
			emptyFav.setVisibility(View.GONE);
			emptyFavFound.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			mListView.setEmptyView(emptyAvailable);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// Reloads whenever the page becomes visible to the user, in addition to the reload in
		// onResume.
		if (isVisibleToUser) {
			try {
				getAllDelegates();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("^^^^^^^^^^^^^^^^^^","setUserVisibleHint speaker fragment is visible to user");
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void setMenuVisibility(boolean visible) {
		if (visible) {
			Log.i("^^^^^^^^^^^^^^^^^^","setMenuVisibility speaker fragment is visible to user");

		}
		super.setMenuVisibility(visible);
	}


	/**
	 * Orders rows by the lowercased value under key, so "alice" comes before "Bob"; both rows must
	 * hold a non-null value for key.
	 */
	class MapComparator implements Comparator<Map<String, String>>{

		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		public int compare(Map<String, String> first,
				Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
		}
	}

	/**
	 * True when the whole string parses as a double; setSection passes one character, so only "0"
	 * to "9" give true and a letter such as "A" gives false.
	 */
	public static boolean isNumeric(String str)
	{
		try
		{
			double d = Double.parseDouble(str);
		}
		catch(NumberFormatException nfe)
		{
			return false;
		}
		return true;
	}

	/**
	 * Starts a group chat between the tapped delegate and the logged-in user, passing the two ids
	 * as the member list along with the current expo and the delegate's name and picture.
	 */
	private void createChannel(String delegateId, String loginUserId, String delegateName, String delegatePic) {
		List<String> mSelectedIds = new ArrayList<String>();
		mSelectedIds.add(delegateId);
		mSelectedIds.add(loginUserId);
		Utils.createGroupChannel(mContext, mSelectedIds, true, expoEntity, delegateName, delegatePic);
	}

	/**
	 * stringArray is the full sorted source and mListItemsDummy the rows on screen; getCount,
	 * getItem, getView and the section lookup all index mListItemsDummy, which filtering replaces.
	 */
	public class MyAdapter1 extends BaseAdapter implements SectionIndexer{
		ImageLoader imloader;
		ArrayList<Map<String, String>> mListItemsDummy;
		/**
		 * Index 0, '#', stands for names that start with a digit and indexes 1 to 26 for A to Z;
		 * getSections and getPositionForSection share this order.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private ArrayList<Map<String, String>> stringArray;

		private LayoutInflater mInflator;
		private Context context;


		public MyAdapter1(Context _context,ArrayList<Map<String, String>> arr) {
			super();
			stringArray = arr;
			context=_context;
			mInflator = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The shown list starts as a separate copy, so clearing or refilling it leaves
			// stringArray as it was.
			mListItemsDummy = new ArrayList<Map<String,String>>();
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

		@Override
		public View getView(final int position, View v, ViewGroup parent) {

			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new row view is inflated on every call, so no header, span or visibility from an
			// earlier row carries over.
			View view = inflate.inflate(R.layout.list_item_delegates, null);


			try {

				RelativeLayout rl=(RelativeLayout) view.findViewById(R.id.rl_item);
				LinearLayout header=(LinearLayout) view.findViewById(R.id.section);
				String l = mListItemsDummy.get(position).get("full_name");

				TextView tvProfileImg=(TextView) view.findViewById(R.id.tvProfileImg);
				view.findViewById(R.id.rlProfile);
				LinearLayout linToggle=(LinearLayout) view.findViewById(R.id.linToggle);

				TextView tvComp=(TextView) view.findViewById(R.id.tvSpeakerType);
				ImageView ivChat=(ImageView) view.findViewById(R.id.ivChat);

				// A header is added when a row's uppercased initial differs from the previous
				// row's. For "adam", "Amy", "Ben", only rows 0 and 2 get one, "A" and "B"; the
				// first row always gets one.
				char next = l.toUpperCase().charAt(0);
				if(position==0){
					setSection(header, l);  
				}else{

					char prev = mListItemsDummy.get(position-1).get("full_name").toUpperCase().charAt(0);
					if(next != prev)
					{
						setSection(header, l);
					}else{
						header.setVisibility(View.GONE);
					}
				}

				TextView tvTitle=(TextView) view.findViewById(R.id.tvTitle);
				tvTitle.setText(mListItemsDummy.get(position).get("title"));
				tvTitle.setVisibility(View.GONE);
				TextView textView=(TextView) view.findViewById(R.id.textView);	

				TextView tvBiography=(TextView) view.findViewById(R.id.textView3);
				tvBiography.setVisibility(View.GONE);
				TextView tvDesig=(TextView) view.findViewById(R.id.textView1);
				tvDesig.setVisibility(View.VISIBLE);

				// The company line is shown trimmed, and hidden when company_name is empty.
				if(!((""+ mListItemsDummy.get(position).get("company_name").toString()).equals("")))
				{
					tvComp.setVisibility(View.VISIBLE);
					tvComp.setText(""+mListItemsDummy.get(position).get("company_name").toString().trim());


				}
				else
				{
					tvComp.setVisibility(View.GONE);

				}
				if (mListItemsDummy.get(position).get("designation").toString() != null
						&& mListItemsDummy
						.get(position).get("designation").toString().length() > 0) {
					tvDesig.setVisibility(View.VISIBLE);

					String str =mListItemsDummy
							.get(position).get("designation");

					// Each ". " in the designation becomes a period and an HTML line break before
					// Html.fromHtml renders any markup in it.
					if (str.contains(". ")) {
						str= mListItemsDummy
								.get(position).get("designation").replace(". ", ".<br>");
					}
					tvDesig.setText(Html.fromHtml(str));
				} else {
					tvDesig.setVisibility(View.GONE);
				}

				// In the favourites scope rows can come from several expos, so each row also shows
				// the name of its own expo_id.
				if(DelegatesFragment.this.fromScope.equalsIgnoreCase("fav")) {
					TextView textView2 = (TextView) view.findViewById(R.id.textView2);
					textView2.setVisibility(View.VISIBLE);
					textView2.setText(dbExpo.getExpoName(mListItemsDummy
							.get(position).get("expo_id")));
				}

				// Lowercased copies used only to find the match; the color span is then placed on
				// the original text at the same offsets.
				String mSearcedTextNFull = mListItemsDummy.get(position).get("full_name").toLowerCase(Locale.getDefault());
				String mSearcedTextNComp = mListItemsDummy.get(position).get("company_name").toLowerCase(Locale.getDefault());
				String mSearcedTextNDesig =mListItemsDummy.get(position).get("designation").toLowerCase(Locale.getDefault());

				// Only the first field that contains the search text is highlighted, checked in
				// the order name, company, designation. For search "an" and name "Dan Brown",
				// indexOf gives 1, so characters 1 to 3, "an", are colored.
				if ( ! searchedText.equals(""))
				{
					searchedText = searchedText.toString().toLowerCase();
					if ( mSearcedTextNFull.contains(searchedText))
					{

						Log.e("test", mSearcedTextNFull + " contains: " + searchedText);
						try {
							int startPos =  mSearcedTextNFull.indexOf(searchedText);
							int endPos = startPos + searchedText.length();

							Spannable spanText = Spannable.Factory.getInstance().newSpannable(mListItemsDummy.get(position).get("full_name"));
							spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), startPos, endPos,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							textView.setText(spanText, TextView.BufferType.SPANNABLE);

						} catch (Exception e) {
							textView.setText(mListItemsDummy.get(position).get("full_name"));
							e.printStackTrace();
						}
					}
					else if (mSearcedTextNComp.contains(searchedText))
					{
						Log.e("test", mSearcedTextNComp + " contains: " + searchedText);
						try {
							int startPos =  mSearcedTextNComp.indexOf(searchedText);
							int endPos = startPos + searchedText.length();

							Spannable spanText = Spannable.Factory.getInstance().newSpannable(mListItemsDummy.get(position).get("company_name"));
							spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), startPos, endPos,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							tvComp.setText(spanText, TextView.BufferType.SPANNABLE);
							textView.setText(mListItemsDummy.get(position).get("full_name"));

						} catch (Exception e) {
							tvComp.setText(mListItemsDummy.get(position).get("company_name"));
							textView.setText(mListItemsDummy.get(position).get("full_name"));
							e.printStackTrace();
						}


					}
					else if (mSearcedTextNDesig.contains(searchedText))
					{
						Log.e("test", mSearcedTextNDesig + " contains: " + searchedText);
						try {
							int startPos =  mSearcedTextNDesig.indexOf(searchedText);
							int endPos = startPos + searchedText.length();

							Spannable spanText = Spannable.Factory.getInstance().newSpannable(mListItemsDummy.get(position).get("designation"));
							spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), startPos, endPos,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							tvDesig.setText(spanText, TextView.BufferType.SPANNABLE);
							textView.setText(mListItemsDummy.get(position).get("full_name"));

						} catch (Exception e) {
							tvDesig.setText(mListItemsDummy.get(position).get("designation"));
							textView.setText(mListItemsDummy.get(position).get("full_name"));
							e.printStackTrace();
						}
					}
					else{

						textView.setText(mListItemsDummy.get(position).get("full_name"));

					}
				}else
				{
					textView.setText(mListItemsDummy.get(position).get("full_name"));
				}


				ImageView img= (ImageView) view.findViewById(R.id.img_profile_pic);

				// Prefixing "" turns a null pic into the text "null"; the profile drawable is the
				// placeholder image.
				imloader.DisplayImage(""+ mListItemsDummy.get(position).get("pic")
						, img, R.drawable.profile);
				// Captured once so the click handlers use this row's data even after a filter
				// replaces the shown list.
				final Map<String, String> row = mListItemsDummy.get(position);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						zoomImageFromThumb(v, row.get("pic"));
					}
				});
				ivChat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DelegatesFragment.this.createChannel(row.get("user_id"), mStore.get("end_user_id", ""), row.get("full_name"), row.get("pic"));
					}
				});

				// is_login only decides how the chat icon looks; the click handler is set either
				// way.
				if(mListItemsDummy.get(position).get("is_login").equalsIgnoreCase("yes")){
					ivChat.setBackgroundResource(R.drawable.chatactive);
				}else{
					ivChat.setBackgroundResource(R.drawable.chatinactive);

				}
				// The favourite toggle is hidden in this list, although its larger touch area is
				// still set up below.
				final ToggleButton bfav = (ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite);

				bfav.setVisibility(View.GONE);

				final View parentB = (View) bfav.getParent();

				// enlarge the touch area of the favourite button
				parentB.post( new Runnable() {
					public void run() {
						// Runs after the parent has been laid out, when getHitRect returns real
						// bounds; a 48 by 48 rect at the origin grows to -10,-10 to 58,58.
						Rect delegateArea = new Rect();
						bfav.getHitRect(delegateArea);
						delegateArea.top-=10;
						delegateArea.left-=10;
						delegateArea.bottom+=10;
						delegateArea.right+=10;
						parentB.setTouchDelegate( new TouchDelegate( delegateArea, bfav ) );
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}


			return view;
		}

		private void createChannel(String senderId,String receiverId ,String senderName,String senderPic) {
			List<String> mSelectedIds = new ArrayList<String>();
			mSelectedIds.add(senderId);
			mSelectedIds.add(receiverId);
			Utils.createGroupChannel(mContext, mSelectedIds, true, expoEntity,senderName,senderPic);

		}

		/**
		 * Appends a new TextView to the header, which starts empty because rows are never reused.
		 * Names that start with a digit, such as "3M Ltd", get the label "#".
		 */
		private void setSection(LinearLayout header, String label) {
			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);
			if(isNumeric(label.substring(0, 1).toUpperCase())){
				label="#";
			}
			text.setText(label.substring(0, 1).toUpperCase());
			text.setPadding(20, 5, 0, 5);
			header.addView(text);
		}

		/**
		 * For section i this returns the first row whose initial matches mSections[i]. If none
		 * matches, earlier sections are tried down to '#', where any digit 0 to 9 matches. Rows
		 * are indexed in mListItemsDummy, the list shown.
		 */
		@Override
		public int getPositionForSection(int section) {
			// Example: for section 3, 'C', with no names starting with C but some starting with B,
			// the loop drops to i = 2 and returns the first B row.
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
						// For numeric section
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(String.valueOf(mListItemsDummy.get(j).get("full_name").charAt(0)), String.valueOf(k)))
								return j;
						}
					} else {
						if (StringMatcher.match(String.valueOf(mListItemsDummy.get(j).get("full_name").charAt(0)), String
								.valueOf(mSections.charAt(i)))) {
							return j;
						}
					}
				}
			}

			if (section != stringArray.size())
			{
				for (int j = 0; j < stringArray.size(); j++)
				{
					String l = stringArray.get(j).get("full_name");
					char next = l.toUpperCase().charAt(0);
					if(next == section){
						return j;
					}
				}
				return -1;
			}
			else
				return 0;

		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		/**
		 * Returns 27 one-character labels, "#" followed by "A" to "Z", which serve as the
		 * fast-scroll index.
		 */
		@Override
		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

		/**
		 * Filtering runs off the UI thread and publishResults runs on it. An empty constraint
		 * returns the whole stringArray. Otherwise a row is kept if its name, company or
		 * designation contains the lowercased text. publishResults refills mListItemArrayList to
		 * mirror the result.
		 */
		@SuppressLint("DefaultLocale")
		public Filter getFilter() {
			Filter filter = new Filter() {

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					if(results!=null){
						try {
							// The result list becomes the shown list; for an empty constraint this
							// is stringArray itself.
							mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
							// has the
							// filtered data
							mListItemArrayList.clear();
							// Mirrors the shown rows into the fragment's list.
							mListItemArrayList.addAll(mListItemsDummy);
							notifyDataSetChanged();

							// When nothing matches, the no-match text becomes the empty view and
							// the other three empty texts are hidden.
							if(mListItemsDummy.isEmpty())
							{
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
				protected FilterResults performFiltering(
						CharSequence constraint) {
					FilterResults results = new FilterResults(); // Holds the
					// results of a
					// filtering
					// operation in
					// values

					ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

					// The constructor already sets stringArray, so a copy of the shown rows is
					// taken here only if it is null.
					if (stringArray == null) {
						stringArray = new ArrayList<Map<String, String>>(
								mListItemsDummy); 
						// saves the original data in stringArray
					}
					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);

					/********
					 * 
					 * If constraint(CharSequence that is received) is null returns the stringArray(Original) values
					 * else does the Filtering and returns FilteredArrList(Filtered)                   
					 *
					 ********/

					if (constraint == null || constraint.length() == 0 || constraint.equals("")) {
						Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");

						results.count = stringArray.size();
						results.values = stringArray;


					} else {
						// Each test is a substring check of the lowercased constraint against
						// name, company and designation; continue moves on after the first match,
						// so a row is added at most once.
						constraint = constraint.toString().toLowerCase();
						for (int i = 0; i < stringArray.size(); i++) {
							String dataNames = stringArray.get(i).get("full_name");
							String dataCompanyNames = stringArray.get(i).get("company_name");
							String dataDesignation = stringArray.get(i).get("designation");
							if (dataNames.toLowerCase().contains(constraint.toString())){
								FilteredArrList.add(stringArray.get(i));
								continue;
							}else if (dataNames.toUpperCase().contains(constraint.toString())){
								FilteredArrList.add(stringArray.get(i));
								continue;
							}else if (dataCompanyNames.toLowerCase().contains(
									constraint.toString())) {
								FilteredArrList.add(stringArray.get(i));
								continue;
							}else if (dataCompanyNames.toUpperCase().contains(
									constraint.toString())) {
								FilteredArrList.add(stringArray.get(i));
								continue;
							}


							else if (dataDesignation.toLowerCase().contains(constraint.toString())){
								FilteredArrList.add(stringArray.get(i));
								continue;
							}else if (dataDesignation.toUpperCase().contains(constraint.toString())){
								FilteredArrList.add(stringArray.get(i));
								continue;
							}


						}
						results.count = FilteredArrList.size();
						results.values = FilteredArrList;
					}


					return results;
				}
			};
			return filter;
		}

		/**
		 * Filters in place on the calling thread by name only: it clears the shown rows and
		 * refills them from stringArray, returning 1 when the text was empty and every row was
		 * restored, otherwise 0.
		 */
		public int filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			if(mListItemsDummy.size()>0)
				mListItemsDummy.clear();

			if (charText.length() == 0) {
				mListItemsDummy.addAll(stringArray);
				notifyDataSetChanged();

				return 1; // reset

			} else {
				for (int i=0; i< stringArray.size(); i++){

					Map<String, String> row = stringArray.get(i);
					String fullName=row.get("full_name");

					if (fullName.toLowerCase(Locale.getDefault())
							.contains(charText) )
					{
							mListItemsDummy.add(stringArray.get(i));

					}
				}

			}
			notifyDataSetChanged();
			return 0;
		}
	}

	@Override
	public void onRefresh() {
		// The list is reloaded only while the search box is empty. With text present nothing
		// reloads and the spinner stops at once; after a reload it is stopped after a fixed 5000 ms.
		if(EDT_SEARCH.getText().toString().trim().length()==0){
			getAllDelegates();
			new Handler().postDelayed( new Runnable() {
				public void run() {
					swipeLayout.setRefreshing(false);
				}
			}, 5000 );
		} else {
			swipeLayout.setRefreshing(false);
		}

	}
	//To zoom
	@TargetApi(14)
	private void zoomImageFromThumb(View thumbView, String picUrl) {
		// Shows picUrl in the shared expanded view and animates it from the tapped thumbnail's
		// bounds to the container's; a tap on the enlarged picture plays the reverse and hides it.
		ImageLoader imloader = new ImageLoader(mContext);
		// A zoom that is still running is cancelled so its animators stop before the new set
		// starts.
		if (mCurrentAnimatorEffect != null) {
			mCurrentAnimatorEffect.cancel();
		}
		imloader.DisplayImage(""+ picUrl, expandedImageView, R.drawable.default_user);
		// "" + picUrl turns null into "null", so the themed default image is tried only for an
		// empty string.
		if(! (""+ picUrl).equals(""))
		{

			imloader.DisplayImage(""+ picUrl, expandedImageView, R.drawable.default_user);

		}
		else
		{
			try {
				String dataCommonTheme=mStore.get("common_theme", "");
				JSONObject jsonObj=new JSONObject(dataCommonTheme);
				String speaker_default_image=""+jsonObj.getString("speaker_default_image");
				if(!speaker_default_image.equals("")){
					imloader.DisplayImage(speaker_default_image, expandedImageView ,R.drawable.default_user);
				}

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Both rects are made relative to the container by subtracting its global offset, because
		// the animated X and Y are positions inside the container.
		final Rect startBounds = new Rect();
		final Rect finalBounds = new Rect();
		final Point globalOffset = new Point();

		thumbView.getGlobalVisibleRect(startBounds);
		mFrameLayout.getGlobalVisibleRect(finalBounds, globalOffset);
		startBounds.offset(-globalOffset.x, -globalOffset.y);
		finalBounds.offset(-globalOffset.x, -globalOffset.y);

		float startScale;
		// The start rect is stretched to the container's aspect ratio so a single scale fits both
		// axes. Example: a 100 by 100 thumbnail at top 300 in a 1080 by 1600 container takes the
		// else branch: startScale = 100/1080 ≈ 0.0926, startHeight ≈ 148.1, deltaHeight ≈ 24.1, so
		// top becomes 275 and bottom 424.
		if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
			startScale = (float) startBounds.height() / finalBounds.height();
			float startWidth = startScale * finalBounds.width();
			float deltaWidth = (startWidth - startBounds.width()) / 2;
			startBounds.left = (int) (startBounds.left - deltaWidth);
			startBounds.right = (int) (startBounds.right + deltaWidth);
		} else {
			startScale = (float) startBounds.width() / finalBounds.width();
			float startHeight = startScale * finalBounds.height();
			float deltaHeight = (startHeight - startBounds.height()) / 2;
			startBounds.top = (int) (startBounds.top - deltaHeight);
			startBounds.bottom = (int) (startBounds.bottom + deltaHeight);
		}

		thumbView.setAlpha(1f);
		expandedImageView.setVisibility(View.VISIBLE);
		linExpandImage.setVisibility(View.VISIBLE);

		// Scaling about the top-left corner keeps X and Y as that corner's position, matching the
		// rects' left and top values.
		expandedImageView.setPivotX(0f);
		expandedImageView.setPivotY(0f);

		AnimatorSet set = new AnimatorSet();
		set.play(ObjectAnimator.ofFloat(expandedImageView, View.X, startBounds.left, finalBounds.left))
		.with(ObjectAnimator.ofFloat(expandedImageView, View.Y, startBounds.top,
				finalBounds.top)).with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, startScale, 1f))
				.with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, startScale, 1f));
		set.setDuration(mShortAnimationDurationEffect);
		set.setInterpolator(new DecelerateInterpolator());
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
		// Stored so a new zoom or the close tap can cancel it.
		mCurrentAnimatorEffect = set;

		// Copied into a final local so the close handler can use it.
		final float startScaleFinal = startScale;

		// Animates back to the adjusted start rect and scale, then hides the picture and its
		// container whether the animation ends or is cancelled.
		expandedImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mCurrentAnimatorEffect != null) {
					mCurrentAnimatorEffect.cancel();
				}
				AnimatorSet set = new AnimatorSet();
				set.play(ObjectAnimator.ofFloat(expandedImageView, View.X, startBounds.left))
				.with(ObjectAnimator.ofFloat(expandedImageView,
						View.Y, startBounds.top)).with(ObjectAnimator.ofFloat(expandedImageView,
								View.SCALE_X, startScaleFinal)).with(ObjectAnimator.ofFloat(expandedImageView, 
										View.SCALE_Y, startScaleFinal));
				set.setDuration(mShortAnimationDurationEffect);
				set.setInterpolator(new DecelerateInterpolator());
				set.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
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
}
