/*
 * On-screen keyboard of 18 keys in three rows of six, built in code, that edits the EditText
 * passed to setEditText. Every key uses this view as its click listener, and onClick reads the
 * key's label to decide what to do. 完成 hides the keyboard, 删除 removes the character before the
 * cursor, and any other label is inserted at the cursor.
 */
package com.fenvilia.wisdomstation.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 车次号键盘：车次字母、数字、删除和完成（收起键盘）。 */
public class TrainNumKeyboard extends LinearLayout implements View.OnClickListener {
    private static final String[] KEYS = {"G", "D", "C", "Z", "T", "K", "1", "2", "3", "4", "5", "6",
            "7", "8", "9", "0", "删除", "完成"};
    private EditText editText;

    public TrainNumKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#f2f2f2"));
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts at keys 0, 6 and 12, so row is set before its first use.
            if (i % 6 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            TextView key = new TextView(context);
            key.setText(KEYS[i]);
            key.setTextSize(18);
            key.setTextColor(Color.parseColor("#333333"));
            key.setGravity(Gravity.CENTER);
            key.setBackgroundColor(Color.WHITE);
            key.setOnClickListener(this);
            // Each key is 48 dp tall, for example 144 px at density 3.0, and shares the row width
            // equally with the others.
            LayoutParams params = new LayoutParams(0, (int) (48 * getResources().getDisplayMetrics().density), 1);
            params.setMargins(2, 2, 2, 2);
            row.addView(key, params);
        }
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        String key = ((TextView) v).getText().toString();
        if ("完成".equals(key)) {
            // Hides the keyboard even when no EditText has been set.
            setVisibility(GONE);
            return;
        }
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        // A negative selection start, meaning no cursor, falls back to the end of the text.
        int start = editText.getSelectionStart() < 0 ? text.length() : editText.getSelectionStart();
        if ("删除".equals(key)) {
            // At position 0 there is nothing before the cursor, so 删除 does nothing.
            if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            text.insert(start, key);
        }
    }
}
