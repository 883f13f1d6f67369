/*
 * Binds ProductEntity items to rows that show the product name and its features in lower case. The
 * logo view exists in the layout but is always hidden. Rows are recycled through a Holder kept in
 * the view tag.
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
import com.fenromex.xporience.entities.ProductEntity;

import java.util.List;
import java.util.Locale;

public class ProductAdapter extends BaseAdapter {
    private List<ProductEntity> mList;
    private LayoutInflater mInflator;

    public ProductAdapter(Context ctx, List<ProductEntity> list) {
        mList = list;
        mInflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            v = mInflator.inflate(R.layout.list_item_exhib_product, p, false);
            h = new Holder();
            h.lblProdName = (TextView) v.findViewById(R.id.lbl_product_name);
            h.lblProdFeature = (TextView) v.findViewById(R.id.lbl_product_feature);
            h.imgLogo = (ImageView) v.findViewById(R.id.img_logo);
            v.setTag(h);
        } else {
            h = (Holder) v.getTag();
        }

        ProductEntity item = mList.get(pos);
        h.lblProdName.setText(item.getName());
        // Locale.US makes lower-casing the same in every device language; under a Turkish locale,
        // "I" would otherwise become a dotless ı. getFeatures must not return null, or toLowerCase
        // throws.
        h.lblProdFeature.setText(item.getFeatures().toLowerCase(Locale.US));
        // This is set on every bind, so no row, recycled or new, ever shows the logo.
        h.imgLogo.setVisibility(ImageView.GONE);

        return v;
    }

    public static class Holder {
        public TextView lblProdName;
        public TextView lblProdFeature;
        public ImageView imgLogo;
    }
}
