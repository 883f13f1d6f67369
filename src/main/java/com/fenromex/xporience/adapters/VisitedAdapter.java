/*
 * Shows a list of ExpoEntity items as rows with an image, a title and a second text line, reusing
 * recycled rows through a holder kept in each view's tag. An entity without a product is shown as
 * an expo: its name, its city and its logo. An entity with a product shows the product's name, its
 * photo when a URL is present, and the time it was added as a formatted date.
 */
package com.fenromex.xporience.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;
import com.fenromex.xporience.utils.XPLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VisitedAdapter extends BaseAdapter {

    private List<ExpoEntity> mList;
    private LayoutInflater mInflator;
    /**
     * One formatter per adapter; the pattern yields a two-digit day, the full month name in the
     * device locale and a four-digit year.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

    ImageLoader imageLoader;

    public VisitedAdapter(Context con, List<ExpoEntity> mlist) {
        mInflator = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = mlist;

        imageLoader = new ImageLoader(con);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int pos) {
        return mList.get(pos);

    }

    @Override
    public long getItemId(int pos) {
        return pos;

    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ExpoHolder h;
        if (convertView == null) {
            h = new ExpoHolder();

            convertView = mInflator.inflate(R.layout.list_item_visited, parent, false);
            h.imgLogo = (ImageView) convertView.findViewById(R.id.img_logo);
            h.lblTitle = (TextView) convertView.findViewById(R.id.lbl_title);
            h.lblRow2 = (TextView) convertView.findViewById(R.id.lbl_date);

            convertView.setTag(h);
        } else {
            h = (ExpoHolder) convertView.getTag();
        }

        ExpoEntity data = mList.get(pos);

        if (data.getProduct() == null) {


            h.lblTitle.setText("" + data.getExpoName());
            // Both branches put the city name on the second line, so the start date check does not
            // change what is shown.
            if (data.getStartDate() != null && data.getStartDate().length() > 0) {

                try {

                    h.lblRow2.setText(""
                            + data.getCityName());

                } catch (Exception e) {

                    e.printStackTrace();
                }

            } else {
                h.lblRow2.setText(""
                        + data.getCityName());
            }
            // The expo logo is handed to the loader without the emptiness check used for product
            // photos below.
            imageLoader.DisplayImage(data.getExpoLogo(), h.imgLogo, R.drawable.thumbnail);
        } else {

            h.lblTitle.setText("" + data.getProduct().getName());

            // Only a non-empty URL is loaded. Otherwise the placeholder is shown.
            if (data.getProduct().getPhotoUrl() != null && data.getProduct().getPhotoUrl().length() > 0) {
                imageLoader.DisplayImage(data.getProduct().getPhotoUrl(), h.imgLogo, R.drawable.thumbnail);
                XPLog.d("r-" + data.getProduct().getPhotoUrl());
            } else {
                imageLoader.DisplayImage("", h.imgLogo, R.drawable.thumbnail);
                XPLog.d("NO URL");
            }
            // getAddedTime goes to Date(long), which reads it as milliseconds since the epoch,
            // before formatting with mDateFormat.
            h.lblRow2.setText("" + mDateFormat.format(new Date(data.getProduct().getAddedTime())));
        }

        return convertView;
    }

    public static class ExpoHolder {
        public ImageView imgLogo;
        public TextView lblTitle;
        public TextView lblRow2;

    }
}
