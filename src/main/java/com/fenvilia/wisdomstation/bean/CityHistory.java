package com.fenvilia.wisdomstation.bean;

import java.io.Serializable;

/** 搜索历史中的一项，按名称比较。 */
public class CityHistory implements Serializable {
    public String name;

    public CityHistory(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CityHistory && String.valueOf(name).equals(String.valueOf(((CityHistory) o).name));
    }

    @Override
    public int hashCode() {
        return String.valueOf(name).hashCode();
    }
}
