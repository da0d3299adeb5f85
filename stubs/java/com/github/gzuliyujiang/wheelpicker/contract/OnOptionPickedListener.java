/*
 * Replacement for AndroidPicker's WheelPicker (com.github.gzuliyujiang.wheelpicker, not served by
 * any registry): called when an option is confirmed.
 */
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnOptionPickedListener {
    void onOptionPicked(int position, Object item);
}
