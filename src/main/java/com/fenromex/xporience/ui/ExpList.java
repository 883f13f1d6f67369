/*
 * Lists product categories in an ExpandableListView and opens a product list when a category row
 * is tapped. onCreate loads the categories for the stored end_user_id into the shared
 * Globals.alistCategory and builds parentItems, with one entry per loaded category, including
 * duplicates. It also builds childItems, which at each index holds every category whose id matches
 * that parent. MyExpandableAdapter draws both levels from these lists. Tapping a group or child
 * row stores the chosen map in selectedSubCategory and reloads alistProduct. It then starts
 * Productlistdlg, or shows a toast when there are no products. The selection and product list are
 * left in public static fields.
 */
package com.fenromex.xporience.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelProductCategory;
import com.fenromex.xporience.db.ProductModel;
import com.fenromex.xporience.entities.CategoryEntity;
import com.fenromex.xporience.utils.Globals;

import java.util.ArrayList;
import java.util.Map;

public class ExpList extends XPBase implements ExpandableListView.OnChildClickListener {

    ProductModel dbProductModel;
    /**
     * Public and static, so the loaded product list outlives this activity; it is replaced on each
     * row tap.
     */
    public static ArrayList<Map<String, String>> alistProduct = new ArrayList<Map<String, String>>();
    /**
     * Holds the map of the last tapped group or child row.
     */
    public static Map<String, String> selectedSubCategory;
    Context mContext;
    ModelProductCategory dbProductCategory;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.explist);
        mContext = this;
        dbProductCategory = new ModelProductCategory(mContext);
        dbProductModel = new ProductModel(mContext);

        ExpandableListView expandableList = (ExpandableListView) findViewById(R.id.expandableListView1);

        // setting group indicator null for custom expandable listview
        // indicator. Here custom image is set for Group Items.
        expandableList.setDividerHeight(2);
        // With no default indicator, getGroupView draws its own arrow image for the expanded and
        // collapsed states.
        expandableList.setGroupIndicator(null);
        expandableList.setClickable(true);

        try {
            // clear() empties the previous shared list object before the field is pointed at a
            // freshly loaded list.
            Globals.alistCategory.clear();
            Globals.alistCategory = dbProductCategory.getProductCategories(mStore.get("end_user_id", ""));
            Log.i("############# ", "Constants.alistCategory---->" + Globals.alistCategory.size());
            // For each entry, the inner loop finds the first entry with the same id, ignoring
            // case. With ids [A, B, A], parentItems becomes [A(first), B, A(first)], so duplicates
            // still add a group.
            for (int i = 0; i < Globals.alistCategory.size(); i++) {
                CategoryEntity category = new CategoryEntity();
                category.setId(Globals.alistCategory.get(i).get("category_id"));
                for (int j = 0; j < Globals.alistCategory.size(); j++) {
                    if (category.getId().equalsIgnoreCase(Globals.alistCategory.get(j).get("category_id"))) {
                        parentItems.add(Globals.alistCategory.get(j));
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        // For each parent, every entry with the exact same non-empty id is collected. With ids [A,
        // B, A], the A groups get [A(first), A(third)] and B gets [B].
        for (int i = 0; i < parentItems.size(); i++) {
            final String prodcatid = parentItems.get(i).get("category_id");
            final ArrayList<Map<String, String>> aSubCategorylist = new ArrayList<Map<String, String>>();
            for (int j = 0; j < Globals.alistCategory.size(); j++) {
                String pid = Globals.alistCategory.get(j).get("category_id");
                Log.i("pid--->>", "" + pid);
                if (pid.length() != 0) {
                    if (prodcatid.equals(Globals.alistCategory.get(j).get("category_id"))) {
                        Log.i("subcat--->>", "" + Globals.alistCategory.get(j).get("category_name"));
                        aSubCategorylist.add(Globals.alistCategory.get(j));
                    }
                }
            }
            // childItems indexes line up with parentItems, which getChildView and getChildrenCount
            // rely on.
            childItems.add(aSubCategorylist);
        }

        // Set Values for Parent Items and Child Items
        MyExpandableAdapter adapter = new MyExpandableAdapter(parentItems, childItems);

        // The inflater must be set before the list draws, since both getGroupView and getChildView
        // inflate rows with it.
        adapter.setInflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
        expandableList.setAdapter(adapter);
        expandableList.setOnChildClickListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
    }

    // Declare Variables
    private ArrayList<Map<String, String>> parentItems = new ArrayList<Map<String, String>>();
    private ArrayList<Object> childItems = new ArrayList<Object>();

    @SuppressWarnings("rawtypes")
    public class MyExpandableAdapter extends BaseExpandableListAdapter {

        private Activity activity;
        private ArrayList<Object> childtems;
        private LayoutInflater inflater;
        /**
         * child is reassigned on every getChildView call to the list for the group being drawn.
         */
        private ArrayList<Map<String, String>> parentItems, child;

        public MyExpandableAdapter(ArrayList<Map<String, String>> parents, ArrayList<Object> childern) {
            this.parentItems = parents;
            this.childtems = childern;
        }

        public void setInflater(LayoutInflater inflater, Activity activity) {
            this.inflater = inflater;
            this.activity = activity;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            // Each childItems slot holds an ArrayList of category maps, hence the unchecked cast.
            child = (ArrayList<Map<String, String>>) childtems.get(groupPosition);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.group, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.textView1);
            textView.setText(child.get(childPosition).get("category_name"));

            // The row gets its own click listener, which does the tap handling.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reads the activity's childItems, the same list object the adapter received
                    // as childtems.
                    ArrayList<Map<String, String>> selectedSubCat = (ArrayList<Map<String, String>>) childItems.get(groupPosition);

                    selectedSubCategory = selectedSubCat.get(childPosition);

                    String catId = selectedSubCategory.get("category_id");
                    Log.i("cat id---->>>", "" + catId);

                    // Products are loaded for the stored end_user_id; catId above is only logged.
                    alistProduct.clear();
                    alistProduct = dbProductModel.getProductList(mStore.get("end_user_id", ""));

                    // An empty result shows a toast instead of opening the product list screen.
                    if (alistProduct.size() == 0) {
                        Toast.makeText(ExpList.this, R.string.no_Products, Toast.LENGTH_LONG).show();
                    } else {
                        startActivity(new Intent(mContext, Productlistdlg.class));
                    }

                }
            });

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Child count is the size of the matching list built in onCreate for this group index.
            return ((ArrayList<Map<String, String>>) childtems.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return parentItems.size();
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row, null);
            }
            TextView lblListHeader = (TextView) convertView.findViewById(R.id.textView1);
            // The group label is the parent map's category_name.
            lblListHeader.setText(parentItems.get(groupPosition).get("category_name").toString());

            ImageView imgarrow = (ImageView) convertView.findViewById(R.id.imageView1);
            // Expanded groups show the down arrow with green text; collapsed ones show the right
            // arrow with black text.
            if (isExpanded) {
                imgarrow.setImageResource(R.drawable.expandable_down);
                lblListHeader.setTextColor(getApplication().getResources().getColor(R.color.bg_green));

            } else {
                imgarrow.setImageResource(R.drawable.expandable_right);
                lblListHeader.setTextColor(Color.BLACK);
            }

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A group tap selects the parent category map itself rather than one of its
                    // children.
                    selectedSubCategory = parentItems.get(groupPosition);

                    String catId = selectedSubCategory.get("category_id");
                    Log.i("cat id---->>>", "" + catId);

                    alistProduct.clear();
                    alistProduct = dbProductModel.getProductList(mStore.get("end_user_id", ""));

                    if (alistProduct.size() == 0) {
                        Toast.makeText(ExpList.this, R.string.no_Products, Toast.LENGTH_LONG).show();
                    } else {
                        startActivity(new Intent(mContext, Productlistdlg.class));
                    }

                }
            });
            return convertView;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

    }

    /**
     * Multiplies the value by the display density and adds 0.5 before truncating, which rounds.
     * For example, 11 at density 1.5 gives 16.5 + 0.5 = 17.
     */
    public int GetDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Only logs and returns false, so no child-click action is taken here.
     */
    @Override public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Log.i("sdfsdf", "fsdfsdf");
        return false;
    }

}
