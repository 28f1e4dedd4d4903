/*
 * Collects the details of a new frequent passenger on one form and sends them through
 * RestfulService.getCookie12306ServiceAPI(...).passengersAdd. Fixed choices (document type, sex,
 * passenger type, school system and entry year) come from OptionsPickerView dialogs, which write
 * the chosen label into a TextView. School province, school and the two discount stations come
 * from child activities; onActivityResult fills both a TextView and a private code field for each.
 * On save, addPassenger reads the labels back from the views, maps them to request codes,
 * validates them and posts the request asynchronously behind a loading dialog.
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.bean.PassengerAdd12306;
import com.fenvilia.wisdomstation.bean.SchoolCitys;
import com.fenvilia.wisdomstation.bean.SchoolNames;
import com.fenvilia.wisdomstation.bean.SchoolProvince;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.AppUtil;
import com.fenvilia.wisdomstation.util.Log;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AddPassenger12306Activity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ed_name)
    EditText edName;
    @BindView(R.id.tv_id_type)
    TextView tvIdType;
    @BindView(R.id.et_id_num)
    EditText etIdNum;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.tv_sex_type)
    TextView tvSexType;
    @BindView(R.id.tv_travelers_type)
    TextView tvTravelersType;
    @BindView(R.id.tv_school_province)
    TextView tvSchoolProvince;
    @BindView(R.id.tv_school)
    TextView tvSchool;
    @BindView(R.id.et_stu_id)
    EditText etStuId;
    @BindView(R.id.tv_school_system)
    TextView tvSchoolSystem;
    @BindView(R.id.tv_school_start_year)
    TextView tvSchoolStartYear;
    @BindView(R.id.et_discount_num)
    EditText etDiscountNum;
    @BindView(R.id.tv_discount_start)
    TextView tvDiscountStart;
    @BindView(R.id.tv_discount_end)
    TextView tvDiscountEnd;
    @BindView(R.id.ll_student)
    LinearLayout llStudent;
    /**
     * Picker option lists, filled once in onCreate. Each label must equal the text addPassenger
     * compares against, because a chosen label reaches addPassenger only through its TextView.
     */
    private List<String> optionsIDItems;
    private List<String> optionsSexItems;
    private List<String> optionsTravelersItems;
    private List<String> optionsSchoolSystemItems;
    private List<String> optionsSchoolStartYearItems;

    /**
     * Last label chosen in each picker, written by the picker callbacks. addPassenger reads the
     * TextViews instead of these fields.
     */
    private String idTpye;
    private String sexType;
    private String travelersType;
    private String schoolSystemType;
    private String schoolStartYearType;
    /**
     * Created in onCreate, shown just before the request and dismissed in both request callbacks.
     */
    private LoadingDialog dialog;
    /**
     * Request values that addPassenger sets on each save and passes to its single passengersAdd
     * call.
     */
    private String idType;
    private String sexCode;
    private String travelersTypeCode;
    private String schoolProvince;
    private String schoolProvinceCode;
    private String school;
    private String schoolCode;
    private String stuId;
    private String schoolSystem;
    private String schoolStartYear;
    private String discountNum;
    private String discountStart;
    private String discountEnd;
    /**
     * Copied from preference_from_station_code and preference_to_station_code, only when the
     * passenger is a student.
     */
    private String fromStationCode;
    private String toStationCode;
    @BindView(R.id.iv_instructions)
    ImageView ivInstructions;
    @BindView(R.id.ll_sex_type)
    LinearLayout llSexType;
    @BindView(R.id.ll_travelers_type)
    LinearLayout llTravelersType;
    @BindView(R.id.ll_school_province)
    LinearLayout llSchoolProvince;
    @BindView(R.id.ll_school)
    LinearLayout llSchool;
    @BindView(R.id.ll_school_system)
    LinearLayout llSchoolSystem;
    @BindView(R.id.ll_school_start_year)
    LinearLayout llSchoolStartYear;
    @BindView(R.id.ll_discount_start)
    LinearLayout llDiscountStart;
    @BindView(R.id.ll_discount_end)
    LinearLayout llDiscountEnd;
    @BindView(R.id.ll_id_type)
    LinearLayout llIdType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_passenger_12306);
        // Binding must follow setContentView because ButterKnife looks the views up in the
        // inflated layout. Every @BindView field stays null until this runs.
        ButterKnife.bind(this);
        dialog = new LoadingDialog(mContext);
        tvTitle.setText("添加常用乘车人");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        tvRight.setTextColor(getResources().getColor(R.color.c0196ff));
        tvRight.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.baocun_add), null, null, null);
        optionsIDItems = new ArrayList<>();
        optionsIDItems.add("身份证");
        optionsIDItems.add("港澳通行证");
        optionsIDItems.add("台湾通行证");
        optionsIDItems.add("护照");


        optionsSexItems = new ArrayList<>();
        optionsSexItems.add("男");
        optionsSexItems.add("女");

        optionsTravelersItems = new ArrayList<>();
        optionsTravelersItems.add("成人");
        optionsTravelersItems.add("儿童");
        optionsTravelersItems.add("学生");
        optionsTravelersItems.add("残军");

        // School lengths 1 to 9, kept as strings; the chosen one is sent unchanged as
        // schoolSystem.
        optionsSchoolSystemItems = new ArrayList<>();
        optionsSchoolSystemItems.add("1");
        optionsSchoolSystemItems.add("2");
        optionsSchoolSystemItems.add("3");
        optionsSchoolSystemItems.add("4");
        optionsSchoolSystemItems.add("5");
        optionsSchoolSystemItems.add("6");
        optionsSchoolSystemItems.add("7");
        optionsSchoolSystemItems.add("8");
        optionsSchoolSystemItems.add("9");

        // Entry years count back from the current year, newest first: with nowYear = Y the list is
        // Y, Y-1, …, Y-8, nine entries. nowYear - i is evaluated before + "", so each entry is the
        // decimal result and not a concatenation.
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        optionsSchoolStartYearItems = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            optionsSchoolStartYearItems.add(nowYear - i + "");
        }

    }

    @OnClick({R.id.iv_back, R.id.ll_id_type, R.id.ll_school_province, R.id.ll_sex_type, R.id.ll_travelers_type, R.id.tv_right,
            R.id.ll_school, R.id.ll_school_system, R.id.ll_school_start_year, R.id.ll_discount_start, R.id.ll_discount_end})
    public void onViewClicked(View view) {
        // Dispatches every id in the @OnClick list. An id added there without a case here does
        // nothing when tapped.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_id_type:
                selectIDType();
                break;
            case R.id.ll_school_province:
                // Request codes 1 to 4 tie each child activity to the field that onActivityResult
                // fills. Changing a code here needs the same change there.
                Intent provinceIntent = new Intent(mContext, ChoiceSchoolProvinceActivity.class);
                startActivityForResult(provinceIntent, 1);
                break;
            case R.id.ll_school:
                Intent schoolIntent = new Intent(mContext, ChoiceSchoolActivity.class);
                startActivityForResult(schoolIntent, 2);
                break;
            case R.id.ll_discount_start:
                // Start and end stations share ChoiceSchoolCityActivity. They are told apart only
                // by the discountType extra and by request codes 3 and 4.
                Intent discountStartIntent = new Intent(mContext, ChoiceSchoolCityActivity.class).putExtra("discountType", "start");
                startActivityForResult(discountStartIntent, 3);
                break;
            case R.id.ll_discount_end:
                Intent discountEndIntent = new Intent(mContext, ChoiceSchoolCityActivity.class).putExtra("discountType", "end");
                startActivityForResult(discountEndIntent, 4);
                break;
            case R.id.ll_sex_type:
                selectSexType();
                break;
            case R.id.ll_travelers_type:
                selectTravelersType();
                break;
            case R.id.ll_school_system:
                selectSchoolSystemType();
                break;
            case R.id.ll_school_start_year:
                selectSchoolStartYearType();
                break;
            case R.id.tv_right:
                addPassenger();
                break;
        }
    }

    private void addPassenger() {
        // Checks run top to bottom and stop at the first failing field with a toast. Only one
        // problem is reported per tap, and nothing is sent.
        String name = edName.getText().toString().trim();//乘客姓名
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(mContext, "请输入乘车人名字");
            return;
        }
        // If the label matches none of the four options, idType keeps its earlier value, which is
        // null on the first save.
        String id = tvIdType.getText().toString().trim();//证件类型
        if (id.equals("身份证")) {
            idType = "1";
        } else if (id.equals("港澳通行证")) {
            idType = "C";
        } else if (id.equals("台湾通行证")) {
            idType = "G";
        } else if (id.equals("护照")) {
            idType = "B";
        }
        String idNum = etIdNum.getText().toString().trim();//证件号码
        if (TextUtils.isEmpty(idNum)) {
            ToastUtil.showShort(mContext, "请输入证件号码");
            return;
        }
        // An empty number is caught here with its own message. Any non-empty text goes on to
        // AppUtil.isPhone.
        String tel = etTel.getText().toString().trim();//手机号
        if (TextUtils.isEmpty(tel)) {
            ToastUtil.showShort(mContext, "请输入11位手机号码");
            return;
        }
        // Only a false result from AppUtil.isPhone stops the save. The true branch is empty and
        // execution falls through.
        if (AppUtil.isPhone(tel)) {

        } else {
            ToastUtil.showShort(mContext, "手机号码格式不正确，请检查");
            return;
        }
        // Only the exact label 男 gives M. Every other text, including whatever the view shows
        // before a pick, gives F.
        String sex = tvSexType.getText().toString().trim();//性别
        if (sex.equals("男")) {
            sexCode = "M";
        } else {
            sexCode = "F";
        }
        // If no label matches, travelersTypeCode keeps its previous value, so a later save on the
        // same screen can reuse an earlier type.
        String travelers = tvTravelersType.getText().toString().trim();//乘客类型
        if (travelers.equals("成人")) {
            travelersTypeCode = "1";
        } else if (travelers.equals("儿童")) {
            travelersTypeCode = "2";
        } else if (travelers.equals("学生")) {
            travelersTypeCode = "3";
        } else if (travelers.equals("残军")) {
            travelersTypeCode = "4";
        }

        // An identity check is enough here because travelersTypeCode is only ever assigned string
        // literals from the block above, and equal literals are one interned object. Assigning it
        // from view text or any other built string would make this branch never run.
        if (travelersTypeCode == "3") {

            // The placeholder 请选择 means no pick was made. The code sent comes from the field set
            // in onActivityResult, not from the label.
            schoolProvince = tvSchoolProvince.getText().toString().trim();//学校省份
            if (schoolProvince.equals("请选择")) {
                ToastUtil.showShort(mContext, "请选择学校省份");
                return;
            } else {
                // In this class the label leaves 请选择 only through onActivityResult request 1,
                // which sets province_code in the same step.
                schoolProvinceCode = province_code;
            }
            school = tvSchool.getText().toString().trim();//学校
            if (school.equals("请选择")) {
                ToastUtil.showShort(mContext, "请选择学校");
                return;
            } else {
                schoolCode = school_code;
            }
            stuId = etStuId.getText().toString().trim();//学号
            if (TextUtils.isEmpty(stuId)) {
                ToastUtil.showShort(mContext, "请输入与学生证一致的学号");
                return;
            }
            schoolSystem = tvSchoolSystem.getText().toString().trim();//学制
            if (schoolSystem.equals("请选择")) {
                ToastUtil.showShort(mContext, "请选择学制");
                return;
            }
            schoolStartYear = tvSchoolStartYear.getText().toString().trim();//入学年
            if (schoolStartYear.equals("请选择")) {
                ToastUtil.showShort(mContext, "请选择入学年份");
                return;
            }
            // The discount card number is optional. An empty entry is sent as an empty string and
            // never blocks the save.
            discountNum = etDiscountNum.getText().toString().trim();//优惠卡号
            if (TextUtils.isEmpty(discountNum)) {
                discountNum = "";
            }
            discountStart = tvDiscountStart.getText().toString().trim();//优惠城市始发站
            if (discountStart.equals("请选择")) {
                ToastUtil.showShort(mContext, "请选择优惠城市始发站");
                return;
            } else {
                // Holds the stationTelecode returned for request 3. The end station below uses
                // request 4 in the same way.
                fromStationCode = preference_from_station_code;
            }
            discountEnd = tvDiscountEnd.getText().toString().trim();//优惠城市终点站
            if (discountEnd.equals("请选择")) {
                ToastUtil.showShort(mContext, "请选择优惠城市终点站");
                return;
            } else {
                toStationCode = preference_to_station_code;
            }
        } else {
            // For any non-student type, every student field sent in the request is blanked. Values
            // from an earlier student attempt on this screen are therefore not sent.
            schoolProvinceCode = "";//学校省份
            schoolCode = "";//所属学校
            school = "";//学校名称
            stuId = "";//学号
            schoolSystem = "";//学制1-9年
            schoolStartYear = "";//入学年份
            discountNum = "";//优惠卡号
            discountStart = "";//优惠城市始发站名称
            discountEnd = "";//优惠城市终点站名称
            fromStationCode = "";//优惠城市始发站
            toStationCode = "";//优惠城市终点站

        }


        // The dialog appears only after all checks pass, so every early return leaves it hidden.
        dialog.show();
        Log.e("add参数:", name + "--" + sex + "--" + id + "--" + travelersTypeCode);
        // Arguments are positional and must follow the order in the passengersAdd declaration;
        // some slots get fixed empty strings and one gets "CN". enqueue runs the call off the main
        // thread, and Retrofit on Android delivers the callbacks on the main thread, so they can
        // touch views and call finish().
        RestfulService.getCookie12306ServiceAPI(mContext)
                .passengersAdd(name, sexCode, "", "CN", idType, idNum, "", tel, "", "", "", travelersTypeCode, schoolProvinceCode,
                        schoolCode, school, "", "", stuId, schoolSystem, schoolStartYear, discountNum, discountStart, fromStationCode, discountEnd, toStationCode)
                .enqueue(new Callback<PassengerAdd12306>() {
                    @Override
                    public void onResponse(Call<PassengerAdd12306> call, Response<PassengerAdd12306> response) {
                        // A response with no body, such as an HTTP error status, goes to onFailure
                        // wrapped in an HttpException. That one path dismisses the dialog and
                        // shows the network-error toast.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        dialog.dismiss();
                        PassengerAdd12306 body = response.body();
                        // If status is false, the dialog is dismissed and the screen stays open
                        // with no toast. If status is true, data.flag chooses between success and
                        // showing the server's message.
                        if (body.status) {
                            if (body.data.flag) {
                                // The result is set before the screen closes, so the caller
                                // receives RESULT_OK with addPassenger = "1".
                                AddSuccess();
                                ToastUtil.showShort(mContext, "成功添加常用乘车人");
                                finish();
                            } else {
                                ToastUtil.showShort(mContext, body.data.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PassengerAdd12306> call, Throwable t) {
                        dialog.dismiss();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }


    /**
     * setResult must run before finish for the result to reach the starting activity. That
     * activity can then read the addPassenger extra in its own onActivityResult.
     */
    private void AddSuccess() {
        Intent intent = new Intent();
        intent.putExtra("addPassenger", "1");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Codes returned by the child activities. They are set only in onActivityResult and read by
     * addPassenger, and each stays null until its selector returns RESULT_OK.
     */
    private String province_code;
    private String school_code;
    private String preference_from_station_code;
    private String preference_to_station_code;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that returns any result other than RESULT_OK leaves both the label and its code
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Each branch shows the chosen name in #333333, replacing the placeholder look,
                // and keeps a code: id for a province, stationTelecode for a school or station.
                SchoolProvince datas = (SchoolProvince) data.getSerializableExtra("SchoolProvinceBean");
                tvSchoolProvince.setText(datas.name);
                tvSchoolProvince.setTextColor(Color.parseColor("#333333"));
                province_code = datas.id;
            } else if (requestCode == 2) {
                SchoolNames datas = (SchoolNames) data.getSerializableExtra("SchoolBean");
                tvSchool.setText(datas.chineseName);
                tvSchool.setTextColor(Color.parseColor("#333333"));
                school_code = datas.stationTelecode;
            } else if (requestCode == 3) {
                // Requests 3 and 4 both read SchoolCitysBean. Only the request code decides
                // whether the start or the end station is filled.
                SchoolCitys datas = (SchoolCitys) data.getSerializableExtra("SchoolCitysBean");
                tvDiscountStart.setText(datas.chineseName);
                tvDiscountStart.setTextColor(Color.parseColor("#333333"));
                preference_from_station_code = datas.stationTelecode;
            } else if (requestCode == 4) {
                SchoolCitys datas = (SchoolCitys) data.getSerializableExtra("SchoolCitysBean");
                tvDiscountEnd.setText(datas.chineseName);
                tvDiscountEnd.setTextColor(Color.parseColor("#333333"));
                preference_to_station_code = datas.stationTelecode;
            }
        }
    }

    /**
     * 选择证件类型
     */
    private void selectIDType() {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the index of the picked row in optionsIDItems, the only list given
                // to this picker.
                idTpye = optionsIDItems.get(options1);
                tvIdType.setText(idTpye);
            }
        })
                .setSubCalSize(18)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setContentTextSize(18)
                .setTextColorCenter(Color.BLACK)  //设置选中项的颜色
                .build();
        // A new picker is built on every tap, so no state from an earlier picker is carried over.
        pvOptions.setPicker(optionsIDItems);
        pvOptions.show();
    }

    /**
     * 选择性别
     */
    private void selectSexType() {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                sexType = optionsSexItems.get(options1);
                tvSexType.setText(sexType);
            }
        })
                .setSubCalSize(18)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setContentTextSize(18)
                .setTextColorCenter(Color.BLACK)  //设置选中项的颜色
                .build();
        pvOptions.setPicker(optionsSexItems);
        pvOptions.show();
    }

    /**
     * 选择乘客类型
     */
    private void selectTravelersType() {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                travelersType = optionsTravelersItems.get(options1);
                tvTravelersType.setText(travelersType);
                // Showing or hiding llStudent changes only the form. Whether the student fields
                // are checked and sent is decided in addPassenger, when the label text maps to
                // code "3".
                if (travelersType.equals("学生")){
                    llStudent.setVisibility(View.VISIBLE);
                }else {
                    llStudent.setVisibility(View.GONE);
                }
            }
        })
                .setSubCalSize(18)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setContentTextSize(18)
                .setTextColorCenter(Color.BLACK)  //设置选中项的颜色
                .build();
        pvOptions.setPicker(optionsTravelersItems);
        pvOptions.show();
    }

    /**
     * 选择学制
     */
    private void selectSchoolSystemType() {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                schoolSystemType = optionsSchoolSystemItems.get(options1);
                tvSchoolSystem.setText(schoolSystemType);
            }
        })
                .setSubCalSize(18)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setContentTextSize(18)
                .setTextColorCenter(Color.BLACK)  //设置选中项的颜色
                .build();
        pvOptions.setPicker(optionsSchoolSystemItems);
        pvOptions.show();
    }

    /**
     * 选择入学年份
     */
    private void selectSchoolStartYearType() {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The stored year is the string built in onCreate. It is sent as schoolStartYear
                // without further conversion.
                schoolStartYearType = optionsSchoolStartYearItems.get(options1);
                tvSchoolStartYear.setText(schoolStartYearType);
            }
        })
                .setSubCalSize(18)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setContentTextSize(18)
                .setTextColorCenter(Color.BLACK)  //设置选中项的颜色
                .build();
        pvOptions.setPicker(optionsSchoolStartYearItems);
        pvOptions.show();
    }
}
