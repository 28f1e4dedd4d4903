/*
 * Serializable article with an id, a title, and the picture string that the recommend list loads.
 */
package com.fenvilia.wisdomstation.bean;

import java.io.Serializable;

/** 资讯文章。 */
public class ArticleDetail implements Serializable {
    public String id;
    public String title;
    public String picture;
}
