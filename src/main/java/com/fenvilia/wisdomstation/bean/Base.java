package com.fenvilia.wisdomstation.bean;

import java.io.Serializable;

/** 公共服务应答：state 为 "1" 表示成功，msg 为提示。 */
public class Base implements Serializable {
    public String state;
    public String msg;
}
