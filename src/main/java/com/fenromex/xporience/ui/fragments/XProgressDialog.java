package com.fenromex.xporience.ui.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A spinner with a message, shown while a request runs.
 */
public class XProgressDialog extends DialogFragment {

	public static XProgressDialog getInstance(String message) {
		XProgressDialog d = new XProgressDialog();
		Bundle b = new Bundle();
		b.putString("msg", message);
		d.setArguments(b);
		return d;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog d = new ProgressDialog(getActivity());
		d.setIndeterminate(true);
		d.setMessage(getArguments().getString("msg"));
		return d;
	}
}
