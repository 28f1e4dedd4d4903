package com.fenvilia.wisdomstation.view;

import android.widget.PopupWindow;

/** 出行绑定行程的弹窗：TrafficActivity 只声明并 dismiss，从未创建它。 */
public class TripListPop extends PopupWindow {
}
