/*
 * Hosts child fragments inside a frame container through the child fragment manager and watches
 * that manager's back stack. Whenever the child back stack becomes empty, it shows a yes/no alert,
 * and choosing yes finishes the host activity. Analytics start in onStart and stop in onStop.
 * onPause stores the fragment's saved instance state in the application object under a
 * class-derived key, and onDestroy clears that entry.
 */
package com.fenromex.xporience.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenromex.xporience.AppController;
import com.fenromex.xporience.R;
import com.fenromex.xporience.ui.HomeActivity;
import com.fenromex.xporience.utils.Globals;
import com.fenromex.xporience.utils.Utils;
import com.fenromex.xporience.utils.XPLog;

public class MyExpoFragment extends XPFragment {

	/**
	 * The key is the simple class name, and onPause and onDestroy use it to write and clear the
	 * same entry.
	 */
	private static final String SAVED_STATE_KEY = MyExpoFragment.class
			.getSimpleName();
	private FrameLayout mFragmentContainer;
	private HomeActivity mActInstance;

	public MyExpoFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a HomeActivity, or this cast throws ClassCastException.
		mActInstance = (HomeActivity) getActivity();

		FragmentManager fm = getChildFragmentManager();
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Ask before quitting once the child back stack is empty
				if ((getChildFragmentManager().getBackStackEntryCount()) < 1) {
					XPMessageDialog d = XPMessageDialog
							.getInstance(XPMessageDialog.DIALOG_TYPE.ASK, "Quit Xporience",
									"Do you want to Quit App?");
					d.setXPDialogListener(new XPMessageDialog.XPDialogListener() {

						@Override
						public void onNeutralClick() {
							mActInstance.finish();
						}

					});

					// The title joins "Quit " with the app_name_sha string resource, and the
					// buttons use the yes and no labels from Globals.
					XPAlertBox d1 = XPAlertBox.getInstance("Quit "
							+ getResources().getString(R.string.app_name_sha),
							"Do you want to Quit App?",
							Globals.B_POSITIVE_YES, Globals.B_NEGATIVE_NO);
					d1.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {

						@Override
						public void onYesClick() {
							mActInstance.finish();
						}

						@Override
						public void onNoClick() {
						}
					});
					// The dialog is shown on the child manager, so showing it happens inside the
					// listener that reacted to the emptied stack.
					d1.show(getChildFragmentManager(), "EXIT_DIALOG");
				}
				XPLog.d("Fragment Count: "
						+ getChildFragmentManager().getBackStackEntryCount());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.startAnalytics(getActivity());
		
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.stopAnalytics(getActivity());
		System.gc();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_my_expo, container,
				false);
		mFragmentContainer = (FrameLayout) mView
				.findViewById(R.id.frame_lay_container);

		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// saveFragmentInstanceState can throw if this fragment is not attached to its manager. Any
		// exception is printed, and the stored entry keeps its previous value.
		try {
			((AppController) getActivity().getApplication())
					.setFragmentSavedState(SAVED_STATE_KEY, getFragmentManager()
							.saveFragmentInstanceState(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Passing null clears the entry that onPause wrote under the same key.
		super.onDestroy();
		((AppController) getActivity().getApplication()).setFragmentSavedState(
				SAVED_STATE_KEY, null);
	}

	/**
	 * mFragmentContainer is assigned only in onCreateView, so calling this before the view exists
	 * throws NullPointerException. The fragment goes through the child manager, whose back stack
	 * the listener from onCreate watches.
	 */
	public void loadFragment(XPFragment x) {
		changeFragment(getChildFragmentManager(), mFragmentContainer.getId(), x);
	}
}
