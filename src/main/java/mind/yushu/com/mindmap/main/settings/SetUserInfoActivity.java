/*
 * Builds a settings screen where the signed-in user changes avatar, display name and motto, and
 * can open a read-only profile page. initViews lays out four tappable rows from cached MindMe
 * values and prefetches the built-in avatar list. onClick opens a bottom dialog whose content is
 * one of three FrameLayoutNow subclasses; all of them share the single dialog field, so their
 * buttons dismiss whichever dialog is current. Name, motto and avatar changes go through
 * MindFacade on the IOController queue, and each success closes the dialog and calls loadUserInfo.
 * A custom avatar travels from the album to UCrop, onActivityResult, an UploadOperationExt on
 * operationQueue, and then onFinish, which passes the upload's response string to uploadAvatar.
 */
package mind.yushu.com.mindmap.main.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui2.AppUiUtils;
import app.ui2.PreferenceUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.http.AbstractUpload;
import mind.yushu.com.mindmap.core.http.OperationQueue;
import mind.yushu.com.mindmap.core.http.UploadOperationCallback;
import mind.yushu.com.mindmap.core.http.UploadOperationExt;
import mind.yushu.com.mindmap.core.http.UploadType;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.main.helper.FileSelectCallBack;
import mind.yushu.com.mindmap.main.helper.FileSelectHelper;
import mind.yushu.com.mindmap.main.settings.userInfo.ShowMyUserInfoActivity;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadChangeMottoResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadChangeUserNameResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadSystemAvatarResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadUpdateUserAvatarResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadChangeMottoPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadChangeUserNamePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadUpdateUserAvatarPacketData;
import ui.dialog.WaitDialog;

/**
 * 设置用户信息页面
 */
public class SetUserInfoActivity extends BaseActivity implements View.OnClickListener, UploadOperationCallback {
    private LinearLayout avatarRow;
    private FrameLayout avatarContainer;
    private LinearLayout nameRow;
    private LinearLayout mottoRow;
    private ShapeImageView avatarImage;
    private TextView nameText;
    private TextView mottoText;
    /**
     * The dialog opened most recently by showEditDialog. Cancel buttons, onShown and every success
     * callback act on this field at the moment they run, not on the dialog that was current when
     * their view was built.
     */
    private AlertDialog dialog;
    private LinearLayout myInfoRow;
    /**
     * Built-in avatar URLs from loadSystemAvatars. The field stays null until the first successful
     * response, and AvatarPickerView treats null as an empty list.
     */
    private List<String> systemAvatars;
    /**
     * Every AvatarItemView built by a picker. The list is created on the first picker build and
     * appended to on each later build; updateSelectedMarks walks the whole list.
     */
    private List<AvatarItemView> avatarItems;
    /**
     * Runs the cropped-image upload added in onActivityResult; completion comes back through
     * onFinish because this activity is set as the callback.
     */
    protected final OperationQueue operationQueue = new OperationQueue();
    /**
     * Cache key under which UCrop writes the cropped avatar. startCrop rewrites it to this prefix
     * plus the current millisecond count before each crop, and the 69 branch of onActivityResult
     * reads it back to find the file, so startCrop must run before that result arrives.
     */
    private String avatarKey = "shareTemplateShowImageKey";
    /**
     * URL of the built-in avatar tapped in the open picker, or "" when none is tapped; okButton
     * uploads only when it is non-empty.
     */
    private String selectedAvatar = "";

    /**
     * One 64dp circular tile in the picker grid: the avatar image plus a same-sized overlay that
     * marks it as chosen. A tap stores the tile's URL in selectedAvatar and asks every tile to
     * show or hide its mark.
     */
    private class AvatarItemView extends FrameLayout {

