/*
 * Draws one vertical timeline segment. A 1dp line in timeLineColor runs centred down the full
 * height, and a 6dp dot in the same colour sits 45dp from the top. The dot's 3dp corner radius is
 * half its size, which makes it a circle.
 */
package mind.yushu.com.mindmap.main.settings.userInfo.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class TimeLine extends FrameLayout {
    public TimeLine(@NonNull Context context) {
        super(context);
        View timeLine=new View(getContext());
        // With a 1dp width and MATCH_PARENT height, the line spans whatever height the parent
        // gives this frame.
        LayoutParams layoutParams=new LayoutParams(AppUiUtils.dpToPx(1),LayoutParams.MATCH_PARENT);
        layoutParams.gravity= Gravity.CENTER_HORIZONTAL;
        int color= ThemeColors.timeLineColor;
        timeLine.setBackgroundColor(color);
        addView(timeLine,layoutParams);

        View dot = new View(getContext());
        LayoutParams dotParam = new LayoutParams(AppUiUtils.dpToPx(6), AppUiUtils.dpToPx(6));
        dotParam.gravity = Gravity.CENTER_HORIZONTAL;
        dotParam.topMargin = AppUiUtils.dpToPx(45);
        Drawable dotBg = AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(3), 0, 0, color);
        dot.setBackground(dotBg);
        addView(dot, dotParam);
    }
}
