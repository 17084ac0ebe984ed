package com.torsanor.postgraduate.activity.catalog;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsanor.postgraduate.R;
import com.torsanor.postgraduate.common.base.BaseActivity;

/**
 * 全部项目: the exam entrance page (intent extra "exam_entrance_url") under a title bar.
 */
public class CatalogCartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog_cart);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("exam_entrance_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
