package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExhibitor;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.ExhibitorDetailsTabActivity;
import com.fenromex.xporience.ui.FilterExpandableListActivty;
import com.fenromex.xporience.ui.FilterListActivty;
import com.fenromex.xporience.utils.LocalStorage;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Exhibitor list of an expo (HolderActivity, XPExpoDetailTabsActivity): all exhibitors (filter
 * "all") or those of one category (catId), or the favourite exhibitors of every expo (scope "fav").
 * Type "inverstor_hub" lists the investor hub instead (is_exhibitor "0"; exhibitors are "1"). Rows
 * are in A-Z order with an A-Z index, can be searched, (exhibitors of an expo) filtered by country,
 * category, product or brand (FilterListActivty / FilterExpandableListActivty, result 502) and
 * marked favourite; a logo tap shows it enlarged, a row tap opens the exhibitor's details.
 */
@SuppressLint("ValidFragment")
public class ExhibitorTabFragment extends XPFragment {

	/** The enlarged-logo panel last opened; back closes it first. */
	private static View sZoomPanel;

	protected ExpoEntity expoEntity;
	private String filter = "all", catId = "", fromScope = "", type = "exhibitor", headerText = "";
	protected Context mContext;
	private ModelAllFavorites dbAllFavorite;
	private ImageLoader imLoader;
	private SearchList mList;
	/** The chosen filter (whichFilter and its "[..]" values from the filter screen); "" shows all. */
	private String mFilterType = "", mFilterValue = "";

	public ExhibitorTabFragment() {
	}

	public ExhibitorTabFragment(ExpoEntity expoEntity, String filter, String catId, String fromScope, String type,
			String headerText) {
		this.expoEntity = expoEntity;
		this.filter = filter;
		this.catId = catId;
		this.fromScope = fromScope;
		this.type = type;
		this.headerText = headerText;
	}

	/** True while the enlarged logo is showing. */
	public static boolean chkVisibilityBtn() {
		return sZoomPanel != null && sZoomPanel.getVisibility() == View.VISIBLE;
	}

