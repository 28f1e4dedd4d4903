/*
 * Opens a page in a WebView with a title bar. start packs "title" and "url" into the intent. The
 * two startDetail overloads build article and notice addresses on the service base URL. loadUrl is
 * static and package-visible so BeaconMapActivity can reuse the same setup.
 */
package com.fenvilia.wisdomstation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.bean.ArticleDetail;
import com.fenvilia.wisdomstation.request.RestfulService;

/**
 * 网页：标题 "title"，地址 "url"（相对地址按服务器地址补全）。
 */
public class WebViewActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.webview)
    WebView mWebView;

    public static void start(Context context, String title, String url) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("title", title).putExtra("url", url));
    }

    /** 资讯文章页。 */
    public static void startDetail(Context context, ArticleDetail article) {
        // Uses the article's title and id to build the address under the base URL.
        start(context, article.title, RestfulService.getBaseUrl() + "hermes/article?id=" + article.id);
    }

    /** 车站公告页。 */
    public static void startDetail(Context context, String id) {
        start(context, "车站公告", RestfulService.getBaseUrl() + "hermes/notice?id=" + id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        mTvTitle.setText(getIntent().getStringExtra("title"));
        loadUrl(mWebView, getIntent().getStringExtra("url"));
    }

    /** 页面内的链接留在 WebView 里打开；相对地址按服务器地址补全。 */
    static void loadUrl(WebView webView, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Any address starting with "http", including "https", is loaded as given. Anything else
        // is treated as relative: for example, "map/a.html" becomes the base URL followed by
        // "map/a.html".
        webView.loadUrl(url.startsWith("http") ? url : RestfulService.getBaseUrl() + url);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
