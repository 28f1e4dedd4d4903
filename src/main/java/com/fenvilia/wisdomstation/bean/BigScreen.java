/*
 * Big screen response holding rows of trains, each with fields that start as empty strings.
 */
package com.fenvilia.wisdomstation.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 车站大屏：发车（type 1）或到达（type 2）列表。 */
public class BigScreen extends Base {
    public List<Screen> list;

    /** n 行空白补位。 */
    public static List<Screen> getScreenList(int n) {
        // Builds n blank rows, and none for n of 0 or less, so filler rows carry empty text rather
        // than null.
        List<Screen> screens = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            screens.add(new Screen());
        }
        return screens;
    }

    public static class Screen implements Serializable {
        public String trainNo = "";
        public String startStation = "";
        public String endStation = "";
        /** 本站开点或到点 "HH:mm" */
        public String time = "";
        /** 检票口或出站口 */
        public String gate = "";
        public String status = "";
    }
}
