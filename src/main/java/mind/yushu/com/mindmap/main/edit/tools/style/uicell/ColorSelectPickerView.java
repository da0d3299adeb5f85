/*
 * Builds a color picker panel: an inflated layout supplies a ColorPickerView tied to a brightness
 * slider, and a column added in code to its right shows a label, a round preview swatch and an OK
 * button. The view is the picker's own listener, so each color change stores selectedColor and
 * redraws the preview, and setColor pushes an outside color through the same path. Pressing OK
 * hands the latest selectedColor to the delegate if one is set, and setDarkColor restyles the
 * label and button for a dark or light backdrop.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorSelectPickerDelegate;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class ColorSelectPickerView extends FrameLayout implements ColorListener {

    private ColorPickerView colorPicker;
    // 预览圆形
    private View previewCircle;
    // 选中文字
    private TextView selectedLabel;
    // 箭头
    private ImageView arrowIcon;

    private Button okButton;

    /**
     * Side of the square preview; half of it is used as the corner radius so the square draws as a
     * circle.
     */
    private int previewSize = AppUiUtils.dpToPx(80);

    /**
     * Half of this height is the OK button's corner radius, giving a pill shape (14dp).
     */
    private int buttonHeight = AppUiUtils.dpToPx(28);

    /**
     * Replaced by the constructor argument before setupViews reads it.
     */
    private int selectedColor = ThemeColors.lightText;

    /**
     * May stay null; OK taps then do nothing.
     */
    public ColorSelectPickerDelegate delegate;

    public ColorSelectPickerView(@NonNull Context context, Rect bounds, int selectedColor) {
        super(context);
        // Must be stored before setupViews, which seeds both the picker and the preview from it.
        this.selectedColor = selectedColor;
        setupViews();
    }

    private void setupViews() {
        // With this view as root, inflate attaches the layout here and returns this view, so the
        // lookups below search the inflated children.
        FrameLayout layout = (FrameLayout) inflate(getContext(), R.layout.layout_color_slide_bar, this);
        BrightnessSlideBar brightnessSlideBar = layout.findViewById(R.id.brightnessSlide);

        colorPicker = layout.findViewById(R.id.colorPickerView);
        // Links the slider to the picker so that dragging it changes the picker's color.
        colorPicker.attachBrightnessSlider(brightnessSlideBar);
        colorPicker.setColorListener(this);
        colorPicker.setPureColor(this.selectedColor);

        FrameLayout.LayoutParams params;

        FrameLayout bottomLayout = new FrameLayout(getContext());

        // The column fills this view but starts 160dp from the left, leaving that strip to the
        // inflated picker.
        params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = AppUiUtils.dpToPx(160);
        addView(bottomLayout, params);

        arrowIcon = new ImageView(getContext());
        arrowIcon.setImageResource(R.mipmap.color_selected_arrow_icon);
        params = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(20));
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = AppUiUtils.dpToPx(10);
        params.topMargin = AppUiUtils.dpToPx(70);
        bottomLayout.addView(arrowIcon, params);

        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = AppUiUtils.dpToPx(10);
        selectedLabel = new TextView(getContext());
        selectedLabel.setText(AppUiUtils.getString(R.string.Color_Picker_Selected_Label));
        selectedLabel.setTextColor(ThemeColors.darkText);
        selectedLabel.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        bottomLayout.addView(selectedLabel, params);

        // The preview sits 28dp below the label's top margin: 10 + 28 = 38dp from the column's
        // top.
        int labelTopMargin = params.topMargin;
        params = new FrameLayout.LayoutParams(this.previewSize, this.previewSize);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = labelTopMargin + AppUiUtils.dpToPx(28);
        previewCircle = new View(getContext());
        bottomLayout.addView(previewCircle, params);
        // Radius params.height / 2 = 40dp on an 80dp square gives a circle with stroke width 1 and
        // the resolved fill color.
        previewCircle.setBackground(AppUiUtils.createStrokedRoundRect(params.height / 2, 1, ThemeColors.strokeColor, ThemeColors.resolveColor(this.selectedColor)));

        // 底部按钮
        params = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(80), buttonHeight);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // 160dp from the top places the button below the preview, which ends at 38 + 80 = 118dp.
        params.topMargin = AppUiUtils.dpToPx(160);
        okButton = new Button(getContext());
        okButton.setPadding(AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(0));
        okButton.setText(AppUiUtils.getString(R.string.Global_Ok));
        okButton.setTextColor(ThemeColors.lightText);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        okButton.setBackground(AppUiUtils.createStrokedRoundRect(params.height / 2, 0, 0, ThemeColors.buttonFill));
        bottomLayout.addView(okButton, params);
        okButton.setElevation(AppUiUtils.dpToPx(5));

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    // Reports the last color from the picker or setColor, not a color read back
                    // from the picker.
                    delegate.onColorPickerSelected(selectedColor);
                }
            }
        });
    }

    @Override
    public void onColorSelected(@ColorInt int color, boolean fromUser) {
        this.selectedColor = color;
        // fromUser is ignored, so changes the code makes to the picker also redraw the preview.
        previewCircle.setBackground(AppUiUtils.createStrokedRoundRect(previewSize / 2, 1, ThemeColors.strokeColor,ThemeColors.resolveColor(color)));
    }

    /**
     * Keeps the stored color, the picker and the preview in step; the views exist only after
     * construction, so call it afterwards.
     */
    public void setColor(int color) {
        this.selectedColor = color;
        colorPicker.setPureColor(color);
        previewCircle.setBackground(AppUiUtils.createStrokedRoundRect(previewSize / 2, 1, ThemeColors.strokeColor, ThemeColors.resolveColor(color)));
    }

    /**
     * darkColor is a backdrop color; a dark one gets light label text and a stroked dark button,
     * otherwise the setup look from setupViews is restored.
     */
    public void setDarkColor(int darkColor) {
        if (ThemeColors.isDarkColor(darkColor)) {
            this.selectedLabel.setTextColor(ThemeColors.lightText);
            this.okButton.setTextColor(ThemeColors.lightText);
            this.okButton.setBackground(AppUiUtils.createStrokedRoundRect(buttonHeight / 2, 1, ThemeColors.blendColor(ThemeColors.lightText, 0.6), ThemeColors.darkButtonFill));

        } else {
            this.selectedLabel.setTextColor(ThemeColors.darkText);
            this.okButton.setTextColor(ThemeColors.lightText);
            this.okButton.setBackground(AppUiUtils.createStrokedRoundRect(buttonHeight / 2, 0, 0, ThemeColors.buttonFill));
        }
    }

}
