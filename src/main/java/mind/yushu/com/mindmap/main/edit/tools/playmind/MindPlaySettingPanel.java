/*
 * A settings panel that collects the replay options (map scale, step speed, text speed and node
 * order) before a mind map is played. Each slider writes its value straight to UISaveDb as it
 * moves, so the next panel opens with the last values used. The play button passes scale, speed,
 * textSpeed and playOrder to the callback and hides the panel. For users whose isUpgrade() is
 * false, it also sends a play request to the server and shows the remaining/total play count
 * returned. Opening the order cell swaps the controls for a PlayOrderListView, which reports the
 * reordered nodes back through PlayOrderListViewCallBack.
 */
package mind.yushu.com.mindmap.main.edit.tools.playmind;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

import app.mindmap.style.NodeStyle;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.UISaveDb;
import mind.yushu.com.mindmap.main.edit.tools.style.data.StylePanelType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TextArrowCellDelegate;
import mind.yushu.com.mindmap.main.uidefer.UiButtonDeleatge;
import mind.yushu.com.mindmap.main.widget.TextArrowCell;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMindMapPlayPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.MindMapPlayResponseData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

/**
 * Acts as the delegate of its own order cell and as the callback of the order list it creates, so
 * both routes come back into this class.
 */
public class MindPlaySettingPanel extends FrameLayout implements TextArrowCellDelegate, PlayOrderListViewCallBack {
    private final MindPlaySettingPanelCallback callback;
    private final Rect bounds;
    /**
     * Supplies the ids copied into the outbound play packet; its getters are read again on every
     * play click.
     */
    private final CellLabelData labelData;
    private UiButtonDeleatge buttonDelegate;
    private TextView titleView;
    private TextView tipsView;
    /**
     * Replay scale, kept between 0.2 and 2.0 by the scale seekbar mapping; public so the owner can
     * read the current value.
     */
    public float scale = 1.0f;
    /**
     * Milliseconds per replay step, between 200 and 1000 once the speed seekbar is built; the
     * value label shows it divided by 1000 in seconds.
     */
    public int speed = 500;
    /**
     * Text speed in milliseconds, between 0 and 500 from its seekbar, shown divided by 1000 in
     * seconds.
     */
    public int textSpeed = 200;
    /**
     * Node order handed to the callback on play; replaced as a whole list rather than edited in
     * place.
     */
    public List<LineMindTypeNode> playOrder = new ArrayList<>();
    private int remainingPlayTimes = 0;  // 剩余次数
    private int totalPlayTimes = 0;  // 总次数

    /**
     * defScale is assigned first, but createSeekBars then overwrites scale with the value saved in
     * UISaveDb, so the saved value is the one that takes effect.
     */
    public MindPlaySettingPanel(@NonNull Context context, Rect bounds, UiButtonDeleatge buttonDelegate, MindPlaySettingPanelCallback callback, float defScale, List<LineMindTypeNode> defOrder, CellLabelData labelData) {
        super(context);
        this.bounds = bounds;
        this.callback = callback;
        this.scale = defScale;
        this.playOrder = defOrder;
        this.labelData = labelData;
        this.buttonDelegate = buttonDelegate;
        // Views must exist before loadPlayTimes runs, because its response calls updateTimesText,
        // which reads orderCell's layout params and adds to container.
        initViews();
        // 加载播放次数
        loadPlayTimes();
    }

