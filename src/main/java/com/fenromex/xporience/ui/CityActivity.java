/*
 * Shows an alphabetically sorted, searchable list of the cities for a state and returns the chosen
 * city to the activity that started this one. onCreate wires up the list, the search box and the
 * "other" row, then getCity fetches the cities over the network. The reply fills two shared lists,
 * sorts the main list and installs a new MyAdapter1 over it. Typing in the search box runs the
 * adapter's Filter, which narrows the rows shown, while searchedText makes getView highlight the
 * match. Choosing a row or the "other" row sets result 502 with cityId and cityName extras and
 * finishes the activity.
 */
package com.fenromex.xporience.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.IndexableListView;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.StringMatcher;
import com.fenromex.xporience.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends XPBase {
	
	/**
	 * A vertical A–Z strip drawn as text; touching or dragging over a letter scrolls the attached
	 * list to that letter. Letters are stacked at a fixed 29-pixel pitch, and the same pitch maps
	 * a touch's y coordinate back to a letter, so drawing and hit testing stay aligned only while
	 * both use m_nItemHeight.
	 */
	public class SideBar extends View {
		/**
		 * Cast from the list's adapter, which must implement SectionIndexer or the cast throws; if
		 * still null, it is looked up again on the first touch.
		 */
		private SectionIndexer sectionIndexter = null;
		private ListView list;
		private char[] indexLetters;
		private final int m_nItemHeight = 29;

		public SideBar(Context context) {
			super(context);
			init();
		}

		public SideBar(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public SideBar(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}

		private void init() {
			indexLetters = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
					'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
					'U', 'V', 'W', 'X', 'Y', 'Z' };

			setBackgroundColor(0x44FFFFFF); // translucent white background
		}

		/**
		 * Must be called before any touch, since onTouchEvent dereferences list, and the adapter
		 * must already be set on the list because it is read here.
		 */
		public void setListView(ListView _list) {
			this.list = _list;
			sectionIndexter = (SectionIndexer) _list.getAdapter();
		}

		public boolean onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);

			int y = (int) event.getY();
			// The letter index is the touch y divided by the 29-pixel pitch, then clamped to the
			// letter range: y = 100 gives 100 / 29 = 3, which is 'D'; y = 800 gives 27, clamped to
			// 25, which is 'Z'; a drag far above the strip gives a negative index, clamped to 'A'.
			int idx = y / m_nItemHeight;
			if (idx >= indexLetters.length)
				idx = indexLetters.length - 1;
			else if (idx < 0)
				idx = 0;

			// Only down and move events jump the list, so dragging along the strip scrolls
			// continuously and lifting the finger does nothing more; every event is consumed by
			// returning true.
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				if (sectionIndexter == null) {
					sectionIndexter = (SectionIndexer) list.getAdapter();
				}

				// The letter's char value itself, such as 65 for 'A', is passed as the section
				// number, and a result of -1 leaves the list where it is.
				int position = sectionIndexter
						.getPositionForSection(indexLetters[idx]);
				if (position == -1) {
					return true;
				}
				list.setSelection(position);
			}

			return true;
		}

		protected void onDraw(Canvas canvas) {
			Paint paint = new Paint();
			paint.setColor(0xffa6a9aa);
			paint.setTextSize(20);
			paint.setTextAlign(Paint.Align.CENTER);

			// Each letter is centred horizontally with its baseline at (i + 1) * 29, so 'A' sits
			// at 29 and 'Z' at 754, matching the division in onTouchEvent.
			float widthCenter = getMeasuredWidth() / 2;
			for (int i = 0; i < indexLetters.length; i++) {
				canvas.drawText(String.valueOf(indexLetters[i]), widthCenter,
						(i * m_nItemHeight) + m_nItemHeight, paint);
			}

			super.onDraw(canvas);
		}
	}

	Context mContext;
	private IndexableListView mListView;
	private MyAdapter1 adapter;
	Button bok;
	LinearLayout llOther;
	TextView empty;
	/**
	 * Holds the rows the filter last published; getCity fills it in server order with the same map
	 * objects that go into mListMainList.
	 */
	ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
	/**
	 * The full city list, sorted by name and handed to each new MyAdapter1 as its filter source,
	 * so sorting it in place also reorders that source.
	 */
	ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();

	ProgressBar pb;
	public EditText EDT_SEARCH;
	/**
	 * Lower-cased current search text, read by MyAdapter1.getView to highlight the matching part
	 * of each name; while empty, no highlighting is done.
	 */
	String searchedText = "";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.fragment_country);
			Log.i("*******oncreate call ******* ", "Globals.flowByStack====> ");
			mContext=this;
			mListView = (IndexableListView)findViewById(R.id.listviewCat);
			empty=(TextView) findViewById(R.id.txtNoCity);
			llOther =(LinearLayout) findViewById(R.id.ll_other);
			pb = (ProgressBar) findViewById(R.id.progressBar1); 
			pb.setVisibility(View.VISIBLE);
			// The adapter starts over the still-empty main list so the list view has an adapter
			// before any reply arrives; getCity's response handler replaces it.
			adapter = new MyAdapter1(mContext,  mListMainList);	
			mListView.setAdapter(adapter);
			mListView.setFastScrollEnabled(true);
		
			 try {
				Log.i("------>>", "Service onResume()");
					// Cities are fetched only with a connection; otherwise a toast is shown and
					// the list stays empty. An exception from the check or the request setup is
					// only logged.
					if (Utils.checkeInternetConnection(mContext)) {
						getCity();
					} else {
						Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
			 
			 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						
						
						  // pos indexes the rows the adapter currently shows, so the city is read
						  // from the adapter in the order the rows are shown.
						  Intent in = new Intent();
		                    in.putExtra(
												"cityId",
												((Map<String, String>) parent.getItemAtPosition(
												pos)).get("city_id"));
		                    in.putExtra(
		                    		"cityName",
											((Map<String, String>) parent.getItemAtPosition(
													pos)).get("city_name"));
		                    
		                    // The chosen city goes back as the extras cityId and cityName under
		                    // result code 502, and the activity closes.
		                    setResult(502, in);
		                    finish();
						
					}
					});
				
			llOther.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The "other" row returns the same result code with both extras set to "00",
					// which is the only thing that sets it apart from a listed city.
					Intent in = new Intent();
                    in.putExtra("cityId","00");
                    in.putExtra("cityName","00");
                    
                    setResult(502, in);
                    finish();
					
				}
			});

			
			/**
			 * For Edittext
			 */
			EDT_SEARCH = (EditText) findViewById(R.id.Search_Exhibitor_EDT);
		
					EDT_SEARCH.setHint("Enter a city name");
				EDT_SEARCH.setText("");
		
			
				
			
			//region[#######OnTextChangedListener]
			EDT_SEARCH.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Stored before filtering so that rows redrawn by the filter's
					// notifyDataSetChanged highlight the new text.
					searchedText = s.toString().toLowerCase(Locale.getDefault());
					try {

			      			 
			      			  
								// Clearing the box restores the whole list. If nothing has been
								// loaded yet, the cities are fetched again; otherwise the main
								// list is re-sorted and a fresh adapter is installed, which also
								// resets the adapter's filtered copy.
								if (s.toString().length() == 0) 
								{
									
									
									
				      			    if(mListMainList.isEmpty())
				      			    {
				      			    	getCity();	
				      			    }
				      			    else
				      			    {
				      			    	 mListItemArrayList.clear();
											 mListItemArrayList.addAll(mListMainList);
											 Collections.sort(mListMainList, new MapComparator("city_name"));
											adapter = new MyAdapter1(mContext,  mListMainList);
											adapter.notifyDataSetChanged();
							  				mListView.setAdapter(adapter);
							  				mListView.setFastScrollEnabled(true);
				      			    	
				      			    }
									
	
			      			               
								}
								else
								{
										// When the text ends in two spaces the filter is not run,
										// so the rows from the previous filter stay on screen; a
										// double space elsewhere still filters. Text containing
										// two spaces has length of at least 2, so reading the last
										// two characters stays in range.
										if(s.toString().contains("  "))
										{
											int len=s.length();
											char lastChar=s.charAt(len-1);
											char secondLastChar=s.charAt(len-2);
												if(String.valueOf(lastChar).equals(" ")&&String.valueOf(secondLastChar).equals(" "))
												{
													Log.i("***************** ", "Character sequence contains 2 paces ****************");
												}
												else {
													adapter.getFilter().filter(s.toString());
												}
												
											
										}
										else
					      				  {
					      					  adapter.getFilter().filter(s.toString());
											}
										
								}
							
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}

				

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				

				}

				@Override
				public void afterTextChanged(Editable s) {
				
				}
			});
			//endregion[#######OnTextChangedListener]
	}

	
	
	
	/**
	 * Reads the stored common_theme JSON and, if it has a non-empty error_text_color, applies that
	 * color to the no-city text through Res.setNewColor. A theme that is not valid JSON, a missing
	 * key or an unparsable color string ends in a caught exception, and the text keeps its layout
	 * color.
	 */
	private void setCommonTheme() {
		String common_theme = "";
		try {
			Res res = new Res(
					mContext.getResources());
			
				common_theme = mStore.get("common_theme", "");
				
			
			
			JSONObject jsonObj = new JSONObject(common_theme);

			String common_error_text_color = "";
			common_error_text_color += jsonObj.getString("error_text_color");
			if (!common_error_text_color.equals(""))
				empty.setTextColor(res.setNewColor(
						R.color.common_error_text_color,
						Color.parseColor(common_error_text_color)));
			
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
		Log.i("category------", "onpause");
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on each resume, after onCreate has found the views, so empty is set when the color
		// is applied.
		setCommonTheme();
		

	}

	
	
	@Override
	public void onStart() {
		super.onStart();
		// Analytics start here and stop in onStop, so each visible period is tracked as one
		// start/stop pair.
		Utils.startAnalytics(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(this);
		System.gc();
	}
	
	
	/**
	 * Orders city maps by the lower-cased value stored under one key, so "paris" and "Paris"
	 * compare equal and sort together with the other P names.
	 */
	class MapComparator implements Comparator<Map<String, String>>
	{
	    private final String key;

	    public MapComparator(String key)
	    {
	        this.key = key;
	    }

	    public int compare(Map<String, String> first,Map<String, String> second)
	    {
	        // TODO: Null checking, both for maps and values
	        String firstValue = first.get(key);
	        String secondValue = second.get(key);
	        return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
	    }
	}
	
	/**
	 * The same case-insensitive ordering for plain objects, each cast to String, so any other type
	 * throws ClassCastException.
	 */
	public class SortIgnoreCase implements Comparator<Object> {
	    public int compare(Object o1, Object o2) {
	        String s1 = (String) o1;
	        String s2 = (String) o2;
	        return s1.toLowerCase().compareTo(s2.toLowerCase());
	    }
	}
	/**
	 * Supplies the city rows, filters them by prefix and answers section lookups for fast
	 * scrolling. stringArray is the list passed in and shared with the caller, used as the filter
	 * source. mListItemsDummy starts as a copy of it, holds the rows currently shown and is
	 * replaced each time a filter publishes.
	 */
	public class MyAdapter1 extends BaseAdapter implements SectionIndexer {
		
		ArrayList<Map<String, String>> mListItemsDummy;
		private ArrayList<Map<String, String>> stringArray;
		private Context context;
		/**
		 * Section 0 is '#', for names that start with a digit, and sections 1 to 26 are the
		 * letters A to Z.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	

		public MyAdapter1(Context _context, ArrayList<Map<String, String>> arr) {
			this.stringArray = arr;
			this.context = _context;
			mListItemsDummy = new ArrayList<Map<String, String>>();
			mListItemsDummy.addAll(stringArray);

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
			// Every row reports id 0, so click handling must use the position, not the id, to find
			// a city.
			return 0;
		}
		
		@SuppressWarnings("unchecked")
		@SuppressLint("ViewHolder")
		@Override

		public View getView(int position, View v, ViewGroup parent) {


			try {
				String s = mListItemsDummy.get(position).get("city_name");

				LayoutInflater inflater = (LayoutInflater) this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// A new row view is inflated on every call; the recycled view v is not reused
				// here.
				View view = inflater.inflate(R.layout.list_item_industry_pref,
						null);
				
				
					TextView textView = (TextView) view.findViewById(R.id.textView1);

					String listVal = mListItemsDummy
							.get(position).get("city_name").toLowerCase(Locale.getDefault());
					if (!searchedText.equals("")) {
						// highlight the searched text inside the city name
						if (listVal.contains(searchedText)) {
							Log.e("test",listVal+" contains: "+searchedText);
							try {
								// The match position comes from the lower-cased name, but the span
								// is set on the original name, so the positions line up only while
								// lower-casing keeps the name's length. For "New York" and the
								// search "york", the span covers indexes 4 to 8. If setting the
								// span throws, the catch shows the plain name.
								int startPos = listVal.indexOf(searchedText);
								int endPos = startPos + searchedText.length();

								Spannable spanText = Spannable.Factory.getInstance().newSpannable(
										mListItemsDummy
								.get(position).get("city_name"));
								spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

								textView.setText(spanText, TextView.BufferType.SPANNABLE);

							} catch (Exception e) {
								textView.setText(mListItemsDummy
								.get(position).get("city_name"));
								e.printStackTrace();
							}


						} else {
							textView.setText(mListItemsDummy.get(position).get("city_name"));
						}


					} else
						textView.setText(mListItemsDummy.get(position).get("city_name"));
			
				 
				CheckBox checkBoxToEdit = (CheckBox) view.findViewById(R.id.checkBox1);
				// The shared row layout includes a checkbox, which this list hides.
				checkBoxToEdit.setVisibility(View.GONE);

				return view;
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		
			// Reached only when building the row threw; the recycled view is returned unchanged.
			return v;
		}
		

		/**
		 * Adds a one-letter header to the given layout: the name's first character upper-cased, or
		 * "#" when that character parses as a number, so "lima" gets "L" and "9 Oaks" gets "#".
		 */
		private void setSection(LinearLayout header, String s) {
			TextView textView = new TextView(context);
			textView.setTextColor(Color.BLACK);
			if (isNumeric(s.substring(0, 1).toUpperCase()))
				s = "#";
			textView.setText(s.substring(0, 1).toUpperCase());
			textView.setPadding(20, 5, 0, 5);

			header.addView(textView);
		}

		@Override
		public int getPositionForSection(int section) {
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {

						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(
									String.valueOf(mListItemsDummy.get(j).
											get("city_name").charAt(0)),
									String.valueOf(k)))
								return j;
						}

					} else {
						if (StringMatcher.match(
								String.valueOf(mListItemsDummy
										.get(j).get("city_name")
										.charAt(0)),
								String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}
			
			// Reached only when no section from the loop matched. A section equal to the source
			// list's size maps to row 0; otherwise the section number is compared with each name's
			// upper-cased first character as a char code, so 65 finds the first name starting with
			// 'A'. -1 means no row was found.
			if(section==stringArray.size())
				return 0;
			else
			{
				for (int i = 0; i < mListItemsDummy.size(); i++) {
				String cityName=mListItemsDummy
						.get(i).get("city_name");
				char firstChar = cityName.toUpperCase().charAt(0);
				if(firstChar == section)
				{
					return i;
				}
				
				
				}
				
			}
				
			
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Every position reports section 0.
			return 0;
		}

		@Override
		public Object[] getSections() {
			// Builds the 27 one-character section labels from mSections: "#" followed by A to Z.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

		@SuppressLint("DefaultLocale") 
		public Filter getFilter() {
			Filter filter = new Filter() {
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					if (results == null)
						return;
					try {
						// The filtered list replaces the rows shown and is copied into the
						// activity's mListItemArrayList before the list refreshes. An empty result
						// makes the no-city text the list's empty view, and any exception here is
						// swallowed.
						mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
						mListItemArrayList.clear();
						mListItemArrayList.addAll(mListItemsDummy);
						notifyDataSetChanged();
						if (mListItemsDummy.isEmpty()) {
							
								mListView.setEmptyView(empty);
							
							
						}
					} catch (Exception e) {
						
					}

				}

				@SuppressLint("DefaultLocale") 
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {

					FilterResults results = new FilterResults();
					// Holds the matching items of the filtering operation
					ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();
				
					// stringArray is set in the constructor, so this copy is only made if it has
					// become null.
					if (stringArray == null) {
						// saves the original data
						stringArray = new ArrayList<Map<String, String>>(
								mListItemsDummy);
					}
					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" +constraint);
					// A blank constraint returns the full list.
					if (constraint == null || constraint.length() == 0||constraint.equals("")) {
						Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");
						// if no filtering required, return the original data
						results.count = stringArray.size();
						results.values = stringArray;
					} else {
						
						constraint = constraint.toString().toLowerCase();		
											
						
					
						if (stringArray.size() > 0) {
							for (int i = 0; i < stringArray.size(); i++) {
							
								boolean b;// checks whether the search text contains a separator
								// The search text counts as separated if it contains a comma, any
								// whitespace, or a segment between two @ signs.
								Pattern p = Pattern.compile("[,\\s]|@.*@");
								Matcher m = p.matcher(constraint.toString());
								b = m.find();
								
								// Without a separator, the text must start some
								// whitespace-separated word of the name: "york" matches "New
								// York", and "new" matches both "New York" and "Newark". The break
								// ensures each city is added at most once.
								if (b==false) {
								// no separator in the search text: match the start of any word of the name
									
									String[] words = stringArray.get(i).get("city_name").split("\\s+");

									for (String word : words) {



										if (word.toLowerCase().startsWith(constraint.toString())) {
											FilteredArrList.add(stringArray.get(i));
											break;
										}
										else if(word.toUpperCase().startsWith(constraint.toString())) {
											FilteredArrList.add(stringArray.get(i));
											break;
										}
									}






								}
							
								else
								{
									// separator in the search text: match the start of the whole name
									String cityName = stringArray.get(i).get("city_name");
									// With a separator, the whole lower-cased name must start with
									// the text, so "new y" matches "New York" but "york n" matches
									// only a name that begins that way.
									if (cityName.toLowerCase().startsWith(constraint.toString())) {
										FilteredArrList.add(stringArray.get(i));
									} 
									
									
								}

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

	}

	/**
	 * True when the string parses as a double, such as "7" or "1.5". setSection passes a single
	 * character, where only a digit qualifies.
	 */
	public static boolean isNumeric(String str) {
		boolean result = false;
		try {
			Double.parseDouble(str);
			result = true;
		} catch (NumberFormatException e) {
			result = false;
		}

		return result;

	}

	
	private void getCity() {

		try {
			// Both lists are emptied before the request is sent, so a failed or rejected reply
			// leaves the screen with no cities.
			mListItemArrayList.clear();
			mListMainList.clear();
			pb.setVisibility(View.VISIBLE);
			
				Log.i("resp-city-> local json ", "fetch city of stateId===>>"+getIntent().getStringExtra("stateId"));
			
				// The state comes from the stateId extra of the launching intent and is appended
				// to the query string as given.
				String url = "https://events.example/EXPO/API/user.php?operation=getCity&state_id="+getIntent().getStringExtra("stateId");
				
				Log.i("url get city ", "==>>sync city-->" + url);
	
				Utils.clearVollyCache();
	
				JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, 
						url, null, new Response.Listener<JSONObject>() {
	
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public void onResponse(JSONObject response) {
	
						Log.i("resp--get city", "sync city-->" + response);
						
						
						try {
							// Cities are read only when status is 1 and message is 6. Both fields
							// must be integers; otherwise getInt throws and the outer catch skips
							// straight to hiding the spinner.
							int status=response.getInt("status");
							int message=response.getInt("message");
							
			                    if(status==1&&message==6){
			                    	/*
			                    	 * data[{city_id,city_name}]
			                    	 */
									
								
							try {
								JSONArray cities = response.getJSONArray("data");
								int c=0;
	
								mListItemArrayList.clear();
								mListMainList.clear();
								for (int i = 0; i < cities.length(); i++) {
									JSONObject cityJson = cities.getJSONObject(i);
	
										Map<String, String> city = new HashMap<String, String>();
										city.put("city_id",
												cityJson.getString("city_id"));
										city.put("city_name",
												cityJson.getString("city_name"));
										
	
										mListItemArrayList.add(city);
										// The main list receives the same map object, read back by
										// index, so both lists share their entries while only the
										// main list is sorted afterwards.
										mListMainList.add(mListItemArrayList.get(i));
										c=c+1;
								}
								Log.i("resp-city-> local json ", "fetch city count===>>"+c);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						
							}
							//region[mListMainList contains data then shown in listview call by default]
							if (mListMainList.size() > 0)
							{
	
								// The reply is sorted by name before a new adapter is built over
								// it, so the letter index and the filter's source see sorted rows.
								Collections.sort(mListMainList, new MapComparator("city_name"));
	
									adapter = new MyAdapter1(mContext, mListMainList);
									adapter.notifyDataSetChanged();
									mListView.setAdapter(adapter);
									mListView.setFastScrollEnabled(true);
									Log.i("resp-city-> mListMainList ", "fetch city count===>>"+mListMainList.size());
									Log.i("resp-city->  mListItemArrayList ", "fetch city count===>>"+mListItemArrayList.size());
							
							}
							//endregion[mListMainList contains data then shown in listview call by default]
	
							if (adapter.isEmpty()) {
								// When no city was loaded, the no-city text becomes the list's
								// empty view.
								mListView.setEmptyView(empty);
							}
							
							
						
						}
						
						catch (Exception e) {
							e.printStackTrace();
	
						}
						
	
						// The spinner is hidden after every outcome of the response handler,
						// including parse failures caught above.
						pb.setVisibility(View.GONE);
					}
	
				}, new Response.ErrorListener() {
	
					@Override
					public void onErrorResponse(VolleyError error) {
						pb.setVisibility(View.GONE);
						Log.d("onErrorResponsesec city", "load-->"+error);
					}
				});
	
				// The timeout comes from Globals.timeOutLimit; the retry count and backoff
				// multiplier are Volley's defaults.
				jsonObjReq
						.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
								DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
								DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	
				// Adding request to request queue
				AppController.getInstance().addTorequestQueue(jsonObjReq, "Expo");
			}
	
	
		catch (Exception e) {
			e.printStackTrace();
		} 	
	}
	

	
	/**
	 * Loads cities from the bundled asset Json/cityList.json instead of the network. It keeps the
	 * entries whose cd field equals the countryId extra, ignoring case, and maps their id and name
	 * fields to city_id and city_name. Both lists are filled and the main list is sorted, but the
	 * adapter and spinner are left untouched, and any failure is silently caught.
	 */
	private void getCity1() {

		try {
			mListItemArrayList.clear();
			mListMainList.clear();
			
			
			InputStream is;
			String cityListJson = null;
			
				
				Log.i("call async city", "fetch city in cityActivity-----");
				
				try { 
					is = getAssets().open("Json/cityList.json"); 

					  // The asset is read in a single call, using available() as its size.
					  int size = is.available();

					  byte[] buffer = new byte[size];

					  is.read(buffer);

					  is.close();
				
					  cityListJson = new String(buffer, "UTF-8");

					  }catch(IOException ex) {

					     ex.printStackTrace(); 

					  		}
				
			
	
			if (cityListJson != null) {
				Log.i("resp-city-> local json ", "fetch city of countryId===>>"+getIntent().getStringExtra("countryId"));
				Log.i("resp-city-> local json ", "fetch city json in cityActivity===>>"+cityListJson);
	
				try {
					JSONObject jsonObj = new JSONObject(cityListJson);
					JSONArray cities = jsonObj.getJSONArray("data");
					int c=0;
	
					for (int i = 0; i < cities.length(); i++) {
						JSONObject cityJson = cities.getJSONObject(i);
	
						if(cityJson.getString("cd").equalsIgnoreCase(getIntent().getStringExtra("countryId")))
						{
						Map<String, String> city = new HashMap<String, String>();
						city.put("city_id",
								cityJson.getString("id"));
						city.put("city_name",
								cityJson.getString("name"));
						
	
						mListItemArrayList.add(city);
						c=c+1;
						}
					}
					Log.i("resp-city-> local json ", "fetch city count===>>"+c);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	
			if (mListItemArrayList.size() > 0) {
	
				for (int i = 0; i < mListItemArrayList.size(); i++) {
					mListMainList.add(mListItemArrayList.get(i));
				}
				
			}
				
				Collections.sort(mListMainList, new MapComparator("city_name"));
			
				
		}
	
	
		catch (Exception e) {
	
		} 	
	}
	

	/**
	 * Wraps getCity with spinner handling: doInBackground issues the request, and onPostExecute
	 * installs a new adapter only if the main list already holds cities. getCity empties the lists
	 * and returns as soon as the request is queued, so onPostExecute sees whatever the list holds
	 * at that moment; the response handler installs its own adapter when the reply arrives.
	 */
	private class AsyncTaskRunner extends AsyncTask<String, String, String> {
		private String resp;

		@Override
		protected void onPreExecute() {
			pb.setVisibility(View.VISIBLE);
			Log.i("async  city ", "==>>assync city-->" );

		}

		@Override
		protected String doInBackground(String... params) {

			try {

				getCity();

			} catch (Exception e) {
				e.printStackTrace();
			}

			// resp is never assigned, so the result passed to onPostExecute is always null.
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			pb.setVisibility(View.GONE);

			try {
				if (mListMainList.size() > 0) {
						adapter = new MyAdapter1(mContext, mListMainList);
						mListView.setAdapter(adapter);
						mListView.setFastScrollEnabled(true);

						adapter.notifyDataSetChanged();
				}
				
				if (adapter.isEmpty()) {
					mListView.setEmptyView(empty);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}

		}
	}

	
}
