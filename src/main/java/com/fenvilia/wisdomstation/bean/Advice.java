/*
 * Announcement response whose data lists entries, each with an id and a title.
 */
package com.fenvilia.wisdomstation.bean;

import java.util.List;

/** 车站公告。 */
public class Advice extends Base {
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String title;
    }
}
