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

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ProductModel;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.ui.ProductDetailsTabActivity;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Product list: the products of one exhibitor (from "exhibitor", PRODUCTS tab of
 * ExhibitorDetailsTabActivity), the favourite products of every expo (from "fav") or all products
 * of the selected expo (ProductActivity). Rows can be searched; a picture tap shows it enlarged, a
 * row tap opens the product's details.
 */
@SuppressLint("ValidFragment")
public class ProductsFragment extends XPFragment {

	/** The enlarged-picture panel last opened; back closes it first. */
	private static View sZoomPanel;

	private String from = "";
	private ExpoEntity expoEntity;
	private String exhibitorId = "";
	private Context mContext;
	private ImageLoader imLoader;
	private ExhibitorTabFragment.SearchList mList;

	public ProductsFragment() {
	}

	public ProductsFragment(String from) {
		this.from = from;
	}

	/**
	 * The exhibitor's row (exhibitorMap) is not needed: its products are looked up by id.
	 */
	public ProductsFragment(String from, ExpoEntity expoEntity, String exhibitorId, Map<String, String> exhibitorMap) {
		this.from = from;
		this.expoEntity = expoEntity;
		this.exhibitorId = exhibitorId;
	}

	/** True while the enlarged picture is showing. */
	public static boolean chkVisibilityBtn() {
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
		View root = inflater.inflate(R.layout.fragment_speaker, container, false);
		mContext = getActivity();
		imLoader = new ImageLoader(mContext.getApplicationContext());
		final boolean fav = from.equals("fav");
		if (expoEntity == null && !fav) {
			expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
		}
		String empty = fav ? "No favourite products" : getString(R.string.no_Products);
		mList = new ExhibitorTabFragment.SearchList(root, empty, "product_name", R.layout.list_item_exhib_product, new ExhibitorTabFragment.SearchList.Row() {
			@Override
			public void bind(View v, final Map<String, String> m) {
				final String pic = "" + m.get("product_url");
				ImageView img = (ImageView) v.findViewById(R.id.img_logo);
				imLoader.DisplayImage(pic, img, R.drawable.thumbnail);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						sZoomPanel = mList.zoom(imLoader, pic, m.get("product_name"));
					}
				});
				((TextView) v.findViewById(R.id.lbl_product_name)).setText(m.get("product_name"));
				((TextView) v.findViewById(R.id.lbl_product_feature)).setText(m.get("product_feature") == null ? "" : m.get("product_feature"));
			}

			@Override
			public void open(Map<String, String> m) {
				Bundle b = new Bundle();
				b.putSerializable("expoEntity", fav ? ExhibitorTabFragment.SearchList.selectExpo(mContext, mStore, m.get("product_event_id")) : expoEntity);
				b.putSerializable("map", new HashMap<String, String>(m));
				startActivity(new Intent(mContext, ProductDetailsTabActivity.class).putExtras(b));
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		ProductModel dbProduct = new ProductModel(mContext);
		if (from.equals("fav")) {
			ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : dbProduct.getFavProduct()) {
				// A favourite whose product is gone comes back as an empty map.
				if (!m.isEmpty()) {
					rows.add(m);
				}
			}
			mList.setRows(rows);
		} else if (from.equals("exhibitor")) {
			mList.setRows(dbProduct.getProductListByExhibitor(exhibitorId, expoEntity.getExpoId()));
		} else {
			mList.setRows(dbProduct.getProductList(expoEntity.getExpoId()));
		}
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
}
