/*
 * Arrival form of the station board: it passes arrival = true, so the shared table uses the
 * origin-station column and the arrival headings.
 */
package com.fenvilia.wisdomstation.view;

import android.content.Context;

import com.fenvilia.wisdomstation.bean.BigScreen;

import java.util.List;

/** 车站大屏的到达列表（接站）：车次、始发站、到点、出站口、状态。 */
public class ScreenEndView extends ScreenStartView {
    public ScreenEndView(Context context, List<BigScreen.Screen> list) {
        super(context, list, true);
    }
}