        public AvatarItemView(@NonNull Context context, String avatarUrl) {
            super(context);
            this.setAvatarUrl(avatarUrl);
            FrameLayout.LayoutParams avatarImageParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(64), AppUiUtils.dpToPx(64));
            ShapeImageView avatarImage = new ShapeImageView(context);
            // A 32dp radius on a 64dp square makes the image a full circle.
            avatarImage.setRadius(AppUiUtils.dpToPx(32));
            this.addView(avatarImage, avatarImageParams);
            avatarImage.setImageUrl(avatarUrl);
            selectedMark = new ImageView(context);
            // 20dp padding on each side of the 64dp overlay leaves 64 - 40 = 24dp for the check
            // icon, centered over the avatar.
            selectedMark.setPadding(
                    AppUiUtils.dpToPx(20),
                    AppUiUtils.dpToPx(20),
                    AppUiUtils.dpToPx(20),
                    AppUiUtils.dpToPx(20)
            );
            selectedMark.setImageResource(R.mipmap.head_select);
            // Uses the same 32dp radius as the image, so the tinted background covers exactly the
            // circular avatar.
            selectedMark.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(32), 0, 0, ThemeColors.selectedBackgroundColor));
            this.addView(selectedMark, new FrameLayout.LayoutParams(AppUiUtils.dpToPx(64), AppUiUtils.dpToPx(64)));
            // Tiles start unmarked; the overlay appears only through updateSelectedMarks after a
            // tap.
            selectedMark.setVisibility(GONE);
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedAvatar is written before the marks update, so pressing OK right
                    // after a tap sends this tile's URL.
                    selectedAvatar = avatarUrl;
                    onAvatarPicked(avatarUrl);
                }
            });
        }

        /**
         * Forwards to the activity so that the marks on all tiles change, not just the mark on
         * this one.
         */
        public void onAvatarPicked(String avatarUrl) {
            updateSelectedMarks(avatarUrl);
        }

        private ImageView selectedMark;
        private String avatarUrl;

        /**
         * Shows the overlay when the given string is the same reference as this tile's avatarUrl
         * and hides it otherwise. The tapped tile passes its own value, so that tile always
         * matches itself.
         */
        public void updateSelectedMark(String selectedAvatarUrl) {
            if (avatarUrl == selectedAvatarUrl) {
                selectedMark.setVisibility(VISIBLE);
            } else {
                selectedMark.setVisibility(GONE);
            }
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }
    }

    /**
     * Passes the tapped URL to each tile in avatarItems. The tapped tile shows its overlay, and a
     * tile holding a different reference hides its overlay.
     */
    private void updateSelectedMarks(String avatarUrl) {
        for (AvatarItemView avatarItemView : avatarItems) {
            avatarItemView.updateSelectedMark(avatarUrl);
        }
    }

    /**
     * Content of the motto dialog: Cancel and OK in the top corners, a centered title, a 70dp text
     * box pre-filled with the current motto, and a "typed/limit" counter at the bottom right. OK
     * sends the box text through changeMotto, and the shared dialog stays open until that request
     * succeeds.
     */
    private class MottoEditView extends FrameLayoutNow {
        public MottoEditView(@NonNull Context context) {
            super(context);
            // context is assigned first because buildContent reads it. Field initializers such as
            // maxLength run right after super returns, before this body, so buildContent already
            // sees the limit of 30.
            this.context = context;
            buildContent();
        }

        private Context context;

        private void buildContent() {
            TextView cancelView = new TextView(context);
            cancelView.setBackground(null);
            cancelView.setText(AppUiUtils.getString(R.string.Global_Cancel));
            cancelView.setTextColor(ThemeColors.cancelColor);
            TextView confirmView = new TextView(context);
            confirmView.setBackground(null);
            confirmView.setText(AppUiUtils.getString(R.string.Global_Ok));
            confirmView.setTextColor(ThemeColors.confirmColor);
            TextView labelView = new TextView(context);
            labelView.setText(AppUiUtils.getString(R.string.set_user_info_set_motto_title));
            labelView.setTextColor(ThemeColors.labelColor);
            labelView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            FrameLayout.LayoutParams cancelViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            cancelViewParams.leftMargin = AppUiUtils.dpToPx(15);
            cancelViewParams.topMargin = AppUiUtils.dpToPx(25);
            this.addView(cancelView, cancelViewParams);
            FrameLayout.LayoutParams confirmViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            confirmViewParams.rightMargin = AppUiUtils.dpToPx(15);
            confirmViewParams.topMargin = AppUiUtils.dpToPx(25);
            confirmViewParams.gravity = Gravity.RIGHT;
            this.addView(confirmView, confirmViewParams);
            FrameLayout.LayoutParams labelViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            labelViewParams.gravity = Gravity.CENTER_HORIZONTAL;
            labelViewParams.topMargin = AppUiUtils.dpToPx(22);
            this.addView(labelView, labelViewParams);
            EditText editText = new EditText(context);
            editText.setPadding(AppUiUtils.dpToPx(10), 0, 0, AppUiUtils.dpToPx(10));
            int inputColor = ThemeColors.inputColor;
            AppUiUtils.setCursorColor(editText, inputColor);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            // The filter is installed before setText, so a stored motto longer than 30 characters
            // is cut to its first 30 when it is loaded into the box.
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(filters);
            editText.setClickable(true);//设置可点击
            editText.setFocusableInTouchMode(true);//设置可获取焦点
            // The box opens with the current motto from MindMe, so pressing OK without editing
            // resends the same text.
            editText.setText(MindMe.get().getMotto());
            // The size span covers the whole hint, which makes only the hint 12 units tall; typed
            // text keeps the box's default size.
            SpannableString ss = new SpannableString(AppUiUtils.getString(R.string.edit_motto)); //定义hint的值
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);//设置字体大小 true表示单位是sp
            ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setHint(ss);
            editText.setTextColor(inputColor);
            editText.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(5), 0, 0, ThemeColors.inputBackgroundColor));
            // The box sits 62dp from the top, below the buttons at 25dp and the title at 22dp. Its
            // bottom edge at 132dp leaves room for the counter in the 160dp window that onClick
            // requests.
            FrameLayout.LayoutParams deleteTextViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    AppUiUtils.dpToPx(70)
            );
            deleteTextViewParams.leftMargin = AppUiUtils.dpToPx(15);
            deleteTextViewParams.rightMargin = AppUiUtils.dpToPx(15);
            deleteTextViewParams.topMargin = AppUiUtils.dpToPx(62);
            this.addView(editText, deleteTextViewParams);
            TextView leftLengthText = new TextView(context);
            FrameLayout.LayoutParams leftLengthTextParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            leftLengthTextParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            leftLengthTextParams.rightMargin = AppUiUtils.dpToPx(15);
            leftLengthTextParams.bottomMargin = AppUiUtils.dpToPx(5);
            leftLengthText.setTextColor(ThemeColors.counterColor);
            leftLengthText.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            // The counter starts from the pre-filled text; for example, a 5-character motto shows
            // "5/30".
            leftLengthText.setText(editText.getText().length() + "/" + maxLength);
            this.addView(leftLengthText, leftLengthTextParams);
            // Focus goes to the box at build time; the keyboard itself is forced open later, in
            // onShown.
            editText.requestFocus();
            // Only afterTextChanged does work. It recounts the full text after each edit, and
            // because the length filter blocks input past the limit, the count stays at or below
            // maxLength.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int length = editText.getText().length();
                    leftLengthText.setText(length + "/" + maxLength);
                }
            });
            confirmView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is sent as typed, including an empty string; the length filter is
                    // the only limit applied.
                    changeMotto(editText.getText().toString());
                }
            });
            cancelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the shared dialog without sending anything.
                    dialog.dismiss();
                }
            });
        }

        /**
         * Character limit for the motto, applied by the length filter and shown as the counter's
         * denominator.
         */
        private int maxLength = 30;

        @Override
        protected void onShown() {
            super.onShown();
            // This runs after showEditDialog has shown the dialog, so getWindow refers to a live
            // window. Clearing FLAG_ALT_FOCUSABLE_IM lets the text box connect to the input
            // method, and SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard together with the
            // dialog.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Same layout and flow as MottoEditView, but for the display name. The box is pre-filled with
     * MindMe's username and limited to 12 characters, and OK sends the text through
     * changeUserName.
     */
    private class NameEditView extends FrameLayoutNow {
        public NameEditView(@NonNull Context context) {
            super(context);
            this.context = context;
            buildContent();
        }

        private Context context;

        private void buildContent() {
            TextView cancelView = new TextView(context);
            cancelView.setBackground(null);
            cancelView.setText(AppUiUtils.getString(R.string.Global_Cancel));
            cancelView.setTextColor(ThemeColors.cancelColor);
            TextView confirmView = new TextView(context);
            confirmView.setBackground(null);
            confirmView.setText(AppUiUtils.getString(R.string.Global_Ok));
            confirmView.setTextColor(ThemeColors.confirmColor);
            TextView labelView = new TextView(context);
            labelView.setText(AppUiUtils.getString(R.string.set_user_info_set_name_title));
            labelView.setTextColor(ThemeColors.labelColor);
            labelView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            FrameLayout.LayoutParams cancelViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            cancelViewParams.leftMargin = AppUiUtils.dpToPx(15);
            cancelViewParams.topMargin = AppUiUtils.dpToPx(25);
            this.addView(cancelView, cancelViewParams);
            FrameLayout.LayoutParams confirmViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            confirmViewParams.rightMargin = AppUiUtils.dpToPx(15);
            confirmViewParams.topMargin = AppUiUtils.dpToPx(25);
            confirmViewParams.gravity = Gravity.RIGHT;
            this.addView(confirmView, confirmViewParams);
            FrameLayout.LayoutParams labelViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            labelViewParams.gravity = Gravity.CENTER_HORIZONTAL;
            labelViewParams.topMargin = AppUiUtils.dpToPx(22);
            this.addView(labelView, labelViewParams);
            EditText editText = new EditText(context);
            editText.setPadding(AppUiUtils.dpToPx(10), 0, 0, AppUiUtils.dpToPx(10));
            int inputColor = ThemeColors.inputColor;
            AppUiUtils.setCursorColor(editText, inputColor);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            // As in the motto box, the filter precedes setText, so a stored name longer than 12
            // characters loads as its first 12.
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(filters);
            editText.setClickable(true);//设置可点击
            editText.setFocusableInTouchMode(true);//设置可获取焦点
            editText.setText(MindMe.get().getUsername());
            SpannableString ss = new SpannableString(AppUiUtils.getString(R.string.edit_user_name)); //定义hint的值
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);//设置字体大小 true表示单位是sp
            ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setHint(ss);
            editText.setTextColor(inputColor);
            editText.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(5), 0, 0, ThemeColors.inputBackgroundColor));
            FrameLayout.LayoutParams deleteTextViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    AppUiUtils.dpToPx(70)
            );
            deleteTextViewParams.leftMargin = AppUiUtils.dpToPx(15);
            deleteTextViewParams.rightMargin = AppUiUtils.dpToPx(15);
            deleteTextViewParams.topMargin = AppUiUtils.dpToPx(62);
            this.addView(editText, deleteTextViewParams);
            TextView leftLengthText = new TextView(context);
            FrameLayout.LayoutParams leftLengthTextParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            leftLengthTextParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            leftLengthTextParams.rightMargin = AppUiUtils.dpToPx(15);
            leftLengthTextParams.bottomMargin = AppUiUtils.dpToPx(5);
            leftLengthText.setTextColor(ThemeColors.counterColor);
            leftLengthText.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            // For example, a 4-character name starts the counter at "4/12".
            leftLengthText.setText(editText.getText().length() + "/" + maxLength);
            this.addView(leftLengthText, leftLengthTextParams);
            editText.requestFocus();
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int length = editText.getText().length();
                    leftLengthText.setText(length + "/" + maxLength);
                }
            });
            confirmView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is sent unchanged, empty or not; only the length filter limits it.
                    changeUserName(editText.getText().toString());
                }
            });
            cancelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        /**
         * Initialized right after super returns, before the constructor calls buildContent, so the
         * filter and the counter both see 12.
         */
        private int maxLength = 12;

        @Override
        protected void onShown() {
            super.onShown();
            // Same keyboard handling as the motto dialog. The window exists only after
            // showEditDialog's show call, which is why this runs from onShown.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Base for every dialog body that showEditDialog hosts; the onShown hook lets a body adjust
     * the dialog window once that window exists.
     */
    protected class FrameLayoutNow extends FrameLayout {
        public FrameLayoutNow(@NonNull Context context) {
            super(context);
        }

        /**
         * Called by showEditDialog after show and after the window size is set. The default does
         * nothing, and the avatar picker keeps this default, so its dialog gets no forced
         * keyboard.
         */
        protected void onShown() {
        }
    }

    /**
     * Content of the avatar dialog: a three-column grid of built-in avatars, a link for picking a
     * photo from the album, and Cancel and OK buttons along the bottom. OK uploads the tapped
     * built-in avatar by URL, while the album link starts the crop-and-upload path instead.
     */
    private class AvatarPickerView extends FrameLayoutNow {
        private Context context;

        public AvatarPickerView(@NonNull Context context) {
            super(context);
            this.context = context;
            buildContent();
        }

        /**
         * Opens the album with cropping enabled. The file the helper returns is handed to
         * startCrop, which runs UCrop on it and records the output key in avatarKey.
         */
        private void openAlbum() {
            new FileSelectHelper.FileSelectBuilder(getContext())
                    .setSourceType(FileSelectHelper.FileSourceType.ALBUM)
                    .setMimeType("image/*")
                    .setCropEnabled(true)
                    .setCallBack(new FileSelectCallBack() {
                        @Override
                        public void getFile(File file, int code, int code2, Intent data) {
                            // An exception from building the URI or starting the crop is only
                            // printed; the picker stays open and no message is shown.
                            try {
                                Uri outPutUri = Uri.fromFile(file);
                                startCrop(outPutUri);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
        }

        private void buildContent() {
            TextView labelView = new TextView(context);
            labelView.setText(AppUiUtils.getString(R.string.set_user_info_set_avatar_title));
            labelView.setTextColor(ThemeColors.labelColor);
            labelView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            FrameLayout.LayoutParams labelViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            labelViewParams.gravity = Gravity.CENTER_HORIZONTAL;
            labelViewParams.topMargin = AppUiUtils.dpToPx(22);
            this.addView(labelView, labelViewParams);
            // Three columns means n avatars fill ceil(n/3) rows; for example, 7 avatars make rows
            // of 3, 3 and 1.
            GridLayout itemsGirdLayout = new GridLayout(context);
            itemsGirdLayout.setColumnCount(3);
            FrameLayout.LayoutParams itemsGirdLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            itemsGirdLayoutParams.topMargin = AppUiUtils.dpToPx(40);
            this.addView(itemsGirdLayout, itemsGirdLayoutParams);
            // The list is created on the first build only; later pickers add their tiles to the
            // same list.
            if (avatarItems == null) {
                avatarItems = new ArrayList<>();
            }
            // Each opened picker starts with no selection.
            selectedAvatar = "";
            // Until loadSystemAvatars succeeds, systemAvatars is null, so a picker opened early
            // shows an empty grid instead of throwing.
            for (String avatarUrl : systemAvatars != null ? systemAvatars : new ArrayList<String>()) {
                GridLayout.LayoutParams headItemLayoutParams = new GridLayout.LayoutParams();
                // Weight 1 in an undefined column lets the three columns share the row width
                // equally. CENTER gravity centers each 64dp tile in its cell.
                headItemLayoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                headItemLayoutParams.topMargin = AppUiUtils.dpToPx(20);
                headItemLayoutParams.setGravity(Gravity.CENTER);
                AvatarItemView headItemLayout = new AvatarItemView(context, avatarUrl);
                avatarItems.add(headItemLayout);
                itemsGirdLayout.addView(headItemLayout, headItemLayoutParams);
            }
            // Measured from the bottom of the 337dp panel: the upper divider is 100dp up, the
            // album link 70dp up, the lower divider 50dp up, and the 50dp button bar sits at the
            // bottom. The grid starts 40dp from the top, so 337 - 40 - 100 = 197dp remain above
            // the upper divider, room for two 84dp rows (a 20dp margin plus a 64dp tile).
            View topLineLayout = new View(context);
            FrameLayout.LayoutParams topLineLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    AppUiUtils.dpToPx(1)
            );
            int dividerColor = ThemeColors.dividerColor;
            topLineLayout.setBackgroundColor(dividerColor);
            topLineLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            topLineLayoutParams.leftMargin = AppUiUtils.dpToPx(15);
            topLineLayoutParams.rightMargin = AppUiUtils.dpToPx(15);
            topLineLayoutParams.bottomMargin = AppUiUtils.dpToPx(100);
            this.addView(topLineLayout, topLineLayoutParams);
            View bottomLineLayout = new View(context);
            FrameLayout.LayoutParams bottomLineLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    AppUiUtils.dpToPx(1)
            );
            bottomLineLayout.setBackgroundColor(dividerColor);
            bottomLineLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            bottomLineLayoutParams.bottomMargin = AppUiUtils.dpToPx(50);
            this.addView(bottomLineLayout, bottomLineLayoutParams);
            TextView linkAlbumView = new TextView(context);
            linkAlbumView.setTextColor(ThemeColors.linkColor);
            linkAlbumView.setText(AppUiUtils.getString(R.string.select_head_to_image));
            linkAlbumView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            FrameLayout.LayoutParams linkAlbumViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            linkAlbumViewParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            linkAlbumViewParams.bottomMargin = AppUiUtils.dpToPx(70);
            this.addView(linkAlbumView, linkAlbumViewParams);
            linkAlbumView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAlbum();
                }
            });
            // A 40dp divider with a 5dp bottom margin, centered horizontally, so it sits inside
            // the 50dp bar between the two buttons.
            View verticalLineLayout = new View(context);
            verticalLineLayout.setBackgroundColor(dividerColor);
            FrameLayout.LayoutParams verticalLineLayoutParams = new FrameLayout.LayoutParams(
                    AppUiUtils.dpToPx(1),
                    AppUiUtils.dpToPx(40)
            );
            verticalLineLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            verticalLineLayoutParams.bottomMargin = AppUiUtils.dpToPx(5);
            this.addView(verticalLineLayout, verticalLineLayoutParams);
            LinearLayout actionsLayout = new LinearLayout(context);
            actionsLayout.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams actionsLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    AppUiUtils.dpToPx(50)
            );
            actionsLayoutParams.gravity = Gravity.BOTTOM;
            this.addView(actionsLayout, actionsLayoutParams);
            Button cancelButton = new Button(context);
            cancelButton.setText(AppUiUtils.getString(R.string.Global_Cancel));
            cancelButton.setTextColor(ThemeColors.cancelColor);
            cancelButton.setBackground(null);
            cancelButton.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            LinearLayout.LayoutParams cancelButtonLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // Both buttons have weight 1, so the bar's spare width is split evenly between them.
            cancelButtonLayoutParams.weight = 1;
            actionsLayout.addView(cancelButton, cancelButtonLayoutParams);
            Button okButton = new Button(context);
            okButton.setTextColor(ThemeColors.confirmColor);
            okButton.setText(AppUiUtils.getString(R.string.Global_Ok));
            okButton.setBackground(null);
            okButton.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            LinearLayout.LayoutParams okButtonLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            okButtonLayoutParams.weight = 1;
            actionsLayout.addView(okButton, okButtonLayoutParams);
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses without uploading; selectedAvatar is reset only when the next
                    // picker is built.
                    dialog.dismiss();
                }
            });
            okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the item clicked in this picker; does nothing if none was clicked.
                    if (!selectedAvatar.isEmpty()) {
                        uploadAvatar(selectedAvatar);
                    }
                }
            });
        }
    }

    /**
     * Fetches the built-in avatar URLs in the background and stores them in systemAvatars for the
     * next picker. On failure the field keeps its previous value.
     */
    private void loadSystemAvatars() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().sendUploadSystemAvatarRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData responseData) {
                        if (responseData.isOperationSuccessful()) {
                            // The cast relies on a successful response to this request being an
                            // UploadSystemAvatarResponseData.
                            UploadSystemAvatarResponseData avatarsData = (UploadSystemAvatarResponseData) responseData;
                            SetUserInfoActivity.this.systemAvatars = avatarsData.getSystemAvatars();
                        }
                    }
                });
            }
        });
    }

    /**
     * Refreshes the three rows after a change. It sends a get-me request on the IOController queue
     * and, on success, writes avatar, name and motto into the views; on failure the rows keep what
     * they already show.
     */
    private void loadUserInfo() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundGetMePacketData getMePacketData = new HttpOutboundGetMePacketData();
                MindFacade.get().sendGetMeRequest(new HttpCallback() {

                    @Override
                    public void execute(HttpInboundPacketData responseData) {
                        if (responseData.isOperationSuccessful()) {
                            // The callback reads the new values from MindMe, not from
                            // responseData.
                            avatarImage.setImageUrl(MindMe.get().getAvatar());
                            nameText.setText(MindMe.get().getUsername());
                            // An empty motto is shown as the default signature string, the same
                            // rule that setupContentViews applies at start.
                            mottoText.setText(MindMe.get().getMotto().isEmpty() ? AppUiUtils.getString(R.string.user_autograph_default) : MindMe.get().getMotto());
                        }
                    }
                }, getMePacketData);
            }
        });
    }

    /**
     * Sets the user's avatar on the server. The string is either a built-in avatar URL chosen in
     * the picker or the response string that onFinish got from the image upload. A wait dialog
     * shows until the callback, which then either closes the picker and refreshes the rows or
     * shows the error message for the response.
     */
    private void uploadAvatar(String filePath) {
        WaitDialog.show(this);
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadUpdateUserAvatarPacketData packetData = new HttpOutboundUploadUpdateUserAvatarPacketData(filePath);
                MindFacade.get().sendUploadUpdateUserHeadRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData responseData) {
                        // The wait dialog closes before the outcome is checked, so it ends on both
                        // success and failure.
                        WaitDialog.dismiss();
                        if (responseData.isOperationSuccessful()) {
                            UploadUpdateUserAvatarResponseData avatarData = (UploadUpdateUserAvatarResponseData) responseData;
                            // A successful change may still need review; the toast tells the user
                            // which case applied.
                            if (avatarData.isNeedCensorship()) {
                                AppUiUtils.showToast(AppUiUtils.getString(R.string.change_avatar_success_need_censorship));
                            } else {
                                AppUiUtils.showToast(AppUiUtils.getString(R.string.change_avatar_success));
                            }
                            // Closing the shared dialog only here means the picker goes away only
                            // after the server accepts the change.
                            dialog.dismiss();
                            loadUserInfo();
                        } else {
                            // On failure the picker stays open, and the message comes from
                            // SysTemErrorCode for this response.
                            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(responseData));
                        }
                    }
                }, packetData);
            }
        });
    }

    /**
     * 修改用户签名
     *
     * @param motto
     */
    private void changeMotto(String motto) {
        // Follows the same pattern as uploadAvatar, with two differences: the packet is built on
        // the calling thread, and a failed response only closes the wait dialog, leaving the motto
        // dialog open with no message.
        WaitDialog.show(this);
        HttpOutboundUploadChangeMottoPacketData changeMottoPacketData = new HttpOutboundUploadChangeMottoPacketData(motto);
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().sendUploadChangeMottoRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData responseData) {
                        WaitDialog.dismiss();
                        if (responseData.isOperationSuccessful()) {
                            UploadChangeMottoResponseData mottoData = (UploadChangeMottoResponseData) responseData;
                            if (mottoData.isNeedCensorship()) {
                                AppUiUtils.showToast(AppUiUtils.getString(R.string.change_motto_success_need_censorship));
                            } else {
                                AppUiUtils.showToast(AppUiUtils.getString(R.string.change_motto_success));
                            }
                            dialog.dismiss();
                            loadUserInfo();
                        }
                    }
                }, changeMottoPacketData);
            }
        });
    }

    /**
     * 修改用户名字
     *
     * @param userName
     */
    private void changeUserName(String userName) {
        // Display-name counterpart of changeMotto: a wait dialog, a request on the IOController
        // queue and a review-aware toast, then the dialog closes and the rows refresh. A failed
        // response only closes the wait dialog.
        WaitDialog.show(this);
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadChangeUserNamePacketData packetData = new HttpOutboundUploadChangeUserNamePacketData(userName);
                MindFacade.get().sendUploadChangeUserNameRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData responseData) {
                        WaitDialog.dismiss();
                        if (responseData.isOperationSuccessful()) {
                            UploadChangeUserNameResponseData userNameData = (UploadChangeUserNameResponseData) responseData;
                            if (userNameData.isNeedCensorship()) {
                                AppUiUtils.showToast(AppUiUtils.getString(R.string.change_user_name_success_need_censorship));
                            } else {
                                AppUiUtils.showToast(AppUiUtils.getString(R.string.change_user_name_success));
                            }
                            dialog.dismiss();
                            loadUserInfo();

                        }
                    }
                }, packetData);
            }
        });
    }

    /**
     * Hosts block in a bottom-anchored, full-width dialog that is blockHeight pixels tall, and
     * stores the dialog in the dialog field. The field is assigned before block.onShown runs
     * because the content views reach the window through it. The window attributes are changed
     * after show so that they apply to the window that now exists.
     */
    private void showEditDialog(Context context, FrameLayoutNow block, int blockHeight) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        RelativeLayout layoutDialog = new RelativeLayout(context);
        // The radius array gives 8dp to its first four entries and 0 to the last four; the
        // transparent window background set after show leaves this panel's shape as the visible
        // edge.
        layoutDialog.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{
                AppUiUtils.dpToPx(8),
                AppUiUtils.dpToPx(8),
                AppUiUtils.dpToPx(8),
                AppUiUtils.dpToPx(8),
                0,
                0,
                0,
                0
        }, 0, 0, ThemeColors.panelColor));
        // The inner frame is always 337dp tall; the window's height is set separately, from
        // blockHeight.
        FrameLayout ll = new FrameLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                AppUiUtils.dpToPx(337)
        );
        layoutDialog.addView(ll, layoutParams);
        ll.addView(block, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        dialog = builder.create();
        dialog.setView(layoutDialog, 0, 0, 0, 0);
        dialog.show();
        // Replaces the default dialog background with a transparent one, so only layoutDialog's
        // panel is drawn.
        dialog.getWindow().setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(0), 0, 0, Color.TRANSPARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = AppUiUtils.getScreenWidth();
        // blockHeight comes from onClick: 337dp for the avatar picker and 160dp for the name and
        // motto dialogs.
        params.height = blockHeight;
        dialog.getWindow().setAttributes(params);
        // Called last, once the window exists and is sized, so onShown overrides can change its
        // flags.
        block.onShown();
    }

    /**
     * Starts UCrop on the picked image and writes a square result, at most 720 by 720 pixels, to a
     * new cache path. start(this) delivers the crop result to this activity, where the 69 branch
     * of onActivityResult handles it.
     */
    private void startCrop(Uri uri) {
        // A fresh key for each crop gives each result its own file: the prefix followed by the
        // current millisecond count. The 69 branch reads avatarKey back, so the key must not
        // change between this point and that result.
        avatarKey = "shareTemplateShowImageKey" + System.currentTimeMillis();
        String targetPath = CacheFileManager.get().getImagePath(avatarKey);
        Uri destinationUri = Uri.fromFile(new File(targetPath));
        UCrop.Options options = new UCrop.Options();
        UCrop ucrop = UCrop.of(uri, destinationUri);
        ucrop.withAspectRatio(1, 1);
        options.setAllowedGestures(1, 2, 3);
        // The toolbar and status bar colors of the crop screen come from app color resources.
        options.setToolbarColor(ContextCompat.getColor(this, R.color.white));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.black_gray));
        ucrop.withOptions(options);
        ucrop.withAspectRatio(1, 1).withMaxResultSize(720, 720).start(this);
    }

    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(R.string.set_user_info_title);
    }

    @Override
    protected void initViews() {
        // setupContentViews fills the rows from MindMe's cached values without a network call;
        // loadSystemAvatars then starts the background fetch that the picker grid reads.
        super.initViews();
        PreferenceUtils.markViewed("lately_head_item");
        setupCustomActionBar();
        setupContentViews();
        loadSystemAvatars();
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.panelColor);
    }

    /**
     * Receives album and crop results. requestCode selects the stage, and a result other than
     * RESULT_OK ends the flow without any message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // image picked from the album: crop it
            case 11:
                if (resultCode == RESULT_OK) {
                    try {
                        // A null data throws inside the try and is only printed, so the flow ends
                        // without a message.
                        Uri uri = data.getData();
                        startCrop(uri);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            // cropped image saved under avatarKey: upload it
            case 69:
                if (resultCode == RESULT_OK) {
                    // The upload is built on the IOController queue. The cropped file is found
                    // again through avatarKey, and onFinish receives the result because this
                    // activity is the callback.
                    IOController.get().queueExecutTask(new Runnable() {
                        @Override
                        public void run() {
                            WaitDialog.show(SetUserInfoActivity.this);
                            AbstractUpload it = new UploadOperationExt(UploadType.AVATAR);
                            String imagePath = CacheFileManager.get().getImagePath(avatarKey);
                            it.setFilePath(imagePath);
                            it.setCallback(SetUserInfoActivity.this);
                            operationQueue.addOperation(it);
                        }
                    });
                }
                break;
            case 96:
                if (resultCode == RESULT_OK) {
                    UCrop.getOutput(data);
                }
                break;
        }
    }

    /**
     * Builds four 60dp rows in rootLayout, stacked by their top margins: status bar height plus 0,
     * 60, 120 and 180dp. The avatar, name and motto rows each hold a label, a value and a right
     * arrow, and all four rows route taps to onClick.
     */
    private void setupContentViews() {
        avatarRow = new LinearLayout(this);
        avatarRow.setOnClickListener(this);
        avatarRow.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                AppUiUtils.dpToPx(60)
        );
        avatarRow.setWeightSum(10);
        rowParams.leftMargin = AppUiUtils.dpToPx(15);
        rowParams.rightMargin = AppUiUtils.dpToPx(15);
        rowParams.topMargin = AppUiUtils.getStatusBarHeight();
        rootLayout.addView(avatarRow, rowParams);
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Weights 3 and 7 split the row's weight sum of 10 between the label and the value.
        textViewParams.weight = 3;
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(ThemeColors.titleColor);
        textView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        textView.setText(AppUiUtils.getString(R.string.Mind_Style_Add_Icon_Head_Portrait));
        avatarRow.addView(textView, textViewParams);
        avatarContainer = new FrameLayout(this);
        LinearLayout.LayoutParams avatarContainerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        avatarContainerParams.weight = 7;
        avatarContainer.setPadding(AppUiUtils.dpToPx(12), 0, AppUiUtils.dpToPx(12), 0);
        avatarRow.addView(avatarContainer, avatarContainerParams);
        ImageView boderImageView = new ImageView(this);
        boderImageView.setImageResource(R.mipmap.head_out_boder);
        FrameLayout.LayoutParams boderImageViewParams = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(44), AppUiUtils.dpToPx(60)
        );
        boderImageViewParams.gravity = Gravity.RIGHT;
        avatarContainer.addView(boderImageView, boderImageViewParams);
        FrameLayout.LayoutParams askParams = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(40), AppUiUtils.dpToPx(40)
        );
        // If the user is not upgraded, the frame image is hidden and the 40dp avatar is centered
        // vertically on the right. Otherwise the avatar sits in the bottom-right corner of the 44
        // by 60dp frame, inset 2dp from the right and 3dp from the bottom.
        if (!MindMe.get().isUpgrade()) {
            boderImageView.setVisibility(View.GONE);
            askParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        } else {
            askParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            askParams.rightMargin = AppUiUtils.dpToPx(2);
            askParams.bottomMargin = AppUiUtils.dpToPx(3);
        }
        avatarImage = new ShapeImageView(this);
        avatarImage.setPadding(0, 0, 0, 0);
        avatarImage.setRadius(AppUiUtils.dpToPx(20));
        avatarContainer.addView(avatarImage, askParams);
        // The initial avatar, name and motto come from MindMe's cache; loadUserInfo overwrites
        // them after each successful change.
        avatarImage.setImageUrl(MindMe.get().getAvatar());
        ImageView gotoImageView = new ImageView(this);
        gotoImageView.setImageResource(R.mipmap.indecator_right_gray);
        LinearLayout.LayoutParams gotoImageViewParams = new LinearLayout.LayoutParams(
                AppUiUtils.dpToPx(7), AppUiUtils.dpToPx(12)
        );
        avatarRow.addView(gotoImageView, gotoImageViewParams);
        gotoImageViewParams.weight = 1;
        gotoImageViewParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        nameRow = new LinearLayout(this);
        nameRow.setOnClickListener(this);
        nameRow.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams nameRowParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                AppUiUtils.dpToPx(60)
        );
        nameRow.setWeightSum(10);
        nameRowParams.leftMargin = AppUiUtils.dpToPx(15);
        nameRowParams.rightMargin = AppUiUtils.dpToPx(15);
        // Each following row adds 60dp, the height of the row above, so the rows touch without
        // overlapping.
        nameRowParams.topMargin = AppUiUtils.dpToPx(60) + AppUiUtils.getStatusBarHeight();
        rootLayout.addView(nameRow, nameRowParams);
        TextView nameLabelText = new TextView(this);
        LinearLayout.LayoutParams nameLabelTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        nameLabelTextParams.weight = 3;
        nameLabelText.setGravity(Gravity.CENTER_VERTICAL);
        nameLabelText.setTextColor(ThemeColors.titleColor);
        nameLabelText.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        nameLabelText.setText(AppUiUtils.getString(R.string.set_user_info_userName_title));
        nameRow.addView(nameLabelText, nameLabelTextParams);
        nameText = new TextView(this);
        LinearLayout.LayoutParams nameTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        nameTextParams.weight = 7;
        nameText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        nameText.setPadding(AppUiUtils.dpToPx(12), 0, AppUiUtils.dpToPx(12), 0);
        nameRow.addView(nameText, nameTextParams);
        ImageView nameGotoImageView = new ImageView(this);
        nameGotoImageView.setImageResource(R.mipmap.indecator_right_gray);
        LinearLayout.LayoutParams nameGotoParams = new LinearLayout.LayoutParams(
                AppUiUtils.dpToPx(7), AppUiUtils.dpToPx(12)
        );
        nameGotoParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        nameText.setText(MindMe.get().getUsername());
        nameRow.addView(nameGotoImageView, nameGotoParams);
        mottoRow = new LinearLayout(this);
        mottoRow.setOnClickListener(this);
        mottoRow.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams mottoRowParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                AppUiUtils.dpToPx(60)
        );
        mottoRow.setWeightSum(10);
        mottoRowParams.leftMargin = AppUiUtils.dpToPx(15);
        mottoRowParams.rightMargin = AppUiUtils.dpToPx(15);
        mottoRowParams.topMargin = AppUiUtils.dpToPx(120) + AppUiUtils.getStatusBarHeight();
        rootLayout.addView(mottoRow, mottoRowParams);
        TextView mottoLabelText = new TextView(this);
        LinearLayout.LayoutParams mottoLabelTextParams = new LinearLayout.LayoutParams(
                AppUiUtils.dpToPx(100),
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mottoLabelTextParams.weight = 3;
        mottoLabelText.setGravity(Gravity.CENTER_VERTICAL);
        mottoLabelText.setTextColor(ThemeColors.titleColor);
        mottoLabelText.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        mottoLabelText.setText(AppUiUtils.getString(R.string.set_user_info_motto_title));
        mottoRow.addView(mottoLabelText, mottoLabelTextParams);
        mottoText = new TextView(this);
        LinearLayout.LayoutParams mottoTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mottoTextParams.weight = 7;
        mottoText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mottoText.setPadding(AppUiUtils.dpToPx(12), 0, AppUiUtils.dpToPx(12), 0);
        mottoRow.addView(mottoText, mottoTextParams);
        ImageView mottoGotoImageView = new ImageView(this);
        mottoGotoImageView.setImageResource(R.mipmap.indecator_right_gray);
        LinearLayout.LayoutParams mottoGotoParams = new LinearLayout.LayoutParams(
                AppUiUtils.dpToPx(7), AppUiUtils.dpToPx(12)
        );
        mottoGotoParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        // An empty motto shows the default signature text instead of a blank value.
        mottoText.setText(MindMe.get().getMotto().isEmpty() ? AppUiUtils.getString(R.string.user_autograph_default) : MindMe.get().getMotto());
        mottoRow.addView(mottoGotoImageView, mottoGotoParams);

        myInfoRow = new LinearLayout(this);
        myInfoRow.setOnClickListener(this);
        myInfoRow.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams myInfoRowParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                AppUiUtils.dpToPx(60)
        );
        mottoRow.setWeightSum(10);
        myInfoRowParams.leftMargin = AppUiUtils.dpToPx(15);
        myInfoRowParams.rightMargin = AppUiUtils.dpToPx(15);
        // The profile row has only a label and an arrow, with no value text.
        myInfoRowParams.topMargin = AppUiUtils.dpToPx(180) + AppUiUtils.getStatusBarHeight();
        rootLayout.addView(myInfoRow, myInfoRowParams);
        TextView myInfoLabelText = new TextView(this);
        LinearLayout.LayoutParams myInfoLabelTextParams = new LinearLayout.LayoutParams(
                AppUiUtils.dpToPx(100),
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        myInfoLabelTextParams.weight = 3;
        myInfoLabelText.setGravity(Gravity.CENTER_VERTICAL);
        myInfoLabelText.setTextColor(ThemeColors.titleColor);
        myInfoLabelText.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        myInfoLabelText.setText(AppUiUtils.getString(R.string.set_user_info_my_user_info));
        myInfoRow.addView(myInfoLabelText, myInfoLabelTextParams);

        ImageView myInfoGotoImageView = new ImageView(this);
        myInfoGotoImageView.setImageResource(R.mipmap.indecator_right_gray);
        LinearLayout.LayoutParams myInfoStartParams = new LinearLayout.LayoutParams(
                AppUiUtils.dpToPx(7), AppUiUtils.dpToPx(12)
        );
        myInfoStartParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        myInfoRow.addView(myInfoGotoImageView, myInfoStartParams);
    }

    /**
     * Dispatches by comparing the tapped view with each stored row. Every tap on an edit row
     * builds a new content view, so the name and motto dialogs read the current MindMe values.
     */
    @Override
    public void onClick(View v) {
        if (avatarRow.equals(v)) {
            showEditDialog(v.getContext(), new AvatarPickerView(v.getContext()), AppUiUtils.dpToPx(337));
        } else if (nameRow.equals(v)) {
            showEditDialog(v.getContext(), new NameEditView(v.getContext()), AppUiUtils.dpToPx(160));
        } else if (mottoRow.equals(v)) {
            showEditDialog(v.getContext(), new MottoEditView(v.getContext()), AppUiUtils.dpToPx(160));
        } else if (myInfoRow.equals(v)) {
            // Opens the profile page for the current user, passing MindMe's user id under this
            // extra key.
            Intent intent = new Intent(SetUserInfoActivity.this, ShowMyUserInfoActivity.class);
            intent.putExtra("APP_Definition_SHOW_USER_PROFILE_USER_ID", MindMe.get().getUserId());
            startActivity(intent);
        }
    }

    /**
     * Called by the queued upload when the cropped-image upload ends. A successful upload with a
     * non-empty response passes that response to uploadAvatar, which sets it as the avatar. An
     * empty response counts as failure and only shows the error toast.
     */
    @Override
    public void onFinish(AbstractUpload upload, boolean success, String response, Exception e) {
        // The wait dialog shown in the 69 branch closes here; on success, uploadAvatar opens its
        // own wait dialog straight after.
        WaitDialog.dismiss();
        if (success && !StringUtils.isEmpty(response)) {
            uploadAvatar(response);
        } else {
            AppUiUtils.showToast(AppUiUtils.getString(R.string.change_avatar_error));
        }
    }

    /**
     * Progress is ignored; the wait dialog is the only feedback during the upload.
     */
    @Override
    public void onUploadProgress(AbstractUpload upload, int current, int total) {

    }
}
