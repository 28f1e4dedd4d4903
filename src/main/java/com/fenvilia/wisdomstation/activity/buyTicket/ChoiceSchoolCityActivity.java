/*
 * Lets the user search stations by keyword and returns one picked station to the caller under the
 * "SchoolCitysBean" extra. onCreate only sets the title from the "discountType" extra, and nothing
 * loads until the search button fires search(). The search callback replaces mList and rebuilds
 * the list adapter from it in the same order. onItemClick then indexes into that same mList, so
 * the rows shown and the list read must stay in step.
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.bean.SchoolCitys;
import com.fenvilia.wisdomstation.bean.SchoolCitysBean;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择优惠区间的车站（起点或终点，由调用方的请求码区分），按关键字搜索，结果 "SchoolCitysBean"。
 */
public class ChoiceSchoolCityActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.lv_city)
    ListView mListView;
    /**
     * Holds the last search result; row positions in the ListView map one-to-one onto indexes
     * here, which onItemClick relies on.
     */
    private List<SchoolCitys> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_school_city);
        ButterKnife.bind(this);
        // Any value other than exactly "start", including a missing extra, gives the end-point
        // title.
        tvTitle.setText("start".equals(getIntent().getStringExtra("discountType")) ? "选择优惠区间起点" : "选择优惠区间终点");
    }

    @OnClick(R.id.tv_search)
    void search() {
        showKProgress();
        // The trimmed keyword is sent as it is; an empty keyword is not checked before the
        // request.
        RestfulService.getCookie12306ServiceAPI(mContext).getSchoolCitys(etSearch.getText().toString().trim()).enqueue(new Callback<SchoolCitysBean>() {
            @Override
            public void onResponse(Call<SchoolCitysBean> call, Response<SchoolCitysBean> response) {
                hidKprogress();
                SchoolCitysBean body = response.body();
                // A null body, a false status or null data all collapse to an empty list, so the
                // view is cleared and the not-found toast below shows instead of keeping old rows.
                mList = body != null && body.status && body.data != null ? body.data : new ArrayList<SchoolCitys>();
                if (mList.isEmpty()) {
                    ToastUtil.showShort(mContext, "没有找到车站");
                }
                List<String> names = new ArrayList<>();
                for (SchoolCitys city : mList) {
                    names.add(city.chineseName);
                }
                // Names are built in mList order, so position N in the view is mList.get(N).
                mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onFailure(Call<SchoolCitysBean> call, Throwable t) {
                hidKprogress();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    @OnItemClick(R.id.lv_city)
    void onItemClick(int position) {
        // The whole SchoolCitys object goes back under the key "SchoolCitysBean", which is the key
        // callers read it by.
        setResult(RESULT_OK, new Intent().putExtra("SchoolCitysBean", mList.get(position)));
        finish();
    }

    @OnClick(R.id.iv_back)
    void onBack() {
        finish();
    }
}
