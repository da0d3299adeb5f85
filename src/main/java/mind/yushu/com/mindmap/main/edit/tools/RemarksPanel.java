/*
 * Builds a floating card for editing one mind-map node's remark. The card has a 40 dp toolbar with
 * a scan-import action, a centred title and a Complete button, and a content area below it. The
 * constructor copies the node's existing remark into both an editable field and a hidden read-only
 * copy, and setEditTextEnable switches which of the two is visible. Scanned text is appended to
 * the editable field. Complete broadcasts the node id with the edited text, hides the keyboard and
 * detaches the card from its FrameLayout parent.
 */
package mind.yushu.com.mindmap.main.edit.tools;

import android.content.Context;
import android.content.Intent;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.scanner.ScannerImportActivity;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;

import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;
import app.ui2.ThemeColors;

public class RemarksPanel extends FrameLayout {
    private TextView titleView;
    /**
     * Node whose remark is edited. Its value supplies the starting text and the id sent on submit,
     * and it is set to null once submitted.
     */
    private LineMindTypeNode node;
    private FrameLayout toolbar;
    private AppCompatEditText editText;
    /**
     * Read-only copy of the remark, shown inside scrollView when editing is disabled. It is filled
     * only once, at construction, so later typing in editText does not reach it.
     */
    private AppCompatButton displayButton;
    private Button completeButton;
    private FrameLayout contentLayout;
    private ScrollView scrollView;

    /**
     * node and node.value must be non-null here, because initViews reads node.value straight away.
     */
    public RemarksPanel(@NonNull Context context, LineMindTypeNode node, Size maxSize) {
        super(context);
        this.node = node;
        initViews();
    }

    /**
     * Hides the soft keyboard on whichever activity MindMapApplication reports as current, so the
     * keyboard does not stay open after the panel is removed.
     */
    private void clearSession() {
        KeyboardUtils.hideKeyboard(MindMapApplication.getCurrentActivity());
    }

