/*
 * A rounded panel with a header title, a name field, five colour-style swatches, and Cancel and OK
 * buttons. It serves both to create a folder on the server and to rename an existing entry.
 * setData and setNewDirData choose the mode by setting cell and createOnServer. submit checks that
 * the name is not empty, hides the panel, and then either calls ApiUrls.createFolder and reports
 * onCreateFile once the response arrives, or reports changeFileName directly. The chosen style is
 * kept as the selected flag on the StyleSelectedView swatches: setSelected marks the matching ones
 * and getMindFileStyleType reads them back. show makes the panel visible and opens the keyboard on
 * the name field.
 */
package mind.yushu.com.mindmap.main.home;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

import app.ui.ApiUrls;
import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;
import app.ui2.ThemeColors;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.EditTextUtils;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.main.uidefer.CreateFilePanelDelegate;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindFileStyleType;

public class CreateFilePanel extends FrameLayout {

    /**
     * The width is used to centre the buttons in each half and to centre the swatch row. It is
     * assigned before buildViews runs, which needs it.
     */
    public final Size panelSize;
    public CreateFilePanelDelegate delegate;
    /**
     * When this is null the panel is creating a new entry. Otherwise its name fills the field, and
     * its serverId is sent when creating on the server.
     */
    private UseHistoryCell cell;

    private FrameLayout headerLayout;
    private FrameLayout bodyLayout;
    private AppCompatEditText nameInput;
    private Button cancelButton;
    private Button okButton;
    private TextView titleLabel;

    /**
     * Swatches are kept in the order they were added; getMindFileStyleType returns the first one
     * that is selected.
     */
    private List<StyleSelectedView> styleViews = new ArrayList<>();

    /**
     * This starts false, so until setData or setNewDirData is called, OK can only rename, and only
     * when a cell is present.
     */
    private boolean createOnServer = false;

    public CreateFilePanel(@NonNull Context context, UseHistoryCell cell,
        Size size
    ) {
        super(context);
        this.panelSize = size;
        this.cell = cell;
        buildViews();
    }

    private void buildViews() {
        int radius = AppUiUtils.dpToPx(4);
        // 背景 间距4
        setBackground(AppUiUtils.createStrokedRoundRect(
                radius, 0,
                0, ThemeColors.backgroundColor
        ));
        setElevation(AppUiUtils.dpToPx(3));
        // Children may draw outside their own bounds without being clipped by the panel.
        setClipChildren(false);


        // The header is 32dp tall, and the body uses that height as its top margin.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                AppUiUtils.dpToPx(32)
        );

        {
            headerLayout = new FrameLayout(getContext());
            // Only the first four corner radii are non-zero, which rounds the top corners in
            // Android's radius order to match the panel.
            headerLayout.setBackground(AppUiUtils.createStrokedRoundRadii(new float[] {
                    radius, radius, radius, radius,
                    0, 0, 0, 0
            } , 0, 0, ThemeColors.headerColor));
            addView(headerLayout, layoutParams);

            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            layoutParams1.gravity = Gravity.CENTER;

            titleLabel = new TextView(getContext());
            titleLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            titleLabel.setTextColor(ThemeColors.primaryTextColor);

            titleLabel.setText(AppUiUtils.getString(R.string.Mind_File_New_Title));

            headerLayout.addView(titleLabel, layoutParams1);
        }

        {
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );

            // The body begins directly below the header.
            layoutParams1.topMargin = layoutParams.height;

            bodyLayout = new FrameLayout(getContext());
            addView(bodyLayout, layoutParams1);

            {
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        AppUiUtils.dpToPx(28)
                );

                // The field is centred in the body with 30dp margins on each side.
                layoutParams2.gravity = Gravity.CENTER;

                layoutParams2.leftMargin = AppUiUtils.dpToPx(30);
                layoutParams2.rightMargin = AppUiUtils.dpToPx(30);

                nameInput = new AppCompatEditText(getContext());
                nameInput.getPaint().setTextSize(AppUiUtils.dpToPx(14));
                nameInput.setTextColor(ThemeColors.primaryTextColor);
                nameInput.setHintTextColor(ThemeColors.hintColor);

                nameInput.setPadding(AppUiUtils.dpToPx(6), 0, 0, 0);

