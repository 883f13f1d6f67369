/*
 * Shows KeyValue items in a spinner by their value text, with extra styling when the adapter is
 * built with from set to "Leads". Rows are recycled through a Holder kept in the view tag.
 */
package com.fenromex.xporience.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.entities.KeyValue;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {

    private String from = "";
    private LayoutInflater mInflator;
    private List<KeyValue> mList;

    /**
     * from is compared with "Leads" only when a row is first inflated.
     */
    public SpinnerAdapter(Context con, List<KeyValue> _mList, String from) {
        mList = _mList;
        mInflator = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.from = from;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View v, ViewGroup p) {
        Holder h = null;

        if (v == null) {
            v = mInflator.inflate(R.layout.list_item_spinner, p, false);

            h = new Holder();
            h.lblTitle = (TextView) v.findViewById(R.id.lbl_name);

            // The styling is applied only at inflation, and recycled rows keep it; this stays
            // correct because one adapter always has the same from. setMargins takes pixels, so
            // the 5 px left margin looks different on screens of different density, while
            // setTextSize(16) uses sp.
            if (from.equals("Leads")) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 0, 0, 0);
                h.lblTitle.setLayoutParams(lp);
                h.lblTitle.setTextColor(Color.BLACK);
                h.lblTitle.setTextSize(16);
            }

            v.setTag(h);
        } else {
            h = (Holder) v.getTag();
        }

        KeyValue item = mList.get(pos);
        // Only getValue is shown; getItemId returns the position, not the key.
        h.lblTitle.setText(item.getValue());

        return v;
    }

    public static class Holder {
        public TextView lblTitle;
    }
}
