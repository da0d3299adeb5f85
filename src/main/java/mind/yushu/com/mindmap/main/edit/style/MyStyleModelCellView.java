/*
 * Shows one style as a grid cell: a preview image with overlays for a member-only flag, a collect
 * toggle, an edit toggle, a centred delete button and a selection check. bindData fills the cell
 * from a StyleData and its owning MyStyleAdapter, and it may run again on the same view with
 * another model. A click selects the style through the delegate. If the style's cellData is not
 * parsed yet, the content is fetched from the server first. Member-only styles can then open an
 * upgrade prompt that rolls the choice back. The model, panel and editing fields are shared by
 * every handler, so each one reads whatever was bound last.
 */
package mind.yushu.com.mindmap.main.edit.style;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.minddata.StyleData;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.main.kotlinTools.bean.Stylebean;
import mind.yushu.com.mindmap.main.uidefer.StyleModelCellViewDeletage;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.tools.MindIconsManager;
import mind.yushu.com.mindmap.viewmodel.datatype.StyleModelTyle;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;

import app.ui.ApiUrls;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

import app.util.LoginNavigator;

import membership.MembershipGate;

import ui.dialog.TitleMessageDialog;

public class MyStyleModelCellView extends FrameLayout implements View.OnClickListener {
    /**
     * Outer cell size; the preview image is inset from it by 1dp on each side, while the
     * background layer fills it completely.
     */
    private final Size cellSize;
    /**
     * Stroke width passed to createStrokedRoundRect in setDarkColor.
     */
    int borderWidth = 1;
    ShapeImageView shapeImage;
    FrameLayout backgroundLayer;
    /**
     * True while the delete button is shown; bindData switches it back off so a re-bound cell
     * never starts in edit mode.
     */
    boolean editing = false;
    MindButton deleteButton;
    MindButton editButton;
    MindButton selectButton;
    /**
     * Receives collect, remove, selected and backwardRetreatForSetStyle calls; onClick does
     * nothing while it is null, but the collect, delete and upgrade paths call it without a check.
     */
    public StyleModelCellViewDeletage delegate;
    private StyleData model;
    /**
     * Owning adapter, set by bindData; used to remove this style's row and to refresh rows when
     * the selection moves.
     */
    private StyleModelPanel.MyStyleAdapter panel;
    private FrameLayout collectLayer;
    private FrameLayout editLayer;
    private MindButton collectButton;

    private FrameLayout vipLayer;
    private MindButton vipButton;

    public MyStyleModelCellView(@NonNull Context context, Size cellSize) {
        super(context);
        this.cellSize = cellSize;
        initViews();
    }

