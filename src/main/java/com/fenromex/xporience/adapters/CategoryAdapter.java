/*
 * Binds a list of CategoryEntity items to rows that show the category name and, when one is given,
 * a logo loaded through ImageLoader. Rows are recycled through a Holder stored as the view tag.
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
import com.fenromex.xporience.entities.CategoryEntity;
import com.fenromex.xporience.imageloadingutility.ImageLoader;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private List<CategoryEntity> mList;
    private LayoutInflater mInflator;
    ImageLoader imageLoader;

    /**
     * The list is held by reference; changes to it appear after notifyDataSetChanged.
     */
    public CategoryAdapter(Context ctx, List<CategoryEntity> list) {
        mList = list;
        mInflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(ctx);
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
            v = mInflator.inflate(R.layout.list_item_catogory, p, false);
            h = new Holder();
            h.lblCatName = (TextView) v.findViewById(R.id.lbl_category_name);
            h.imgLogo = (ImageView) v.findViewById(R.id.img_logo);
            v.setTag(h);
        } else {
            h = (Holder) v.getTag();
        }

        CategoryEntity item = mList.get(pos);
        h.lblCatName.setText(item.getName());

        // An empty logo string hides the image. Otherwise the image is made visible again, because
        // a recycled row may have been hidden. getLogo must not return null, or equals throws.
        if (!item.getLogo().equals("")) {
            h.imgLogo.setVisibility(View.VISIBLE);
            // R.drawable.thumbnail is passed as the default image.
            imageLoader.DisplayImage(item.getLogo(), h.imgLogo,
                    R.drawable.thumbnail);
        } else {
            h.imgLogo.setVisibility(View.GONE);
        }

        return v;
    }

    public static class Holder {
        public TextView lblCatName;
        public ImageView imgLogo;
    }
}
