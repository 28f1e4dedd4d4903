/*
 * Shows short or long toasts and skips the call when the context is null. The two fixed-message
 * helpers go through showShort and inherit that null check.
 */
package com.fenvilia.wisdomstation.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showShort(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShort(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLong(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    public static void showNetError(Context context) {
        showShort(context, "网络连接失败，请稍后重试");
    }

    /** 路线规划的错误码。 */
    public static void showerror(Context context, int errorCode) {
        // The code is appended as decimal text, so 1802 gives 查询失败，错误码：1802.
        showShort(context, "查询失败，错误码：" + errorCode);
    }
}
