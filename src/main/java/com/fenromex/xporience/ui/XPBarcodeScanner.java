package com.fenromex.xporience.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenromex.xporience.R;

/**
 * Badge scanner of the check-in and lead screens. It scans like XPQRScannerLeads, through the
 * camera QR reader, and returns the code with result code 10 (their CAPTURE_IMAGE) and the extra
 * "data".
 */
public class XPBarcodeScanner extends XPQRScannerLeads {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tvheaderTitle)).setText("Scan Badge");
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