    private void initViews() {
        int radius = AppUiUtils.dpToPx(4.0F);

        // 整个容器
        setBackground(AppUiUtils.createStrokedRoundRect(radius, 0, 0, ThemeColors.lightColor));
        setElevation(AppUiUtils.dpToPx(3.0F));
        // With child clipping off, child views may draw outside their own bounds instead of being
        // cut at them.
        setClipChildren(false);

//        toolbar
        LayoutParams toolbarLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40.0F));
        toolbar = new FrameLayout(getContext());
        // Only the first four of the eight radii carry the 4 dp radius and the rest are zero, so
        // just two corners of the toolbar are rounded and the other two stay square.
        toolbar.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, 0, 0, ThemeColors.toolbarBackground));
        addView(toolbar, toolbarLayoutParams);

        // 左侧的按钮
        {
            // Icon and label sit in one horizontal row, so the single click listener on the row
            // covers taps on either.
            LinearLayout left = new LinearLayout(getContext());
            left.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin = AppUiUtils.dpToPx(10.0F);
            toolbar.addView(left, layoutParams);

            {
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundResource(R.mipmap.scan_import);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(20.0F), AppUiUtils.dpToPx(20.0F));
                params.gravity = Gravity.CENTER_VERTICAL;
                left.addView(imageView, params);
            }
            {
                TextView text = new TextView(getContext());
                text.setText(R.string.scan_get);
                text.getPaint().setTextSize(AppUiUtils.dpToPx(14.0F));
                text.setTextColor(ThemeColors.actionTextColor);
                text.setSingleLine(true);
                text.setMaxLines(1);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.leftMargin = AppUiUtils.dpToPx(5.0F);
                left.addView(text, params);
            }

            left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 开启扫描 页面
                    ScannerImportActivity.start(v.getContext(), "TEXT", new ScannerImportActivity.DataListen() {
                        @Override
                        public void listen(String data) {
                            editText.append(data);
                        }
                    });
                }
            });
        }

        // 中间标题
        {
            FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleLayoutParams.gravity = Gravity.CENTER;

            titleView = new TextView(getContext());
            titleView.getPaint().setTextSize(AppUiUtils.dpToPx(16.0F));
            titleView.setTextColor(ThemeColors.primaryTextColor);
            titleView.setText(AppUiUtils.getString(R.string.Mind_Style_Add_Remarks));
            toolbar.addView(titleView, titleLayoutParams);
        }

        // 右侧的 完成
        {
            // The button is fixed at 50 dp wide and spans the full toolbar height. It is pinned to
            // the right edge with a 2 dp gap and has a transparent background, so only its label
            // shows.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(50.0F), LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            layoutParams.rightMargin = AppUiUtils.dpToPx(2.0F);
            completeButton = new Button(getContext());
            completeButton.setText(AppUiUtils.getString(R.string.Global_Complete));
            completeButton.setTextColor(ThemeColors.primaryTextColor);
            completeButton.setTextSize(14);
            completeButton.setBackgroundColor(ThemeColors.clearColor);
            toolbar.addView(completeButton, layoutParams);
            completeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitRemarks();
                }
            });
        }

        // 内容文本框
        {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // FrameLayout children overlap, so the content is pushed down by the toolbar's 40 dp
            // height and starts just below it.
            layoutParams.setMargins(0, toolbarLayoutParams.height, 0, 0);
            contentLayout = new FrameLayout(getContext());
            addView(contentLayout, layoutParams);

            // This one params object is shared by editText and scrollView. Both fill the same
            // area, inset 10 dp at the sides and bottom and 2 dp at the top, and only one of them
            // is visible at a time.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.leftMargin = AppUiUtils.dpToPx(10.0F);
            params.topMargin = AppUiUtils.dpToPx(2.0F);
            params.rightMargin = AppUiUtils.dpToPx(10.0F);
            params.bottomMargin = AppUiUtils.dpToPx(10.0F);

            scrollView = new ScrollView(getContext());

            displayButton = new AppCompatButton(getContext());
            displayButton.getPaint().setTextSize(AppUiUtils.dpToPx(14.0F));
            displayButton.setTextColor(ThemeColors.primaryTextColor);
            displayButton.setHintTextColor(ThemeColors.hintTextColor);
            displayButton.setLineSpacing(AppUiUtils.dpToPx(3.0F), 1.0f);
            displayButton.setHint(AppUiUtils.getString(R.string.Global_Please_Input));
            displayButton.setGravity(Gravity.LEFT | Gravity.TOP);
            displayButton.setBackground(null);
            scrollView.addView(displayButton);

            editText = new AppCompatEditText(getContext());
            editText.getPaint().setTextSize(AppUiUtils.dpToPx(14.0F));
            editText.setTextColor(ThemeColors.primaryTextColor);
            editText.setHintTextColor(ThemeColors.hintTextColor);
            editText.setLineSpacing(AppUiUtils.dpToPx(3.0F), 1.0f);
            editText.setHint(AppUiUtils.getString(R.string.Global_Please_Input));
            editText.setGravity(Gravity.LEFT | Gravity.TOP);
            editText.setBackground(null);
            editText.getInputType();

            // Existing text is copied only when a remark exists and its text is non-empty.
            // Otherwise both views keep showing the "please input" hint.
            if (node.value.remarksElementContent != null && !node.value.remarksElementContent.text.isEmpty()) {
                editText.setText(node.value.remarksElementContent.text);
                displayButton.setText(node.value.remarksElementContent.text);
            }

            contentLayout.addView(editText, params);
            contentLayout.addView(scrollView, params);
            scrollView.setVerticalScrollBarEnabled(false);

            // The panel starts in edit mode, with the read-only copy hidden until
            // setEditTextEnable(false) is called.
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the current full text of editText as an app-wide broadcast keyed by the node id, even
     * when the text is empty or unchanged, and then tears the panel down.
     */
    private void submitRemarks() {
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_REMARKS");
        intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_REMARKS_ID", node.value.id);
        intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_REMARKS_TEXT", editText.getText().toString());
        AppBroadcastManager.getInstance().sendBroadcast(intent);

        // From here on node is null, so the panel can submit only once and must not be reused
        // afterwards.
        node = null;
        clearSession();
        // The parent is cast to FrameLayout, so the panel has to sit in a FrameLayout for this
        // removal to work.
        if (getParent() != null) {
            ((FrameLayout) getParent()).removeView(this);
        }
    }

    /**
     * true shows editText and hides the read-only scroll copy, and false does the reverse. The
     * Boolean is unboxed, so null must not be passed.
     */
    public void setEditTextEnable(Boolean enable) {
        if (enable) {
            scrollView.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
        }
    }
}
