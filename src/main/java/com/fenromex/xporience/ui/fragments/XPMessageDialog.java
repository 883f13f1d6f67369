package com.fenromex.xporience.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A message with one OK button; the icon shows whether it reports success, an error or asks.
 */
public class XPMessageDialog extends DialogFragment {

	public enum DIALOG_TYPE {
		SUCCESS, ERROR, ASK
	}

	public interface XPDialogListener {
		void onNeutralClick();
	}

	private XPDialogListener mListener;

	public static XPMessageDialog getInstance(DIALOG_TYPE type, String title, String msg) {
		XPMessageDialog d = new XPMessageDialog();
		Bundle b = new Bundle();
		b.putString("type", type.name());
		b.putString("title", title);
		b.putString("msg", msg);
		d.setArguments(b);
		return d;
	}

	public void setXPDialogListener(XPDialogListener l) {
		mListener = l;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle b = getArguments();
		int icon;
		switch (DIALOG_TYPE.valueOf(b.getString("type"))) {
		case SUCCESS:
			icon = android.R.drawable.ic_dialog_info;
			break;
		case ERROR:
			icon = android.R.drawable.ic_dialog_alert;
			break;
		default:
			icon = android.R.drawable.ic_menu_help;
		}
		return new AlertDialog.Builder(getActivity())
				.setIcon(icon)
				.setTitle(b.getString("title"))
				.setMessage(b.getString("msg"))
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onNeutralClick();
						}
						dismiss();
					}
				}).create();
	}
}
