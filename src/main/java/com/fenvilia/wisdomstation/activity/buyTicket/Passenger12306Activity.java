/*
 * Lists the passengers returned by getPassenger() and lets the user tick up to five of them to
 * return as this activity's result, or, when opened with isEdit false, tap a row to edit it.
 * onCreate reads isEdit, shows the loading dialog and calls initPassengerData. The first
 * successful response creates the adapter, and later ones refill it through setData. The adapter's
 * click listener adds to and removes from choiceList, which the activity also owns, and btn_finish
 * hands that list to backData. After the add or edit screens report a change, sleepCheck refetches
 * the list after a delay, and the refetch also clears the current selection.
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.bean.Passenger12306Bean;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.ListViewForScrollView;
import com.fenvilia.wisdomstation.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class Passenger12306Activity extends BaseActivity {

    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.lv_other)
    ListViewForScrollView lvOther;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Null until the first response with a true status arrives; initPassengerData checks for null
     * to choose between creating the adapter and calling setData.
     */
    private Passenger12306Adapter adapter;
    private LoadingDialog dialog;
    /**
     * True means selection mode, with tick icons and the finish button. False means tapping a row
     * opens the editor. The value is set once in onCreate and never changed afterwards.
     */
    private boolean isEdit;
    /**
     * Selected passengers in the order they were tapped, capped at five by the adapter's click
     * listener; backData sends this list as the result.
     */
    private ArrayList<Passenger12306Bean.DataBean.NormalPassengersBean> choiceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_12306);
        ButterKnife.bind(this);
        dialog = new LoadingDialog(mContext);
        tvTitle.setText("常用乘车人");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(mContext.getResources().getColor(R.color.c0196ff));
        tvRight.setText("添加");
        // Shown before the request; both callbacks of initPassengerData dismiss it.
        dialog.show();
        // A missing extra defaults to true, so callers get selection mode unless they pass false.
        isEdit = getIntent().getBooleanExtra("isEdit", true);
        if (!isEdit) {
            btnFinish.setVisibility(View.GONE);
        }
        initPassengerData();
    }

    private void initPassengerData() {
        // A null body is routed to onFailure, so the dialog is dismissed and a network-error toast
        // shown. A body whose status is false only dismisses the dialog and leaves the list as it
        // was, with no message.
        RestfulService.getCookie12306ServiceAPI(mContext).getPassenger().enqueue(new Callback<Passenger12306Bean>() {
            @Override
            public void onResponse(Call<Passenger12306Bean> call, Response<Passenger12306Bean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                dialog.dismiss();
                Passenger12306Bean body = response.body();
                if (body.status) {
                    List<Passenger12306Bean.DataBean.NormalPassengersBean> passengersBeanList = body.data.normal_passengers;
                    // The adapter keeps the first list object it is given; later refreshes copy
                    // into it through setData, which resets every tick and empties choiceList.
                    if (adapter == null) {
                        adapter = new Passenger12306Adapter(mContext, passengersBeanList);
                        lvOther.setAdapter(adapter);
                    } else {
                        adapter.setData(passengersBeanList);
                    }
                }
            }

            @Override
            public void onFailure(Call<Passenger12306Bean> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.btn_finish, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Request code 1 marks the add screen; rows open the edit screen with code 2, and
                // onActivityResult tells the two apart by this code.
                startActivityForResult(new Intent(mContext, AddPassenger12306Activity.class), 1);
                break;
            case R.id.btn_finish:
                // Finishing needs at least one ticked passenger; with none, a toast is shown and
                // the screen stays open.
                int size = choiceList.size();
                if (size == 0) {
                    ToastUtil.showShort(mContext, "请选择");
                    return;
                }
                backData(choiceList);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) { //添加联系人的返回
                String addPassenger = data.getStringExtra("addPassenger");
                if ("1".equals(addPassenger)) {
                    dialog.show();
                    sleepCheck();
                }
            } else if (requestCode == 2) { //编辑联系人的返回
                String editPassenger = data.getStringExtra("editPassenger");
                String deletePassenger = data.getStringExtra("deletePassenger");
                if ("2".equals(editPassenger) && !TextUtils.isEmpty(editPassenger)) { //修改
                    dialog.show();
                    sleepCheck();
                }
                if ("3".equals(deletePassenger) && !TextUtils.isEmpty(deletePassenger)) { //删除
                    dialog.show();
                    sleepCheck();
                }
            }
        }
    }

    private void sleepCheck() {
        // The Handler is bound to the looper of the calling thread, here the main thread, and
        // initPassengerData runs 3000 ms later. The dialog shown by the caller stays up until that
        // request's callback dismisses it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initPassengerData();
            }
        }, 3000);
    }

    private void backData(ArrayList<Passenger12306Bean.DataBean.NormalPassengersBean> list) {
        Intent intent = new Intent();
        // An ArrayList resolves to the Serializable overload of putExtra, so the caller reads it
        // back with the key "NormalPassengersBean".
        intent.putExtra("NormalPassengersBean", list);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Each row's tick state is kept in showControl, a boolean array indexed by position. The array
     * is sized from the list in the constructor and rebuilt in setData, so it matches the row
     * count only while the list is changed through setData.
     */
    private class Passenger12306Adapter extends BaseAdapter {

        private Context mContext;
        private List<Passenger12306Bean.DataBean.NormalPassengersBean> list;
        private boolean[] showControl;

        public Passenger12306Adapter(Context mContext, List<Passenger12306Bean.DataBean.NormalPassengersBean> list) {
            this.mContext = mContext;
            this.list = list;
            showControl = new boolean[list.size()];
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are plain positions, not stable passenger ids.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // Only new rows inflate the layout and look up their views; recycled rows reuse the
            // ViewHolder stored in the tag.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_passenger_12306, viewGroup, false);
                vh = new ViewHolder();
                vh.rl_my_message = view.findViewById(R.id.rl_my_message);
                vh.iv_check = view.findViewById(R.id.iv_check);
                vh.tv_my_message = view.findViewById(R.id.tv_my_message);
                vh.tv_my_id = view.findViewById(R.id.tv_my_id);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            final Passenger12306Bean.DataBean.NormalPassengersBean item = list.get(position);
            // The icon is only ever hidden here; because isEdit is fixed for the activity's
            // lifetime, recycled rows never need it shown again.
            if (!isEdit) {
                vh.iv_check.setVisibility(View.GONE);
            }
            // The position is stored on the row so the click listener can read it back to index
            // showControl.
            vh.rl_my_message.setTag(position);
            vh.tv_my_message.setText(item.passenger_name);
            vh.tv_my_id.setText(handleIdNo(item.passenger_id_no));
            String passengerType = item.passenger_type;
            // Type codes "1" to "4" each pick a background. Any other value leaves whatever
            // background a recycled row already had.
            if ("1".equals(passengerType)) {
                vh.rl_my_message.setBackgroundResource(R.drawable.passenger_cr);
            } else if ("2".equals(passengerType)) {
                vh.rl_my_message.setBackgroundResource(R.drawable.passenger_rt);
            } else if ("3".equals(passengerType)) {
                vh.rl_my_message.setBackgroundResource(R.drawable.passenger_xs);
            } else if ("4".equals(passengerType)) {
                vh.rl_my_message.setBackgroundResource(R.drawable.passenger_jc);
            }

            // Every row redraws its icon from showControl, so a recycled view never keeps a stale
            // tick.
            if (showControl[position]) {
                vh.iv_check.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.passenger_yxz));
            } else {
                vh.iv_check.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.passenger_wxz));
            }
            vh.rl_my_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In non-edit mode the row at position 0 only shows a toast. Any other row
                    // opens the edit screen with request code 2, passing the tapped passenger.
                    if (!isEdit) {
                        if (position == 0) {
                            ToastUtil.showShort(mContext, "当前用户不可编辑!");
                        } else {
                            startActivityForResult(new Intent(mContext, EditPassenger12306Activity.class).putExtra("passengerData", item), 2);
                        }
                        return;
                    }
                    int tag = (int) view.getTag();
                    // Unticking clears the flag and removes the entries in choiceList that equal
                    // this item.
                    if (showControl[tag]) {
                        showControl[tag] = false;
                        for (int i = 0; i < choiceList.size(); i++) {
                            if (choiceList.get(i).equals(item)) {
                                choiceList.remove(i);
                            }
                        }
                    } else { //选中
                        // A sixth tick is refused with a toast and the flag stays false; for
                        // example, with five already chosen, a new tap changes nothing but the
                        // message.
                        if (choiceList.size() >= 5) {
                            ToastUtil.showShort(mContext, "最多选择5人");
                        } else {
                            showControl[tag] = true;
                            choiceList.add(item);
                        }
                    }
                    // Rebuilds all visible rows so the tick icons match showControl.
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        /**
         * Empties and refills the list object given to the constructor rather than replacing it.
         * All tick flags start false again, and the selection is emptied with them.
         */
        public void setData(List<Passenger12306Bean.DataBean.NormalPassengersBean> data) {
            list.clear();
            list.addAll(data);
            showControl = new boolean[data.size()];
            choiceList.clear();
            notifyDataSetChanged();
        }

        private class ViewHolder {
            private RelativeLayout rl_my_message;
            private ImageView iv_check;
            private TextView tv_my_message;
            private TextView tv_my_id;
        }
    }


    /**
     * Keeps the first six and the last four characters, with ten asterisks between them, so
     * "ABCDEF12345678WXYZ" becomes "ABCDEF**********WXYZ". The result is always twenty characters
     * long, and the input must have at least six characters.
     */
    private String handleIdNo(String idNo) {
        String first = idNo.substring(0, 6);
        String last = idNo.substring(idNo.length() - 4, idNo.length());
        return first + "**********" + last;
    }
}
