/*
 * Reply of common/login, with the signed-in user in data. UserBean is Serializable, so it can be
 * written out as one object and read back.
 */
package com.fenvilia.wisdomstation.bean;

import java.io.Serializable;

/** 用户中心登录应答，data 存于 SP "userInfo"。 */
public class UserCenterUser extends Base {
    public UserBean data;

    public static class UserBean implements Serializable {
        /**
         * A long, the type that historyTrip and getScheduleDetail take, while the other common
         * requests take userId as a String.
         */
        private long userId;
        private String nickName;
        private String headImgUrl;
        private String account;

        public long getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getAccount() {
            return account;
        }
    }
}
