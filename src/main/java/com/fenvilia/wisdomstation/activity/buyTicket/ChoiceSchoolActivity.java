/*
 * Loads the full school list once, shows it, and narrows it as the user types. Each filter pass
 * rebuilds mShown and the adapter's names together, so list positions line up with mShown. Tapping
 * returns the chosen SchoolNames under "SchoolBean" with RESULT_OK. Until the response arrives,
 * mAll is empty and any filtering shows an empty list.
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.bean.SchoolNames;
import com.fenvilia.wisdomstation.bean.SchoolNamesBean;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择学校：列出全部学校，输入框按名称筛选，结果 "SchoolBean"。
 */
public class ChoiceSchoolActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_school)
    ListView mListView;
    /**
     * Every school from the last successful response; replaced whole, never merged.
     */
    private List<SchoolNames> mAll = new ArrayList<>();
    /**
     * The schools currently on screen, in list order; onItemClick indexes into it.
     */
    private List<SchoolNames> mShown = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_school);
        ButterKnife.bind(this);
        tvTitle.setText("选择学校");
        showKProgress();
        // The empty argument asks for the full list; narrowing is done locally in filter.
        RestfulService.getCookie12306ServiceAPI(mContext).getSchools("").enqueue(new Callback<SchoolNamesBean>() {
            @Override
            public void onResponse(Call<SchoolNamesBean> call, Response<SchoolNamesBean> response) {
                hidKprogress();
                SchoolNamesBean body = response.body();
                if (body != null && body.status && body.data != null) {
                    mAll = body.data;
                    // An empty keyword matches every name, since contains("") is true, so the full
                    // list is shown first.
                    filter("");
                }
            }

            @Override
            public void onFailure(Call<SchoolNamesBean> call, Throwable t) {
                hidKprogress();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    @OnTextChanged(R.id.et_search)
    void filter(CharSequence keyword) {
        mShown = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (SchoolNames school : mAll) {
            // Matching trims the keyword and is a case-sensitive substring test on chineseName.
            // For example, " 大学 " matches any name containing 大学.
            if (school.chineseName.contains(keyword.toString().trim())) {
                mShown.add(school);
                names.add(school.chineseName);
            }
        }
        mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
    }

    @OnItemClick(R.id.lv_school)
    void onItemClick(int position) {
        setResult(RESULT_OK, new Intent().putExtra("SchoolBean", mShown.get(position)));
        finish();
    }

    @OnClick(R.id.iv_back)
    void onBack() {
        finish();
    }
}
