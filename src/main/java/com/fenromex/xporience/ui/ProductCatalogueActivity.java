/*
 * Builds its layout in code as a full-window FrameLayout with the platform content id, and
 * onCreate places a ProductsFragment for one exhibitor inside it. The other lifecycle methods only
 * log or start and stop analytics.
 */
package com.fenromex.xporience.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenromex.xporience.entities.ExhibitorEntity;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.ui.fragments.ProductsFragment;
import com.fenromex.xporience.utils.Utils;

/**
 * Receives the "expoEntity" and "exhibitorEntity" extras and shows that exhibitor's products in
 * a frame that fills the window.
 */
public class ProductCatalogueActivity extends XPBase {
    public static final int CONTENT_VIEW_ID = 10101010;

    private ExpoEntity expoEntity;
    private ExhibitorEntity exhibitorEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        // Giving the frame android.R.id.content lets the fragment transaction below target it by
        // that id.
        frame.setId(android.R.id.content);
        setContentView(frame, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The intent must carry both serializable extras, because the exhibitor's id is read
        // directly below.
        Bundle b = getIntent().getExtras();

        expoEntity = (ExpoEntity) b.getSerializable("expoEntity");
        exhibitorEntity = (ExhibitorEntity) b.getSerializable("exhibitorEntity");
        // The frame shows the exhibitor's products, as the PRODUCTS tab of its details does.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                new ProductsFragment("exhibitor", expoEntity, exhibitorEntity.getId(), null)).commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("", "ProductCatalogueActivity onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("", "ProductCatalogueActivity onPause");
    }

    /**
     * Analytics run between onStart and onStop, as in the other screens.
     */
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
    public void onBackPressed() {
        Log.i("", "ProductCatalogueActivity onBack");
        super.onBackPressed();
    }

}