    /**
     * Field initializers run after super(context) and before the constructor body, so these sizes
     * are ready when initViews is called.
     */
    private int horizontalMargin = AppUiUtils.dpToPx(15);
    private int cornerRadius = AppUiUtils.dpToPx(4);
    private Button cancelButton;
    private Button playButton;
    private TextView timesText;
    /**
     * Builds the title, tips, slider container and buttons in a fixed order: each later block
     * positions itself from the layout params of a view created earlier.
     */
    private void initViews() {
        setBackground(AppUiUtils.createStrokedRoundRect(cornerRadius,0,0, ThemeColors.primary));
        setElevation(AppUiUtils.dpToPx(3));
        setClipChildren(false);
        setClickable(true);

        titleView = createLabel(16, ThemeColors.textPrimary,true, AppUiUtils.getString(R.string.Mind_Play_Title_Label), this,Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.topMargin = AppUiUtils.dpToPx(10);
        titleView.setLayoutParams(titleParams);

        tipsView = createLabel(12, ThemeColors.textSecondary,false, AppUiUtils.getString(R.string.Mind_Play_Tips_Label), this,Gravity.LEFT);
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) tipsView.getLayoutParams();
        // The tips line starts 32dp below the title's 10dp top margin, that is 42dp from the top;
        // showPlayOrderList uses the same 42dp so the list covers everything under the title.
        p.topMargin = titleParams.topMargin + AppUiUtils.dpToPx(32);
        p.leftMargin = p.rightMargin = horizontalMargin;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is measured ahead of layout with the tips text at size 13 across the panel width
        // minus both side margins, plus 10dp of padding, so the container below can be placed from
        // it.
        int height = MindElementCalculation.caluleText(tipsView.getText().toString(), 13, false , bounds.width() - horizontalMargin*2).getHeight() + AppUiUtils.dpToPx(10);
        p.height = height;
        tipsView.setLayoutParams(p);

        // createSeekBars reads tipsView's params and must follow it; updateTimesText reads
        // orderCell and must follow createSeekBars.
        createSeekBars();
        updateTimesText();
        createButtons();
    }

