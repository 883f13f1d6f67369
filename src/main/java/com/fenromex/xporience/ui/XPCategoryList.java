/*
 * Lets the user pick exhibition categories for the expo whose id is stored in mStore, and turns
 * them into one string of distinct exhibitor ids. Categories are reloaded from
 * ModelCategoryExhibitorMap on every resume and shown through ImageAdapter, whose checkboxes add
 * and remove category ids in the shared listPref list. The submit button hands the exhibitor ids
 * back to the caller with result code 2, and cancel returns an empty message with code 2121.
 * Tapping a row instead replaces the selection with that single category and opens FloorPlanWeb
 * with its ids, and back also opens FloorPlanWeb, tagged as called from "event".
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelCategoryExhibitorMap;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class XPCategoryList extends XPBase implements View.OnClickListener {
    private Context mContext;
    private Button btnSubmit, btnCancel;
    private ListView listview;
    private ImageAdapter adapter;
    private ProgressBar progressBar;
    private RelativeLayout rlMain;
    private boolean[] thumbnailsselection;
    private ArrayList<Map<String, String>> mCategoryList = new ArrayList<Map<String, String>>();
    /**
     * Category ids currently chosen, shared by the row checkboxes, the row tap handler and the
     * submit button; every add is guarded by a contains check, so ids stay unique.
     */
    private ArrayList<String> listPref = new ArrayList<String>();
    private ModelCategoryExhibitorMap dbCategoryExhibitorMap;
    /**
     * When true and listPref is empty, the next getView call preselects categories and then clears
     * this flag, so the preselection runs at most once per true value.
     */
    private boolean firstTime = false;
    private int jCount = 0;
    /**
     * Read from the launching intent and passed on unchanged to FloorPlanWeb, both on row tap and
     * on back.
     */
    ExpoEntity expoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_category_list);
        mContext = this;
        dbCategoryExhibitorMap = new ModelCategoryExhibitorMap(mContext);
        listview = (ListView) findViewById(R.id.listView1);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        rlMain = (RelativeLayout) findViewById(R.id.rl_main);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        if(!mStore.get("end_user_type","1").equals("1")) {
        }
        // The launching intent must carry extras with an "expoEntity" serializable, because
        // getExtras() returns null when no extras were put.
        expoEntity = (ExpoEntity)getIntent().getExtras().getSerializable("expoEntity");
        // Tapping a row selects only that category and opens the floor plan with its exhibitors
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing first makes the selection exactly the tapped category, so after this
                // block listPref holds just that one id and the ids sent below belong to it alone.
                listPref.clear();
                if (listPref.contains(mCategoryList.get(position).get("category_id"))) {
                    Log.i("", "exist in listPref 33 " + mCategoryList.get(position).get("category_id"));
                } else {
                    listPref.add(mCategoryList.get(position).get("category_id"));
                    Log.i("", "added in listPref 33 " + mCategoryList.get(position).get("category_id"));
                }
                if(listPref.size()>0) {
                    String sb_arrId = Utils.getArrayromlist(listPref);
                    Log.i("===========>>>>> ", "sb_arrId in country set preference========> " + sb_arrId);
                    ArrayList<String> eIdListmain = new ArrayList<String>();
                    for (int i = 0; i < listPref.size(); i++) {
                        // Each lookup is scoped to the expo id from mStore; an exhibitor listed
                        // under two chosen categories is collected twice here and merged by the
                        // set step below.
                        ArrayList<Map<String, String>> eIdList = dbCategoryExhibitorMap.getCategoriesExhibitor(listPref.get(i), mStore.get("selected_expo_id", ""));
                        for (int j = 0; j < eIdList.size(); j++) {
                            eIdListmain.add(eIdList.get(j).get("exhibitor_id"));
                        }
                    }
                    Log.i("-------duplicate---", "eidd==>>" + Utils.getArrayromlist(eIdListmain));
                    // Passing the ids through a HashSet drops duplicates but not their order being
                    // kept: for example ["7","3","7"] becomes two entries in hash order.
                    Set<String> hs = new HashSet<String>();
                    hs.addAll(eIdListmain);
                    eIdListmain.clear();
                    eIdListmain.addAll(hs);
                    // The joined id string has its square brackets removed, so only the ids and
                    // their separators travel in the "MESSAGE" extra.
                    String exhibitorIds = Utils.getArrayromlist(eIdListmain).replace("[", "").replace("]", "");
                    Log.i("-------distinct---", "eidd==>>" + exhibitorIds);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("expoEntity", expoEntity);
                    Intent intent = new Intent(mContext, FloorPlanWeb.class);
                    intent.putExtras(bundle);
                    intent.putExtra("callfrom","searchCategory");
                    intent.putExtra("MESSAGE", exhibitorIds);
                    // Finishing before starting FloorPlanWeb takes this screen off the back stack,
                    // so back from the floor plan does not return here.
                    finish();
                    startActivity(intent);
                } else {
                    Toast.makeText(XPCategoryList.this, getResources().getString(R.string.select_cat), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Utils.startAnalytics(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up database changes made while paused; a new adapter is
        // built each time, but listPref is kept, so earlier ticks survive the reload.
        mCategoryList = dbCategoryExhibitorMap.getCategoriesAllData(mStore.get("selected_expo_id", ""));
        adapter = new ImageAdapter(mContext, mCategoryList);
        adapter.notifyDataSetChanged();
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Caches a row's text and checkbox in the view's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView textview;
        CheckBox checkbox;
    }

    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<Map<String, String>> mCategories;
        private LayoutInflater mInflater;

        public ImageAdapter(Context context, ArrayList<Map<String, String>> categories) {
            mContext = context;
            mCategories = categories;
            thumbnailsselection = new boolean[mCategories.size()];
        }

        public int getCount() {
            return mCategories.size();
        }

        public Object getItem(int position) {
            return mCategories.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Swaps in the given list and redraws; the checkbox handlers pass the same list just to
         * refresh the ticks after listPref changes.
         */
        public void updateAdapter(ArrayList<Map<String, String>> categories) {
            this.mCategories = categories;
            notifyDataSetChanged();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_industry_pref, null);
                holder.textview = (TextView) convertView.findViewById(R.id.textView1);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The tick is always set from listPref rather than left from the recycled view, so a
            // reused row never shows the previous category's state.
            if (listPref.size() > 0) {
                if (listPref.contains(mCategories.get(position).get("category_id"))) {
                    holder.checkbox.setChecked(true);
                } else {
                    holder.checkbox.setChecked(false);
                }
            } else if (firstTime && listPref.isEmpty()) {

                // Starting at index 1 leaves the first category out of the preselection; with
                // categories A, B, C and an empty listPref, listPref becomes [B, C].
                for (int i = 1; i < mCategories.size(); i++) {
                    if (listPref.contains(mCategories.get(i).get("category_id"))) {
                        Log.i("", "exist in listPref 11 " + mCategories.get(i).get("category_id"));
                    } else {
                        listPref.add(mCategories.get(i).get("category_id"));
                        Log.i("", "added in listPref 11" + mCategories.get(i).get("category_id"));
                    }
                }
                firstTime = false;
            }
            // The listener is set again on each bind so that position matches the category the
            // recycled view now shows.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // By the time onClick runs the checkbox has already toggled, so a checked box
                    // means add the id if absent and an unchecked box means remove it.
                    if (((CheckBox) v).isChecked()) {
                        Log.i("!!!!!!!!!!", "mIndustries.size() " + mCategories.size());
                        if (listPref.contains(mCategories.get(position).get("category_id"))) {
                            Log.i("", "exist in listPref 33 " + mCategories.get(position).get("category_id"));
                        } else {
                            listPref.add(mCategories.get(position).get("category_id"));
                            Log.i("", "added in listPref 33 " + mCategories.get(position).get("category_id"));
                        }

                        updateAdapter(mCategories);
                    } else {
                        if (listPref.contains(mCategories.get(position).get("category_id"))) {
                            Log.i("", "to remove " + mCategories.get(position).get("category_id"));
                            // remove(Object) drops the first equal String, and since adds are
                            // guarded that is the only copy.
                            listPref.remove(mCategories.get(position).get("category_id"));
                        }
                        updateAdapter(mCategories);
                    }

                }
            });
            notifyDataSetChanged();
            holder.textview.setText(mCategories.get(position).get("category_name"));
            return convertView;
        }
    }

    /**
     * Handles the cancel and submit buttons registered in onCreate; other view ids fall through to
     * default and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "");
                // Cancel reports code 2121 with an empty "MESSAGE", distinct from the code 2 used
                // by submit.
                setResult(2121, intent);

                finish();
                finish();
                break;
            case R.id.btn_submit:
                // Submit needs at least one ticked category; otherwise a toast asks for one and
                // the screen stays open.
                if(listPref.size()>0) {
                   String sb_arrId = Utils.getArrayromlist(listPref);

                    Log.i("===========>>>>> ", "sb_arrId in country set preference========> " + sb_arrId);
                    ArrayList<String> eIdListmain = new ArrayList<String>();
                    // Same exhibitor lookup and de-duplication as the row tap, but the ids go back
                    // to the caller through setResult instead of opening FloorPlanWeb.
                    for (int i = 0; i < listPref.size(); i++) {
                        ArrayList<Map<String, String>> eIdList = dbCategoryExhibitorMap.getCategoriesExhibitor(listPref.get(i), mStore.get("selected_expo_id", ""));
                        for (int j = 0; j < eIdList.size(); j++) {
                            eIdListmain.add(eIdList.get(j).get("exhibitor_id"));
                        }
                    }
                    Log.i("-------duplicate---", "eidd==>>" + Utils.getArrayromlist(eIdListmain));
                    Set<String> hs = new HashSet<String>();
                    hs.addAll(eIdListmain);
                    eIdListmain.clear();
                    eIdListmain.addAll(hs);
                    String exhibitorIds = Utils.getArrayromlist(eIdListmain).replace("[", "").replace("]", "");
                    Log.i("-------distinct---", "eidd==>>" + exhibitorIds);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("MESSAGE", exhibitorIds);
                    setResult(2, resultIntent);
                    finish();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.select_cat), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void startActivityAndKeep(Class<?> cls) {
        Intent i = new Intent(XPCategoryList.this, cls);
        startActivity(i);
    }

    @Override
    public void startActivity(Class<?> cls) {
        Intent i = new Intent(XPCategoryList.this, cls);
        startActivity(i);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back always leads to FloorPlanWeb with callfrom "event" and the same expoEntity, and
        // this activity is closed by both finish and super.onBackPressed.
        Bundle bundle = new Bundle();
        bundle.putSerializable("expoEntity", expoEntity);
        Intent intent = new Intent(mContext, FloorPlanWeb.class);
        intent.putExtras(bundle);
        intent.putExtra("callfrom", "event");
        finish();
        startActivity(intent);
        super.onBackPressed();
    }
}
