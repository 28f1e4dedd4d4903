/*
 * Binds each article to a row with its title and its picture, which Glide loads asynchronously
 * into the row's image view.
 */
package com.fenvilia.wisdomstation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.bean.ArticleDetail;

import java.util.List;

/** 发现页的推荐文章：图片和标题。 */
public class RecommendAdapter extends SimpleListAdapter<ArticleDetail> {

    public RecommendAdapter(Context context, List<ArticleDetail> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_recommend, null);
        }
        ArticleDetail item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
        // The placeholder shows while the picture loads. Because rows are recycled, loading into
        // the same image view lets Glide replace any earlier request made for that view.
        Glide.with(context).load(item.picture).placeholder(R.drawable.image_default)
                .into((ImageView) convertView.findViewById(R.id.iv_picture));
        return convertView;
    }
}
