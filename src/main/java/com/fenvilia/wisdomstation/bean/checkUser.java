/*
 * Reply shared by 12306/login12306, logout12306 and checkUser, with flag, username and message in
 * data.
 */
package com.fenvilia.wisdomstation.bean;

/** 12306 登录状态：data.flag 为已登录。 */
public class checkUser extends Base12306 {
    public DataBean data;

    public static class DataBean {
        public boolean flag;
        public String username;
        public String message;
    }
}
