/*
 * Shows a fixed payment-failure message and sends the user back to the expo's detail tabs. The
 * Next button and the back key both finish this screen and start XPExpoDetailTabsActivity at tab
 * index 0 with the expoEntity it received. NEW_TASK with CLEAR_TOP removes activities above an
 * existing tabs instance.
 */
package com.fenromex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenromex.xporience.R;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.utils.Utils;

public class PaymentFailActivity extends XPBase {
	private Context mContext;
	private Button butNext;
	PopupWindow window = null;
	View popupView = null;
	int animnext = 0;
	private ExpoEntity expoEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_fail);

		mContext = this;

		Bundle b = getIntent().getExtras();
		// The expo is passed back unchanged from the launching intent's extras; it is not reloaded
		// from the database.
		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");

		TextView txtMessage = (TextView) findViewById(R.id.tvmessage);
		String mssg = "We were unable to process your payment;\n For reason provided by bank please check on your registered email.\nIf the problem persists, contact us to complete your order.";
		txtMessage.setText(mssg);
		butNext = (Button) findViewById(R.id.butnext);
		butNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Bundle b = new Bundle();
				b.putSerializable("expoEntity", expoEntity);
				b.putInt("flagindex", 0);

				Intent i = new Intent(mContext, XPExpoDetailTabsActivity.class);
				i.putExtras(b);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
	}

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
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();
		Bundle b = new Bundle();
		b.putSerializable("expoEntity", expoEntity);
		b.putInt("flagindex", 0);
		Intent i = new Intent(mContext, XPExpoDetailTabsActivity.class);
		i.putExtras(b);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		// finish was already called above, so the default back handling runs after the tabs screen
		// has been started.
		super.onBackPressed();
	}
}
