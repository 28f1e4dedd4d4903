/*
 * Event object carrying one flag, isLogin, which its only constructor sets.
 */
package com.fenvilia.wisdomstation.bean;

/** 12306 登录状态变化。 */
public class Login12306Event {
    public boolean isLogin;

    public Login12306Event(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
