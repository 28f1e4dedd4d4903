/*
 * 12306 order cancel response whose nested data carries the existError flag.
 */
package com.fenvilia.wisdomstation.bean;

/** 取消未完成订单：data.existError 为 "N" 表示成功。 */
public class CancelNoCompleteMyorderBean extends Base12306 {
    public DataBean data;

    public static class DataBean {
        public String existError;
    }
}
