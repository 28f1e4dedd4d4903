/*
 * Serializable search history entry holding just a name.
 */
package com.fenvilia.wisdomstation.bean;

import java.io.Serializable;

/** 搜索历史中的一项。 */
public class CityHistory implements Serializable {
    public String name;
}
