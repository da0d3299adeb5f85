/*
 * Provides a floating card where the user types a name for a task, then confirms or cancels.
 * buildUi stacks a title bar, a container holding a single-line input field, and Cancel and OK
 * buttons pinned to the bottom corners. The field is pre-filled from the TaskContent passed to the
 * constructor or to setData. OK reads the text, hides the panel and passes the name with the
 * content's people list to the delegate, then removes the panel from its parent. Cancel only hides
 * the keyboard and removes the panel. Clicking the card background hides the keyboard.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TaskAddNamePanelDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TaskContent;

import app.ui2.KeyboardUtils;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class TaskAddNamePanel extends FrameLayout {

    /**
     * Set by the caller after construction; while it is null, OK closes the panel without
     * reporting the name.
     */
    public TaskAddNamePanelDelegate delegate;
    public final Size size;
    private FrameLayout titleBar;
    private TextView titleView;
    private FrameLayout buttonContainer;
    private AppCompatEditText inputField;
    /**
     * May be null; confirm then sends an empty list and the field starts empty.
     */
    private TaskContent content;
    private Button cancelButton;
    private Button okButton;

    public TaskAddNamePanel(@NonNull Context context, TaskContent content,Size size) {
        super(context);
        this.size = size;
        this.content = content;
        buildUi();
    }


    /**
     * Must run before setData or confirm, because both use inputField, which is created here; the
     * constructor calls it.
     */
    private void buildUi(){
        int corner = AppUiUtils.dpToPx(4);
        setBackground(AppUiUtils.createStrokedRoundRect(corner, 0, 0, ThemeColors.surfaceColor));
        setElevation(AppUiUtils.dpToPx(3));

        // Children may draw outside this card's bounds instead of being clipped to it.
        setClipChildren(false);
        LayoutParams titleBarLayout = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                AppUiUtils.dpToPx(32));
        titleBar = new FrameLayout(getContext());
        titleBar.setBackground(AppUiUtils.createStrokedRoundRadii
                (new float[]{corner,corner,corner,corner,0,0,0,0},
                        0,
                        0,
                        ThemeColors.titleBarColor));

        addView(titleBar, titleBarLayout);

        //标题文本
        LayoutParams titleViewLayout = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleViewLayout.gravity = Gravity.CENTER;
        titleView = new TextView(getContext());
        titleView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        titleView.setTextColor(ThemeColors.textColor);
        titleView.setText(AppUiUtils.getString(R.string.Mind_Style_Edit_Task_Peoples_Tips));

        //标题栏添加标题
        titleBar.addView(titleView,titleViewLayout);

        //添加按钮容器
        LayoutParams buttonContainerLayout = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // Pushes the container down by the 32dp title bar height so the input and buttons sit
        // under the title rather than behind it.
        buttonContainerLayout.topMargin = titleBarLayout.height;

        buttonContainer = new FrameLayout(getContext());
        addView(buttonContainer,buttonContainerLayout);

        LayoutParams inputFieldLayout = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                AppUiUtils.dpToPx(28));
        // Centred in the container with 30dp side margins; the 20dp bottom margin lifts it above
        // the centre, towards the title and away from the buttons.
        inputFieldLayout.gravity = Gravity.CENTER;
        inputFieldLayout.leftMargin =  AppUiUtils.dpToPx(30);
        inputFieldLayout.rightMargin =  AppUiUtils.dpToPx(30);
        inputFieldLayout.bottomMargin =  AppUiUtils.dpToPx(20);
        inputField =new AppCompatEditText(getContext());
        inputField .getPaint().setTextSize(AppUiUtils.dpToPx(14));
        inputField.setTextColor(ThemeColors.textColor);
        inputField.setHintTextColor(ThemeColors.hintColor);
        inputField.setPadding( AppUiUtils.dpToPx(6),0, 0,0);
        // Several calls together keep the field to one line, so the text stays inside the 28dp
        // height.
        inputField.setMaxLines(1);
        inputField.setLines(1);
        inputField.setSingleLine(true);
        inputField.setLineSpacing(AppUiUtils.dpToPx(3), 1);

        inputField.setHint(AppUiUtils.getString(R.string.Mind_Style_Edit_Task_Peoples_Input_Tips));



        // The unfocused border is 1 raw pixel; the focus and text listeners below switch it to
        // 1dp, which differs only on screens where a dp is not one pixel.
        inputField.setBackground(AppUiUtils.createStrokedRoundRect(
                AppUiUtils.dpToPx(2),
                1,
                ThemeColors.hintColor,
                ThemeColors.backgroundColor));
        inputField.setGravity(Gravity.CENTER);

        //添加输入框
        buttonContainer.addView(inputField,inputFieldLayout);

        // Pre-fill from the task; with null content the hint stays visible instead.
        if(this.content != null){
            inputField.setText(content.getPeopleName());
        }

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit reapplies the 1dp border, the same one used while the field has focus.
                TaskAddNamePanel.getInputField(TaskAddNamePanel.this).setBackground(AppUiUtils.createStrokedRoundRect(
                        AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(1), ThemeColors.hintColor, ThemeColors.backgroundColor));

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        inputField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // b is true when the field gains focus: 1dp border; on losing focus it returns to
                // the 1 px border.
                if(b){
                    TaskAddNamePanel.getInputField(TaskAddNamePanel.this)
                            .setBackground(AppUiUtils.createStrokedRoundRect(
                                    AppUiUtils.dpToPx(2),
                                    AppUiUtils.dpToPx(1),
                                    ThemeColors.hintColor,
                                    ThemeColors.backgroundColor));
                }else{
                    TaskAddNamePanel.getInputField(TaskAddNamePanel.this).setBackground(AppUiUtils.createStrokedRoundRect(
                            AppUiUtils.dpToPx(2),1, ThemeColors.hintColor, ThemeColors.backgroundColor));
                }
            }
        });

        //取消按钮
        LayoutParams cancelButtonLayout = new LayoutParams(
                AppUiUtils.dpToPx(60),
                AppUiUtils.dpToPx(30));
        cancelButtonLayout.gravity = Gravity.BOTTOM|Gravity.LEFT;
        // Centres the 60dp button in the left half of the panel, e.g. a 300 px wide panel with a
        // 60 px button gives (150 - 60) / 2 = 45 px from the left edge.
        cancelButtonLayout.leftMargin = ( size.getWidth()/2- cancelButtonLayout.width )/2;
        cancelButtonLayout.bottomMargin = AppUiUtils.dpToPx(10);

        cancelButton = new Button(buttonContainer.getContext());
        cancelButton.setTextSize(14);
        cancelButton.setBackgroundColor(ThemeColors.backgroundColor);
        cancelButton.setTextColor(ThemeColors.buttonTextColor);
        cancelButton.setText(AppUiUtils.getString(R.string.Global_Cancel));
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setGravity(Gravity.CENTER);
        buttonContainer.addView(cancelButton,cancelButtonLayout);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TaskAddNamePanel.onCancelClicked(TaskAddNamePanel.this);
            }
        });

        //确定按钮
        LayoutParams okButtonLayout = new LayoutParams(
                cancelButtonLayout.width, cancelButtonLayout.height);
        okButtonLayout.gravity = Gravity.BOTTOM|Gravity.RIGHT;
        // Mirror of the cancel button: centred in the right half, measured from the right edge
        // with the same bottom margin.
        okButtonLayout.rightMargin = (size.getWidth()/2- okButtonLayout.width )/2;
        okButtonLayout.bottomMargin = cancelButtonLayout.bottomMargin;

        okButton = new Button(getContext());
        okButton.setText(AppUiUtils.getString(R.string.Global_Ok));
        okButton.setTextColor(ThemeColors.buttonTextColor);
        okButton.setTextSize(14);
        okButton.setPadding(0, 0, 0, 0);
        okButton.setBackgroundColor(ThemeColors.backgroundColor);
        okButton.setGravity(Gravity.CENTER);
        buttonContainer.addView(okButton,okButtonLayout);


        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TaskAddNamePanel.onOkClicked(TaskAddNamePanel.this);
            }
        });

        // A tap on the card outside the field or buttons only closes the keyboard; the panel stays
        // open.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard();
            }
        });

    }

    /**
     * Safe to call when already detached: the keyboard is hidden first, and the parent is removed
     * from only if one exists.
     */
    private void dismiss(){

        KeyboardUtils.hideKeyboard();
        if(getParent() == null) return;

        ViewGroup parent = (ViewGroup) getParent();
        parent.removeView(this);
    }

    /**
     * The text is read before any hiding so the name the user typed is what gets reported; an
     * empty field gives an empty string, passed on unchanged.
     */
    private void confirm(){

        String name = inputField.getText().toString();

        KeyboardUtils.hideKeyboard();

        // Hidden at once so the card disappears even before the delegate runs; dismiss then
        // detaches it.
        setVisibility(GONE);


        if(delegate == null){
            dismiss();
            return;
        }

        // With no task content, an empty new list stands in for the people list.
        delegate.onAddTaskName(name, content == null ? new ArrayList<>() : content.peoples);
        dismiss();
    }


    /**
     * Reuses the open panel for another task: null clears the field, otherwise it shows that
     * task's people name.
     */
    public void setData(TaskContent content){
        this.content = content;
        if(content == null ){
            inputField.setText("");
        }else{
            inputField.setText(content.getPeopleName());
        }
    }

    /**
     * Static forwarders let the anonymous listeners above reach the private dismiss, confirm and
     * inputField through the panel instance they pass.
     */
    static void onCancelClicked(TaskAddNamePanel panel){
        panel.dismiss();
    }

    static void onOkClicked(TaskAddNamePanel panel){
        panel.confirm();
    }

    static AppCompatEditText getInputField( TaskAddNamePanel panel){
        return panel.inputField;
    }

}
