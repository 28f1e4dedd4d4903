/*
 * Base for the app's activities. It provides the subclass TAG, the mContext set in onCreate, one
 * lazily created loading dialog that is reused, and the "not yet available" popup. Subclasses must
 * call super.onCreate before they use mContext.
 */
package com.fenvilia.wisdomstation.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenvilia.wisdomstation.view.LoadingDialog;
import com.fenvilia.wisdomstation.view.NothingWindow;

/**
 * 所有页面的基类：mContext、TAG、加载框和“暂未开放”弹窗。
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    private LoadingDialog kProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    public void showKProgress() {
        // Created on first use and then reused, so repeated calls never stack up dialogs.
        if (kProgress == null) {
            kProgress = new LoadingDialog(this);
        }
        // Showing a dialog on a finishing activity is skipped.
        if (!isFinishing()) {
            kProgress.show();
        }
    }

    public void hidKprogress() {
        // Does nothing if the dialog was never created or is already hidden, so callers may call
        // it on every error path.
        if (kProgress != null && kProgress.isShowing()) {
            kProgress.dismiss();
        }
    }

    /** 弹出“功能暂未开放”的窗口，layoutResId 是当前页面的布局。 */
    public void showNothingWindow(int layoutResId) {
        NothingWindow.show(this);
    }
}
