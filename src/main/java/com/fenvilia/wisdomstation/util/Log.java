/*
 * Thin wrappers over android.util.Log that log a null message as the text "null" instead of
 * passing null through.
 */
package com.fenvilia.wisdomstation.util;

/** 日志，消息可以为 null。 */
public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
