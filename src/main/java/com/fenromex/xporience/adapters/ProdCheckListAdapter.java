/*
 * Lists products with a checkbox on each row and stripes even rows gray. The checked product ids
 * live in the shared list Globals.alistSateManage, not in the adapter. Each bind reads that list
 * to set the checkbox, and each tap adds or removes the row's product_id, so any code reading the
 * global list sees the selection as it changes.
 */
package com.fenromex.xporience.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.utils.Globals;

import java.util.ArrayList;
import java.util.Map;

public class ProdCheckListAdapter extends BaseAdapter {

    int first = 0;
    private Context context;
    private ArrayList<Map<String, String>> products;

    public ProdCheckListAdapter(Context context,
                                ArrayList<Map<String, String>> alistProduct) {
        this.context = context;
        this.products = alistProduct;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root's XML layout params are not applied.
            convertView = mInflater.inflate(R.layout.checklistitem, null);
            // The layout's own background for R.id.ll is saved as a ConstantState in a keyed tag
            // on first inflation. Odd rows can then get it back after the view is recycled from a
            // gray row.
            Drawable bg = convertView.findViewById(R.id.ll).getBackground();
            convertView.setTag(R.id.ll, bg == null ? null : bg.getConstantState());
        }

        TextView name = (TextView) convertView.findViewById(R.id.textView1);

        name.setText(products.get(position).get("product_name"));

        // position / 2 * 2 equals position only for even numbers: 4/2*2 = 4, but 3/2*2 = 2. Even
        // rows turn gray; odd rows get a new drawable from the saved state, so no Drawable
        // instance is shared between views.
        if (position / 2 * 2 == position) {
            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
            ll.setBackgroundColor(context.getResources().getColor(
                    R.color.bg_gray));
        } else {
            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
            Drawable.ConstantState bg = (Drawable.ConstantState) convertView.getTag(R.id.ll);
            ll.setBackgroundDrawable(bg == null ? null : bg.newDrawable());
        }

        CheckBox chk = (CheckBox) convertView.findViewById(R.id.checkBox1);

        // The checked state is set from the global list on every bind, so a recycled checkbox
        // shows its own row's state.
        if (Globals.alistSateManage.contains(products.get(position).get("product_id"))) {
            chk.setChecked(true);
        } else {
            chk.setChecked(false);
        }

        // isChecked is read after the click has already toggled the box, so it gives the new
        // state.
        chk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    // Adding only when the id is absent keeps each id in the list at most once.
                    if (Globals.alistSateManage.contains(products.get(position).get("product_id"))) {
                        Log.i(""
                                , "exist  "
                                        + products.get(position).get("product_id"));
                    } else {
                        Globals.alistSateManage.add(products.get(position).get("product_id"));

                        Log.i(""
                                , "added  "
                                        + products.get(position).get("product_id"));
                    }
                } else {
                    // Removes entries equal to the row's id. Because adding prevents duplicates,
                    // at most one entry normally matches.
                    for (int i = 0;i< Globals.alistSateManage.size();i++) {
                        if
                                (Globals.alistSateManage.get(i).equals(products.get(position).get("product_id")) ){
                            Log.i(""
                                    , "to remove " + Globals.alistSateManage.get(i));

                            Globals.alistSateManage.remove(i);
                        }
                    }

                }

                Log.i("current saved items ", "ids===>> " + Globals.alistSateManage);
            }
        });

        if (position / 2 * 2 == position) {
            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
            ll.setBackgroundColor(context.getResources().getColor(
                    R.color.bg_gray));
        }

        return convertView;
    }

}
