/*
 * Response shape for 12306 calls. getMsg joins messages with single spaces, e.g. ["a", "b"] gives
 * "a b", and a null list gives an empty string.
 */
package com.fenvilia.wisdomstation.bean;

import android.text.TextUtils;

import java.util.List;

/** 12306 应答：status 表示成功，messages 为提示。 */
public class Base12306 {
    public boolean status;
    public List<String> messages;

    public String getMsg() {
        return messages == null ? "" : TextUtils.join(" ", messages);
    }
}
