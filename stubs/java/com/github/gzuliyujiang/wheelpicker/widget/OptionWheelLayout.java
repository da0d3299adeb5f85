/*
 * Replacement for AndroidPicker's WheelPicker (com.github.gzuliyujiang.wheelpicker, not served by
 * any registry): a wheel of options, built on the platform NumberPicker. The option under the
 * middle row is the selected one; the curtain is a rounded band drawn behind that row.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class OptionWheelLayout extends LinearLayout {
    private final NumberPicker wheel;
    private final Paint curtainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Object> data = new ArrayList<>();
    private boolean curtainEnabled;
    private float curtainRadius;
    private OnOptionSelectedListener selectedListener;

    public OptionWheelLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (selectedListener != null && newVal < data.size()) {
                selectedListener.onOptionSelected(newVal, data.get(newVal));
            }
        });
        addView(wheel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<?> items) {
        data.clear();
        data.addAll(items);
        String[] names = new String[Math.max(1, data.size())];
        for (int i = 0; i < data.size(); i++) {
            names[i] = String.valueOf(data.get(i));
        }
        if (data.isEmpty()) {
            names[0] = "";
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
    }

    /** The text of the option at position, "" outside the options. */
    public String formatItem(int position) {
        return position >= 0 && position < data.size() ? String.valueOf(data.get(position)) : "";
    }

    public int getCurrentPosition() {
        return wheel.getValue();
    }

    public Object getCurrentItem() {
        return data.isEmpty() ? null : data.get(wheel.getValue());
    }

    public void setDefaultPosition(int position) {
        if (position >= wheel.getMinValue() && position <= wheel.getMaxValue()) {
            wheel.setValue(position);
        }
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        selectedListener = listener;
    }

    public void setIndicatorEnabled(boolean enabled) {
        wheel.setSelectionDividerHeight(enabled ? 2 : 0);
    }

    public void setTextColor(int color) {
        wheel.setTextColor(color);
    }

    /** NumberPicker draws every row in one colour: the selected colour wins over the others. */
    public void setSelectedTextColor(int color) {
        wheel.setTextColor(color);
    }

    /** Size in pixels. */
    public void setTextSize(float size) {
        wheel.setTextSize(size);
    }

    public void setCurtainColor(int color) {
        curtainPaint.setColor(color);
    }

    /** Any value other than 0 draws the curtain. */
    public void setCurtainCorner(int corner) {
        curtainEnabled = corner != 0;
        invalidate();
    }

    public void setCurtainRadius(float radius) {
        curtainRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (curtainEnabled && wheel.getHeight() > 0) {
            float rowHeight = wheel.getHeight() / 3f;
            float top = wheel.getTop() + rowHeight;
            canvas.drawRoundRect(new RectF(wheel.getLeft(), top, wheel.getRight(), top + rowHeight),
                    curtainRadius, curtainRadius, curtainPaint);
        }
    }
}