    /**
     * Sends a play request whose packet carries the five ids from labelData, then decides whether
     * playing waits for the server or starts at once.
     */
    private void onPlayClicked() {
        HttpOutboundMindMapPlayPacketData data = new HttpOutboundMindMapPlayPacketData();
        data.setCrispsId(labelData.getTertiary());
        data.setGroupMapId(labelData.getQuinary());
        data.setMindMapId(labelData.getPrimary());
        data.setShareId(labelData.getSecondary());
        data.setTemplateId(labelData.getQuaternary());

        // 如果不是VIP且没有剩余播放次数，请求成功后再播放
        if (!MindMe.get().isUpgrade() && remainingPlayTimes <= 0) {
            // Users without an upgrade and with no known remaining plays wait for the server: the
            // replay starts and the panel hides only when the response reports success.
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    MindFacade.get().sendMindPlayRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData data) {
                            // A success also stores the counts the server returns; any other
                            // result leaves the panel open and only shows a message.
                            if (data.isOperationSuccessful()) {
                                MindMapPlayResponseData responseData = (MindMapPlayResponseData) data;
                                remainingPlayTimes = responseData.getRemainingPlayTimes();
                                totalPlayTimes = responseData.getTotalPlayTimes();
                                if (callback != null) {
                                    callback.mindPlayByConfig(scale, speed, textSpeed, playOrder);
                                }
                                hidePanel();
                            } else if (data.getResult() == 155) {
                                AppUiUtils.showToastResource(R.string.Mind_Play_Need_Upgrade_Members);
                            } else if (data.getResult() == 4) {
                                AppUiUtils.promptLoginIfNeeded();
                            } else if (StringUtils.isEmpty(data.getTipMsg())) {
                                AppUiUtils.showToastResource(R.string.Error_Server);
                            } else {
                                AppUiUtils.showToast(data.getTipMsg());
                            }
                        }
                    }, data);
                }
            });
        } else {
            // 其他情况直接播放，再更新播放次数
            if (callback != null) {
                // Upgraded users, or users with plays left, start the replay and hide the panel
                // before the request is sent, so a failed request does not stop playback.
                callback.mindPlayByConfig(scale,speed,textSpeed,playOrder);
            }
            hidePanel();
            // The request here only refreshes the stored counts, and only when it succeeds; no
            // error is shown for a failure.
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    MindFacade.get().sendMindPlayRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData data) {
                            if (data.isOperationSuccessful()) {
                                MindMapPlayResponseData responseData = (MindMapPlayResponseData) data;
                                remainingPlayTimes = responseData.getRemainingPlayTimes();
                                totalPlayTimes = responseData.getTotalPlayTimes();
                            }
                        }
                    }, data);
                }
            });
        }
    }

    /**
     * Places cancel and play side by side, both anchored bottom-centre and pushed apart by
     * negative margins.
     */
    private void createButtons() {
        // 取消按钮
        FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(80),AppUiUtils.dpToPx(28));
        cp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        // width/3 is computed first in integer math, then doubled: with a 240px button the margin
        // is -160, so the button moves 160px left of centre.
        cp.leftMargin = -cp.width/3*2;
        cp.bottomMargin = AppUiUtils.dpToPx(15);
        cancelButton = new Button(getContext());
        cancelButton.setTextSize(12);
        cancelButton.setBackgroundColor(ThemeColors.buttonBackground);
        cancelButton.setBackground(AppUiUtils.createStrokedRoundRect(cp.height/2, 1, 0, ThemeColors.buttonBorder));
        cancelButton.setTextColor(ThemeColors.cancelButtonText);
        cancelButton.setText(AppUiUtils.getString(R.string.Global_Cancel));
        cancelButton.setPadding(0,0,0,0);
        cancelButton.setGravity( Gravity.CENTER);
        addView(cancelButton, cp);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonDelegate != null) {
                    // Cancel does more than close the panel: it also reports EXIT_PLAY to the
                    // button delegate, when one is set.
                    buttonDelegate.onSelected(new ElementTypeData(MindElementType.EXIT_PLAY));
                }
                hidePanel();
            }
        });

        FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(cp.width, cp.height);
        pp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        // The negative right margin mirrors the cancel offset to the right, so the two centres are
        // 4/3 of a width apart, leaving a gap of one third of a width between the buttons.
        pp.rightMargin = -pp.width/3*2;
        pp.bottomMargin = cp.bottomMargin;

        playButton = new Button(getContext());
        playButton.setTextSize(12);
        playButton.setBackgroundColor(ThemeColors.buttonBackground);
        playButton.setBackground(AppUiUtils.createStrokedRoundRect(cp.height/2, 1, 0, ThemeColors.playButtonBorder));
        playButton.setTextColor(ThemeColors.primary);
        playButton.setText(AppUiUtils.getString(R.string.Mind_Play_Label));
        playButton.setGravity( Gravity.CENTER);
        playButton.setPadding(AppUiUtils.dpToPx(14),0,AppUiUtils.dpToPx(4),0);

        Drawable drawable = AppUiUtils.getCachedDrawable(R.mipmap.play_icon);

        drawable.setTint(ThemeColors.resolveColor(ThemeColors.primary));
        // setCompoundDrawables uses the drawable's own bounds, so the icon is sized here to the
        // button height minus 12dp.
        drawable.setBounds(0,0,pp.height-AppUiUtils.dpToPx(12),pp.height-AppUiUtils.dpToPx(12));
        playButton.setCompoundDrawables(drawable,null,null,null);
        addView(playButton, pp);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClicked();
            }
        });
    }

    /**
     * Shows "label   remaining/total" below the order cell, or "-/-" while both counts are still
     * zero; hides the label for upgraded users.
     */
    private void updateTimesText() {
        // VIP用户不显示剩余次数
        if (MindMe.get().isUpgrade()) {
            if (timesText != null) {
                AppUiUtils.hideView(timesText);
            }
            return;
        }
        
        // The label is created lazily on the first call, inside the slider container; later calls
        // only update its text and show it again.
        if (timesText == null) {
            FrameLayout.LayoutParams orderParams = (FrameLayout.LayoutParams) orderCell.getLayoutParams();
            String t = AppUiUtils.getString(R.string.Mind_Play_Times_Label);
            if (remainingPlayTimes == 0 && totalPlayTimes == 0) {
                t += "   -/-";
            } else {
                t += "   " + remainingPlayTimes + "/" + totalPlayTimes;
            }
            
            timesText = createLabel(10, ThemeColors.textSecondary,false,t, container,Gravity.LEFT);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) timesText.getLayoutParams();
            // Sits 5dp below the bottom of the order cell, reading the cell's top margin and
            // height from its layout params.
            p.topMargin = orderParams.topMargin + orderParams.height + AppUiUtils.dpToPx(5);
            p.leftMargin = horizontalMargin/2;
            timesText.setLayoutParams(p);
        } else {
            String t = AppUiUtils.getString(R.string.Mind_Play_Times_Label);
            if (remainingPlayTimes == 0 && totalPlayTimes == 0) {
                t += "   -/-";
            } else {
                t += "   " + remainingPlayTimes + "/" + totalPlayTimes;
            }
            timesText.setText(t);
            AppUiUtils.showView(timesText);
        }
    }
    /**
     * These maxima are used only to build the value labels; the slider ranges come from the setMax
     * calls in createSeekBars.
     */
    private float maxScale = 2.0f;
    private int maxSpeed = 1000;
    private int maxTextSpeed = 500;
    private TextView scaleLabel;
    private TextView scaleValue;
    private SeekBar scaleSeekBar;
    private TextView speedLabel;
    private TextView speedValue;
    private SeekBar speedSeekBar;
    private TextView textSpeedLabel;
    private TextView textSpeedValue;
    private SeekBar textSpeedSeekBar;
    private TextArrowCell orderCell;
    private FrameLayout container;
    private PlayOrderListView orderListView;
    /**
     * Builds the rounded container holding three label, slider and value rows plus the order cell,
     * with rows stacked by adding fixed steps to the previous row's top margin.
     */
    private void createSeekBars() {
        int corner = AppUiUtils.dpToPx(4);
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) tipsView.getLayoutParams();
        FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(200));
        cp.gravity = Gravity.CENTER_HORIZONTAL;
        cp.leftMargin = cp.rightMargin = horizontalMargin;
        // The container starts 10dp below the bottom of the tips text, whose height was measured
        // in initViews.
        cp.topMargin = titleParams.topMargin+titleParams.height+ AppUiUtils.dpToPx(10);


        container = new FrameLayout(getContext());
        container.setBackground(AppUiUtils.createStrokedRoundRect(corner,0,0, ThemeColors.withAlpha(ThemeColors.trackColor,0.1f)));
        addView(container, cp);
        int slabelWid = AppUiUtils.dpToPx(60);
        int svalueWid  = AppUiUtils.dpToPx(50);
        // Each slider gets the panel width minus four side margins and the fixed label and value
        // column widths.
        int wid = bounds.width() - horizontalMargin*4 - slabelWid - svalueWid;
        int labelC = ThemeColors.textPrimary;
        
        // 缩放
        scaleLabel = createLabel(12, labelC,false, AppUiUtils.getString(R.string.Mind_Play_Scale_Label), container, Gravity.LEFT);
        FrameLayout.LayoutParams sp = (FrameLayout.LayoutParams) scaleLabel.getLayoutParams();
        sp.topMargin = horizontalMargin;
        sp.leftMargin = sp.topMargin/2;
        scaleLabel.setLayoutParams(sp);
        
        FrameLayout sprg1 = (FrameLayout) View.inflate(getContext(), R.layout.layout_mind_style_seekbar, null);
        FrameLayout.LayoutParams sprp = new FrameLayout.LayoutParams(wid, ViewGroup.LayoutParams.WRAP_CONTENT);
        sprp.gravity = Gravity.LEFT;
        sprp.leftMargin = slabelWid;
        sprp.topMargin = sp.topMargin - AppUiUtils.dpToPx(4);
        container.addView(sprg1, sprp);
        scaleSeekBar = sprg1.findViewById(R.id.seekbar_progress);
        // Progress 0..18 maps to scale 0.2..2.0 in steps of 0.1.
        scaleSeekBar.setMax(18);
        // The saved scale replaces the constructor value before the slider and label are set from
        // it.
        this.scale = UISaveDb.getMindReplayGlobalScale();
        // The cast truncates: scale 1.0 gives progress 8, and 1.05 gives (int)10.5 - 2 = 8, which
        // maps back to 1.0.
        scaleSeekBar.setProgress((int) (scale * 10) - 2);
        scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 8 gives (8 + 2) / 10 = 1.0; saving on every change persists the value
                // even if play is never pressed.
                scale = (progress + 2) / 10.0f;
                UISaveDb.saveMindReplayGlobalScale(scale);
                if (scaleValue != null) {
                    scaleValue.setText(roundToOneDecimal(scale) + "/" + maxScale +  AppUiUtils.getString(R.string.Global_Multiple));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        scaleValue = createLabel(12, labelC,false, roundToOneDecimal(scale) + "/" + maxScale +  AppUiUtils.getString(R.string.Global_Multiple), container, Gravity.LEFT);
        FrameLayout.LayoutParams svaluep = (FrameLayout.LayoutParams) scaleValue.getLayoutParams();
        svaluep.gravity = Gravity.END;
        svaluep.topMargin = horizontalMargin;
        svaluep.rightMargin = horizontalMargin;
        scaleValue.setLayoutParams(svaluep);

        // 速度
        speedLabel = createLabel(12, labelC,false, AppUiUtils.getString(R.string.Mind_Play_Speed_Label), container, Gravity.LEFT);
        FrameLayout.LayoutParams speedParams = (FrameLayout.LayoutParams) speedLabel.getLayoutParams();
        speedParams.topMargin = sp.topMargin + AppUiUtils.dpToPx(20) + horizontalMargin;
        speedParams.leftMargin = horizontalMargin/2;
        speedLabel.setLayoutParams(speedParams);
        
        FrameLayout sprg2 = (FrameLayout) View.inflate(getContext(), R.layout.layout_mind_style_seekbar, null);
        FrameLayout.LayoutParams sprp2 = new FrameLayout.LayoutParams(wid, ViewGroup.LayoutParams.WRAP_CONTENT);
        sprp2.gravity = Gravity.LEFT;
        sprp2.leftMargin = slabelWid;
        sprp2.topMargin = speedParams.topMargin - AppUiUtils.dpToPx(4);
        container.addView(sprg2, sprp2);
        speedSeekBar = sprg2.findViewById(R.id.seekbar_progress);
        // Progress 0..800 plus 200 gives 200..1000 ms.
        speedSeekBar.setMax(800);
        this.speed = UISaveDb.getMindReplayGlobalSpeed();
        // The listener is attached only after this setProgress, so the initial value is neither
        // saved again nor echoed to the label, which does not exist yet.
        speedSeekBar.setProgress(speed - 200);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                speed = progress + 200;
                UISaveDb.saveMindReplayGlobalSpeed(speed);
                if (speedValue != null) {
                    // Speed 500 shows as 0.5 and maxSpeed 1000 as 1.0, followed by the seconds
                    // unit string.
                    speedValue.setText(roundToOneDecimal(speed / 1000.0f) + "/" + roundToOneDecimal(maxSpeed / 1000.0f) +  AppUiUtils.getString(R.string.Global_Second));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        speedValue = createLabel(12, labelC,false, roundToOneDecimal(speed/1000.0f) + "/" + roundToOneDecimal(maxSpeed/1000.0f) +  AppUiUtils.getString(R.string.Global_Second), container, Gravity.END);
        FrameLayout.LayoutParams svaluep2 = (FrameLayout.LayoutParams) speedValue.getLayoutParams();
        svaluep2.rightMargin = horizontalMargin;
        svaluep2.topMargin = speedParams.topMargin;
        speedValue.setLayoutParams(svaluep2);

        // 文字速度
        textSpeedLabel = createLabel(12, labelC,false, AppUiUtils.getString(R.string.Mind_Play_Text_Speed_Label), container, Gravity.LEFT);
        FrameLayout.LayoutParams textSpeedParams = (FrameLayout.LayoutParams) textSpeedLabel.getLayoutParams();
        textSpeedParams.topMargin = speedParams.topMargin + AppUiUtils.dpToPx(20) + horizontalMargin;
        textSpeedParams.leftMargin = horizontalMargin/2;
        textSpeedLabel.setLayoutParams(textSpeedParams);
        
        FrameLayout sprg3 = (FrameLayout) View.inflate(getContext(), R.layout.layout_mind_style_seekbar, null);
        FrameLayout.LayoutParams sprp3 = new FrameLayout.LayoutParams(wid, ViewGroup.LayoutParams.WRAP_CONTENT);
        sprp3.gravity = Gravity.LEFT;
        sprp3.leftMargin = slabelWid;
        sprp3.topMargin = textSpeedParams.topMargin - AppUiUtils.dpToPx(4);
        container.addView(sprg3, sprp3);
        textSpeedSeekBar = sprg3.findViewById(R.id.seekbar_progress);
        // Text speed uses progress directly, with no offset, so its range is 0..500 ms.
        textSpeedSeekBar.setMax(500);
        this.textSpeed = UISaveDb.getMindReplayGlobalFont();
        textSpeedSeekBar.setProgress(textSpeed);
        textSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textSpeed = progress;
                UISaveDb.saveMindReplayGlobalFont(textSpeed);
                if (textSpeedValue != null) {
                    // textSpeed 200 shows as 0.2 against a maximum of 0.5.
                    textSpeedValue.setText(roundToOneDecimal(textSpeed / 1000.0f) + "/" + roundToOneDecimal(maxTextSpeed / 1000.0f) +  AppUiUtils.getString(R.string.Global_Second));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        textSpeedValue = createLabel(12, labelC,false, roundToOneDecimal(textSpeed/1000.0f) + "/" + roundToOneDecimal(maxTextSpeed/1000.0f) +  AppUiUtils.getString(R.string.Global_Second), container, Gravity.END);
        FrameLayout.LayoutParams textSpeedValueP = (FrameLayout.LayoutParams) textSpeedValue.getLayoutParams();
        textSpeedValueP.rightMargin = horizontalMargin;
        textSpeedValueP.topMargin = textSpeedParams.topMargin;
        textSpeedValue.setLayoutParams(textSpeedValueP);

        // 播放顺序
        FrameLayout.LayoutParams orderCellParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(34));
        orderCellParams.gravity = Gravity.LEFT;
        // Placed 15dp plus one margin below the text speed row; updateTimesText reads this top
        // margin and the 34dp height to place the play-count label.
        orderCellParams.topMargin = textSpeedParams.topMargin+ AppUiUtils.dpToPx(15) + horizontalMargin;
        orderCellParams.leftMargin = 0;
        orderCellParams.rightMargin = 0;
        NodeStyle data = new NodeStyle();
        // textColor 0 is the marker onSelected compares against to recognise this cell.
        data.textColor = 0;
        data.styleCategory = StylePanelType.TEXT;
        data.text = AppUiUtils.getString(R.string.Mind_Play_Order_Label);
        data.selected = false;
        data.checked = false;
        data.enabled = true;
        data.showArrow = true;
        orderCell = new TextArrowCell(getContext(),data);
        container.addView(orderCell, orderCellParams);
        // Taps on the order cell come back through onSelected in this class.
        orderCell.delegate = this;
        orderCell.updateLineMargins();
        orderCell.setDarkColor(ThemeColors.primary);
        orderCell.setBackgroundColor(ThemeColors.buttonBackground);
        orderCell.setTitleStyle(12,labelC,horizontalMargin/2);

    }

    /**
     * Swaps the panel into order-list mode: the list is shown and the buttons, slider container
     * and tips are hidden.
     */
    private void showPlayOrderList() {
        // The list view is built once and reused; on later openings it only receives the current
        // playOrder.
        if (orderListView == null) {
            FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(bounds.width(),bounds.height()-AppUiUtils.dpToPx(42));
            cp.topMargin = AppUiUtils.dpToPx(42);
            // The list fills the panel below the 42dp title area, and this panel is its callback
            // for close and reorder events.
            orderListView = new PlayOrderListView(getContext(),new Rect(0,0,cp.width,cp.height),playOrder,this);
            addView(orderListView, cp);
        } else {
            orderListView.setNodes(playOrder);
        }
        AppUiUtils.showView(orderListView);
        AppUiUtils.hideView(cancelButton);
        AppUiUtils.hideView(playButton);
        AppUiUtils.hideView(container);
        AppUiUtils.hideView(tipsView);
        // The background turns 90% opaque while the list is shown; onClosePlayOrderListView
        // restores the opaque one.
        setBackground(AppUiUtils.createStrokedRoundRect(cornerRadius,0,0, ThemeColors.withAlpha(ThemeColors.primary,0.9)));
        setElevation(AppUiUtils.dpToPx(3));

    }

    /**
     * value * 10.0 is a double, so Math.round returns a long: 0.25 gives 2.5, rounded to 3, then
     * 0.3.
     */
    private float roundToOneDecimal(float value) {
        return Math.round(value * 10.0) / 10f;
    }

    /**
     * Only hides the view; it is not removed, so a shown panel keeps its slider values.
     */
    private void hidePanel() {
        AppUiUtils.hideView(MindPlaySettingPanel.this);
    }

    /**
     * Creates a wrap-content label with the given gravity, adding it to superview only when one is
     * passed.
     */
    private TextView createLabel(int size, int color, boolean bold, String text, ViewGroup superview, int gravity) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = gravity;
        TextView label = new TextView(getContext());
        // The size is set on the Paint in pixels after dp conversion, not through setTextSize.
        label.getPaint().setTextSize(AppUiUtils.dpToPx(size));
        if (bold) {
            label.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        label.setTextColor(color);
        label.setText(text);
        if (superview != null) {
            superview.addView(label, lp);
        }
        return label;
    }

    @Override
    public void onSelected(NodeStyle item) {
        // A selection opens the order list only when its textColor matches the order cell's marker
        // value.
        if (orderCell != null && item.textColor == orderCell.data.textColor) {
            showPlayOrderList();
        }
    }

    /**
     * Restores the settings layout that showPlayOrderList hid.
     */
    @Override
    public void onClosePlayOrderListView() {
        AppUiUtils.hideView(orderListView);
        AppUiUtils.showView(cancelButton);
        AppUiUtils.showView(playButton);
        AppUiUtils.showView(container);
        AppUiUtils.showView(tipsView);
        setBackground(AppUiUtils.createStrokedRoundRect(cornerRadius,0,0, ThemeColors.primary));
        setElevation(AppUiUtils.dpToPx(3));
    }

    /**
     * Takes the list as given by the order view and replaces playOrder with it, which the next
     * play uses.
     */
    @Override
    public void onPlayOrderListView(List<LineMindTypeNode> dest) {
        this.playOrder = dest;
    }

    /**
     * Requires the seekbars to exist, which the constructor ensures.
     */
    public void setMapScale(float scale) {
        this.scale = scale;
        // The listener is already attached, so a changed progress runs onProgressChanged: scale is
        // snapped to a 0.1 step, saved to UISaveDb and the label refreshed.
        scaleSeekBar.setProgress((int) (scale * 10) - 2);
    }
    
    /**
     * Merges a fresh node list into the user's order, matching nodes by value.id.
     */
    public void setPlayOrderListData(List<LineMindTypeNode> dest) {

        // When either list is empty there is nothing to merge and dest is taken as it is.
        if (!playOrder.isEmpty() && !dest.isEmpty()) {

            // Keeps the current nodes still present in dest, in their current order; nodes missing
            // from dest are dropped, and each kept entry is the old node object.
            List<LineMindTypeNode> src = new ArrayList<>();
            for (LineMindTypeNode mindNode : playOrder) {
                for (LineMindTypeNode td : dest) {
                    if (td.value.id == mindNode.value.id) {
                        src.add(mindNode);
                        break;
                    }
                }
            }

            // Then appends dest nodes whose id is not yet kept, in dest order: playOrder ids
            // [3,1,2] with dest [2,4,1] give [1,2], then [1,2,4].
            for (LineMindTypeNode td : dest) {
                boolean isNew = true;
                for (LineMindTypeNode tc : src) {
                    if (td.value.id == tc.value.id) {
                        isNew = false;
                        break;
                    }
                }
                if (isNew) {
                    src.add(td);
                }
            }

            // Each pass scans the other list, so the merge costs playOrder size times dest size
            // comparisons.
            playOrder = src;
            
        } else {
            playOrder = dest;
        }
    }

    /**
     * 加载播放次数
     */
    public void loadPlayTimes() {
        // VIP用户不需要加载播放次数
        if (MindMe.get().isUpgrade()) {
            // Upgraded users skip the request, so their counts stay at zero and their label stays
            // hidden.
            return;
        }
        
        // 请求获取播放次数
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // The request packet is new and has none of the labelData ids set; on success the
                // counts are stored and the label redrawn.
                MindFacade.get().sendMindPlayRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData data) {
                        if (data.isOperationSuccessful()) {
                            MindMapPlayResponseData responseData = (MindMapPlayResponseData) data;
                            remainingPlayTimes = responseData.getRemainingPlayTimes();
                            totalPlayTimes = responseData.getTotalPlayTimes();
                            updateTimesText();
                        }
                    }
                }, new HttpOutboundMindMapPlayPacketData());
            }
        });
    }
}
