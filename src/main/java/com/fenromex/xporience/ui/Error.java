/*
 * Shows a crash report screen built from the "Error" extra and lets the user either email it or
 * dismiss it. Every exit path, sending, declining or pressing back, deletes all ContactModel
 * records.
 */
package com.fenromex.xporience.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ContactModel;
import com.fenromex.xporience.utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Error extends XPBase {
	String body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crash_report);
		// Requires an "Error" string extra; if it is absent the toString() call throws during
		// onCreate.
		body = "Crash Report: \n\n"
				+ getIntent().getExtras().getString("Error").toString()
				+ "\n\n";
		Button okButton = (Button) findViewById(R.id.okBT);
		Log.v("newtest", "okButton");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records are cleared before the email intent is built, so they are gone even if
				// no mail app handles it.
				ContactModel conModel = new ContactModel(Error.this);
				conModel.removeAllRecords();
				String messageBody = body.toString();
				Log.v("Error", "messageBody = " + messageBody);
				messageBody = "Crash generated: " + messageBody;
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs
						.add(new BasicNameValuePair("crashReport", messageBody));
				Intent intent = new Intent(
						android.content.Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to apps that handle email.
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
						"crash-reports@mail.example",
						"support@mail.example" });
				intent.putExtra(
						Intent.EXTRA_SUBJECT,
						Error.this.getResources().getString(
								R.string.app_name_sha)
								+ " Client Crash report");
				intent.putExtra(Intent.EXTRA_TEXT, messageBody);
				// Sending does not finish this activity; it stays open under the mail app.
				Error.this.startActivity(intent);
			}
		});
		Button noButton = (Button) findViewById(R.id.no);
		Log.v("newtest", "noButton");
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() only schedules closing, so the record removal below still runs.
				Error.this.finish();
				ContactModel conModel = new ContactModel(Error.this);
				conModel.removeAllRecords();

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
		System.gc();
	}

	@Override
	public void onBackPressed() {

		// Calls finish() itself, clears the records, then lets the default back handling run.
		finish();
		ContactModel conModel = new ContactModel(this);
		conModel.removeAllRecords();
		super.onBackPressed();

	}
}
