/*
 * Popup that shows a one-line summary of a trip, built with DateUtil from the schedule's date,
 * train number, stations and start and end times. 取消 and 分享 buttons sit below it. Both buttons
 * share one click handler that tells them apart by their label. 分享 sends the summary as plain text
 * through the system chooser, and either button then dismisses the popup. The popup is four fifths
 * of the screen width and is always shown on the stored activity's decor view.
 */
package com.fenvilia.wisdomstation.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvilia.wisdomstation.bean.ShareSchedule;
import com.fenvilia.wisdomstation.util.DateUtil;

/** 分享行程：显示行程文字，“分享”交给系统的分享选择器。 */
public class SharePopupWindow extends PopupWindow {
    /**
     * Used to start the chooser and to supply the window that showAtLocation always uses.
     */
    private final Activity activity;

    public SharePopupWindow(final Activity activity, Context context, ShareSchedule schedule, String userId) {
        super(context);
        this.activity = activity;
        // The result has the form 我的行程：<date> <train> <from>(<time>) - <to>(<time>), with both
        // times formatted by DateUtil.getHMTime.
        final String text = "我的行程：" + DateUtil.getYearMonthDay(schedule.startTime) + " " + schedule.trainNo + " "
                + schedule.startStation + "(" + DateUtil.getHMTime(schedule.startTime) + ") - "
                + schedule.endStation + "(" + DateUtil.getHMTime(schedule.endTime) + ")";
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(40, 40, 40, 20);
        TextView content = new TextView(context);
        content.setText(text);
        content.setTextColor(Color.parseColor("#333333"));
        layout.addView(content);
        LinearLayout buttons = new LinearLayout(context);
        layout.addView(buttons);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler matches on the button text, so changing the 分享 label in the loop
                // below would make that button only close the popup.
                if ("分享".equals(((TextView) v).getText().toString())) {
                    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
                    activity.startActivity(Intent.createChooser(send, "分享行程"));
                }
                // Runs for both buttons, after the chooser has been started when 分享 was tapped.
                dismiss();
            }
        };
        for (String label : new String[]{"取消", "分享"}) {
            TextView button = new TextView(context);
            button.setText(label);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 30, 0, 10);
            button.setTextColor(Color.parseColor("#0196ff"));
            button.setOnClickListener(click);
            // Width 0 with weight 1 gives the two buttons half of the row each.
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(layout);
        // On a 1080 px wide screen the popup is 864 px wide.
        setWidth(context.getResources().getDisplayMetrics().widthPixels * 4 / 5);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The background is transparent, so only the white layout and its padding show.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** 调用方传入的是未挂到窗口上的 View，改用本页面的窗口显示。 */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(activity.getWindow().getDecorView(), gravity, x, y);
    }
}
