/*
 * Lets the user pick a station, either from a sorted, letter-indexed list or by typing a search
 * keyword, and returns the choice to the calling activity as its result. onCreate binds the views
 * and starts a background thread that reads three station lists through SPUtils. The list adapter
 * is built only when that thread's message reaches the handler, so the adapter fields stay null
 * until then. Focusing the search box swaps the full list for a result list; cancel() swaps them
 * back. Picks from either list go through backWithData(), which stores them with saveUtil; the
 * result list shows that store as history when the box is empty.
 */
package com.fenvilia.wisdomstation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.adapter.NewResultStationListAdapter;
import com.fenvilia.wisdomstation.adapter.NewStationListAdapter;
import com.fenvilia.wisdomstation.bean.CityHistory;
import com.fenvilia.wisdomstation.bean.NewStation;
import com.fenvilia.wisdomstation.util.CityDataUtil;
import com.fenvilia.wisdomstation.util.CityHistoryDataSave;
import com.fenvilia.wisdomstation.util.CommonSaveUtil;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.view.SideLetterBar2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择站点
 */
public class ChoseStationActivity extends BaseActivity {

    /**
     * Extra key under which backWithData() puts the picked station; the caller must read the
     * result with this same key.
     */
    public static final String KEY_PICKED_STATION = "picked_city";
    @BindView(R.id.listview_all_city)
    ListView mListView;
    @BindView(R.id.side_letter_bar)
    SideLetterBar2 mLetterBar;
    @BindView(R.id.activity_listview_search_result)
    ListView mResultListView;
    @BindView(R.id.tv_letter_overlay)
    TextView overlay;
    @BindView(R.id.iv_search_clear)
    ImageView clearBtn;
    @BindView(R.id.et_search)
    EditText searchBox;
    @BindView(R.id.empty_view)//搜索结果，为空
            ViewGroup emptyView;
    @BindView(R.id.activity_cp_history_rl)
    RelativeLayout historyRl;
    @BindView(R.id.activity_cp_history_tv)
    TextView historyTv;
    @BindView(R.id.activity_cp_clean_history)
    TextView cleanHistoryTv;
    /**
     * Null until init() runs on the handler; the letter bar listener and the search watcher both
     * check it before using the loaded lists.
     */
    private NewStationListAdapter mStationAdapter;
    private NewResultStationListAdapter mResultAdapter;
    /**
     * Rebuilt as a new list on every non-empty keyword, so results from an earlier keyword never
     * carry over.
     */
    private List<NewStation> mResultStations;
    /**
     * Holds the stations picked so far; its getSaveList() feeds the result list whenever the box
     * is empty or gains focus.
     */
    private CommonSaveUtil saveUtil;

    private CityDataUtil mCityDataUtil;
    private List<CityHistory> mCityList;

    private CityHistoryDataSave mCityHistoryDataSave;
    private List<CityHistory> mTimeCityList;

    /**
     * Written on the background thread and never left null there; mAllStations is sorted before
     * the main thread is told it may read them.
     */
    private List<NewStation> mAllStations;
    private List<NewStation> mHotStations;
    private List<NewStation> mCityStations;

