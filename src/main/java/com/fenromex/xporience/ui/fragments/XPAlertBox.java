/*
 * Builds an alert dialog from the title, message and labels that getInstance stores in the
 * fragment arguments, so a recreated dialog can be built again from them. Button taps are passed
 * to the listener set with setXPDialogListener.
 */
package com.fenromex.xporience.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A question with a positive and a negative button. An empty negative label shows the positive
 * button only.
 */
public class XPAlertBox extends DialogFragment {

	public interface XPAlertBoxListener {
		void onYesClick();

		void onNoClick();
	}

	private XPAlertBoxListener mListener;

	/**
	 * Use this instead of the constructor, so the texts travel in the arguments bundle.
	 */
	public static XPAlertBox getInstance(String title, String msg, String positiveLabel, String negativeLabel) {
		XPAlertBox d = new XPAlertBox();
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("msg", msg);
		b.putString("yes", positiveLabel);
		b.putString("no", negativeLabel);
		d.setArguments(b);
		return d;
	}

	public void setXPDialogListener(XPAlertBoxListener l) {
		mListener = l;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle b = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(b.getString("title"))
				.setMessage(b.getString("msg"))
				.setPositiveButton(b.getString("yes"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no listener set, the button only closes the dialog.
						if (mListener != null) {
							mListener.onYesClick();
						}
					}
				});
		String no = b.getString("no");
		// A null or empty negative label leaves the dialog with the positive button only.
		if (no != null && no.length() > 0) {
			builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mListener != null) {
						mListener.onNoClick();
					}
				}
			});
		}
		return builder.create();
	}
}
