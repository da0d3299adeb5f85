/*
 * Shows a full-size clickable overlay with two round buttons, replay and quit, pushed apart on
 * either side of the centre. Each button carries its own ElementTypeData token. Taps come back
 * through onSelected, which matches the token by identity and calls the matching delegate method.
 * The overlay tint and the button colours follow the mind map's background darkness.
 */
package mind.yushu.com.mindmap.main.edit.tools;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.CopyableLayoutParams;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class MindPlayCompleteView  extends FrameLayout implements ToolsNavigationBarSelectCallback {

    /**
     * Used only as identity tokens; their contents are never read here.
     */
    private ElementTypeData replayAction, quitAction;
    private MindButton replayButton;

    private MindButton quitButton;

    /**
     * Replaced in initButtons by 70dp on tablets and 60dp otherwise.
     */
    private int buttonSize = AppUiUtils.dpToPx(80);

    @Override
    public void changeStyle() {

    }

    /**
     * May be null, in which case button taps do nothing.
     */
    private final MindPlayCompleteViewDelegate delegate;

    public MindPlayCompleteView(@NonNull Context context, MindPlayCompleteViewDelegate delegate) {
        super(context);
        this.quitAction = new ElementTypeData();
        this.replayAction = new ElementTypeData();
        // Being clickable makes the overlay take touches, so they do not reach the views beneath
        // it.
        setClickable(true);
        this.delegate = delegate;
        this.initButtons();
    }

    private void initButtons() {

        FrameLayout.LayoutParams params;

        if (AppUiUtils.isTablet()) {
            buttonSize = AppUiUtils.dpToPx(70);
        } else {
            buttonSize = AppUiUtils.dpToPx(60);
        }

        replayButton = new MindButton(this.getContext());
        params = CopyableLayoutParams.create(buttonSize, buttonSize);
        params.gravity = Gravity.CENTER;
        // With centre gravity, a negative left margin moves the button left by that amount. On a
        // phone at 3x density, 180 px buttons shift by 180 / 3 * 2 = 120 px each way, leaving a 60
        // px gap between them. On tablets the gap equals one button width.
        if (AppUiUtils.isTablet()) {
            params.leftMargin = -buttonSize;
        } else {
            params.leftMargin = -buttonSize / 3 * 2;
        }
        replayButton.setBackgroundColor(ThemeColors.playButtonColor);
        replayButton.setImageResource(R.mipmap.replay_mind_icon);
        replayButton.setScaleType(ImageView.ScaleType.FIT_XY);
        replayButton.setPadding(buttonSize / 3);
        replayButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.darkColor)));
        replayButton.applyBackground(buttonSize / 2, 0, ThemeColors.buttonColor, ThemeColors.buttonBorderColor);
        replayButton.setShadow(AppUiUtils.dpToPx(5));
        // Binds the token that onSelected compares against.
        this.replayButton.setData(replayAction);
        this.replayButton.callback = this;
        this.addView(this.replayButton, params);

        quitButton = new MindButton(this.getContext());
        params = CopyableLayoutParams.create(buttonSize, buttonSize);
        params.gravity = Gravity.CENTER;
        if (AppUiUtils.isTablet()) {
            params.rightMargin = -buttonSize;
        } else {
            params.rightMargin = -buttonSize / 3 * 2;
        }
        quitButton.setBackgroundColor(ThemeColors.playButtonColor);
        quitButton.setImageResource(R.mipmap.quit_play_icon);
        quitButton.setScaleType(ImageView.ScaleType.FIT_XY);
        quitButton.setPadding(buttonSize / 3);
        quitButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.darkColor)));
        quitButton.applyBackground(buttonSize / 2, 0, ThemeColors.buttonColor, ThemeColors.buttonBorderColor);
        quitButton.setShadow(AppUiUtils.dpToPx(5));
        this.quitButton.setData(quitAction);
        this.quitButton.callback = this;
        this.addView(this.quitButton, params);

        // Runs last because setDarkColor recolours both buttons, which must already exist.
        this.setDarkColor(EditMindmapActivity.mindBackgroundColor);
    }

    /**
     * Only the image changes; the token is the same, so a tap still calls onReplayMindMap.
     */
    public void showPlayIcon() {

        replayButton.setImageResource(R.mipmap.mind_play_bold);
        replayButton.setScaleType(ImageView.ScaleType.FIT_XY);
        replayButton.setPadding(buttonSize / 3);
        replayButton.setDarkColor(EditMindmapActivity.mindBackgroundColor);
    }

    public void showReplayIcon() {
        replayButton.setImageResource(R.mipmap.replay_mind_icon);
        replayButton.setDarkColor(EditMindmapActivity.mindBackgroundColor);
    }

    @Override
    public void onSelected(ElementTypeData selectedOption) {
        if (this.delegate == null) {
            return;
        }

        // The comparison is by reference, so only these exact token objects match.
        if (selectedOption == this.quitAction) {
            delegate.onQuitPlayComplete();
        } else if (selectedOption == this.replayAction) {
            delegate.onReplayMindMap();
        }
    }

    /**
     * The overlay tint is chosen from the static mind-map background colour: light at 20% on dark
     * backgrounds, the mask colour at 30% otherwise. color is only passed on to the two buttons.
     */
    public void setDarkColor(int color) {

        if (ThemeColors.isDarkColor(EditMindmapActivity.mindBackgroundColor)) {
            this.setBackgroundColor(ThemeColors.withAlpha(ThemeColors.lightColor, 0.2));
        } else {
            this.setBackgroundColor(ThemeColors.withAlpha(ThemeColors.maskColor, 0.3));
        }

        this.quitButton.setDarkColor(color);
        this.replayButton.setDarkColor(color);
    }
}
