/*
 * Replacement for AndroidPicker's WheelPicker (com.github.gzuliyujiang.wheelpicker, not served by
 * any registry): called while the wheel moves to another option.
 */
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnOptionSelectedListener {
    void onOptionSelected(int position, Object item);
}
