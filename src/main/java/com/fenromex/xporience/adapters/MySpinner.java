/*
 * Extends Spinner so that choosing the item that is already selected still reaches the
 * OnItemSelectedListener. Spinner itself skips the listener when the position does not change.
 */
package com.fenromex.xporience.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner that reports a selection even when the already selected item is chosen again.
 */
public class MySpinner extends Spinner {

	public MySpinner(Context context) {
		super(context);
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSelection(int position) {
		// The comparison runs before the super call, since afterwards the positions always match.
		// For example, with item 2 selected, setSelection(2) gives same as true and the listener
		// is called by hand.
		boolean same = position == getSelectedItemPosition();
		super.setSelection(position);
		reselect(same, position);
	}

	@Override
	public void setSelection(int position, boolean animate) {
		boolean same = position == getSelectedItemPosition();
		super.setSelection(position, animate);
		reselect(same, position);
	}

	private void reselect(boolean same, int position) {
		if (same && getOnItemSelectedListener() != null) {
			getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		}
	}
}
