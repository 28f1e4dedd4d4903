/*
 * Serializable city with a name and a url, both exposed through getters only; this class sets
 * neither.
 */
package com.fenvilia.wisdomstation.bean;

import java.io.Serializable;

public class City implements Serializable {
    private String name;
    /** 地图页相对地址 */
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
