/*
 * Vertical index bar of 28 equal cells: two Chinese labels, then A to Z. A touch maps its y
 * position to a cell, highlights it, reports the label to the listener and shows it in an optional
 * overlay TextView. Lifting or cancelling the touch clears the highlight and hides the overlay.
 * choose is shared by onTouchEvent and onDraw and holds the highlighted index, or -1 for none.
 */
package com.fenvilia.wisdomstation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** 车站列表右侧的字母索引条：定位、热门、A-Z。 */
public class SideLetterBar2 extends View {
    private static final String[] LETTERS = new String[28];

    static {
        LETTERS[0] = "定位";
        LETTERS[1] = "热门";
        for (int i = 0; i < 26; i++) {
            // Index 2 holds A and index 27 holds Z.
            LETTERS[i + 2] = String.valueOf((char) ('A' + i));
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no cell is highlighted.
     */
    private int choose = -1;
    private TextView overlay;
    private OnLetterChangedListener listener;

    public SideLetterBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each label gets height / 28, so a 560 px bar has 20 px cells.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#0196ff") : Color.parseColor("#666666"));
            // Subtracting half of ascent plus descent centres the text vertically in its cell,
            // because ascent is negative.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // At y = 150 in a 560 px bar, (int)(150 / 560 × 28) = (int) 7.5 = 7, which is F.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (overlay != null) {
                overlay.setVisibility(GONE);
            }
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) {
                listener.onLetterChanged(LETTERS[index]);
            }
            if (overlay != null) {
                overlay.setText(LETTERS[index]);
                overlay.setVisibility(VISIBLE);
            }
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
