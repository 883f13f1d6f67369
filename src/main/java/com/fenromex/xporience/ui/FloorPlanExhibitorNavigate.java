/*
 * Runs a screen where the user picks two exhibitors from one shared list and then opens the floor
 * plan with both of them. The list stays hidden until the source or destination button is pressed.
 * The button press slides the list up and sets activePicker, and the next row tap uses
 * activePicker to decide which selection receives that row's exhibitor id and which button shows
 * its company name; the list then slides away. Each resume reloads the rows from the local
 * exhibitor model for the expo id kept in mStore. Submit and back both launch FloorPlanWeb with
 * the expo entity this screen was started with.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelExhibitorExpo;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lets the user pick a source and a destination exhibitor and opens the
 * floor plan with the route between them.
 */
public class FloorPlanExhibitorNavigate extends XPBase implements
    View.OnClickListener {

    /**
     * Each map is one exhibitor row read through the keys "exhibitor_id" and "company_name". The
     * list is replaced on every resume, and the row tap handler indexes it by the tapped position.
     */
    private ArrayList<Map<String, String>>  mListExhibitor;
    private Context                         mContext;

    private Button                          btnSubmit; // submit button

    private ModelExhibitorExpo              dbExhibitorExpo;
    private ImageAdapter                    adapter;
    private ListView                        listview;
    /**
     * Both selections stay empty strings until a row is tapped for that picker, and submit
     * forwards them unchanged.
     */
    String                                  selSource      = "";
    String                                  selDestination = "";
    /**
     * Holds which button opened the list: 1 means source, 2 means destination and 0 means neither
     * since the last resume.
     */
    int                                     activePicker   = 0;
   

    /**
     * Read from the launching intent and passed on unchanged to FloorPlanWeb on both submit and
     * back.
     */
    ExpoEntity expoEntity;

    /* ---------- On create method use to initialize variables ----------- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigate_floorplan);
        mListExhibitor = new ArrayList<Map<String, String>>();
        mContext = this;
        dbExhibitorExpo = new ModelExhibitorExpo(mContext);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        if (!mStore.get("end_user_type", "1").equals("1")) {

        }
        // The launching intent must carry extras holding a serializable under "expoEntity",
        // because getExtras() returns null when the intent has no extras.
        expoEntity = (ExpoEntity) getIntent().getExtras().getSerializable("expoEntity");
        final Button bSource = (Button) findViewById(R.id.but_src);
        bSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // listview is assigned only further down in onCreate, but this handler runs on a
                // click, after onCreate has returned, so the field is set by then.
                listview.setVisibility(View.VISIBLE);
                listview.clearAnimation();
                // Routes the next row tap to selSource and the source button label.
                activePicker = 1;
                // load the animation
                Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.in_from_bottom);

                // set animation listener
                slide_up.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing the finished slide-in leaves the list visible where it landed.
                        listview.clearAnimation();
                    }
                });

                // start the animation
                listview.startAnimation(slide_up);
            }
        });

        final Button bDestination = (Button) findViewById(R.id.but_des);
        bDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listview.setVisibility(View.VISIBLE);
                listview.clearAnimation();
                // Routes the next row tap to selDestination and the destination button label.
                activePicker = 2;
                // load the animation
                Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.in_from_bottom);

                // set animation listener
                slide_up.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        listview.clearAnimation();
                    }
                });

                // start the animation
                listview.startAnimation(slide_up);
            }
        });
        
        listview = (ListView) findViewById(R.id.listView1);
        // Hidden until one of the picker buttons slides it in.
        listview.setVisibility(View.GONE);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Log.i("selected item", "selected --- >  " + pos);

                // Keeps the list on screen while the slide-out plays; it is set to GONE only when
                // that animation ends.
                listview.setVisibility(View.VISIBLE);
                listview.clearAnimation();

                // With activePicker still 0 (list shown before either button was pressed) a tap
                // only hides the list and stores nothing.
                if (activePicker == 1) {
                    
                    // pos can index mListExhibitor directly because onResume binds the adapter to
                    // this same list, so row 2 on screen is element 2 here; tapping the third row
                    // stores that element's "exhibitor_id".
                    selSource = mListExhibitor.get(pos).get("exhibitor_id");
                    
                    // Concatenating with "" turns a missing company name into the text "null"
                    // instead of passing a null reference to setText.
                    bSource.setText("" + mListExhibitor.get(pos).get("company_name"));
                } else if (activePicker == 2) {
                    selDestination = mListExhibitor.get(pos).get("exhibitor_id");
                    bDestination.setText("" + mListExhibitor.get(pos).get("company_name"));
                }
                

                // load the animation
                Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.out_from_bottom);

                // set animation listener
                slide_down.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Visible or invisible by default - this will apply when
                        // the animation ends
                        listview.setVisibility(View.GONE);
                        listview.clearAnimation();
                    }
                });

                // start the animation
                listview.startAnimation(slide_down);
                
            }
        });
        
    }
    

    /* ----------- On start method use to start analytics ----------------- */
    @Override
    public void onStart() {
        super.onStart();
        // Analytics started here are stopped again in onStop, so the pair spans the time the
        // screen is visible.
        Utils.startAnalytics(this);
    }

    /* ----------- On stop method use to stop analytics ----------------- */
    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
    }

    /* ------------- On resume method use to initialize variables ----------- */
    @Override
    protected void onResume() {
        super.onResume();
        
        // Selections picked earlier are kept on resume, matching the names the button labels
        // still show.
        activePicker=0;
        
        // The expo id defaults to an empty string when mStore holds none, and the result replaces
        // the previous list object.
        mListExhibitor = dbExhibitorExpo.getExhibitor(
            mStore.get("selected_expo_id", ""), "all", "", "", "1");
        // A fresh adapter bound to the freshly loaded list keeps the rows on screen in step with
        // the positions the tap handler looks up.
        adapter = new ImageAdapter(mContext, mListExhibitor);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

   

    /* ------------ On pause method use to call super onPause ----------------- */
    @Override
    protected void onPause() {
        super.onPause();

    }

   

    /* ----------------- On click event listener ------------ */
    @Override
    public void onClick(View v) {
        // Only the submit button is routed here, because the two picker buttons use their own
        // listeners.
        switch (v.getId()) {
        // submit button click event
        case R.id.btn_submit:
            // Hides the picker if it is still open when submit is pressed.
            listview.setVisibility(View.GONE);
            listview.clearAnimation();
            String sId = "0";
            String dId = "0";

            Log.i("selected item", "selected -1-- >  " + selSource);
            Log.i("selected item", "selected -2-- >  " + selDestination);
            Log.i("selected item", "selected -3--sId >  " + sId);
            Log.i("selected item", "selected -4--dId >  " + dId);
            
           
            // Sends "callfrom" as "searchExhibitor" together with both selected ids as "src" and
            // "des". The back path sends "event" and no ids, so FloorPlanWeb can tell the two
            // launches apart.
            Bundle b = new Bundle();
            b.putSerializable("expoEntity", expoEntity);
            Intent intent = new Intent(this, FloorPlanWeb.class);
            intent.putExtras(b);
            intent.putExtra("callfrom", "searchExhibitor");
            intent.putExtra("src",selSource);
            intent.putExtra("des", selDestination);
            finish();
            startActivity(intent);
            finish();
            
            
           break;

        default:
            break;
        }
    }

 
    @Override
    public void startActivityAndKeep(Class<?> cls) {
        // Leaves this screen on the back stack, unlike the startActivity(Class) override below,
        // which finishes it after launching.
        Intent i = new Intent(this, cls);
        startActivity(i);
    }

    @Override
    public void startActivity(Class<?> cls) {
        Intent i = new Intent(this, cls);
        startActivity(i);
        finish();
    }

   

    /* --------------- Handle back button: return to the floor plan --------------- */
    @Override
    public void onBackPressed() {
        
        // Back reopens FloorPlanWeb with the same expo entity and "callfrom" set to "event", and
        // passes no source or destination.
        Bundle b = new Bundle();
        b.putSerializable("expoEntity", expoEntity);
        Intent intent = new Intent(this, FloorPlanWeb.class);
        intent.putExtras(b);
        intent.putExtra("callfrom", "event");
        finish();
        startActivity(intent);

        
        super.onBackPressed();

    }
    
    
    /**
     * Caches the row's TextView on the row view's tag, so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView textview;
       
    }

    /**
     * Lists the exhibitor maps one per row and shows only each row's "company_name".
     */
    public class ImageAdapter extends BaseAdapter {

        private Context                        mContext;
        /**
         * When built in onResume, this is the same list object as the activity's mListExhibitor.
         */
        private ArrayList<Map<String, String>> mExhibitor;
        private LayoutInflater                 mInflater;

        public ImageAdapter(Context context, ArrayList<Map<String, String>> exhibitors) {
            mContext = context;
            mExhibitor = exhibitors;
        }

        public int getCount() {
            return mExhibitor.size();
        }

        public Object getItem(int position) {
            return mExhibitor.get(position);
        }

        /**
         * The position doubles as the row id, so the id passed to onItemClick equals pos.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Swaps in the given list and calls notifyDataSetChanged so the ListView redraws from it.
         */
        public void updateAdapter(ArrayList<Map<String, String>> arrylst) {
            this.mExhibitor = arrylst;
            notifyDataSetChanged();
        }

        public android.view.View getView(int position, android.view.View convertView,
                android.view.ViewGroup parent) {
            final ViewHolder holder;
            // A row layout is inflated only when there is no recycled view to reuse; otherwise the
            // holder stored in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_floor_exhibitor, null);
                holder.textview = (TextView) convertView.findViewById(R.id.textView1);
                convertView.setTag(holder);

            } else
                holder = (ViewHolder) convertView.getTag();

            // The text is set on every call because a recycled row still shows the company name of
            // the row it last displayed.
            holder.textview.setText(mExhibitor.get(position).get("company_name"));

            return convertView;
        }

       
    }

}
