package com.fenromex.xporience.ui.fragments;

import android.view.View;
import android.widget.Button;

import com.fenromex.xporience.R;
import com.fenromex.xporience.ui.HomeActivity;

/**
 * Base of the two expo lists (upcoming and visited) shown in MyExpoFragment, with the two-button
 * bar that switches between them.
 */
public abstract class XPExpoSuperFragment extends XPFragment {

	protected HomeActivity mActInstance;
	protected MyExpoFragment mFragInstance;
	protected Button btnUpcoming, btnVisited;

	protected void init2BarButton(View root) {
		btnUpcoming = (Button) root.findViewById(R.id.btn_upcoming);
		btnVisited = (Button) root.findViewById(R.id.btn_visited);
		btnUpcoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!(XPExpoSuperFragment.this instanceof UpcomingFragment)) {
					mFragInstance.loadFragment(UpcomingFragment.getInstance(mFragInstance));
				}
			}
		});
		btnVisited.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!(XPExpoSuperFragment.this instanceof VisitedFragment)) {
					mFragInstance.loadFragment(VisitedFragment.getInstance(mFragInstance));
				}
			}
		});
	}
}
