// Small replacement for Android-PickerView 3.x's OptionsPickerView, written for this project (not the
// library): a dialog listing the options; tapping one hands its index to the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class OptionsPickerView {
    private final Builder b;
    private List<?> items;

    private OptionsPickerView(Builder builder) {
        b = builder;
    }

    public void setPicker(List<?> options) {
        items = options;
    }

    public void show() {
        ListView list = new ListView(b.context);
        list.setAdapter(new ArrayAdapter<Object>(b.context, android.R.layout.simple_list_item_1, items.toArray()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTextSize(b.contentSize);
                v.setTextColor(b.textColor);
                return v;
            }
        });
        final AlertDialog dialog = new AlertDialog.Builder(b.context).setView(list)
                .setNegativeButton("取消", null).show();
        TextView cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancel.setTextColor(b.cancelColor);
        cancel.setTextSize(b.subCalSize);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            // Only one column of options is offered here, so the second and third indexes are
            // always 0, unlike the library's linked wheels.
            b.listener.onOptionsSelect(position, 0, 0, view);
        });
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int subCalSize = 17, cancelColor = 0xFF0196FF, contentSize = 18, textColor = 0xFF333333;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Text size of 取消 (the library's 确定/取消). */
        public Builder setSubCalSize(int size) {
            subCalSize = size;
            return this;
        }

        /** A tap submits, so there is no 确定 button to colour. */
        public Builder setSubmitColor(int color) {
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setContentTextSize(int size) {
            contentSize = size;
            return this;
        }

        /**
         * Colours every row here, while the library applies this colour only to the item in the
         * centre of the wheel.
         */
        public Builder setTextColorCenter(int color) {
            textColor = color;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
