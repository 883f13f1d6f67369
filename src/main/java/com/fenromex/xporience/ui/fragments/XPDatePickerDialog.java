/*
 * Wraps a DatePickerDialog in a DialogFragment. The date starts as today, can be preset with
 * setDialogDate, and is written to the instance state, so a recreated dialog opens on the same
 * date. The listener comes from the constructor, or else from the target fragment or the hosting
 * activity when either implements DatePickerDialog.OnDateSetListener.
 */
package com.fenromex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * A date picker that opens on a preset date (today unless setDialogDate was called).
 */
@SuppressLint("ValidFragment")
public class XPDatePickerDialog extends DialogFragment {

	private DatePickerDialog.OnDateSetListener mListener;
	private int mDay, mMonth, mYear;

	private static final String STATE_DAY = "day";
	private static final String STATE_MONTH = "month";
	private static final String STATE_YEAR = "year";

	public XPDatePickerDialog() {
		Calendar c = Calendar.getInstance();
		// Calendar.DATE is the day of the month, and MONTH is zero-based.
		setDialogDate(c.get(Calendar.DATE), c.get(Calendar.MONTH), c.get(Calendar.YEAR));
	}

	public XPDatePickerDialog(DatePickerDialog.OnDateSetListener listener) {
		// this() presets today, so a listener-only dialog still opens on a date.
		this();
		mListener = listener;
	}

	/**
	 * month is zero-based, as in Calendar.
	 */
	public void setDialogDate(int day, int month, int year) {
		mDay = day;
		mMonth = month;
		mYear = year;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A saved date overrides the constructor's date and any preset.
		if (savedInstanceState != null) {
			mDay = savedInstanceState.getInt(STATE_DAY, mDay);
			mMonth = savedInstanceState.getInt(STATE_MONTH, mMonth);
			mYear = savedInstanceState.getInt(STATE_YEAR, mYear);
		}
		if (mListener == null) {
			// The target fragment is tried before the activity; if neither implements the
			// interface, the listener stays null and the pick is reported to no one.
			if (getTargetFragment() instanceof DatePickerDialog.OnDateSetListener) {
				mListener = (DatePickerDialog.OnDateSetListener) getTargetFragment();
			} else if (getActivity() instanceof DatePickerDialog.OnDateSetListener) {
				mListener = (DatePickerDialog.OnDateSetListener) getActivity();
			}
		}
		// DatePickerDialog takes year, month, day, the reverse order of setDialogDate.
		return new DatePickerDialog(getActivity(), mListener, mYear, mMonth, mDay);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_DAY, mDay);
		outState.putInt(STATE_MONTH, mMonth);
		outState.putInt(STATE_YEAR, mYear);
	}
}