    /**
     * Created on the main thread, so handleMessage, and init() with it, run where views may be
     * touched. The only message sent is what == 1, from startThread().
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                init();
            }
        }
    };

    /**
     * Uses String.compareTo, so stations are ordered by char code and case matters: a pinyin value
     * starting with "B" sorts before one starting with "a".
     */
    private Comparator<NewStation> comparator = new Comparator<NewStation>() {

        @Override
        public int compare(NewStation lhs, NewStation rhs) {
            return lhs.getStationQp().compareTo(rhs.getStationQp());
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The view setup must follow bind(), since it uses the bound fields. The handler's message
        // is only handled after onCreate returns, so initView() has always run before init().
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_activity_city_list);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {
        mCityDataUtil = new CityDataUtil(mContext);
        // Created before initView() registers the listeners that read it.
        saveUtil = new CommonSaveUtil<>(mContext, NewStation.class);
        startThread();
    }

    private void startThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any of the three keys may be missing. A null result is replaced by an empty list
                // below, so the adapter and the search loop never see null.
                mAllStations = (ArrayList<NewStation>) SPUtils.getObject(mContext,
                        "allCity",
                        "allListStation",
                        ArrayList.class);
                mHotStations = (ArrayList<NewStation>) SPUtils.getObject(mContext,
                        "allCity",
                        "allListHotStation",
                        ArrayList.class);
                mCityStations = (ArrayList<NewStation>) SPUtils.getObject(mContext,
                        "allCity",
                        "locationStation",
                        ArrayList.class);
                if (mAllStations == null) {
                    mAllStations = new ArrayList<>();
                }
                if (mHotStations == null) {
                    mHotStations = new ArrayList<>();
                }
                if (mCityStations == null) {
                    mCityStations = new ArrayList<>();
                }
                // Sorting happens here, off the main thread, before the message is sent, so the
                // adapter is always given the sorted list.
                Collections.sort(mAllStations, comparator);
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void init() {
        // Takes the full, hot and location lists. A click on a city returns it at once; the locate
        // callback does nothing.
        mStationAdapter = new NewStationListAdapter(this, mAllStations, mHotStations, mCityStations);
        mStationAdapter.setOnCityClickListener(new NewStationListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(NewStation city) {
                backWithData(city);
            }

            @Override
            public void onLocateClick() {
            }
        });
        mListView.setAdapter(mStationAdapter);
        // A keyword typed before the load found nothing, so it is matched again now.
        if (searchBox.length() > 0) {
            // Setting the same text fires afterTextChanged again. setText moves the cursor, so the
            // selection puts it back at the end.
            searchBox.setText(searchBox.getText().toString());
            searchBox.setSelection(searchBox.length());
        }
    }

