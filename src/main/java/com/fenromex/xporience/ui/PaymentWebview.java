/*
 * Loads a payment page, given by the "urlPayment" extra, in a WebView and turns three
 * custom-scheme URLs from that page into navigation. onCreate configures the WebView and then
 * calls call_report, which reads the extras and starts the load. The Callback client shows a
 * blocking loading dialog whenever a page starts and dismisses it when the page finishes or when a
 * success or fail URL arrives. On success or failure the activity finishes and passes the
 * "expoEntity" extra to a done or fail screen. When the record no longer exists, it shows a notice
 * and opens the home screen.
 */
package com.fenromex.xporience.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenromex.xporience.R;
import com.fenromex.xporience.entities.ExpoEntity;
import com.fenromex.xporience.utils.Utils;

public class PaymentWebview extends XPBase {
    WebView webView;
    ProgressDialog dialog;
    String from;
    ProgressBar progressBar;

    PopupWindow window = null;
    View popupView = null;
    int animnext = 0;
    /**
     * Read from the intent in call_report before the URL is loaded, so it is already set when a
     * result URL arrives and is passed on unchanged to the next screen.
     */
    private ExpoEntity expoEntity;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.GONE);
        dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);

        // The client is set before call_report loads the URL so that the first page start and
        // every later redirect pass through Callback.
        webView.setWebViewClient(new Callback());
        webView.setWebChromeClient(new WebChromeClient());

        call_report();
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


    private void call_report() {

        String LinkTo = getIntent().getStringExtra("urlPayment");
        // getExtras() is read directly, so this screen must be started with an extras bundle.
        expoEntity = (ExpoEntity) getIntent().getExtras().getSerializable("expoEntity");

        Log.i("=====>>", "------>>>" + LinkTo);
        webView.loadUrl(LinkTo);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private class Callback extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            dialog.setMessage(Html.fromHtml("<b>Loading...</b>"));
            dialog.setIndeterminate(true);
            // Not cancelable, so the back key cannot dismiss it while a page loads. Only
            // onPageFinished and the success and fail branches below call dismiss.
            dialog.setCancelable(false);
            dialog.show();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.equalsIgnoreCase("success://xporience.com")) {
                dialog.dismiss();
                finish();
                Bundle b = new Bundle();
                b.putSerializable("expoEntity", expoEntity);
                // Only the success path adds "payment_mode". The fail screen receives the entity
                // alone.
                b.putString("payment_mode", "paid");
                Intent intent = new Intent(getApplicationContext(), PaymentDoneActivity.class);
                intent.putExtras(b);
                startActivity(intent);
                animnext = 1;
            } else if (url.equalsIgnoreCase("fail://xporience.com")) {
                dialog.dismiss();
                finish();
                Bundle b = new Bundle();
                b.putSerializable("expoEntity", expoEntity);
                Intent intent = new Intent(getApplicationContext(), PaymentFailActivity.class);
                intent.putExtras(b);
                startActivity(intent);
                animnext = 1;
            } else if (url.equalsIgnoreCase("RecordNotExist://xporience.com")) {
                Log.i("Payment webview", "RecordNotExist://xporience.com");

                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.expo_removed),
                        Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from this activity. CLEAR_TOP removes the screens above an existing
                // home screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getApplicationContext().startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            // Every URL is reported as handled, so all loading goes through the explicit loadUrl
            // in the final branch.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dialog.dismiss();
        }
    }

}
