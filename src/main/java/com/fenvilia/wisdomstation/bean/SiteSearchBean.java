/*
 * Reply of common/searchSite: the places matching a keyword, each with a name, an address and
 * coordinates.
 */
package com.fenvilia.wisdomstation.bean;

import java.util.List;

/** 地点搜索结果。 */
public class SiteSearchBean extends Base {
    public List<Site> list;

    public static class Site {
        public String name;
        public String address;
        public double lat;
        public double lng;
    }
}
