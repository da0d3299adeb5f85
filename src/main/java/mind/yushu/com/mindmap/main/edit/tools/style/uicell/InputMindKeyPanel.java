/*
 * Builds a small dialog-style panel for entering a mind-map key, in either add mode or unlock
 * mode. The constructor stores the size, mode and current key, then builds a title bar, a masked
 * single-line input, a hidden error line and the cancel and OK buttons. OK runs confirm. In add
 * mode, confirm checks for an upgrade and the key length, then hands the key to the delegate's
 * addMindKey. In unlock mode it asks the delegate's verifyKey and shows any error text that comes
 * back. dismiss hides the keyboard, drops the delegate and removes the panel from its parent, so
 * the delegate gets no further calls after the panel closes.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Size;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.edit.tools.style.data.InputMindKeyPanelDelegate;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;
import app.ui2.ThemeColors;

public class InputMindKeyPanel extends FrameLayout {

    public InputMindKeyPanelDelegate delegate;
    /**
     * Only its width is read, to centre each bottom button within its half of the panel.
     */
    public final Size panelSize;
    private boolean addMode = false;
    /**
     * In add mode, a non-empty value prefills the input. Entering the same value again closes the
     * panel without calling addMindKey.
     */
    private String existingKey = "";
    private FrameLayout titleBar;
    private FrameLayout contentLayout;
    private TextView titleText;
    private TextView errorText;
    private AppCompatEditText inputEdit;
    private Button cancelButton;
    private Button okButton;

    public InputMindKeyPanel(@NonNull Context context, Size panelSizeValue, boolean isAddMode, String existingKeyValue) {
        super(context);
        this.panelSize = panelSizeValue;
        this.addMode = isAddMode;
        this.existingKey = existingKeyValue;

        this.buildUi();
    }

    private void hideErrorText() {
        AppUiUtils.hideView(this.errorText);
    }

    private void buildUi() {
        int roundSize = AppUiUtils.dpToPx(4);
        // Rounds all four corners of the panel. The title bar below rounds only its top corners,
        // so its lower edge meets the content area squarely.
        this.setBackground(AppUiUtils.createStrokedRoundRect(roundSize, 0,0,ThemeColors.backgroundColor));
        this.setElevation(AppUiUtils.dpToPx(3));

        this.setClipChildren(false);

        // 标题区域
        {
            int title_h = AppUiUtils.dpToPx(32);
            FrameLayout.LayoutParams titleLayout = new LayoutParams(LayoutParams.MATCH_PARENT, title_h);
            this.titleBar = new FrameLayout(this.getContext());
            this.titleBar.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{
                    roundSize, roundSize, roundSize, roundSize,
                    0, 0, 0, 0
            }, 0,0,ThemeColors.titleBackground));
            this.addView(this.titleBar, titleLayout);

            FrameLayout.LayoutParams lbt = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lbt.gravity = Gravity.CENTER;
            this.titleText = new TextView(this.getContext());
            this.titleText.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            this.titleText.setTextColor(ThemeColors.textColor);
            this.titleText.setTypeface(Typeface.DEFAULT_BOLD);
            String text = this.addMode ? AppUiUtils.getString(R.string.Mind_Edit_Add_Key_Title) : AppUiUtils.getString(R.string.Mind_Edit_Unlock_Key_Title);
            this.titleText.setText(text);
            this.titleBar.addView(this.titleText, lbt);
        }

        // 内容区域
        {
            int top_space = AppUiUtils.dpToPx(32);
            // The top margin equals the 32dp title height, so the content area starts just below
            // the title bar instead of overlapping it.
            FrameLayout.LayoutParams contentLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentLayout.topMargin = top_space;
            this.contentLayout = new FrameLayout(this.getContext());
            this.addView(this.contentLayout, contentLayout);
        }


        // 添加编辑器编辑区域
        {
            int h = AppUiUtils.dpToPx(28);
            LayoutParams lay2 = new LayoutParams(LayoutParams.MATCH_PARENT, h);
            lay2.gravity = Gravity.CENTER;
            lay2.leftMargin = AppUiUtils.dpToPx(30);
            lay2.rightMargin = AppUiUtils.dpToPx(30);
            lay2.bottomMargin = AppUiUtils.dpToPx(20);
            this.inputEdit = new AppCompatEditText(this.getContext());
            this.inputEdit.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            this.inputEdit.setTextColor(ThemeColors.textColor);
            this.inputEdit.setHintTextColor(ThemeColors.hintColor);
            this.inputEdit.setPadding(AppUiUtils.dpToPx(6), 0, 0, 0);

            this.inputEdit.setMaxLines(1);
            this.inputEdit.setLines(1);
            this.inputEdit.setSingleLine(true);
            this.inputEdit.setLineSpacing(AppUiUtils.dpToPx(3), 1);
            this.inputEdit.setHint(this.addMode ?
                    AppUiUtils.getString(R.string.Mind_Edit_Add_Key_Tips) :
                    AppUiUtils.getString(R.string.Mind_Edit_Unlock_Key_Tips));
            // The password variation masks the typed characters.
            this.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            // Prefilling happens only in add mode. In unlock mode the field always starts empty.
            if(this.addMode && !StringUtils.isEmpty(this.existingKey)) {
                this.inputEdit.setText(this.existingKey);
            }

            this.inputEdit.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 1, ThemeColors.hintColor,ThemeColors.buttonBackground));
            this.inputEdit.setGravity(Gravity.CENTER);
            this.contentLayout.addView(this.inputEdit, lay2);
        }

        // 错误提示消息
        {
            LayoutParams lay2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lay2.gravity = Gravity.CENTER_HORIZONTAL;
            lay2.leftMargin = AppUiUtils.dpToPx(10);
            lay2.rightMargin = AppUiUtils.dpToPx(10);
            lay2.topMargin = AppUiUtils.dpToPx(6);
            this.errorText = new TextView(this.getContext());
            this.errorText.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            this.errorText.setTextColor(ThemeColors.errorColor);
            this.contentLayout.addView(this.errorText, lay2);
            AppUiUtils.hideView(this.errorText);
        }


        // Any edit redraws the border with a stroke 1dp wide, the same as the focused style, so
        // the field looks active while typing.
        this.inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppCompatEditText e = InputMindKeyPanel.this.inputEdit;
                e.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(1), ThemeColors.hintColor, ThemeColors.buttonBackground));
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // A focused field gets a stroke 1dp wide, and an unfocused one gets a stroke of 1 raw
        // pixel, which looks thinner on dense screens.
        this.inputEdit.setOnFocusChangeListener((v, hasFocus) -> {
            AppCompatEditText e = InputMindKeyPanel.this.inputEdit;
            if (hasFocus) {
                e.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(1), ThemeColors.hintColor, ThemeColors.buttonBackground));
            } else {
                e.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 1, ThemeColors.hintColor,ThemeColors.buttonBackground));
            }
        });

        // 按钮区域
        {
            LayoutParams layoutParams = new LayoutParams(AppUiUtils.dpToPx(60), AppUiUtils.dpToPx(30));
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            // Centres the button in the left half. For example, a 600 px panel with 180 px buttons
            // gives (300 − 180) / 2 = 60 px. The OK button uses the same sum as its right margin.
            layoutParams.leftMargin = (this.panelSize.getWidth()/2 - layoutParams.width)/2;
            layoutParams.bottomMargin = AppUiUtils.dpToPx(10);
            this.cancelButton = new Button(this.contentLayout.getContext());
            this.cancelButton.setTextSize(14);
            this.cancelButton.setBackgroundColor(ThemeColors.buttonBackground);
            this.cancelButton.setTextColor(ThemeColors.hintColor);
            this.cancelButton.setText(AppUiUtils.getString(R.string.Global_Cancel));
            this.cancelButton.setPadding(0,0,0,0);
            this.cancelButton.setGravity(Gravity.CENTER);
            this.contentLayout.addView(this.cancelButton, layoutParams);
            this.cancelButton.setOnClickListener((v)->{
                // In unlock mode, cancelling also asks the delegate to leave the mind map, so it
                // needs the delegate to be set before the user can press cancel.
                if(!this.addMode) {
                    this.delegate.quitMindMap();
                }
                this.dismiss();
            });

        }

        {
            LayoutParams layoutParams = new LayoutParams(AppUiUtils.dpToPx(60), AppUiUtils.dpToPx(30));
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            layoutParams.rightMargin = (this.panelSize.getWidth()/2 - layoutParams.width)/2;
            layoutParams.bottomMargin = AppUiUtils.dpToPx(10);
            this.okButton = new Button(this.getContext());
            this.okButton.setText(AppUiUtils.getString(R.string.Global_Ok));
            this.okButton.setTextColor(ThemeColors.accentColor);
            this.okButton.setTextSize(14);
            this.okButton.setTypeface(Typeface.DEFAULT_BOLD);
            this.okButton.setPadding(0,0,0,0);
            this.okButton.setBackgroundColor(ThemeColors.buttonBackground);
            this.okButton.setGravity(Gravity.CENTER);
            this.contentLayout.addView(this.okButton, layoutParams);
            this.okButton.setOnClickListener((v)->{
                this.confirm();
            });
        }

        // Tapping anywhere on the panel outside a child view hides the keyboard. Setting the
        // listener also makes the panel clickable, so those taps do not reach the views behind it.
        this.setOnClickListener((v)->{
            KeyboardUtils.hideKeyboard();
        });
    }

    private void dismiss() {
        KeyboardUtils.hideKeyboard();
        // When the panel is already detached, this returns after hiding the keyboard and leaves
        // the delegate set.
        if(this.getParent() == null){
            return;
        }
        this.delegate = null;
        ViewGroup p = (ViewGroup) this.getParent();
        p.removeView(this);
    }

    /**
     * Clears any old error first, so only the message from this attempt is shown. The panel stays
     * open whenever an error is shown or the upgrade dialog appears.
     */
    private void confirm() {
        this.hideErrorText();
        if(this.addMode) {
            // Setting a key needs an upgraded account. Otherwise it shows the upgrade dialog,
            // saves nothing and leaves the panel open.
            if(!MindMe.get().isUpgrade()) {
                AppUiUtils.createUpgradeDialog();
                return;
            }
            String text = this.inputEdit.getText().toString();
            KeyboardUtils.hideKeyboard();

            // 允许空密码
            if(StringUtils.isEmpty(text)) {
                // An empty input is passed on as an empty key, with no length check, and the panel
                // closes.
                this.delegate.addMindKey("");
                this.dismiss();
            }
            else {
                if(!StringUtils.isEmpty(this.existingKey)) {
                    // Re-entering the exact current key closes the panel without calling
                    // addMindKey.
                    if(text.equals(this.existingKey)) {
                        this.dismiss();
                        return;
                    }
                }
                // Keys from 4 to 8 characters are accepted, both ends included. For example, "abc"
                // gets the too-short message and "abcdefghi" gets the too-long message.
                if(text.length() < 4) {
                    this.showError("密码位数不够，请输入4倒8位密码");
                }
                else if(text.length() > 8) {
                    this.showError("密码太长，请输入4倒8位密码");
                }
                else {
                    // The delegate is called before dismiss, because dismiss sets the delegate to
                    // null.
                    this.delegate.addMindKey(text);
                    this.dismiss();
                }
            }
        }
        else {
            // 校验解锁密码
            String text = this.inputEdit.getText().toString();
            KeyboardUtils.hideKeyboard();

            InputMindKeyPanelDelegate dgl = this.delegate;
            // With no delegate there is nothing to check the key against, so the panel just
            // closes.
            if(dgl == null) {
                this.dismiss();
                return;
            }

            // The delegate returns an error message. An empty result means the key was accepted
            // and the panel closes. Any other text is shown and the panel stays open for another
            // try.
            String err = dgl.verifyKey(text);
            if(StringUtils.isEmpty(err)) {
                this.dismiss();
            }
            else {
                this.showError(err);
            }
        }
    }
    /**
     * Sets the message and makes the error line visible. It stays visible until the next confirm
     * hides it again.
     */
    private void showError(String error) {
        this.errorText.setText(error);
        AppUiUtils.showView(this.errorText);
    }
}