	/** Closes the enlarged logo. */
	public static void setVisibilityBtn() {
		if (sZoomPanel != null) {
			sZoomPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_speaker, container, false);
		if (savedInstanceState != null) {
			filter = savedInstanceState.getString("exhibitor_tab_filter", filter);
			catId = savedInstanceState.getString("exhibitor_tab_cat_id", catId);
			fromScope = savedInstanceState.getString("exhibitor_tab_from_scope", fromScope);
			type = savedInstanceState.getString("exhibitor_tab_type", type);
			headerText = savedInstanceState.getString("exhibitor_tab_header_text", headerText);
		}
		mContext = getActivity();
		dbAllFavorite = new ModelAllFavorites(mContext);
		imLoader = new ImageLoader(mContext.getApplicationContext());
		if (expoEntity == null && !fromScope.equals("fav")) {
			expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
		}
		mList = new SearchList(root, emptyText(), "company_name", R.layout.list_item_exhibitor, new SearchList.Row() {
			@Override
			public void bind(View v, final Map<String, String> m) {
				final String logo = "" + m.get("company_logo");
				ImageView img = (ImageView) v.findViewById(R.id.imageView1);
				imLoader.DisplayImage(logo, img, R.drawable.thumbnail);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						sZoomPanel = mList.zoom(imLoader, logo, m.get("company_name"));
					}
				});
				((TextView) v.findViewById(R.id.textView)).setText(m.get("company_name"));
				TextView tvPlace = (TextView) v.findViewById(R.id.textView2);
				String place = subtitle(m);
				tvPlace.setVisibility(place.length() > 0 ? View.VISIBLE : View.GONE);
				tvPlace.setText(place);
				mList.section(v, m);
				final ToggleButton bFav = (ToggleButton) v.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
				bFav.setChecked("1".equals(m.get("is_favourite")));
				bFav.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
							bFav.setChecked(false);
							Utils.confirmationDialog(mContext, getString(R.string.login_text), "login");
							return;
						}
						String isFav = bFav.isChecked() ? "1" : "0";
						dbAllFavorite.updateOrInsertAllFavorite(m.get("expo_id"), "exhibitor", m.get("exhibitor_id"), isFav);
						m.put("is_favourite", isFav);
						if (fromScope.equals("fav")) {
							load();
						}
					}
				});
			}

			@Override
			public void open(Map<String, String> m) {
				openDetails(m);
			}
		});
		mList.indexed();
		if (!fromScope.equals("fav") && type.equals("exhibitor")) {
			ViewGroup bar = (ViewGroup) inflater.inflate(R.layout.exhibitor_filter_bar, (ViewGroup) root.findViewById(R.id.ll), true);
			filterButton(bar, R.id.btn_filter_country, "Country");
			filterButton(bar, R.id.btn_filter_category, "Categories");
			filterButton(bar, R.id.btn_filter_product, "Product");
			filterButton(bar, R.id.btn_filter_brand, "Brands");
		}
		return root;
	}

	/** A filter button opens its filter screen; categories come grouped with their sub-categories. */
	private void filterButton(View bar, int id, final String whichFilter) {
		bar.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Class<?> screen = whichFilter.equals("Categories") ? FilterExpandableListActivty.class : FilterListActivty.class;
				Intent i = new Intent(mContext, screen);
				i.putExtra("expoEntity", expoEntity);
				i.putExtra("whichFilter", whichFilter);
				startActivityForResult(i, 502);
			}
		});
	}

	/** The filter screens answer 502 with whichFilter and filteredValue ("" from Cancel: show all again). */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 502 && data != null) {
			mFilterValue = "" + data.getStringExtra("filteredValue");
			mFilterType = mFilterValue.length() == 0 ? "" : data.getStringExtra("whichFilter");
			load();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("exhibitor_tab_filter", filter);
		outState.putString("exhibitor_tab_cat_id", catId);
		outState.putString("exhibitor_tab_from_scope", fromScope);
		outState.putString("exhibitor_tab_type", type);
		outState.putString("exhibitor_tab_header_text", headerText);
	}

	@Override
	public void onResume() {
		super.onResume();
		load();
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
	}

	private void load() {
		ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : rows()) {
			// The category lookup gives an empty map for an exhibitor of the other kind.
			if (m.get("company_name") != null) {
				String expoId = fromScope.equals("fav") ? m.get("expo_id") : expoEntity.getExpoId();
				m.put("expo_id", expoId);
				m.put("is_favourite", dbAllFavorite.getFavAll2(expoId, "exhibitor", m.get("exhibitor_id")));
				rows.add(m);
			}
		}
		mList.setRows(rows);
	}

	/**
	 * The rows to list, each with at least exhibitor_id, company_name and company_logo.
	 */
	protected ArrayList<Map<String, String>> rows() {
		String isExhibitor = type.equals("inverstor_hub") ? "0" : "1";
		ModelExhibitor dbExhibitor = new ModelExhibitor(mContext);
		ArrayList<Map<String, String>> rows = fromScope.equals("fav") ? dbExhibitor.getFavExhibitor(isExhibitor)
				: mFilterType.length() > 0 ? dbExhibitor.getExhibitor(expoEntity.getExpoId(), mFilterType, mFilterValue, mFilterValue, isExhibitor)
				: dbExhibitor.getExhibitor(expoEntity.getExpoId(), filter, catId, "", isExhibitor);
		Collections.sort(rows, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return ("" + a.get("company_name")).compareToIgnoreCase("" + b.get("company_name"));
			}
		});
		return rows;
	}

	/** The row's second line: where the stand is. */
	protected String subtitle(Map<String, String> m) {
		String stall = m.get("stall_number") == null ? "" : m.get("stall_number");
		String hall = m.get("hall_number") == null ? "" : m.get("hall_number");
		return stall.length() == 0 ? "" : "Stall " + stall + (hall.length() > 0 ? ", " + hall : "");
	}

	protected String emptyText() {
		return "No " + (type.equals("inverstor_hub") ? "investors" : "exhibitors") + " found";
	}

	/** Extras for ExhibitorDetailsTabActivity beyond the expo, the exhibitor id and its row. */
	protected void putDetailExtras(Bundle b) {
		if (type.equals("inverstor_hub")) {
			b.putString("headerName", headerText);
			b.putString("isExhibitor", "inverstor_hub");
		}
	}

	private void openDetails(Map<String, String> m) {
		ExpoEntity expo = fromScope.equals("fav") ? SearchList.selectExpo(mContext, mStore, m.get("expo_id")) : expoEntity;
		Bundle b = new Bundle();
		b.putSerializable("expoEntity", expo);
		b.putString("exhibitorId", m.get("exhibitor_id"));
		b.putSerializable("map", new HashMap<String, String>(m));
		putDetailExtras(b);
		startActivity(new Intent(mContext, ExhibitorDetailsTabActivity.class).putExtras(b));
	}

	/**
	 * The searchable list of the exhibitor, news and product lists, on layout fragment_speaker: the
	 * rows whose searchKey contains the typed text, an empty text, and the enlarged-picture panel.
	 * Its sections are # (a digit or other sign) and A-Z by the first letter of the searchKey.
	 */
	static class SearchList extends BaseAdapter implements SectionIndexer {

		private static final String SECTIONS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		interface Row {
			void bind(View v, Map<String, String> m);

			void open(Map<String, String> m);
		}

		private final ArrayList<Map<String, String>> mAll = new ArrayList<Map<String, String>>();
		private final ArrayList<Map<String, String>> mShown = new ArrayList<Map<String, String>>();
		private final View mZoomPanel;
		private final EditText mSearch;
		private final String mSearchKey;
		private final int mRowLayout;
		private final Row mRow;
		private final ListView mListView;

		SearchList(View root, String emptyText, String searchKey, int rowLayout, Row row) {
			mSearchKey = searchKey;
			mRowLayout = rowLayout;
			mRow = row;
			mZoomPanel = root.findViewById(R.id.linExpandImg);
			mZoomPanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
				}
			});
			ListView list = (ListView) root.findViewById(R.id.listview);
			mListView = list;
			TextView empty = (TextView) root.findViewById(R.id.txtNoExpo);
			empty.setText(emptyText);
			list.setEmptyView(empty);
			list.setAdapter(this);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mRow.open(mShown.get(position));
				}
			});
			mSearch = (EditText) root.findViewById(R.id.Search_Exhibitor_EDT);
			mSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					filter();
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}

		/** Shows the A-Z index bar on the list (the rows must come sorted by the searchKey). */
		void indexed() {
			mListView.setFastScrollEnabled(true);
		}

		/** A row's letter heading (in R.id.section), shown where the letter changes while indexed. */
		void section(View v, Map<String, String> m) {
			LinearLayout header = (LinearLayout) v.findViewById(R.id.section);
			header.removeAllViews();
			int i = mShown.indexOf(m);
			int s = sectionOf(m);
			if (mListView.isFastScrollEnabled() && (i == 0 || (i > 0 && sectionOf(mShown.get(i - 1)) != s))) {
				TextView letter = new TextView(v.getContext());
				letter.setText(String.valueOf(SECTIONS.charAt(s)));
				header.addView(letter);
				header.setVisibility(View.VISIBLE);
			} else {
				header.setVisibility(View.GONE);
			}
		}

		private int sectionOf(Map<String, String> m) {
			String name = ("" + m.get(mSearchKey)).trim().toUpperCase(Locale.US);
			int s = name.length() == 0 ? 0 : SECTIONS.indexOf(name.charAt(0));
			return Math.max(s, 0);
		}

		@Override
		public Object[] getSections() {
			String[] s = new String[SECTIONS.length()];
			for (int i = 0; i < s.length; i++) {
				s[i] = String.valueOf(SECTIONS.charAt(i));
			}
			return s;
		}

		/** The first row of the section, or of the nearest earlier section that has rows; -1 if none. */
		@Override
		public int getPositionForSection(int section) {
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < mShown.size(); j++) {
					if (sectionOf(mShown.get(j)) == i) {
						return j;
					}
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return sectionOf(mShown.get(position));
		}

		void setRows(List<Map<String, String>> rows) {
			mAll.clear();
			mAll.addAll(rows);
			filter();
		}

		private void filter() {
			String q = mSearch.getText().toString().trim().toLowerCase(Locale.getDefault());
			mShown.clear();
			for (Map<String, String> m : mAll) {
				if (("" + m.get(mSearchKey)).toLowerCase(Locale.getDefault()).contains(q)) {
					mShown.add(m);
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * A favourite can belong to any expo: opening it makes that expo the selected one.
		 */
		static ExpoEntity selectExpo(Context context, LocalStorage store, String expoId) {
			ExpoEntity expo = new ModelExpo(context).getExpoDetails1(expoId);
			store.set("selected_expo_id", expoId);
			store.set("expo_entity_data", expo.serialize());
			return expo;
		}

		/** Shows the picture enlarged with its title; returns the panel. */
		View zoom(ImageLoader loader, String url, String title) {
			ImageView picture = (ImageView) mZoomPanel.findViewById(R.id.expanded_image);
			picture.setVisibility(View.VISIBLE);
			loader.DisplayImage(url, picture, R.drawable.thumbnail);
			((TextView) mZoomPanel.findViewById(R.id.tv_name)).setText(title);
			mZoomPanel.setVisibility(View.VISIBLE);
			return mZoomPanel;
		}

		@Override
		public int getCount() {
			return mShown.size();
		}

		@Override
		public Object getItem(int position) {
			return mShown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = LayoutInflater.from(parent.getContext()).inflate(mRowLayout, parent, false);
			}
			mRow.bind(v, mShown.get(position));
			return v;
		}
	}
}
