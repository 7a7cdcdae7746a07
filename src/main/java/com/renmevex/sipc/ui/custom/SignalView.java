/*
 * Draws a five-bar signal meter whose bars grow taller to the right; setIntensity sets how many
 * bars from the left take the on colour and redraws.
 */
package com.renmevex.sipc.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.renmevex.sipc.R;

/**
 * 信号强度：5 格竖条，前 intensity 格着色
 */
public class SignalView extends View {
    private static final int BARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int intensity;

    public SignalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is cut into nine equal units, with bars on even units and gaps on odd ones; at
        // 90 px wide, bar i spans 20i to 20i+10.
        float width = getWidth() / (float) (BARS * 2 - 1);
        for (int i = 0; i < BARS; i++) {
            paint.setColor(getResources().getColor(i < intensity ? R.color.signal_on : R.color.signal_off));
            // Bar i's top sits at (4-i)/5 of the height, so bar 0 is a fifth tall and bar 4 is
            // full height.
            float top = getHeight() * (BARS - 1 - i) / (float) BARS;
            canvas.drawRect(i * 2 * width, top, i * 2 * width + width, getHeight(), paint);
        }
    }
}