    private void initView() {
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar2.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Before init() there is no adapter to position in, so the touch does nothing.
                if (mStationAdapter == null) {
                    return;
                }
                // 根据字母获取到相应的位置
                int position = mStationAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });
        searchBox.setOnFocusChangeListener(mOnFocusChangeListener);
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is re-enabled here because cancel() makes the box unfocusable. The soft
                // keyboard is toggled only when isInputMethodActive() reports false.
                searchBox.setFocusable(true);
                searchBox.setFocusableInTouchMode(true);
                searchBox.requestFocus();
                if (!isInputMethodActive()) {
                    //调用系统输入法
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is upper-cased. Pinyin and English names are upper-cased before
                // matching, but the plain name is not. For example, "bei" becomes "BEI" and
                // matches a pinyin value of "beijing", which becomes "BEIJING".
                String keyword = s.toString().toUpperCase();
                // An empty box shows history again: it restores the "历史记录" title and the
                // clean-history button, and hides the empty view.
                if (TextUtils.isEmpty(keyword)) {
                    clearBtn.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    historyTv.setText("历史记录");
                    cleanHistoryTv.setVisibility(View.VISIBLE);
                    mResultAdapter.changeData(saveUtil.getSaveList());
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                    mResultListView.setVisibility(View.VISIBLE);
                    mResultStations = new ArrayList<>();
                    // The keywords "0" and "1" match nothing, so they always show the empty view.
                    // Stations are searched only once init() has run after the load.
                    if (keyword.equals("0") || keyword.equals("1")) {

                    } else if (mStationAdapter != null) {
                        for (NewStation station : mAllStations) {
                            if (station.getName().contains(keyword) || station.getStationQp().toUpperCase().contains(keyword)
                                    || station.getStationEn().toUpperCase().contains(keyword)) {
                                mResultStations.add(station);
                            }
                        }
                    }
                    // With no match the title and clean-history button keep their current state;
                    // only the empty view and an empty list are shown.
                    if (mResultStations.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        mResultAdapter.changeData(mResultStations);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        mResultAdapter.changeData(mResultStations);
                        cleanHistoryTv.setVisibility(View.GONE);
                        historyTv.setText("最佳匹配");
                    }
                }
            }
        });

        // The adapter starts with no data; its first list comes from the focus listener or the
        // text watcher.
        mResultAdapter = new NewResultStationListAdapter(this, null);
        mResultListView.setAdapter(mResultAdapter);
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewStation city = mResultAdapter.getItem(position);
                backWithData(city);
            }
        });
    }

    private void backWithData(NewStation station) {
        // Saving before finish() makes the pick appear in the history list the next time this
        // screen opens.
        saveUtil.saveData(station);
        Intent data = new Intent();
        data.putExtra(KEY_PICKED_STATION, station);
        setResult(RESULT_OK, data);
        finish();
    }


    @OnClick({R.id.cp_view_back, R.id.iv_search_clear, R.id.tv_search_cancel, R.id.activity_cp_clean_history})
    public void onViewClicked(View view) {
        // Back finishes without setting a result. Clearing sets empty text, which runs the
        // watcher's empty branch and shows history. Cleaning history empties saveUtil and reloads
        // the now empty list.
        switch (view.getId()) {
            case R.id.cp_view_back:
                finish();
                break;
            case R.id.iv_search_clear:
                searchBox.setText("");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case R.id.activity_cp_clean_history:
                saveUtil.clearData();
                mResultAdapter.changeData(saveUtil.getSaveList());
                break;
            case R.id.tv_search_cancel:
                cancel();
                break;
        }
    }

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs on both gaining and losing focus, since hasFocus is not checked. Width 0 with
            // weight 1 makes the box fill the rest of its row.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchBox.getLayoutParams();
            params.width = 0;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.weight = 1.0f;
            // 隐藏站点列表，显示历史记录
            searchBox.setLayoutParams(params);
            mListView.setVisibility(View.GONE);
            overlay.setVisibility(View.GONE);
            mLetterBar.setVisibility(View.GONE);
            historyRl.setVisibility(View.VISIBLE);
            mResultListView.setVisibility(View.VISIBLE);
            cleanHistoryTv.setVisibility(View.VISIBLE);
            mResultAdapter.changeData(saveUtil.getSaveList());
        }
    };

    /**
     * Acts only when the box is focusable, which the click listener sets. It first clears any
     * keyword. It then leaves search mode only if the full list is hidden.
     */
    private void cancel() {
        if (searchBox.isFocusable()) {
            if (clearBtn.getVisibility() == View.VISIBLE) {
                searchBox.setText("");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
            if (mListView.getVisibility() != View.VISIBLE) {
                // The focus listener also fires on this loss of focus and hides the list again, so
                // the layout and visibility restore below must come after this call.
                // setFocusable(false) makes the next tap go through the click listener.
                searchBox.clearFocus();
                searchBox.setFocusable(false);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchBox.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.weight = 0.0f;
                searchBox.setLayoutParams(params);
                mListView.setVisibility(View.VISIBLE);
                mLetterBar.setVisibility(View.VISIBLE);
                historyRl.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
                cleanHistoryTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 清除数据 - 从城市列表中移除临时储存的数据
     */
    private void clearData() {
        // 遍历临时储存的数据、
        ArrayList<CityHistory> temps = new ArrayList<CityHistory>();
        // Matches are gathered first and removed afterwards. Each remove(Object) drops only the
        // first equal entry in mCityList. The temporary list is emptied at the end.
        for (int i = 0; i < mTimeCityList.size(); i++) {
            if (mCityList.contains(mTimeCityList.get(i))) {
                temps.add(mTimeCityList.get(i));
            }
        }
        // 将找到的数据从城市列表中移除
        for (int i = 0; i < temps.size(); i++) {
            mCityList.remove(temps.get(i));
        }
        mTimeCityList.clear();
    }

    /**
     * 判断是否打开输入法
     */
    private boolean isInputMethodActive() {
        // The click listener opens the keyboard only when this returns false.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

}
