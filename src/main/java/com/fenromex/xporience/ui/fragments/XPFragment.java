package com.fenromex.xporience.ui.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fenromex.xporience.utils.LocalStorage;

/**
 * Base of the app's fragments: the same helpers as XPBase, for a fragment.
 */
public class XPFragment extends Fragment {

	public LocalStorage mStore;
	private XProgressDialog mDlg;

	public XPFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mStore = new LocalStorage(context.getApplicationContext());
	}

	public void justToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(String msg) {
		mDlg = XProgressDialog.getInstance(msg);
		mDlg.setCancelable(false);
		mDlg.show(getChildFragmentManager(), "PROGRESS_D");
	}

	public void hideProgressDialog() {
		if (mDlg != null) {
			mDlg.dismissAllowingStateLoss();
			mDlg = null;
		}
	}

	public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg) {
		showMessage(type, title, msg, null);
	}

	public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg,
			XPMessageDialog.XPDialogListener l) {
		XPMessageDialog d = XPMessageDialog.getInstance(type, title, msg);
		d.setXPDialogListener(l);
		d.show(getChildFragmentManager(), "SHOW_MESSAGE");
	}

	public String getEdtString(EditText e) {
		return e.getText().toString().trim();
	}

	/**
	 * Shows f in containerId of fm and puts the change on fm's back stack.
	 */
	public void changeFragment(FragmentManager fm, int containerId, XPFragment f) {
		fm.beginTransaction().replace(containerId, f).addToBackStack(null).commit();
	}
}
