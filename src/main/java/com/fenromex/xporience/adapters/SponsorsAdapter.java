package com.fenromex.xporience.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.utils.LocalStorage;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SponsorsAdapter extends BaseAdapter {

	static SponsorsAdapter adtr1;
	private LayoutInflater mInflator;
	private ArrayList<Map<String, String>> mListDummy;
	private Context mContext;
	ImageLoader imLoader;
	LocalStorage mstLocalStorage;
	private LocalStorage mStore;

	public SponsorsAdapter(String UserId, Context con,
			ArrayList<Map<String, String>> alist) {
		mInflator = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's list is stored as is, not copied; getCount and getView read it at call
		// time, so later changes to it are seen.
		mListDummy = alist;
		mContext = con;
		imLoader = new ImageLoader(mContext);
		mStore = new LocalStorage(mContext);

	}
	@Override
	public int getCount() {
		return mListDummy.size();
	}

	@Override
	public Object getItem(int pos) {
		return mListDummy.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The row position doubles as the item id.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		try {
			ExpoHolder h;
			// A new row is inflated only when no recycled view is given; the holder stored in its
			// tag spares later findViewById calls.
			if (convertView == null) {
				h = new ExpoHolder();

				convertView = mInflator.inflate(R.layout.sponsor_item1, parent,
						false);
				h.imgPic = (ImageView) convertView.findViewById(R.id.img_sponsor);

				h.tvType = (TextView) convertView.findViewById(R.id.tv_type);
				h.tvCompName = (TextView) convertView.findViewById(R.id.tv_sponsor_nm);

				convertView.setTag(h);
			} else {
				h = (ExpoHolder) convertView.getTag();

			}

			Log.i("url------??>>>",
					"" + mListDummy.get(pos).get("banner_logo"));

			// Only a banner_logo that is exactly the empty string takes the theme fallback; a
			// value such as "logo.png" is loaded directly, while "" leads to reading common_theme.
			if (!(""	+ mListDummy.get(pos).get("banner_logo")).equals("")) {

				imLoader.DisplayImage(
						"" + mListDummy.get(pos).get("banner_logo"),
						h.imgPic, R.drawable.thumbnail);
			} else {

				try {
					// An empty or absent common_theme fails to parse, and so does a theme without
					// sponsor_default_image. Either way the JSONException is caught and the image
					// view falls back to the thumbnail placeholder.
					String commonTheme = mStore.get("common_theme", "");
					JSONObject jsonObj = new JSONObject(commonTheme);

					String sponsorDefaultImg = "" + jsonObj.getString("sponsor_default_image");

					if (!sponsorDefaultImg.equals(""))
						imLoader.DisplayImage(sponsorDefaultImg, h.imgPic,
								R.drawable.thumbnail);
					else {
						imLoader.DisplayImage("", h.imgPic,
								R.drawable.thumbnail);
					}

				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					imLoader.DisplayImage("", h.imgPic,
							R.drawable.thumbnail);
				}

			}


			h.tvType.setText(mListDummy.get(pos).get("sponsor_type"));
            h.tvCompName.setText(mListDummy.get(pos).get("company_name"));


			// The listener is set again on every bind, so a recycled row opens the website of the
			// position it now shows, read from the list at click time.
			h.imgPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Log.i("sponsor--pos----??>>>",
							"" + mListDummy.get(pos).get("company_name"));
					String url ;
					url = ""
							+ mListDummy.get(pos).get("website");
					Log.i("sponsor--pos----??>>>",
							"urll-->>"
									+ mListDummy.get(pos).get("website"));
					if (!url.startsWith("http://")
							&& !url.startsWith("https://")) {
						url = "http://" + url;
					}
					Log.i("sponsor--pos----??>>>", "urll-->>" + url);
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("" + url));
					mContext.startActivity(browserIntent);
				}
			});

		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e("ArrayIndexOutOfBoundsException", "list attendee-->>" + e);
		}
		// After a caught index exception the view is returned as far as it was bound.
		return convertView;
	}
	public static class ExpoHolder {
		public ImageView imgPic;
		public TextView tvType;
		public TextView tvCompName;

	}
}
