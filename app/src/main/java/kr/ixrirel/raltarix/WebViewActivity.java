/*
 * Opens one of the app's web pages in a WebView, under a toolbar with an up arrow. The page type
 * extra picks a pair of string resources, a title and an address, and both are resolved before the
 * toolbar and the WebView are set up.
 */
package kr.ixrirel.raltarix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one of the app's web pages, chosen by EXTRA_PAGE_TYPE: 1 terms of use, 2 privacy policy,
 * 4 notice, 5 FAQ. The addresses are string resources.
 */
public class WebViewActivity extends AppCompatActivity {

    public static final String EXTRA_PAGE_TYPE = "page_type";

    private static final int LAYOUT_XML = R.layout.activity_web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LAYOUT_XML);

        int titleRes;
        int urlRes;
        // A missing extra counts as 1. The values 1 and 3, and any other unlisted value, fall to
        // the default, the terms-of-use page.
        switch (getIntent().getIntExtra(EXTRA_PAGE_TYPE, 1)) {
            case 2:
                titleRes = R.string.setting_privacy;
                urlRes = R.string.url_privacy;
                break;
            case 4:
                titleRes = R.string.setting_notice;
                urlRes = R.string.url_notice;
                break;
            case 5:
                titleRes = R.string.setting_faq;
                urlRes = R.string.url_faq;
                break;
            default:
                titleRes = R.string.setting_use_term;
                urlRes = R.string.url_use_term;
                break;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(titleRes));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = (WebView) findViewById(R.id.wv_page);
        // With a WebViewClient set, links tapped in the page load in this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(urlRes));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back key and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
