/*
 * Shows a focusable popup centred on the activity's window, with one white message on a dark
 * translucent background. It returns the popup so the caller can also dismiss it. A tap on the
 * text closes it, and outside touches are enabled as well.
 */
package com.fenvilia.wisdomstation.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** “功能暂未开放”弹窗，点一下关闭。 */
public class NothingWindow {
    public static PopupWindow show(Activity activity) {
        TextView text = new TextView(activity);
        text.setText("该功能暂未开放，敬请期待");
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        text.setGravity(Gravity.CENTER);
        // 24 dp of padding in pixels, for example 72 px at density 3.0.
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        final PopupWindow window = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Alpha 0xCC is 204/255, about 80% opaque.
        window.setBackgroundDrawable(new ColorDrawable(0xCC333333));
        window.setOutsideTouchable(true);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // The decor view supplies the window that anchors the popup, so the activity must already
        // have a window.
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        return window;
    }
}
