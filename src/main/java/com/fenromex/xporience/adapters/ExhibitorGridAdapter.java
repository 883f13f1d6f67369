/*
 * Fills a grid with exhibitor company logos, one image per cell, loaded by Picasso with a
 * thumbnail placeholder. Cell views are reused through a Holder kept in the view tag.
 */
package com.fenromex.xporience.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.fenromex.xporience.R;
import com.fenromex.xporience.entities.ExhibitorEntity;

import java.util.List;

public class ExhibitorGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ExhibitorEntity> mList;

    /**
     * The list is kept by reference, not copied.
     */
    public ExhibitorGridAdapter(Context ctx, List<ExhibitorEntity> exhibitors) {
        mList = exhibitors;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int pos, View v, ViewGroup p) {
        Holder h = null;

        if (v == null) {
            h = new Holder();
            v = mInflater.inflate(R.layout.grid_item_exhibitor, p, false);
            h.imageLogo = (ImageView) v.findViewById(R.id.img_exhib_logo);
            v.setTag(h);
        } else {
            h = (Holder) v.getTag();
        }

        ExhibitorEntity item = mList.get(pos);
        // Picasso cancels any earlier load still aimed at this recycled ImageView, so a fast
        // scroll does not paint an old logo into the cell. The placeholder shows until the new
        // logo arrives.
        Picasso.with(v.getContext())
                .load(item.getCompanyLogo())
                .placeholder(R.drawable.thumbnail)
                .into(h.imageLogo);

        return v;
    }

    public static class Holder {
        public ImageView imageLogo;
    }
}
