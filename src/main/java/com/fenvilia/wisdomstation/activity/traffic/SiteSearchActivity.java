/*
 * Searches places by keyword and returns the tapped one to the caller as a "name" string and a
 * "point" LatLonPoint. The "type" extra only chooses between the start and end titles; the result
 * is the same either way. search() checks the keyword and sends it. On state "1" it replaces mList
 * and rebuilds the rows in the same order, so onItemClick can use a row position as an index into
 * mList.
 */
package com.fenvilia.wisdomstation.activity.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.amap.api.services.core.LatLonPoint;
import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.bean.SiteSearchBean;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索地点作为路线的起点（"type" 0）或终点（1），结果 "name" 和 "point"。
 */
public class SiteSearchActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.lv_site)
    ListView mListView;
    /**
     * The last successful result; a failed search keeps it, so the earlier rows stay clickable and
     * still match.
     */
    private List<SiteSearchBean.Site> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_search);
        ButterKnife.bind(this);
        tvTitle.setText(getIntent().getIntExtra("type", 0) == 0 ? "选择起点" : "选择终点");
    }

    @OnClick(R.id.tv_search)
    void search() {
        String keyword = etSearch.getText().toString().trim();
        // An empty or all-space keyword stops before any request is sent.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showShort(mContext, "请输入地点");
            return;
        }
        showKProgress();
        RestfulService.getCommonServiceAPI().searchSite(keyword).enqueue(new Callback<SiteSearchBean>() {
            @Override
            public void onResponse(Call<SiteSearchBean> call, Response<SiteSearchBean> response) {
                hidKprogress();
                SiteSearchBean body = response.body();
                // Success is the state string "1"; otherwise the server's msg is shown and the old
                // list and rows stay as they were.
                if (body == null || !"1".equals(body.state)) {
                    ToastUtil.showShort(mContext, body == null ? "搜索失败" : body.msg);
                    return;
                }
                // A null list becomes empty, so the view is cleared and the not-found toast shows.
                mList = body.list != null ? body.list : new ArrayList<SiteSearchBean.Site>();
                if (mList.isEmpty()) {
                    ToastUtil.showShort(mContext, "没有找到相关地点");
                }
                List<String> rows = new ArrayList<>();
                for (SiteSearchBean.Site site : mList) {
                    // Each row shows the name on one line and the address on the next.
                    rows.add(site.name + "\n" + site.address);
                }
                mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onFailure(Call<SiteSearchBean> call, Throwable t) {
                hidKprogress();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    @OnItemClick(R.id.lv_site)
    void onItemClick(int position) {
        SiteSearchBean.Site site = mList.get(position);
        setResult(RESULT_OK, new Intent().putExtra("name", site.name)
                .putExtra("point", new LatLonPoint(site.lat, site.lng)));
        finish();
    }

    @OnClick(R.id.iv_back)
    void onBack() {
        finish();
    }
}
