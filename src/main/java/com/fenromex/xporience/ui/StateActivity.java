/*
 * Shows a searchable, alphabetically sorted list of states for the country id passed in the
 * launching intent and returns the picked state to the caller. onCreate starts getStates, whose
 * Volley response parses the rows, sorts them and installs a new MyAdapter1. Typing in the search
 * box either reloads everything from the server (empty text) or runs the adapter's Filter, which
 * swaps the adapter's visible rows while keeping its full source list. The lowercased query is
 * shared through searchedText so getView can highlight the match, and a tap ends the activity with
 * result code 503 carrying the row's id and name.
 */
package com.fenromex.xporience.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

public class StateActivity extends XPBase {

	private IndexableListView mListView;
	/**
	 * Raw parsed rows from the last response; the filter's publishResults also overwrites it with
	 * the currently visible rows.
	 */
	ArrayList<Map<String,String>> mListItemArrayList = new ArrayList<Map<String,String>>();
	/**
	 * Sorted copy of the rows that becomes the adapter's full source list (allRows), so it must
	 * stay intact while filtering.
	 */
	ArrayList<Map<String,String>> mListMainList = new ArrayList<Map<String,String>>();
	public EditText EDT_SEARCH;
	Button bok;
	private MyAdapter1 adapter;
	/**
	 * Lowercased current query, read by getView on every row to decide what to highlight.
	 */
	String searchedText="";
	Context mContext;
	TextView empty;
	LinearLayout llOther;
	ProgressBar pb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_country);
		
		mContext = this;

		mListView = (IndexableListView) findViewById(R.id.listviewCat);
		
		empty = (TextView)findViewById(R.id.txtNoCity);
		
		llOther = (LinearLayout) findViewById(R.id.ll_other);
		
		pb = (ProgressBar)findViewById(R.id.progressBar1);
		// The spinner stays visible until getStates' response or error listener hides it.
		pb.setVisibility(View.VISIBLE);
		llOther.setVisibility(View.GONE);
		
		try {
			Log.i("------>>", "Service onResume()");
			mListItemArrayList.clear();
			mListMainList.clear();
			// The request is asynchronous, so the adapter is still null when the listeners below
			// are attached; it only exists once the response arrives.
			getStates();
		} catch (Exception e) {
			e.printStackTrace();
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Take the item the adapter shows at this position
				Map<String, String> item = (Map<String, String>) adapter.getItem(pos);
				Intent resultIntent = new Intent();
				// Rows are stored under city_id and city_name keys even though the server sends
				// state_id and state_name, so every reader uses the city_* keys.
				resultIntent.putExtra("stateId", item.get("city_id"));
				resultIntent.putExtra("stateName", item.get("city_name"));
				// The caller must check for result code 503 and read the stateId and stateName
				// extras.
				setResult(503, resultIntent);
				finish();
			}
		});

		EDT_SEARCH = (EditText) this
				.findViewById(R.id.Search_Exhibitor_EDT);
		EDT_SEARCH.setHint("Enter a state name");
		 EDT_SEARCH.setText("");

		EDT_SEARCH.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Stored before any branch so highlighting uses the same query as the filter.
				searchedText = s.toString().toLowerCase(Locale.getDefault());
				
				try {
					// Clearing the box refetches from the server rather than just resetting the
					// filter, which also creates a fresh adapter.
					if (s.toString().length() == 0) {
						
						mListItemArrayList.clear();
						mListMainList.clear();

						getStates();

					}
					else if (s.toString().contains("  ")) {
						
						// Any double space makes the text at least two characters long, so reading
						// the last two characters is safe.
						int l = s.length();
						char character1 = s.charAt(l - 1);
						char character2 = s.charAt(l - 2);

						String lastChar = String.valueOf(character1);
						String secondLastChar = String.valueOf(character2);
						
						// Text ending in two spaces, such as "new  ", is not filtered, so the
						// previous results stay on screen; "new  y" still filters.
						if (lastChar.equals(" ") && secondLastChar.equals(" ")) {
							Log.i("***************** ",
									"Character sequence contains 2 paces ****************");						
						} 
						else {
							adapter.getFilter().filter(s.toString());
						}
					} 
					else {
						adapter.getFilter().filter(s.toString());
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

	}

	

	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		@Override
		public int compare(Map<String, String> first,
				Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			// Case-insensitive ordering, so "andhra" and "Bihar" sort as a, b; both maps must hold
			// a value for key.
			return firstValue.toLowerCase().compareTo(
					secondValue.toLowerCase());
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
	
		// Reapplied on every resume so the empty-list text colour follows the stored theme.
		setCommonTheme();
	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.startAnalytics(StateActivity.this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(StateActivity.this);
		System.gc();
	}

	private void setCommonTheme(){
		try{
			Res res = new Res(mContext.getResources());

			// The theme is a JSON string kept in mStore; a missing or malformed value ends in the
			// JSONException catch and leaves the default colour.
			String commonTheme =  mStore.get("common_theme", "");

			JSONObject jsonObj = new JSONObject(commonTheme);

			String txtColor = "";

			txtColor += jsonObj.getString("error_text_color");

			if(!txtColor.equals("")){
				// Color.parseColor throws IllegalArgumentException for an unknown colour string,
				// which is caught below.
				empty.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(txtColor)));
			}	         

		}catch(Resources.NotFoundException e){
			e.printStackTrace();
		}catch (JSONException  e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	private void getStates() {
		try{
			pb.setVisibility(View.VISIBLE);
			// The country id comes only from the launching intent and is appended to the query
			// string as given.
			String country = getIntent().getStringExtra("countryId");
			
			String url = "https://expo.example/WTC2018/XPAPI/user.php?operation=getState&country_id=" + country; 
			Log.i("url get state ", "==>>sync state-->" + url);

			Utils.clearVollyCache();
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
					url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Log.i("resp--get state", "sync state-->" + response);
							try {

								int checkStatus = response.getInt("status");
								int messageStatus = response.getInt("message");

								// Rows are built only when status is 1 and message is 6; any other
								// pair just hides the spinner.
								if (checkStatus == 1 && messageStatus == 6) {

									try {
										JSONArray stateArray = response
												.getJSONArray("data");
										int j = 0;
										// Both lists are cleared again here because a reload may
										// have been started while earlier rows were still shown.
										mListItemArrayList.clear();
										mListMainList.clear();
										for (int i = 0; i < stateArray.length(); i++) {
											JSONObject state = stateArray
													.getJSONObject(i);
											Map<String, String> row = new HashMap<String, String>();

											row.put("city_id",
													state.getString("state_id"));
											row.put("city_name",
													state.getString("state_name"));
											mListItemArrayList.add(row);
											j = j + 1;
										}

										// The sorted list is filled only when rows arrived; with
										// none, the empty view is attached instead.
										if (mListItemArrayList.size() > 0) {
											for (int index = 0; index < mListItemArrayList
													.size(); index++)
												mListMainList
														.add(mListItemArrayList.get(index));

										} else {
											mListView.setEmptyView(empty);

										}
										Collections.sort(mListMainList,
												new MapComparator("city_name"));
										// A new adapter per response means a filter applied to the
										// old adapter does not carry over.
										adapter = new MyAdapter1(mContext,
												mListMainList);

										mListView.setAdapter(adapter);
										adapter.notifyDataSetChanged();

										mListView.setFastScrollEnabled(true);
										if (adapter.isEmpty()) {
											mListView.setEmptyView(empty);
										}
										Log.i("resp-city-> local json ",
												"fetch state count===>>" + j);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} 

							} catch (Exception e) {
							}
							pb.setVisibility(View.GONE);

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							pb.setVisibility(View.GONE);

							Log.d("onErrorResponsesec state",
									"load-->" + error);

						}
					});

			// Uses the app-wide timeout from Globals with Volley's default retry count and
			// backoff.
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
					Globals.timeOutLimit,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			AppController.getInstance().addTorequestQueue(jsonObjReq,
					"Expo");
		}catch (Exception e) {
		}
		
	}

	public class MyAdapter1 extends BaseAdapter implements SectionIndexer {
		private Context context;
		private ArrayList<Map<String,String>> allRows;
		/**
		 * Section labels: index 0 is "#" for names starting with a digit and indexes 1 to 26 are A
		 * to Z.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		ArrayList<Map<String,String>> mListItemsDummy;

		public MyAdapter1(Context _context, ArrayList<Map<String,String>> arr) {
			// allRows is the full source list the filter searches, while mListItemsDummy is a
			// separate list of the rows shown, so filtering never shrinks the source.
			allRows = arr;
			context = _context;
			mListItemsDummy= new ArrayList<Map<String,String>>();
			mListItemsDummy.addAll(allRows);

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
		public View getView(int position, View convertView, ViewGroup parent) {

			try {
				View view;
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A fresh row is inflated on each call; convertView is not reused.
				view = inflater.inflate(R.layout.list_item_industry_pref, null);

				String s = mListItemsDummy.get(position).get("city_name");

				TextView textView = (TextView) view
						.findViewById(R.id.textView1);
				
				
				String listVal = mListItemsDummy.get(position).get("city_name").toLowerCase(Locale.getDefault());
				if (!searchedText.equals("")) {
					if (listVal.contains(searchedText)) {
						Log.e("test", listVal + " contains: " + searchedText);
						try {
							// For query "ar" and name "Maharashtra", indexOf gives 3 and endPos 5,
							// so only the first "ar" is coloured.
							int startPos = listVal.indexOf(searchedText);
							int endPos = startPos + searchedText.length();

							Spannable spanText = Spannable.Factory.getInstance().newSpannable(
									mListItemsDummy.get(position).get("city_name"));
							spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							textView.setText(spanText, TextView.BufferType.SPANNABLE);
						} catch (Exception e) {
							// If span building fails the plain name is shown so the row never
							// stays blank.
							textView.setText(mListItemsDummy.get(position).get("city_name"));
							e.printStackTrace();
						}

					} else {
						textView.setText(mListItemsDummy.get(position).get("city_name"));
					}

				} else {
					textView.setText(mListItemsDummy.get(position).get("city_name"));

				}

				CheckBox chkbox = (CheckBox) view
						.findViewById(R.id.checkBox1);
				chkbox.setVisibility(View.GONE);

				return view;

			} catch (Exception e) {
				e.printStackTrace();

			}
			// Reached only when building the row threw; the unchanged convertView is returned.
			return convertView;
		}

		@SuppressWarnings("unused")
		private void setSection(LinearLayout header, String label) {
			TextView textView = new TextView(context);
			textView.setTextColor(Color.BLACK);
			// A label starting with a digit, such as "1st", is grouped under "#".
			if (isNumeric(label.substring(0, 1).toUpperCase()))
				label = "#";

			textView.setText(label.substring(0, 1).toUpperCase());

			textView.setPadding(20, 5, 0, 5);

			header.addView(textView);
		}

		@Override
		public int getPositionForSection(int section) {
			// If there is no item for current section, previous section will be selected
			for (int i = section; i >= 0; i--) {
				// Each pass compares every visible row's first character with the section's
				// character through StringMatcher.match; for section 0 the row is compared with
				// each digit 0 to 9, and the first match gives the scroll position.
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(
									String.valueOf(mListItemsDummy.get(j).get("city_name").charAt(0)),
									String.valueOf(k)))
								return j;
						}
					} else {
						if (StringMatcher.match(String.valueOf(mListItemsDummy
								.get(j).get("city_name").charAt(0)), String
								.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}
			// Otherwise look for an item whose first letter equals the section value
			if (section != allRows.size()) {
				for (int i = 0; i < mListItemsDummy.size(); i++) {
					String oName = mListItemsDummy.get(i).get("city_name");

					char first = oName.toUpperCase().charAt(0);
					// Here section is compared directly with a character code, so a caller passing
					// 'D' (68) finds the first name starting with D.
					if (first == section) {
						return i;
					}
				}
			} else { // If all else fails, scroll to the top.
				return 0;
			}
			// -1 means no row was found; SideBar then leaves the list where it is.
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Every position reports section 0, so the fast-scroll label does not follow the rows.
			return 0;
		}

		@Override
		public Object[] getSections() {
			// Produces 27 labels, "#" then "A" to "Z", matching the indexes used by
			// getPositionForSection.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

		@SuppressLint("DefaultLocale")
		public Filter getFilter() {
			Filter filter = new Filter() {
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					if (results != null) {
						try {
							// has the filtered values
							mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
							mListItemArrayList.clear();
							// Keeps the activity's raw list in step with what is visible.
							mListItemArrayList.addAll(mListItemsDummy);
							// notifies the data with new filtered values
							notifyDataSetChanged();
							if (mListItemsDummy.isEmpty()) {
								mListView.setEmptyView(empty);

							}
						} catch (Exception e) {
						}
					}
				}

				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Holds the results of a filtering operation in values
					FilterResults results = new FilterResults();
					ArrayList<Map<String,String>> FilteredArrList = new ArrayList<Map<String,String>>();

					if (allRows == null) {
						// Guards the source list so filtering can still search the rows shown if
						// the adapter was built without one.
						allRows = new ArrayList<Map<String,String>>(
								mListItemsDummy); 
					}
					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);
					if (constraint == null || constraint.length() == 0
							|| constraint.equals("")) {
						Log.i("^^^^^^^^^^^^^^^ ",
								"when edit text is blank ^^^^^^^^^^^^");
						// An empty query returns the whole source list.
						results.count = allRows.size();
						results.values = allRows;

					} else {

						// Lowercased once so every startsWith test below compares against a
						// lowercase query.
						constraint = constraint.toString().toLowerCase();

						for (int i = 0; i < allRows.size(); i++) {
							// A comma, any whitespace or an @...@ part in the query switches from
							// word matching to whole-name prefix matching.
							Pattern p = Pattern.compile("[,\\s]|@.*@");
							Matcher m = p.matcher(constraint.toString());
							boolean matchFound = m.find();
							if (!matchFound) {
								String data = allRows.get(i).get("city_name");
								// Word mode: "york" matches "New York" because one space-separated
								// word starts with it; break stops one row being added twice.
								String[] data_array = data.split("\\s+");
								for (String name : data_array) {

									if (name.toLowerCase().startsWith(
											constraint.toString())) {
										FilteredArrList.add(allRows.get(i));
										break;

									} else if (name.toUpperCase().startsWith(
											constraint.toString())) {
										FilteredArrList.add(allRows.get(i));
										break;

									}

								}
							} else {
								String data = allRows.get(i).get("city_name");
								// Whole-name mode: "new y" matches "New York" but not "York New",
								// since only the full name's prefix counts.
								if (data.toLowerCase().startsWith(
										constraint.toString())) {
									FilteredArrList.add(allRows.get(i));

								}
							}

						}

						// Matches keep the source order, so filtered results stay alphabetical.
						results.count = FilteredArrList.size();
						results.values = FilteredArrList;

					}
					return results;
				}
			};
			return filter;

		}

	}

	public static boolean isNumeric(String number) {
		boolean isValid = false;
		try {
			// Anything Double.parseDouble accepts counts, so "7" is numeric and "A" is not.
			Double.parseDouble(number);
			isValid = true;
		} catch (NumberFormatException e) {
		}
		return isValid;

	}

	public class SortIgnoreCase implements Comparator<Object> {
		public int compare(Object o1, Object o2) {
			String s1 = (String) o1;
			String s2 = (String) o2;
			// Case-insensitive string ordering; both objects must be Strings or the casts throw
			// ClassCastException.
			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}
	}

	public class SideBar extends View {
		/**
		 * Fixed pixel height per letter, shared by touch mapping and drawing so the two line up.
		 */
		private final int m_nItemHeight = 29;
		private char[] letters;
		private ListView list;
		private SectionIndexer sectionIndexter = null;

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
			letters = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
					'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
					'U', 'V', 'W', 'X', 'Y', 'Z' };
			// Semi-transparent white (alpha 0x44) so the list stays visible behind the bar.
			setBackgroundColor(0x44ffffff);
		}

		public void setListView(ListView listView) {
			list = listView;
			// The adapter must implement SectionIndexer; if it is set later, onTouchEvent fetches
			// it again.
			sectionIndexter = (SectionIndexer) listView.getAdapter();
		}

		public boolean onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			// Touch height maps to a letter: y = 100 gives 100 / 29 = 3, which is 'D'.
			int nSelectedLetter = (int) ((event.getY()) / m_nItemHeight);
			int nMaxSize = letters.length - 1;

			// Clamps to 0 to 25 so touches above or below the bar pick 'A' or 'Z'.
			if (nSelectedLetter >= nMaxSize) {
				nSelectedLetter = nMaxSize;
			} else if (nSelectedLetter < 0) {
				nSelectedLetter = 0;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				if (sectionIndexter == null) {
					sectionIndexter = (SectionIndexer) list.getAdapter();
				}
				// The letter itself is passed as the section number, so getPositionForSection
				// receives its character code.
				int nPosition = sectionIndexter
						.getPositionForSection(letters[nSelectedLetter]);
				if (nPosition != -1) {
					list.setSelection(nPosition);
				}
			}
			return true;
		}

		protected void onDraw(Canvas canvas) {
			Paint paint = new Paint();
			paint.setColor(0xffa6a9aa);
			paint.setTextSize(20);
			paint.setTextAlign(Paint.Align.CENTER);
			float widthCenter = getMeasuredWidth() / 2;
			for (int i = 0; i < letters.length; i++) {
				// Letter i is drawn at y = 29 * (i + 1), centred horizontally, matching the touch
				// bands.
				canvas.drawText(String.valueOf(letters[i]), widthCenter, m_nItemHeight + (i * m_nItemHeight), paint);
			}
			super.onDraw(canvas);
		}
	}



}
