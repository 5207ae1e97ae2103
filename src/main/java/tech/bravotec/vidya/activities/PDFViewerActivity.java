/*
 * Shows a remote document inside a WebView through the Google Docs online viewer, with the "title"
 * extra as the screen title. The "url" and "title" extras must both be present; otherwise the
 * screen goes back at once.
 */
package tech.bravotec.vidya.activities;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tech.bravotec.vidya.BaseActivity;
import tech.bravotec.vidya.R;

public class PDFViewerActivity extends BaseActivity {

    private static final String TAG = "PDFViewerActivity";

    private WebView mParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        bBackBtn.setVisibility(View.VISIBLE);
        bDrawerButton.setVisibility(View.GONE);
        mParent = findViewById(R.id.pdf_viewer_parent);
        if (getIntent().hasExtra("url") && getIntent().hasExtra("title")) {
            String url = getIntent().getStringExtra("url");
            bTitle.setText(getIntent().getStringExtra("title"));
            // Loads each followed link in this same WebView and returns false, so navigation stays
            // inside the view instead of opening a browser.
            mParent.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    view.loadUrl(url);
                    return false;
                }
            });
            // JavaScript is on for the viewer page, while local file access through the WebView is
            // turned off.
            mParent.getSettings().setJavaScriptEnabled(true);
            mParent.getSettings().setPluginState(WebSettings.PluginState.ON);
            mParent.getSettings().setAllowFileAccess(false);
            Log.d(TAG, "onCreate: URL" + url);
            // Uri.encode percent-escapes the document address, so its own "?", "&" and "/" stay
            // inside the single url parameter instead of splitting the viewer's query string.
            mParent.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
        } else {
            onBackPressed();
        }
    }
}
