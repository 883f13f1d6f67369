/*
 * Lists news rows from the local ModelNews table through the shared
 * ExhibitorTabFragment.SearchList, either for one expo or as the favourite news of all expos.
 * onCreateView builds the list with a Row that loads thumbnails, toggles favourites in
 * ModelAllFavorites and opens NewsDetailsActivity. onResume calls load, which hands fresh rows to
 * the list. The static sZoomPanel holds the panel returned by the list's zoom, so the host can ask
 * whether it is open and close it.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelAllFavorites;
import com.fenromex.xporience.db.ModelExpo;
import com.fenromex.xporience.db.ModelNews;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.NewsDetailsActivity;
import com.fenromex.xporience.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * News of the selected expo, newest first (HolderActivity, XPExpoDetailTabsActivity), or the
 * favourite news of every expo (scope "fav", MyFavouriteActivity). Rows can be searched and marked
 * favourite; a picture tap shows it enlarged, a row tap opens the article.
 */
@SuppressLint("ValidFragment")
public class NewsFragment extends XPFragment {

	/** The enlarged-picture panel last opened; back closes it first. */
	private static View sZoomPanel;

	private ExpoEntity expoEntity;
	/**
	 * "fav" selects the favourites mode; any other value shows the selected expo's news.
	 */
	private String fromScope = "";
	private Context mContext;
	private ModelAllFavorites dbAllFavorite;
	private ModelExpo dbExpo;
	private ImageLoader imLoader;
	private ExhibitorTabFragment.SearchList mList;

	public NewsFragment() {
	}

	public NewsFragment(ExpoEntity expoEntity, String fromScope) {
		this.expoEntity = expoEntity;
		this.fromScope = fromScope;
	}

	/** True while the enlarged picture is showing. */
	public static boolean chkVisibilityBtn() {
		// This is static, so it reports on the panel opened last by any NewsFragment.
		return sZoomPanel != null && sZoomPanel.getVisibility() == View.VISIBLE;
	}

	/** Closes the enlarged picture. */
	public static void setVisibilityBtn() {
		if (sZoomPanel != null) {
			sZoomPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Shares the layout of the speaker list; SearchList finds its views in it.
		View root = inflater.inflate(R.layout.fragment_speaker, container, false);
		mContext = getActivity();
		dbAllFavorite = new ModelAllFavorites(mContext);
		dbExpo = new ModelExpo(mContext);
		imLoader = new ImageLoader(mContext.getApplicationContext());
		final boolean fav = fromScope.equals("fav");
		// Favourites span expos, so no single expo is loaded for that mode; each row's expo_id is
		// used instead.
		if (expoEntity == null && !fav) {
			expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
		}
		String empty = fav ? "No favourite news" : "No news available";
		mList = new ExhibitorTabFragment.SearchList(root, empty, "news", R.layout.list_item_news, new ExhibitorTabFragment.SearchList.Row() {
			@Override
			public void bind(View v, final Map<String, String> m) {
				ImageView img = (ImageView) v.findViewById(R.id.imageView1);
				imLoader.DisplayImage("" + m.get("pic_thumbnail"), img, R.drawable.thumbnail);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The returned panel is kept so that back can close it before leaving the
						// screen.
						sZoomPanel = mList.zoom(imLoader, "" + m.get("pic"), m.get("news"));
					}
				});
				((TextView) v.findViewById(R.id.tvnews_title)).setText(m.get("news"));
				((TextView) v.findViewById(R.id.tvdate)).setText(formatDate(m.get("date")));
				TextView tvExpo = (TextView) v.findViewById(R.id.textView1);
				// The expo name line appears only in favourites mode, where rows come from
				// different expos.
				tvExpo.setVisibility(fav ? View.VISIBLE : View.GONE);
				if (fav) {
					tvExpo.setText(dbExpo.getExpoName(m.get("expo_id")));
				}
				final ToggleButton bFav = (ToggleButton) v.findViewById(R.id.btn_favourite);
				// The checked state comes from the row map, so it stays right when a view is
				// reused while scrolling.
				bFav.setChecked("1".equals(m.get("is_favourite")));
				bFav.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Guests cannot mark favourites. The toggle is reverted and a login prompt
						// shown, and nothing is stored.
						if (mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
							bFav.setChecked(false);
							Utils.confirmationDialog(mContext, getString(R.string.login_text), "login");
							return;
						}
						String isFav = bFav.isChecked() ? "1" : "0";
						dbAllFavorite.updateOrInsertAllFavorite(m.get("expo_id"), "news", m.get("id"), isFav);
						// Keeps the row map in step with the table, so a rebound view shows the
						// new state.
						m.put("is_favourite", isFav);
						if (fav) {
							// In favourites mode, reloading drops the row that was just unmarked.
							load();
						}
					}
				});
			}

			@Override
			public void open(Map<String, String> m) {
				Bundle b = new Bundle();
				// A favourite may belong to any expo, so its expo is resolved from the row's
				// expo_id.
				b.putSerializable("expoEntity", fav ? ExhibitorTabFragment.SearchList.selectExpo(mContext, mStore, m.get("expo_id")) : expoEntity);
				// Copied into a HashMap so it can go into the Bundle as a Serializable.
				b.putSerializable("map", new HashMap<String, String>(m));
				startActivity(new Intent(mContext, NewsDetailsActivity.class).putExtras(b));
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each resume, so favourite changes made in the details screen show up here.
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
		ModelNews dbNews = new ModelNews(mContext);
		if (fromScope.equals("fav")) {
			ArrayList<Map<String, String>> rows = dbNews.getFavNews();
			for (Map<String, String> m : rows) {
				// Every row of this query is a favourite, so the toggle is forced on.
				m.put("is_favourite", "1");
			}
			mList.setRows(rows);
		} else {
			mList.setRows(dbNews.getNews(expoEntity.getExpoId()));
		}
	}

	/** "2018-03-05 10:30:00" becomes "05 Mar 2018"; text that does not parse is shown as it is. */
	private static String formatDate(String date) {
		// Keeps only the text before the first whitespace, which drops the time.
		String day = ("" + date).split("\\s+")[0];
		try {
			// Locale.US keeps month abbreviations in English whatever the device language is.
			return new SimpleDateFormat("dd MMM yyyy", Locale.US)
					.format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day));
		} catch (Exception e) {
			return day;
		}
	}
}
