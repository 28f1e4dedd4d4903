/*
 * Loads the province list once when the screen opens and returns the tapped province to the caller
 * under "SchoolProvinceBean". The request fires in onCreate. Its callback fills mList and builds
 * the adapter in the same order, so onItemClick can map a row position straight to an entry.
 * Nothing in this class sends the request again after onCreate.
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

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.bean.SchoolProvince;
import com.fenvilia.wisdomstation.bean.SchoolProvinceBean;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择学校所在省份，结果 "SchoolProvinceBean"。
 */
public class ChoiceSchoolProvinceActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_province)
    ListView mListView;
    /**
     * Starts empty and is replaced only on a successful response; until then the list view has no
     * adapter and no rows to click.
     */
    private List<SchoolProvince> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_school_province);
        ButterKnife.bind(this);
        tvTitle.setText("选择学校省份");
        showKProgress();
        RestfulService.getCookie12306ServiceAPI(mContext).getSchoolProvinces().enqueue(new Callback<SchoolProvinceBean>() {
            @Override
            public void onResponse(Call<SchoolProvinceBean> call, Response<SchoolProvinceBean> response) {
                hidKprogress();
                SchoolProvinceBean body = response.body();
                // On a null body, a false status or null data the list stays empty and no message
                // is shown; only a transport failure gives a toast.
                if (body != null && body.status && body.data != null) {
                    mList = body.data;
                    List<String> names = new ArrayList<>();
                    for (SchoolProvince province : mList) {
                        names.add(province.name);
                    }
                    mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
                }
            }

            @Override
            public void onFailure(Call<SchoolProvinceBean> call, Throwable t) {
                hidKprogress();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    @OnItemClick(R.id.lv_province)
    void onItemClick(int position) {
        // The position indexes mList directly because the names were built in the same order.
        setResult(RESULT_OK, new Intent().putExtra("SchoolProvinceBean", mList.get(position)));
        finish();
    }

    @OnClick(R.id.iv_back)
    void onBack() {
        finish();
    }
}