    /**
     * Children draw in the order they are added, so the image sits at the bottom, the stroked
     * background frames it, and the buttons lie on top.
     */
    private void initViews() {
        setClipChildren(false);
        int startMargin = AppUiUtils.dpToPx(1.0F);
        int position = startMargin * 2;
        // Example: with 1dp = 3px and a 100x80 cell, startMargin is 3 and position is 6, so the
        // image container is 94x74 placed at (3,3).
        LayoutParams params = new LayoutParams(cellSize.getWidth() - position, cellSize.getHeight()-position);
        params.leftMargin = startMargin;
        params.topMargin = startMargin;
        FrameLayout containerView = new FrameLayout(getContext());
        addView(containerView,params);
        LayoutParams params1 = new LayoutParams(params.width, params.height);
        containerView.addView(shapeImage = new ShapeImageView(getContext()),params1);

        params1 = new LayoutParams(cellSize.getWidth(), cellSize.getHeight());
        // Full-cell layer added after the image so that the rounded stroke from setDarkColor is
        // drawn over the image edges.
        addView(backgroundLayer = new FrameLayout(getContext()),params1);

        params1 = new LayoutParams(AppUiUtils.dpToPx(25.0F), AppUiUtils.dpToPx(25.0F));
        params1.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params1.rightMargin = AppUiUtils.dpToPx(8.0F);
        params1.bottomMargin = AppUiUtils.dpToPx(12.0F);
        selectButton = new MindButton(getContext());
        selectButton.setImageResource(R.mipmap.choose_icon);
        selectButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconTint)));
        selectButton.setPadding(AppUiUtils.dpToPx(5.0F));
        addView(selectButton, params1);
        // Hidden until bindData or setSelected finds the style selected.
        selectButton.setVisibility(View.GONE);

        editLayer = new FrameLayout(getContext());
        editLayer.setBackgroundResource(R.drawable.shape_f1f1f1_r4);
        params1 = new LayoutParams(AppUiUtils.dpToPx(21.0F), AppUiUtils.dpToPx(21.0F));
        params1.gravity = Gravity.RIGHT;
        params1.rightMargin = AppUiUtils.dpToPx(10.0F);
        params1.topMargin = AppUiUtils.dpToPx(5.0F);
        editButton = new MindButton(getContext());
        LayoutParams params2 = new LayoutParams(AppUiUtils.dpToPx(25.0F), AppUiUtils.dpToPx(25.0F));
        params2.gravity = Gravity.CENTER;
        editButton.setImageResource(R.mipmap.custom_style_edit_icon);
        editButton.setScaleType(ImageView.ScaleType.FIT_XY);
        editButton.setBackgroundColor(ThemeColors.plainFill);
        editButton.setPadding(AppUiUtils.dpToPx(5.0F));
        // The edit toggle sits in the top-right corner and is only made visible by bindData for
        // styles the user owns.
        editButton.setOnClickListener(v -> {
            toggleEditMode();
        });
        editLayer.addView(editButton, params2);
        addView(editLayer,params1);

        collectLayer = new FrameLayout(getContext());
        params1 = new LayoutParams(AppUiUtils.dpToPx(21.0F), AppUiUtils.dpToPx(21.0F));
        params1.gravity = Gravity.RIGHT;
        params1.rightMargin = AppUiUtils.dpToPx(10.0F);
        params1.topMargin = AppUiUtils.dpToPx(2.0F);
        collectButton = new MindButton(getContext());
        params2 = new LayoutParams(AppUiUtils.dpToPx(25.0F), AppUiUtils.dpToPx(25.0F));
        params2.gravity = Gravity.CENTER;
        collectButton.setImageResource(R.mipmap.style_collect_not);
        collectButton.setScaleType(ImageView.ScaleType.FIT_XY);
        collectButton.setBackgroundColor(ThemeColors.plainFill);
        collectButton.setPadding(AppUiUtils.dpToPx(5.0F));
        collectButton.setOnClickListener(v -> {
            // Collecting needs a signed-in user; otherwise the login prompt is shown and no
            // request is sent.
            if (!MindMe.get().isLogin()) {
                AppUiUtils.promptLoginIfNeeded();
            } else {
                requestCollect();
            }
        });
        collectLayer.addView(collectButton, params2);
        addView(collectLayer,params1);

        // Top-left flag; bindData shows it only for styles with needMember set.
        vipLayer = new FrameLayout(getContext());
        params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.LEFT;
        params1.leftMargin = AppUiUtils.dpToPx(10.0F);
        params1.topMargin = AppUiUtils.dpToPx(5.0F);
        vipButton = new MindButton(getContext());
        params2 = new LayoutParams(AppUiUtils.dpToPx(16.0F), AppUiUtils.dpToPx(16.0F));
        params2.gravity = Gravity.CENTER;
        vipButton.setImageResource(R.mipmap.vip_flag);
        vipButton.setScaleType(ImageView.ScaleType.FIT_XY);
        vipButton.setBackgroundColor(ThemeColors.plainFill);
        vipButton.setPadding(AppUiUtils.dpToPx(0.0F));
        vipLayer.addView(vipButton, params2);
        addView(vipLayer,params1);

        deleteButton = new MindButton(getContext());
        params1 = new LayoutParams(AppUiUtils.dpToPx(50.0F), AppUiUtils.dpToPx(50.0F));
        params1.gravity = Gravity.CENTER;
        deleteButton.setImageResource(R.mipmap.mind_delete_icon);
        deleteButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconTint)));
        deleteButton.setScaleType(ImageView.ScaleType.FIT_XY);
        deleteButton.setBackgroundColor(ThemeColors.plainFill);
        deleteButton.setPadding(AppUiUtils.dpToPx(12.0F));
        addView(deleteButton, params1);
        // The null check covers a click that arrives before the first bindData.
        deleteButton.setOnClickListener(v -> {
            if (model != null) {
                deleteStyle(model);
            }
        });
        deleteButton.setVisibility(View.GONE);

        // Paints the first background from the editor's current mind background colour; the whole
        // cell then becomes clickable for selection.
        setDarkColor(EditMindmapActivity.mindBackgroundColor);
        setOnClickListener(this);
    }


    /**
     * Flips edit mode, swaps the edit icon and its padding (5dp while editing, 7dp otherwise), and
     * shows or hides the delete button. The background is repainted because its fill depends on
     * editing.
     */
    private void toggleEditMode() {
        editing = !editing;
        if (editing) {
            editButton.setPadding(AppUiUtils.dpToPx(5.0F));
            editButton.setImageResource(R.mipmap.custom_style_revoke_icon);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setPadding(AppUiUtils.dpToPx(7.0F));
            editButton.setImageResource(R.mipmap.custom_style_edit_icon);
            deleteButton.setVisibility(View.GONE);
        }
        setDarkColor(EditMindmapActivity.mindBackgroundColor);
    }

    private void requestCollect() {
        // Uses the styleId of the model bound when the button is pressed. Failures appear as an
        // error toast and the delegate is not told.
        ApiUrls.collectStyle(model.styleId).showErrorToast(true).jarBuild(String.class, new KHttp.Listen<String>() {
            @Override
            public void onResponse(String s) {
                delegate.collect(model);
            }
        });
    }

    /**
     * The delegate is told first, before any server reply. A style with no styleId exists only
     * locally and leaves the adapter at once. Otherwise the row is removed only after the server
     * answers.
     */
    private void deleteStyle(StyleData model) {
        delegate.remove(model);

        if (StringUtils.isEmpty(model.styleId)) {
            panel.remove(model);
        } else {
            ApiUrls.INSTANCE.deleteStyle(model.styleId).jarBuild(String.class, new KHttp.Listen<String>() {
                @Override
                public void onError(int errorCode, String error) {
                    super.onError(errorCode, error);
                    // Error code 24 is handled the same as success and removes the row; any other
                    // error keeps the row in the adapter.
                    if (errorCode == 24) {
                        panel.remove(model);
                    }
                }

                @Override
                public void onResponse(String s) {
                    panel.remove(model);
                }
            });
        }
    }

    /**
     * Binding can repeat on the same view, so every overlay's visibility is set explicitly here
     * rather than left from the previous model.
     */
    public void bindData(StyleData model, StyleModelPanel.MyStyleAdapter panel) {
        this.model = model;
        this.panel = panel;
        if (editing) {
            toggleEditMode();
        }

        if (model.needMember) {
            // true: 开通vip才可以使用
            vipLayer.setVisibility(VISIBLE);
        } else {
            vipLayer.setVisibility(GONE);
        }

        // Image source order: a non-empty coverUrl is loaded remotely. Custom styles read
        // previewUrl as a local file, from cache or decoded in the background. All others take a
        // preset bitmap that MindIconsManager looks up by previewUrl.
        if (!StringUtils.isEmpty(model.coverUrl)) {
            // 远程图片
            shapeImage.setImageUrl(model.coverUrl);
        } else {
            if (model.styleModelTyle == StyleModelTyle.Custom) {
                Bitmap bitmap = CacheFileManager.get().readLocalImage(model.previewUrl);
                if (bitmap != null) {
                    shapeImage.setBitmap(bitmap);
                } else {
                    // A cache miss is decoded on the IO queue so the UI thread is not blocked; the
                    // result is posted back to the UI thread.
                    IOController.get().queueExecutTask(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = CacheFileManager.decodeSampledBitmapFromFile(model.previewUrl);
                            if (bitmap != null) {
                                UiHandlers.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Drops the bitmap if the cell was bound to another model
                                        // while decoding; otherwise a late image would show on the
                                        // wrong style.
                                        if (MyStyleModelCellView.this.model == model) {
                                            shapeImage.setBitmap(bitmap);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            } else {
                // 预设
                shapeImage.setBitmap(MindIconsManager.get().getStyleImageBitmap(model.previewUrl));
            }
        }

        // Collect and edit are never shown together. Not mine: collect only. Mine, not Custom and
        // id != -1: neither. Mine and Custom, or id == -1: edit only.
        if (model.mine) {
            collectLayer.setVisibility(View.GONE);
        }
        // 收藏与编辑按钮二选一
        if (!model.mine) {
            editLayer.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            collectLayer.setVisibility(View.VISIBLE);
        } else {
            if (model.styleModelTyle != StyleModelTyle.Custom && model.id != -1) {
                editLayer.setVisibility(View.GONE);
                collectLayer.setVisibility(View.GONE);
            } else {
                editLayer.setVisibility(View.VISIBLE);
                collectLayer.setVisibility(View.GONE);
            }
        }

        // 是否被收藏
        if (model.collected) {
            collectButton.setImageResource(R.mipmap.style_collect_has);
        } else {
            collectButton.setImageResource(R.mipmap.style_collect_not);
        }

        if (model.selected) {
            selectButton.setVisibility(View.VISIBLE);
        } else {
            selectButton.setVisibility(View.GONE);
        }
    }

    /**
     * Clicks do nothing without a delegate or while in edit mode. Any exception thrown inside the
     * selection logic is swallowed here.
     */
    @Override
    public void onClick(View view) {
        try {
            if (delegate != null && !editing) {
                if (model != null) {
                    // Already parsed content is selected straight away, without a network call.
                    if (model.cellData != null) {
                        delegate.selected(model);
                        showUpgradeDialog();
                    } else {
                        // Captures the model now, because a rebind before the response arrives
                        // would replace this.model.
                        final StyleData target = model;
                        ApiUrls.fetchStyle(model.styleId).jarBuild(Stylebean.class, new KHttp.Listen<Stylebean>() {
                            @Override
                            public void onResponse(Stylebean stylebean) {
                                // 1. 保存解析的内容
                                target.content = stylebean.getContent();
                                // The parsed content is kept on the target even if the cell has
                                // been re-bound, so the next click on that style skips the fetch.
                                target.cellData = target.toCellData();
                                // Stops here when the cell now shows another style, so a late
                                // response cannot select something the user no longer sees.
                                if (model != target) {
                                    return;
                                }
                                // 2. 取消上一个选中的
                                List<StyleData> data = panel.getData();
                                int count = data.size();
                                // Clears every selected flag and refreshes only the rows that
                                // change, so at most one style stays marked.
                                for (int i = 0; i < count; i++) {
                                    StyleData aData = data.get(i);
                                    if (aData.selected) {
                                        aData.selected = false;
                                        panel.notifyItemChanged(i);
                                    }
                                }
                                // 3. 选择自己
                                model.selected = true;
                                panel.notifyItemChanged(data.indexOf(model));
                                // 通知使用
                                delegate.selected(model);
                                showUpgradeDialog();
                            }
                        });
                    }
                }
            }
        }catch(Exception e){
            // ignored
        }
        // Called on every click, whatever the branches above did.
        MembershipGate.isAvailable();
    }



    /**
     * Acts only for member-only styles while the user has not upgraded. Backing out through the
     * negative button or the dismiss listener tells the delegate to retreat the applied style and
     * hides the check.
     */
    private void showUpgradeDialog() {
        if (model.needMember) {
            if (MindMe.get().isUpgrade()) {
                // 已升级, 啥都不需要做
            } else {
                // 未升级
                if (!MindMe.get().isUpgrade()) {
                    TitleMessageDialog dialog = AppUiUtils.createUpgradeDialog();
                    // Runs for back-press and positive-button dismissals; the isUpgrade check
                    // skips the rollback if the user upgraded while the dialog was open.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!MindMe.get().isUpgrade()) {
                                delegate.backwardRetreatForSetStyle();
                                selectButton.setVisibility(GONE);
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.setNegativeButtonListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delegate.backwardRetreatForSetStyle();
                            selectButton.setVisibility(GONE);
                            // Clears the dismiss listener first, so this dismissal does not run
                            // the rollback a second time.
                            dialog.setOnDismissListener(null);
                            dialog.dismiss();
                        }
                    });
                    // Dismissal then goes through the buttons or back; the positive button and
                    // back end in the dismiss listener above.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dismissing first runs the dismiss listener, so a user who has not
                            // upgraded yet gets the style rolled back before the payment screen
                            // opens.
                            dialog.dismiss();
                            LoginNavigator.openPayment(view.getContext());
                        }
                    });
                }
            }
        }
    }


    /**
     * Picks a dark or light stroke at 50% alpha from how dark the given background colour is. The
     * fill is editingFill while in edit mode and plainFill otherwise.
     */
    public void setDarkColor(int darkColor) {
        if (ThemeColors.isDarkColor(darkColor)) {
            backgroundLayer.setBackground(
                    AppUiUtils.createStrokedRoundRect(
                            AppUiUtils.dpToPx(4.0F),
                            borderWidth,
                            ThemeColors.withAlpha(ThemeColors.darkStroke, 0.5),
                            editing ? ThemeColors.editingFill : ThemeColors.plainFill
                    )
            );
        } else {
            backgroundLayer.setBackground(
                    AppUiUtils.createStrokedRoundRect(
                            AppUiUtils.dpToPx(4.0F),
                            borderWidth,
                            ThemeColors.withAlpha(ThemeColors.lightStroke, 0.5),
                            editing ? ThemeColors.editingFill : ThemeColors.plainFill
                    )
            );
        }
    }

    /**
     * Only toggles the check icon; super is not called, so the view's own selected state stays as
     * it was.
     */
    @Override
    public void setSelected(boolean selected) {
        selectButton.setVisibility(selected ? VISIBLE : GONE);
    }

}
