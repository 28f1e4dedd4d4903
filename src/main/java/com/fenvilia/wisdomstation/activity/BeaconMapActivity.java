/*
 * Shows the station indoor map in a WebView for the "url" extra. It uses WebViewActivity.loadUrl,
 * so the same JavaScript setting, in-view link handling and base-URL completion for relative
 * addresses apply here. startSearch is the entry point that packs the URL into the intent.
 */
package com.fenvilia.wisdomstation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;

/**
 * 车站室内地图页（"url"，相对地址按服务器地址补全）。
 */
public class BeaconMapActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.webview)
    WebView mWebView;

    public static void startSearch(Context context, String url) {
        context.startActivity(new Intent(context, BeaconMapActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beacon_map);
        ButterKnife.bind(this);
        mTvTitle.setText("室内地图");
        WebViewActivity.loadUrl(mWebView, getIntent().getStringExtra("url"));
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
