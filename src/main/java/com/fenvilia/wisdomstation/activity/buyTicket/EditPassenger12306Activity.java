/*
 * Shows one stored passenger that arrives as the intent extra "passengerData" and lets the user
 * change the phone number and sex, save the change, or delete the passenger. onCreate turns the
 * stored codes into display labels through IDType, SexType and TravelersType; editPassenger turns
 * the labels back into codes before it calls the edit endpoint. Save and delete both show the
 * LoadingDialog, and each callback dismisses it. On success, EditOrDeleteSuccess sets RESULT_OK
 * and finishes the activity. The name, id type, id number and traveler type are only displayed,
 * and the row clicks let the user change only the sex.
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.bean.Passenger12306Bean;
import com.fenvilia.wisdomstation.bean.PassengerDelete12306;
import com.fenvilia.wisdomstation.bean.PassengerEdit12306;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.AppUtil;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class EditPassenger12306Activity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_id_type)
    TextView tvIdType;
    @BindView(R.id.tv_id_num)
    TextView tvIdNum;
    @BindView(R.id.tv_sex_type)
    TextView tvSexType;
    @BindView(R.id.tv_travelers_type)
    TextView tvTravelersType;
    @BindView(R.id.et_tel)
    EditText etTel;
    /**
     * Despite its et prefix, this is bound as a TextView, and the name that is sent is read back
     * from it unchanged.
     */
    @BindView(R.id.et_name)
    TextView etName;
    /**
     * Shared by editPassenger and deletePassenger; each shows it before its request and dismisses
     * it in either callback.
     */
    private LoadingDialog dialog;
    private List<String> optionsSexItems;
    /**
     * Holds the last label chosen in the sex picker; editPassenger reads the label from tvSexType
     * instead of from this field.
     */
    private String sexType;
    /**
     * Read in onCreate and used again by both requests for the id number, and by delete for the
     * name and id type code.
     */
    private Passenger12306Bean.DataBean.NormalPassengersBean passengerData;
    private String sex_code;
    /**
     * Starts as the stored code and is overwritten in editPassenger only when the displayed label
     * matches a known one.
     */
    private String idType;
    private String travelersTypeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_passenger_12306);
        ButterKnife.bind(this);
        dialog = new LoadingDialog(mContext);
        tvTitle.setText("编辑常用乘车人");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        tvRight.setTextColor(getResources().getColor(R.color.c0196ff));
        tvRight.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baocun_add), null, null, null);
        optionsSexItems = new ArrayList<>();
        optionsSexItems.add("男");
        optionsSexItems.add("女");
        //初始化数据
        passengerData = (Passenger12306Bean.DataBean.NormalPassengersBean) getIntent().getSerializableExtra("passengerData");
        // getSerializableExtra yields null if the extra is absent, so the launcher must supply
        // "passengerData"; otherwise this line throws.
        etName.setText(passengerData.passenger_name);
        idType = passengerData.passenger_id_type_code;
        travelersTypeCode = passengerData.passenger_type;
        // The switch helpers throw on a null code; a code they don't know is shown as it is.
        tvIdType.setText(IDType(passengerData.passenger_id_type_code));
        // The id number is shown masked, but the requests send the full
        // passengerData.passenger_id_no, not this text.
        tvIdNum.setText(handleIdNo(passengerData.passenger_id_no));
        etTel.setText(passengerData.mobile_no);
        tvSexType.setText(SexType(passengerData.sex_code));
        tvTravelersType.setText(TravelersType(passengerData.passenger_type));

    }

    /**
     * Keeps the first six and the last four characters and puts ten asterisks between them. For
     * example, an 18-character id becomes its first six characters, then 10 asterisks, then its
     * last four. The id must have at least six characters, or substring throws.
     */
    private String handleIdNo(String id) {
        String first = id.substring(0, 6);
        String last = id.substring(id.length() - 4, id.length());
        return first + "**********" + last;
    }

    /**
     * One handler serves all four clicks; an id that is not listed here does nothing.
     */
    @OnClick({R.id.iv_back, R.id.tv_right, R.id.ll_sex_type, R.id.btn_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                editPassenger();
                break;
            case R.id.ll_sex_type:
                selectSexType();
                break;
            case R.id.btn_delete:
                showDeleteDialog();
                break;
        }
    }

    /**
     * The request runs only from the positive button; the negative button shows a toast and
     * changes nothing.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("确定删除该常用乘车人吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deletePassenger();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ToastUtil.showShort(mContext, "取消删除该常用乘车人!");
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    private void editPassenger() {
        String name = etName.getText().toString().trim();
        String sex = tvSexType.getText().toString().trim();
        // Any label other than "男" sends "F", including a raw code that SexType could not map.
        if ("男".equals(sex)) {
            sex_code = "M";
        } else {
            sex_code = "F";
        }
        String id = tvIdType.getText().toString().trim();
        // An unmatched label leaves idType at the stored code set in onCreate. The same holds
        // for travelersTypeCode.
        if ("身份证".equals(id)) {
            idType = "1";
        } else if ("港澳通行证".equals(id)) {
            idType = "C";
        } else if ("台湾通行证".equals(id)) {
            idType = "G";
        } else if ("护照".equals(id)) {
            idType = "B";
        }
        String travelers = tvTravelersType.getText().toString().trim();
        if ("成人".equals(travelers)) {
            travelersTypeCode = "1";
        } else if ("儿童".equals(travelers)) {
            travelersTypeCode = "2";
        } else if ("学生".equals(travelers)) {
            travelersTypeCode = "3";
        } else if ("残军".equals(travelers)) {
            travelersTypeCode = "4";
        }
        String tel = etTel.getText().toString().trim();
        // An empty phone stops here with a prompt and no request; a non-empty value goes to
        // AppUtil.isPhone, and only a value it accepts is sent.
        if (TextUtils.isEmpty(tel)) {
            ToastUtil.showShort(mContext, "请输入11位手机号码");
            return;
        } else if (AppUtil.isPhone(tel)) {
            dialog.show();
            // The arguments are passed by position: name twice, sex code, country "CN", the id
            // type code twice, the full id number twice, phone, and the traveler type code in the
            // fifteenth slot. All the other slots are sent as empty strings.
            RestfulService.getCookie12306ServiceAPI(mContext).passengersEdit(
                    name,
                    name,
                    sex_code,
                    "",
                    "CN",
                    idType,
                    idType,
                    passengerData.passenger_id_no,
                    passengerData.passenger_id_no,
                    tel,
                    "",
                    "",
                    "",
                    "",
                    travelersTypeCode,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
            ).enqueue(new Callback<PassengerEdit12306>() {
                @Override
                public void onResponse(Call<PassengerEdit12306> call, Response<PassengerEdit12306> response) {
                    // A response without a body is passed to onFailure, which dismisses the dialog
                    // and shows the network error toast; that is why the dialog is not dismissed
                    // before the return.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    dialog.dismiss();
                    PassengerEdit12306 body = response.body();
                    // A body whose data.flag is false shows the server's data.message and leaves
                    // the activity open so the user can retry.
                    if (body.data.flag) {
                        EditOrDeleteSuccess();
                        ToastUtil.showShort(mContext, "成功编辑常用乘车人");
                        finish();
                    } else {
                        ToastUtil.showShort(mContext, body.data.message);
                    }
                }

                @Override
                public void onFailure(Call<PassengerEdit12306> call, Throwable t) {
                    dialog.dismiss();
                    ToastUtil.showNetError(mContext);
                }
            });
        } else {
            ToastUtil.showShort(mContext, "手机号码格式不正确，请检查");
        }

    }

    private void deletePassenger() {
        dialog.show();
        // The stored name, id type code and id number identify the passenger being deleted; the
        // user's edits on screen are not sent.
        RestfulService.getCookie12306ServiceAPI(mContext).passengersDelete(
                passengerData.passenger_name,
                passengerData.passenger_id_type_code,
                passengerData.passenger_id_no,
                "N"
        ).enqueue(new Callback<PassengerDelete12306>() {
            @Override
            public void onResponse(Call<PassengerDelete12306> call, Response<PassengerDelete12306> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                dialog.dismiss();
                PassengerDelete12306 body = response.body();
                // Success is handled only when both status and data.flag are true; if status is
                // false, only the dialog is dismissed.
                if (body.status) {
                    if (body.data.flag) {
                        EditOrDeleteSuccess();
                        ToastUtil.showShort(mContext, "常用联系人删除成功!");
                        finish();
                    } else {
                        ToastUtil.showShort(mContext, body.data.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<PassengerDelete12306> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * Both extras are set on every call, whether it follows an edit or a delete, and the method
     * finishes the activity itself.
     */
    private void EditOrDeleteSuccess() {
        Intent data = new Intent();
        //把返回数据存入Intent
        data.putExtra("editPassenger", "2");
        data.putExtra("deletePassenger", "3");
        //设置返回数据
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * A new picker is built on each tap; the chosen index picks from optionsSexItems, which holds
     * the two labels set in onCreate.
     */
    private void selectSexType() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes the single column, so 0 shows "男" and 1 shows "女"; the label is
                // read back in editPassenger.
                sexType = optionsSexItems.get(options1);
                tvSexType.setText(sexType);
            }
        })
                .setSubCalSize(18)//确定和取消文字大小
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setContentTextSize(18)//设置滚轮文字大小
                .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                .build();
        pvOptions.setPicker(optionsSexItems);
        pvOptions.show();
    }

    /**
     * Maps codes "1" to "4" to labels, the reverse of the mapping in editPassenger; any other code
     * is returned unchanged, and a null code makes the switch throw.
     */
    private String TravelersType(String passenger_type) {
        switch (passenger_type) {
            case "1":
                passenger_type = "成人";
                break;
            case "2":
                passenger_type = "儿童";
                break;
            case "3":
                passenger_type = "学生";
                break;
            case "4":
                passenger_type = "残军";
                break;
        }
        return passenger_type;
    }

    /**
     * Maps "M" and "F" to labels; any other code is returned as it is and later saved as "F" by
     * editPassenger.
     */
    private String SexType(String sex_code) {
        switch (sex_code) {
            case "M":
                sex_code = "男";
                break;
            case "F":
                sex_code = "女";
                break;
        }
        return sex_code;
    }

    /**
     * Unknown id type codes are returned unchanged, and editPassenger then sends the stored code
     * for them.
     */
    private String IDType(String passenger_id_type_code) {
        switch (passenger_id_type_code) {
            case "1":
                passenger_id_type_code = "身份证";
                break;
            case "C":
                passenger_id_type_code = "港澳通行证";
                break;
            case "G":
                passenger_id_type_code = "台湾通行证";
                break;
            case "B":
                passenger_id_type_code = "护照";
                break;
        }
        return passenger_id_type_code;
    }
}
