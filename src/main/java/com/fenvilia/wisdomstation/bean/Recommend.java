/*
 * Reply of hermes/findNewsInfoList, holding one page of articles for the pageNum asked for.
 */
package com.fenvilia.wisdomstation.bean;

import java.util.List;

/** 资讯列表（分页）。 */
public class Recommend extends Base {
    public List<ArticleDetail> list;
}
