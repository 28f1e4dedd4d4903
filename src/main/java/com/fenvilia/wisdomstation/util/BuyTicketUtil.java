/*
 * Appends a suffix to the title for type 1 or 2, and any other type keeps the title unchanged.
 */
package com.fenvilia.wisdomstation.util;

/** 购票流程的页面标题：type 0 预订，1 改签，2 变更到站。 */
public class BuyTicketUtil {
    public static String getTitle(String base, int type) {
        return type == 1 ? base + "（改签）" : type == 2 ? base + "（变更到站）" : base;
    }
}
