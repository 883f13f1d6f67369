/*
 * Shows exhibitor details, opened from the floor view, with the exhibitor_details_floor layout,
 * and reads an ExhibitorEntity from the "mExhibitor" extra. Analytics start in onStart and stop in
 * onStop, after which a garbage collection is requested.
 */
package com.fenromex.xporience.ui;

import android.os.Bundle;

import com.fenromex.xporience.R;
import com.fenromex.xporience.entities.ExhibitorEntity;
import com.fenromex.xporience.utils.Utils;

public class ExhibitorDetailsFromFloorActivity extends XPBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exhibitor_details_floor);
        ExhibitorEntity mExhibitorEntity = (ExhibitorEntity )getIntent().getSerializableExtra("mExhibitor");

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
        System.gc();
    }
}
