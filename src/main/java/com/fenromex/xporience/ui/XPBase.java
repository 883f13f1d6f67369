package com.fenromex.xporience.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.fenromex.xporience.custom.FloatLabel;
import com.fenromex.xporience.ui.fragments.XPMessageDialog;
import com.fenromex.xporience.ui.fragments.XProgressDialog;
import com.fenromex.xporience.utils.LocalStorage;

/**
 * Base of the app's activities: shared preferences, toasts, the progress and message dialogs and
 * screen changes.
 */
public class XPBase extends FragmentActivity {

	/**
	 * One store for every screen; it is referenced through the class name too. It is taken from
	 * the application of the screen being created.
	 */
	public static LocalStorage mStore;
	private XProgressDialog mDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStore = new LocalStorage(getApplicationContext());
	}

	public void justToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(String msg) {
		mDlg = XProgressDialog.getInstance(msg);
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	}

	public void hideProgressDialog() {
		if (mDlg != null) {
			mDlg.dismissAllowingStateLoss();
			mDlg = null;
		}
	}

	public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg) {
		XPMessageDialog.getInstance(type, title, msg).show(getSupportFragmentManager(), "SHOW_MESSAGE");
	}

	/**
	 * Opens cls and closes this screen.
	 */
	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
		finish();
	}

	/**
	 * Opens cls and keeps this screen on the back stack.
	 */
	public void startActivityAndKeep(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public String getEdtString(EditText e) {
		return e.getText().toString().trim();
	}

	public String getEdtString(FloatLabel f) {
		return getEdtString(f.getEditText());
	}

	public void changeFragment(int containerId, Fragment f) {
		getSupportFragmentManager().beginTransaction().replace(containerId, f).commit();
	}
}
