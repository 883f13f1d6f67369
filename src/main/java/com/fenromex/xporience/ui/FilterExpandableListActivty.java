/*
 * Lets the user pick product categories and subcategories for one expo from a searchable two-level
 * checklist, then hands the chosen ids back to the calling screen. onCreate reads the expo and the
 * filter kind from the intent and wires the search box and both buttons. onResume loads or reuses
 * the category list, sorts it and builds an ExpandListAdapter that groups subcategories under
 * their category by name. Ticking a group or child adds or removes category ids in the activity's
 * listPref, which the adapter also reads to redraw group checkboxes. Typing runs the adapter's
 * Filter, whose publishResults builds and installs a new adapter over the matches; submit and
 * cancel both finish with result code 502 carrying filteredValue and whichFilter.
 */
package com.fenromex.xporience.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.xporience.R;
import com.fenromex.xporience.custom.TotalListener;
import com.fenromex.xporience.db.ModelExpoTheme;
import com.fenromex.xporience.db.ModelProductCategory;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.fragments.EventListFragment;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.Res;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TotalListener so adapter rows can call expandGroupEvent on it; the activity-level
 * lists below are shared with every adapter instance it creates.
 */
public class FilterExpandableListActivty extends XPBase implements
		TotalListener {

	private Context mContext;

	/** ListView to add items and Category */
	private ExpandableListView mListView;
	/**
	 * Filter kind passed in by the caller; "Country", "Categories", "Product" and "Brands" are the
	 * values handled. It is sent back unchanged in the result and picks whichName.
	 */
	private String whichFilter = "";
	private String searchedText = "";
	/**
	 * Map key used both to sort the category rows and to match search text; it stays empty if
	 * whichFilter is none of the four handled kinds.
	 */
	private String whichName = "";

	/** ArrayList<Map< K, V >> to store ListItems from database. */
	ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();

	/** ArrayList<Map< K, V >> for sending it to search. */
	ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();

	/** ListView adapter to add View of Item ListLayout. */
	private ExpandListAdapter adapter;

	/**
	 * Search box; each edit either reloads the full list or runs the adapter filter.
	 */
	public EditText EDT_SEARCH;

	/** Ids of the selected categories. */
	private ArrayList<String> listPref = new ArrayList<String>();

	/** Checked state of every child row, per group. */
	ArrayList<ArrayList<Boolean>> selectedChildCheckBoxStates = new ArrayList<ArrayList<Boolean>>();

	/**
	 * Shown by the list view as its empty view when no categories load or none match.
	 */
	private TextView empty;
	private Button btnSubmit, btnCancel;

	/**
	 * Expo whose categories are listed; its id is the key for every database query here.
	 */
	private ExpoEntity expoEntity;
	private ModelProductCategory dbProductCat;

	/**
	 * Reads the extras and sets up views and listeners; the category data is loaded later, in
	 * onResume or when the search box is cleared.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mStore must be set before setCommonTheme and onResume read theme values and flags from
		// it.
		this.mStore = new LocalStorage(this);
		// Calls the framework setTheme(int), not the private no-argument setTheme below, and runs
		// before setContentView so the style applies to the inflated layout.
		setTheme(R.style.hotel);
		setContentView(R.layout.activity_expandable_catagory);
		mContext = this;
		dbProductCat = new ModelProductCategory(mContext);
		Bundle b = getIntent().getExtras();
		// The launching intent must carry both extras; without an extras bundle this line throws.
		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
		whichFilter = b.getString("whichFilter");

		// The child state list is activity-wide and each adapter adds to it, so it starts empty
		// here.
		selectedChildCheckBoxStates.clear();
		// Get reference of widgets from XML layout
		mListView = (ExpandableListView) findViewById(R.id.listviewCat);
		empty = (TextView) findViewById(R.id.txtNoExpo);
		btnSubmit = (Button) findViewById(R.id.bSubmit);
		btnCancel = (Button) findViewById(R.id.bCancel);
		// Runs after empty is found because it recolors that view.
		setCommonTheme();
		EDT_SEARCH = (EditText) findViewById(R.id.Search_Exhibitor_EDT);

		// Text Changed Listner for search bar
		EDT_SEARCH.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i("@@@@@@@@", "in search bar.....");
				searchedText = s.toString();

				try {
					// Clearing the box reloads the categories from the database instead of
					// filtering, so the list returns to the full sorted set.
					if (s.toString().length() == 0) {
						if (whichFilter.equalsIgnoreCase("Country")) {
							whichName = "country_name";
						} else if (whichFilter.equalsIgnoreCase("Categories")) {
							whichName = "category_name";
						} else if (whichFilter.equalsIgnoreCase("Product")) {
							whichName = "product_name";
						} else if (whichFilter.equalsIgnoreCase("Brands")) {
							whichName = "brands";
						}
						getProductCat();

					}
					else {

						// A double space is ignored only when it sits at the very end: "ab  "
						// skips filtering, while "a  b" is filtered normally. The text holds two
						// spaces, so its length is at least two and charAt(lastIndex - 2) is in
						// range.
						if (s.toString().contains("  ")) {

							int lastIndex = s.length();
							char lastChar = s.charAt(lastIndex - 1);
							char secondLastChar = s.charAt(lastIndex - 2);

							if (String.valueOf(lastChar).equals(" ")
									&& String.valueOf(secondLastChar).equals(" ")) {

								Log.i("***************** ",
										"Character sequence contains 2 paces ****************");

							}

							else {
								adapter.getFilter().filter(s.toString());

							}

						} else {
							// Filtering runs asynchronously; the adapter is replaced in
							// publishResults once it finishes.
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

		// Set listener for Cancel search list
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The keyboard hide sits in its own try because getCurrentFocus can return null
				// when no view has focus.
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Cancel returns the same result code 502 as submit, but with an empty
				// filteredValue, so no selection is passed back.
				String filteredValue = "";

				Intent intentBroadcast = new Intent();
				intentBroadcast.putExtra("filteredValue", filteredValue);
				intentBroadcast.putExtra("whichFilter", whichFilter);
				FilterExpandableListActivty.this.setResult(502, intentBroadcast);
				finish();

			}
		});

		// Set listener for submit search list
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Submit needs at least one selected id; with none it only shows the
					// sorting_alert toast and the screen stays open.
					if (listPref.size() > 0) {
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), 0);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// listPref holds the ids in the order they were ticked, each at most once,
						// and is turned into one string for the caller.
						String filteredValue = Utils.getArrayromlist(listPref);
						Log.i("@@@@@@@ ", "final array===> "
								+ Arrays.toString(listPref.toArray()));

						Log.i("@@@@@@@ ", "final array===> " + filteredValue);

						Intent intentBroadcast = new Intent();
						intentBroadcast.putExtra("filteredValue", filteredValue);
						intentBroadcast.putExtra("whichFilter", whichFilter);
						FilterExpandableListActivty.this.setResult(502,
								intentBroadcast);
						finish();
					} else {
						Toast.makeText(
								mContext,
								getResources().getString(R.string.sorting_alert),
								Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Colors the empty-list message from the common_theme JSON in local storage. A missing or
	 * unparsable theme, a missing error_text_color key or a bad color string throws and is caught,
	 * leaving the layout's color.
	 */
	private void setCommonTheme() {
		try {
			final Res res = new Res(mContext.getResources());
			String jsonTheme = mStore.get("common_theme", "");

			JSONObject obj_theme = new JSONObject(jsonTheme);
			String errorTC = "" + obj_theme.getString("error_text_color");	
			if (!errorTC.equals("")) {
				empty.setTextColor(res.setNewColor(R.color.common_error_text_color,
						Color.parseColor(errorTC)));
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
	 * Colors both buttons from the theme stored for the selected expo. Each color is applied only
	 * when its key is present and non-empty; a malformed color string makes Color.parseColor
	 * throw, which is caught, so any later step is skipped.
	 */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());
			String buttonBgColor = "", buttonTextColor = "";
			ModelExpoTheme expoThemeModel = new ModelExpoTheme(mContext);
			// The "" + prefix turns a null theme into the text "null", which JSONObject rejects,
			// so a missing theme ends in the JSONException handler.
			String jsonTheme = "" + expoThemeModel.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(), "event theme===" + jsonTheme);
			JSONObject obj_theme = new JSONObject(jsonTheme);
			if (obj_theme.has("button_bg_color")) {
				buttonBgColor = "" + obj_theme.getString("button_bg_color");
			}

			if (obj_theme.has("button_text_color")) {
				buttonTextColor = "" + obj_theme.getString("button_text_color");
			}
			
			if (!("" + buttonBgColor).equals("")) {
				Drawable drawable = Utils.changeButtonBgColor(mContext, res,
						R.drawable.selector_button_hotel, R.color.hotel_button,
						Color.parseColor(buttonBgColor));
				// A second drawable is built so the two buttons do not share one Drawable
				// instance.
				Drawable drawable2 = Utils.changeButtonBgColor(mContext, res,
						R.drawable.selector_button_hotel, R.color.hotel_button,
						Color.parseColor(buttonBgColor));
				// setBackground exists only from API 16, so older devices use the deprecated
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < 16) {
					btnSubmit.setBackgroundDrawable(drawable);
					btnCancel.setBackgroundDrawable(drawable2);
				} else {
					btnSubmit.setBackground(drawable);
					btnCancel.setBackground(drawable2);
				}
			} 
			if (!("" + buttonTextColor).equals("")) {
				btnSubmit.setTextColor(res.setNewColor(R.color.hotel_button_text,
						Color.parseColor(buttonTextColor)));
				btnCancel.setTextColor(res.setNewColor(R.color.hotel_button_text,
						Color.parseColor(buttonTextColor)));
				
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
	 * It will be called whenever new activity will be shown to user.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		try {
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ", "Globals.XPBASE_OF=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));

			Log.i("------>>", "speaker onResume()");
			setTheme();

			Log.i("------>>", "Service onResume()");

			// Coming back to the screen resets the search text and drops every selected id, so
			// selections do not survive leaving and returning.
			EDT_SEARCH.setText("");

			listPref.clear();
			// whichName is set before any sort or filter, since MapComparator and the filter read
			// it.
			if (whichFilter.equalsIgnoreCase("Country")) {
				whichName = "country_name";
			} else if (whichFilter.equalsIgnoreCase("Categories")) {
				whichName = "category_name";
			} else if (whichFilter.equalsIgnoreCase("Product")) {
				whichName = "product_name";
			} else if (whichFilter.equalsIgnoreCase("Brands")) {
				whichName = "brands";
			}

			// On first display only the Categories kind loads rows here; for the other kinds this
			// branch loads nothing.
			if (mListMainList.isEmpty())

			{
				if (whichFilter.equalsIgnoreCase("Country")) {
					whichName = "country_name";
				} else if (whichFilter.equalsIgnoreCase("Categories")) {
					whichName = "category_name";
					getProductCat();
				} else if (whichFilter.equalsIgnoreCase("Product")) {
					whichName = "product_name";
				} else if (whichFilter.equalsIgnoreCase("Brands")) {
					whichName = "brands";
				}
			} else {
				// When rows were already loaded, the list is rebuilt from mListMainList without
				// re-reading categories; only subcategories are fetched again, and a new adapter
				// replaces the old one so its check states start unticked.
				mListItemArrayList.clear();
				mListItemArrayList.addAll(mListMainList);

				Collections.sort(mListMainList, new MapComparator(whichName));
				ArrayList<Map<String, String>> subCategories = new ArrayList<Map<String, String>>();
				subCategories = dbProductCat.getProductCategoriesExpand(expoEntity
						.getExpoId());
				adapter = new ExpandListAdapter(mContext, mListMainList,
						subCategories);
				adapter.notifyDataSetChanged();
				mListView.setAdapter(adapter);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Required by TotalListener; nothing in this screen reacts to a total.
	 */
	@Override
	public void onTotalChanged(int sum) {
	}

	/**
	 * This is common method of Expand group and collapse We will call this method onClick of group and onClick of parent row Checkbox
	 */
	@Override
	public void expandGroupEvent(int groupPosition, boolean isExpanded) {
		// isExpanded is the state captured when the group row was last bound, so the call flips
		// it: collapse if it was open, expand if closed.
		if (isExpanded) {
			mListView.collapseGroup(groupPosition);
		} else {
			mListView.expandGroup(groupPosition);
		}

	}

	/**
	 * 
	 * For displaying data on List
	 */
	private void getProductCat() {
		try {
			// Both lists are reset and the categories reloaded, so the search filter and onResume
			// work from a fresh full set.
			mListItemArrayList.clear();
			mListMainList.clear();

			// The database call replaces the list object, so the list cleared above is dropped;
			// mListMainList then receives the same row maps one by one.
			mListItemArrayList = dbProductCat
					.getProductCategories(expoEntity.getExpoId());

			if (mListItemArrayList.size() > 0) {

				for (int i = 0; i < mListItemArrayList.size(); i++) {
					mListMainList.add(mListItemArrayList.get(i));
				}

			} else {
				mListView.setEmptyView(empty);
			}

			// Sorting uses whichName; a row lacking that key makes MapComparator throw, and the
			// catch below then shows the empty view.
			Collections.sort(mListMainList, new MapComparator(whichName));
			ArrayList<Map<String, String>> subCategories = new ArrayList<Map<String, String>>();
			subCategories = dbProductCat.getProductCategoriesExpand(expoEntity
					.getExpoId());
			// The adapter groups subcategories under these sorted categories and keeps
			// mListMainList itself as the data it filters.
			adapter = new ExpandListAdapter(mContext, mListMainList, subCategories);
			adapter.notifyDataSetChanged();
			// Set adapter for listview
			mListView.setAdapter(adapter);
			if (adapter.isEmpty()) {
				mListView.setEmptyView(empty);
			}

		} catch (Exception e) {
			// Any failure while loading shows the empty view instead of the list.
			mListView.setEmptyView(empty);
		}
	}

	/**
	 * Two-level adapter: each group is a category, and its children are the subcategory rows whose
	 * category_name equals it. Groups are addressed by position, and that position indexes
	 * mainCatArray, mGroupList and both check-state lists alike.
	 */
	public class ExpandListAdapter extends BaseExpandableListAdapter {

		/**
		 * mGroupList.get(i) holds the child rows of the category at mainCatArray index i.
		 */
		private ArrayList<ArrayList<Map<String, String>>> mGroupList = new ArrayList<ArrayList<Map<String, String>>>();

		ArrayList<Map<String, String>> mainCatArray = new ArrayList<Map<String, String>>();
		ArrayList<Map<String, String>> subCatArray = new ArrayList<Map<String, String>>();
		/**
		 * Ticked state per group, indexed by group position; child states live in the activity's
		 * selectedChildCheckBoxStates.
		 */
		ArrayList<Boolean> selectedParentCheckBoxesState = new ArrayList<Boolean>();

		public void setmGroupList(
				ArrayList<ArrayList<Map<String, String>>> mGroupList) {
			this.mGroupList = mGroupList;
		}

		Context mContext;

		public ExpandListAdapter(Context context,
				ArrayList<Map<String, String>> categories,
				ArrayList<Map<String, String>> subCategories) {
			mContext = context;
			// The category list is kept by reference, not copied; the filter reads it as the
			// source to search.
			this.stringArray = categories;

			// mListItemsDummy is a separate list that publishResults later replaces with the
			// current matches.
			mListItemsDummy = new ArrayList<Map<String, String>>();
			mListItemsDummy.addAll(stringArray);

			// Only the id and name of each category are kept for display.
			for (int i = 0; i < mListItemsDummy.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();

				map.put("category_id", mListItemsDummy.get(i).get("category_id"));
				map.put("category_name",
						mListItemsDummy.get(i).get("category_name"));
				mainCatArray.add(map);

			}

			for (int i = 0; i < subCategories.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();

				map.put("category_id", subCategories.get(i).get("category_id"));
				map.put("sub_category_name",
						subCategories.get(i).get("sub_category_name"));
				map.put("category_name",
						subCategories.get(i).get("category_name"));
				subCatArray.add(map);
			}

			// Children are matched to a category by name, not id, comparing every category with
			// every subcategory row. Example: categories Food and Drinks with rows (Food, Fruit),
			// (Drinks, Tea), (Food, Bread) give group 0 the children Fruit and Bread, and group 1
			// the child Tea.
			for (int i = 0; i < mainCatArray.size(); i++) {
				ArrayList<Map<String, String>> subCatArrayTemp = new ArrayList<Map<String, String>>();

				for (int j = 0; j < subCatArray.size(); j++) {

					if (mainCatArray
							.get(i)
							.get("category_name")
							.equals(subCatArray.get(j).get("category_name"))) {
						Map<String, String> map = new HashMap<String, String>();
						// A child carries the subcategory row's category_id, which is the id put
						// into listPref when it is ticked.
						map.put("category_id", subCatArray.get(j).get("category_id"));
						map.put("sub_category_name", subCatArray.get(j)
								.get("sub_category_name"));
						map.put("category_name", subCatArray.get(j).get("category_name"));
						subCatArrayTemp.add(map);
					}
				}
				mGroupList.add(i, subCatArrayTemp);
			}

			// Default status of all checkboxes is false;
			initCheckStates(false);

		}

		/**
		 * Adds one parent state per group and a child state list sized to that group's children,
		 * all set to defaultState.
		 */
		private void initCheckStates(boolean defaultState) {
			for (int i = 0; i < mGroupList.size(); i++) {
				selectedParentCheckBoxesState.add(i, defaultState);
				ArrayList<Boolean> childStates = new ArrayList<Boolean>();
				for (int j = 0; j < mGroupList.get(i).size(); j++) {
					childStates.add(defaultState);
				}
				selectedChildCheckBoxStates.add(i, childStates);
			}

		}

		/**
		 * Source rows the filter searches; for an adapter built in publishResults it is the match
		 * list that also gets the full list appended.
		 */
		private ArrayList<Map<String, String>> stringArray;

		ArrayList<Map<String, String>> mListItemsDummy;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mGroupList.get(groupPosition).get(childPosition);
		}

		/**
		 * Ids are plain positions, and hasStableIds reports false, since the groups are rebuilt on
		 * every search.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mGroupList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroupList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mGroupList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Holds a row's views so recycled rows skip findViewById; group rows use groupName, child
		 * rows use childCheckBox.
		 */
		class ViewHolder {
			public TextView dummyTextView;
			public CheckBox groupName;

			public CheckBox childCheckBox;
		}

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded,
				View convertView, ViewGroup parent) {

			View rowView = convertView;
			final ViewHolder holder;

			// The first time this method is called for each number of grid item for view
			if (rowView == null) {
				// Get new view for row item
				LayoutInflater inflator = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflator.inflate(R.layout.group_layout, null);

				// Set ViewHolder and Store References to sub-views
				// Holder will be recycled
				holder = new ViewHolder();
				holder.groupName = (CheckBox) rowView.findViewById(R.id.group_chk_box);
				holder.dummyTextView = (TextView) rowView.findViewById(R.id.dummy_txt_view);

				rowView.setTag(holder);
			} else {
				// The new view is recycled, get references from view holder
				holder = (ViewHolder) rowView.getTag();
			}
			// Group text comes from mainCatArray at the same index as mGroupList.
			holder.dummyTextView.setText(mainCatArray.get(groupPosition).get(
					"category_name"));

			// Check state of check box for rendered row
			if (selectedParentCheckBoxesState.size() <= groupPosition) {
				// A group with no stored state gets false added at its position; the checkbox is
				// not set on this pass.
				selectedParentCheckBoxesState.add(groupPosition, false);
			} else {
				holder.groupName.setChecked(selectedParentCheckBoxesState
						.get(groupPosition));
			}
			// When Category will be selected or checked
			if (listPref.size() > 0) {

				// While any id is selected, the group box is recomputed from listPref and
				// overrides the stored state: it is ticked only when every child's id is selected.
				// Example: 3 children with 2 ids in listPref leaves it unticked.
				ArrayList<String> tempCount = new ArrayList<String>();

				for (int j = 0; j < mGroupList.get(groupPosition).size(); j++) {

					// For same name category only
					if (listPref.contains(mGroupList.get(groupPosition).get(j)
							.get("category_id"))) {

						tempCount.add(mGroupList.get(groupPosition).get(j)
								.get("category_id"));
					}
				}
				if (tempCount.size() == mGroupList.get(groupPosition).size()) {
					holder.groupName.setChecked(true);
				} else {
					holder.groupName.setChecked(false);
				}
			}

			// Set again on every bind, so it captures the current groupPosition and isExpanded.
			holder.groupName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Expande the parent category if it has sub category
					if (!mGroupList.get(groupPosition).isEmpty() && !("" + mGroupList.get(groupPosition).get(0).get("sub_category_name"))
							.equals("")) {
						// call() will only be called when this particular category is not expanded and not when it has been collapsed.
						if (!isExpanded) {
							// Reached only when the first child has a subcategory name; the "" +
							// on that name turns null into "null", so only an empty string counts
							// as no name. A closed group is opened, an open one stays open.
							expandGroupEvent(groupPosition, isExpanded);
						}
					}
					// The stored state is read before flipping; remove then add at the same index
					// acts as a set.
					boolean state = selectedParentCheckBoxesState
							.get(groupPosition);
					Log.d("TAG", "STATE = " + state);
					// Change state pf state object of group item
					selectedParentCheckBoxesState.remove(groupPosition);
					selectedParentCheckBoxesState.add(groupPosition, !state);
					// Change state of state object of all related child items
					for (int j = 0; j < mGroupList.get(groupPosition).size(); j++) {
						// Each child gets the group's new state, while its id is added or removed
						// according to the box's own checked value, which Android has already
						// toggled before onClick runs.
						selectedChildCheckBoxStates.get(groupPosition).remove(j);
						selectedChildCheckBoxStates.get(groupPosition)
								.add(j, !state);
						if (((CheckBox) v).isChecked()) {
							// For same name category only
							if (listPref.contains(mGroupList.get(groupPosition).get(j)
									.get("category_id"))) {

								Log.i("",
										"exist in listPref Categories "
												+ mGroupList.get(groupPosition).get(j)
														.get("category_id"));
							} else {

								// The contains check keeps each id in listPref at most once.
								listPref.add(mGroupList.get(groupPosition).get(j)
										.get("category_id"));

								Log.i("",
										"added in listPref Categories "
												+ mGroupList.get(groupPosition).get(j)
														.get("category_id"));

							}
						} else {
							// For same list items only
							if (listPref.contains(mGroupList.get(groupPosition).get(j)
									.get("category_id"))) {

								Log.i("",
										"to remove Categories "
												+ mGroupList.get(groupPosition).get(j)
														.get("category_id"));

								listPref.remove(mGroupList.get(groupPosition).get(j)
										.get("category_id"));
							}
						}

					}
					// Redraws rows so child boxes and other groups reflect the new selection.
					notifyDataSetChanged();

				}
			});
			holder.dummyTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Expande the parent category if it has sub category
					if (!mGroupList.get(groupPosition).isEmpty() && !("" + mGroupList.get(groupPosition).get(0).get("sub_category_name"))
							.equals("")) {
						expandGroupEvent(groupPosition, isExpanded);
					} else {
						// A group without named subcategories does not expand from its label; the
						// label is made unclickable instead.
						v.setClickable(false);
					}

				}
			});

			return rowView;

		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// Child rows show the subcategory name and a checkbox whose state comes from
			// selectedChildCheckBoxStates at group and child position.
			View rowView = convertView;
			final ViewHolder holder;

			// The first time this method is called for each number of grid item for view
			if (rowView == null) {
				LayoutInflater inflator = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflator.inflate(R.layout.child_layout, null);

				holder = new ViewHolder();
				holder.dummyTextView = (TextView) rowView
						.findViewById(R.id.dummy_txt_view);

				holder.childCheckBox = (CheckBox) rowView
						.findViewById(R.id.child_check_box);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}

			holder.dummyTextView.setText(mGroupList.get(groupPosition)
					.get(childPosition).get("sub_category_name"));

			if (selectedChildCheckBoxStates.size() <= groupPosition) {
				// A group with no stored child states gets a list of false values, one per child;
				// both add branches below add the same false value.
				ArrayList<Boolean> childState = new ArrayList<Boolean>();
				for (int j = 0; j < mGroupList.get(groupPosition).size(); j++) {
					// For adding a checkbox state for each and every child
					if (childState.size() > childPosition) {
						childState.add(childPosition, false);
					} else {
						childState.add(false);
					}
				}
				if (selectedChildCheckBoxStates.size() > groupPosition) {
					// Inserted at the group's position when later groups already have entries,
					// otherwise appended.
					selectedChildCheckBoxStates.add(groupPosition, childState);
				} else {
					selectedChildCheckBoxStates.add(childState);
				}

			} else {
				holder.childCheckBox.setChecked(selectedChildCheckBoxStates.get(
						groupPosition).get(childPosition));
			}
			holder.childCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The stored state is flipped, while listPref follows the checkbox's own
					// checked value.
					boolean newState = !selectedChildCheckBoxStates.get(
							groupPosition).get(childPosition);
					selectedChildCheckBoxStates.get(groupPosition).remove(
							childPosition);
					selectedChildCheckBoxStates.get(groupPosition).add(
							childPosition, newState);
					if (((CheckBox) v).isChecked()) {
						// For same name category only
						if (listPref.contains(mGroupList.get(groupPosition)
								.get(childPosition).get("category_id"))) {

							Log.i("",
									"exist in listPref Categories "
											+ mGroupList.get(groupPosition)
													.get(childPosition)
													.get("category_id"));
						} else {

							listPref.add(mGroupList.get(groupPosition)
									.get(childPosition).get("category_id"));

							Log.i("",
									"added in listPref Categories "
											+ mGroupList.get(groupPosition)
													.get(childPosition)
													.get("category_id"));

						}
					} else {
						// For same list items only
						if (listPref.contains(mGroupList.get(groupPosition)
								.get(childPosition).get("category_id"))) {

							Log.i("",
									"to remove Categories "
											+ mGroupList.get(groupPosition)
													.get(childPosition)
													.get("category_id"));

							listPref.remove(mGroupList.get(groupPosition)
									.get(childPosition).get("category_id"));
						}
					}
					// Redraws groups so the parent box turns ticked once every child of its group
					// is selected.
					notifyDataSetChanged();
				}
			});
			return rowView;

		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Returns a new Filter on each call; performFiltering runs on a worker thread and
		 * publishResults on the UI thread, where the whole list is rebuilt.
		 */
		@SuppressLint("DefaultLocale")
		public Filter getFilter() {
			Filter filter = new Filter() {

				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					ArrayList<Map<String, String>> FilteredArrList = new ArrayList<Map<String, String>>();

					// stringArray is set in the constructor, so this copy from mListItemsDummy is
					// only a fallback.
					if (stringArray == null) {
						stringArray = new ArrayList<Map<String, String>>(
								mListItemsDummy); // saves the original data
					}

					/********
					 * 
					 * If constraint(CharSequence that is received) is null returns the original values in stringArray else does the Filtering
					 * and returns FilteredArrList(Filtered)
					 * 
					 ********/
					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);

					if (constraint == null || constraint.length() == 0
							|| constraint.equals("")) {

						Log.i("^^^^^^^^^^^^^^^ ", "when edit text is blank ^^^^^^^^^^^^");
						// set the Original result to return
						results.count = stringArray.size();
						results.values = stringArray;

					} else {
						// Lowercased once; each name is lowercased too before matching.
						constraint = constraint.toString().toLowerCase();

						for (int i = 0; i < stringArray.size(); i++) {

							// The pattern finds a comma, any whitespace, or text between two @
							// signs in the search text; the result is the same for every row.
							final Pattern rePos = Pattern.compile("[,\\s]|@.*@");
							final Matcher m = rePos.matcher(constraint.toString());

							final boolean b = m.find();

							// Without such a separator, a row matches when any
							// whitespace-separated word of its whichName value starts with the
							// text. Example: "fo" matches "Sea Food" through "Food"; break stops
							// at the first matching word so the row is added once.
							if (!b) {
								String data = stringArray.get(i).get(whichName);
								String[] arrSplit = data.split("\\s+");
								for (String datas : arrSplit) {

									if (datas.toLowerCase().startsWith(constraint.toString())) {
										FilteredArrList.add(stringArray.get(i));
										break;
									} else if (datas.toUpperCase().startsWith(
											constraint.toString())) {
										FilteredArrList.add(stringArray.get(i));
										break;
									}

								}

							} else {
								// With a separator, as in "sea f", the whole lowercased value must
								// start with the text, so "Sea Food" matches but "Big Sea Food"
								// does not.
								String data = stringArray.get(i).get(whichName);
								if (data.toLowerCase().startsWith(constraint.toString())) {
									FilteredArrList.add(stringArray.get(i));
								}

							}

						}
						// set the Filtered result to return
						results.count = FilteredArrList.size();
						results.values = FilteredArrList;
					}
					return results;
				}

				@SuppressLint("DefaultLocale")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {

					if (results != null) {
						try {
							// mListItemArrayList is refilled with the matches.
							mListItemArrayList.clear();
							mListItemArrayList.addAll((ArrayList<Map<String, String>>) results.values);
							// Clearing empties the old list; the field then points at the result
							// list itself.
							mListItemsDummy.clear();
							mListItemsDummy = (ArrayList<Map<String, String>>) results.values;

							// A HashSet drops rows that appear twice, comparing maps by content;
							// it loses order, so the list is sorted again below.
							Set<Map<String, String>> setObject = new HashSet<Map<String, String>>(
									mListItemsDummy);
							mListItemsDummy = new ArrayList<Map<String, String>>(
									setObject);
							notifyDataSetChanged();
							Collections.sort(mListItemsDummy, new MapComparator(
									whichName));
							ArrayList<Map<String, String>> mListItems = new ArrayList<Map<String, String>>();
							mListItems = dbProductCat
									.getProductCategoriesExpand(expoEntity
											.getExpoId());
							// The new adapter built from the matches replaces the outer adapter
							// field, so the next keystroke filters through it; subcategories are
							// re-read from the database.
							adapter = new ExpandListAdapter(mContext, mListItemsDummy,
									mListItems);
							adapter.notifyDataSetChanged();
							// Set adapter for listview
							mListView.setAdapter(adapter);

							if (mListItemsDummy.isEmpty()) {
								mListView.setEmptyView(empty);
							}
							// Appends every full-list row to the list the new adapter searches,
							// after its groups were built from the matches; the next search
							// therefore covers all categories again, and the repeated rows are
							// removed by the HashSet step.
							mListItemsDummy.addAll(mListMainList);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

			};
			return filter;
		}

	}

	/**
	 * Orders maps case-insensitively by the value stored under the given key.
	 */
	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		/**
		 * Both maps need a non-null value under key, or toLowerCase throws. Example with key
		 * category_name: "apple" sorts before "Banana" because both are compared in lowercase.
		 */
		public int compare(Map<String, String> first, Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);

			return (firstValue.toLowerCase()).compareTo(secondValue.toLowerCase());
		}
	}

}