                // 文字
                nameInput.setMaxLines(1);
                nameInput.setLines(1);
                nameInput.setSingleLine(true);
                nameInput.setLineSpacing(AppUiUtils.dpToPx(3), 1f);
                nameInput.setHint(AppUiUtils.getString(R.string.Mind_File_New_Input_Tips));

                // At rest the stroke is 1 raw pixel wide. Typing or focus widens it to 1dp, and an
                // empty submit changes its colour.
                nameInput.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 1, ThemeColors.hintColor, ThemeColors.controlColor));

                bodyLayout.addView(nameInput, layoutParams2);

                if (cell != null) {
                    nameInput.setText(cell.name);
                }

                nameInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Any edit restores the normal stroke colour, which clears the error
                        // stroke set by submit.
                        nameInput.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(1), ThemeColors.hintColor, ThemeColors.controlColor));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                nameInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus) {
                            nameInput.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(1), ThemeColors.hintColor, ThemeColors.controlColor));
                        } else {
                            // When the field loses focus, the stroke goes back to 1 raw pixel.
                            nameInput.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 1, ThemeColors.hintColor, ThemeColors.controlColor));
                        }
                    }
                });
            }

            {
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(60), AppUiUtils.dpToPx(30));
                layoutParams2.gravity = Gravity.BOTTOM | Gravity.LEFT;
                // This centres Cancel in the left half: (panel width / 2 − 60dp) / 2. For a 900px
                // panel at density 3 that is (450 − 180) / 2 = 135px.
                layoutParams2.leftMargin = (panelSize.getWidth() / 2 - layoutParams2.width) / 2;
                layoutParams2.bottomMargin = AppUiUtils.dpToPx(10);

                cancelButton = new Button(bodyLayout.getContext());
                // Button.setTextSize takes scaled-pixel units, so 14 is not converted the way the
                // paint sizes are.
                cancelButton.setTextSize(14);
                cancelButton.setBackgroundColor(ThemeColors.controlColor);
                cancelButton.setTextColor(ThemeColors.secondaryTextColor);
                cancelButton.setText(AppUiUtils.getString(R.string.Global_Cancel));
                cancelButton.setPadding(0, 0, 0, 0);
                cancelButton.setGravity(Gravity.CENTER);
                bodyLayout.addView(cancelButton, layoutParams2);

                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only hides the panel and keyboard; the text is kept and the
                        // delegate is not told.
                        dismiss();
                    }
                });

                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(layoutParams2.width, layoutParams2.height);
                layoutParams3.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                // This mirrors Cancel: OK is centred in the right half with the same formula.
                layoutParams3.rightMargin = (panelSize.getWidth() / 2 - layoutParams3.width) / 2;
                layoutParams3.bottomMargin = layoutParams2.bottomMargin;

                okButton = new Button(getContext());
                okButton.setText(AppUiUtils.getString(R.string.Global_Ok));
                okButton.setTextColor(ThemeColors.secondaryTextColor);
                okButton.setTextSize(14);
                okButton.setPadding(0, 0, 0, 0);
                okButton.setBackgroundColor(ThemeColors.controlColor);
                okButton.setGravity(Gravity.CENTER);
                bodyLayout.addView(okButton, layoutParams3);

                okButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
            }

            int y = AppUiUtils.dpToPx(15);
            int space = AppUiUtils.dpToPx(8);
            int width = AppUiUtils.dpToPx(20);

            // Five 20dp swatches with 8dp gaps are centred across the panel width. At density 3 on
            // a 900px panel, (900 − 300 − 96) / 2 = 252, so the swatches start at 252, 336, 420,
            // 504 and 588px.
            int x =  (panelSize.getWidth() - width * 5 - space * 4) / 2;
            MindFileStyleType initialStyleType = MindFileStyleType.Blue;

            // The first argument is the colour the swatch uses when selected, and the last is its
            // left offset.
            addStyleOption(7125208, MindFileStyleType.Blue, width, y, x);
            addStyleOption(15518521, MindFileStyleType.Normal, width, y, x + (width + space));
            addStyleOption(16731155, MindFileStyleType.Red, width, y, x + (width + space) * 2);
            addStyleOption(768844, MindFileStyleType.Green, width, y, x + (width + space) * 3);
            addStyleOption(7368560, MindFileStyleType.Gray, width, y, x + (width + space) * 4);

            // Blue starts selected; setData later reselects to match the entry's type.
            setSelected(initialStyleType);
        }

        // A tap on the panel's background closes the keyboard.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard();
            }
        });
    }

    private void addStyleOption(
            int selectedBackgroundColor,
            MindFileStyleType styleType, int width, int y, int x
    ) {
        Size size = new Size(width, width);

        FrameLayout.LayoutParams loc = new FrameLayout.LayoutParams(
                size.getWidth(), size.getHeight()
        );

        loc.leftMargin = x;
        loc.topMargin = y;

        StyleSelectedView styleView = new StyleSelectedView(getContext(), size, styleType, selectedBackgroundColor);

        bodyLayout.addView(styleView, loc);
        styleViews.add(styleView);

        // Tapping a swatch selects its style and clears the selection on every other swatch.
        styleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(styleType);
            }
        });
    }

    private void dismiss() {
        KeyboardUtils.hideKeyboard();
        setVisibility(GONE);
    }

    /**
     * An empty name only turns the stroke to the error colour and keeps the panel open. A name
     * made only of spaces passes this check, because it is not trimmed.
     */
    private void submit() {
        String name = nameInput.getText().toString();
        if (name.isEmpty()) {
            nameInput.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(1), ThemeColors.errorColor, ThemeColors.controlColor));
            return;
        }
        KeyboardUtils.hideKeyboard();
        // The panel hides before the delegate check, so with no delegate a valid submit only
        // closes it.
        setVisibility(GONE);

        if (delegate == null) {
            return;
        }

        // 创建
        // 修改
        if (createOnServer) {
            // The cell's serverId is sent when present, otherwise an empty string. The delegate
            // hears about the new folder only after a response arrives.
            ApiUrls.createFolder(
                    cell != null && StringUtils.isNotEmpty(cell.serverId) ? cell.serverId : "",
                    getMindFileStyleType().getValue(), name
            ).showErrorToast(true).jarBuild(String.class, new KHttp.Listen<String>() {
                @Override
                public void onResponse(String json) {
                    delegate.onCreateFile(name, cell, getMindFileStyleType());
                }
            });
        } else {
            // In rename mode without a cell, nothing is reported.
            if (cell != null) {
                 delegate.changeFileName(name, cell, getMindFileStyleType() );
            }
        }


    }

    /**
     * This returns the first selected swatch's style, and falls back to Blue when none is
     * selected.
     */
    private MindFileStyleType getMindFileStyleType() {
        for (int i = 0, l = styleViews.size(); i < l; i++) {
            StyleSelectedView styleView = styleViews.get(i);
            if (styleView.isSelected()) {
                return styleView.styleType;
            }
        }
        return MindFileStyleType.Blue;
    }

    /**
     * One pass sets each swatch's selected flag to whether its type matches. A type none of the
     * five swatches uses leaves all of them cleared, so getMindFileStyleType then gives Blue.
     */
    private void setSelected(MindFileStyleType styleType) {
        for (int i = 0, l = styleViews.size(); i < l; i++) {
            StyleSelectedView styleView = styleViews.get(i);
            styleView.setSelected(
                    styleView.styleType == styleType
            );
        }
    }

    // 显示
    public void show() {
        setVisibility(VISIBLE);
        // The keyboard is opened on the name field as soon as the panel appears.
        EditTextUtils.showKeyboard(nameInput);
    }

    /**
     * Null switches the panel to create mode with an empty field. An entry switches it to rename
     * mode, fills in its name and selects its file type.
     */
    public void setData(UseHistoryCell data) {
        this.cell = data;
        // 新创建
        if (data == null) {
            nameInput.setText(null);
            createOnServer = true;
            // 修改线上名称
        } else {
            nameInput.setText(data.name);
            setSelected(data.fileType);
            createOnServer = false;
        }
    }

    /**
     * This switches to create mode but keeps the given cell, whose serverId is then sent to
     * createFolder. The current style selection is left as it is.
     */
    public void setNewDirData(UseHistoryCell data) {
        this.cell = data;
        // 新创建
        nameInput.setText(null);
        createOnServer = true;
    }
}
