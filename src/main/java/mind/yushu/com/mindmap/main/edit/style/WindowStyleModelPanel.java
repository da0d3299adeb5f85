/*
 * Variant of StyleModelPanel that, on every dark-colour update, also raises the panel and its
 * content layout to a 4dp elevation.
 */
package mind.yushu.com.mindmap.main.edit.style;

import android.content.Context;
import android.util.Size;

import androidx.annotation.NonNull;

import app.ui2.AppUiUtils;

public class WindowStyleModelPanel extends StyleModelPanel {
    public WindowStyleModelPanel(@NonNull Context context, Size cellSize, boolean useMy, boolean autoSetText) {
        super(context, cellSize, useMy, autoSetText);
    }

    @Override
    public void setDarkColor(int darkColor) {
        super.setDarkColor(darkColor);
        // Applied after the superclass update so the elevation is set after every colour change.
        contentLayout.setElevation(AppUiUtils.dpToPx(4.0F));
        setElevation(AppUiUtils.dpToPx(4.0F));
    }

    @Override
    protected void init() {
        super.init();
    }
}
