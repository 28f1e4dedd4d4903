/*
 * Holds the news banner articles returned by hermes/getNewsBannerList, in the order received.
 */
package com.fenvilia.wisdomstation.bean;

import java.util.List;

/** 资讯轮播。 */
public class Hot extends Base {
    public List<ArticleDetail> list;
}
