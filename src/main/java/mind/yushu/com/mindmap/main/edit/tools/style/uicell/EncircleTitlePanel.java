/*
 * A panel for choosing where the title of an encircle is placed. It has a 40dp toolbar with a back
 * button, and under it a grid of nine round icon buttons, four per row, one for each layout type.
 * A tap on a button goes from PlaceButton.onClick to this panel's onSelected and then to the
 * owner's callback. The back button calls close, which tells the callback and then hides the
 * panel. The column width comes from the bounds passed in, and the owner sets callback after
 * construction; while it is null, taps do nothing.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.edit.tools.style.data.EncircleTitleButtonCallback;
import mind.yushu.com.mindmap.main.edit.tools.style.data.EncircleTitleLayoutPanelDeletage;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.CopyableLayoutParams;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleTitleLayoutType;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

class EncircleTitlePanel extends FrameLayout implements EncircleTitleButtonCallback {

    /**
     * Only its width is read, to split the grid into four equal columns.
     */
    private Rect bounds;
    private FrameLayout toolbar;
    private MindButton backButton;
    /**
     * Assigned by the owner after construction; every use checks it for null first.
     */
    public EncircleTitleLayoutPanelDeletage callback;

    /**
     * Cleared before each build so it holds only the buttons currently added.
     */
    private List<EncircleTitlePanel.PlaceButton> placeButtons = new ArrayList<>();

    /**
     * Array order fixes the grid position: item i goes to column i % 4 and row i / 4. Items 0–3
     * fill row 0, items 4–7 fill row 1, and TOP_INSIDE_RIGHT (index 8) sits alone at row 2, column
     * 0.
     */
    private EncircleTitlePanel.PlaceItem placeItems[] = new EncircleTitlePanel.PlaceItem[]{
            new EncircleTitlePanel.PlaceItem(EncircleTitleLayoutType.TOP_LEFT, R.mipmap.place_top_left),
            new EncircleTitlePanel.PlaceItem(EncircleTitleLayoutType.TOP_MIDDLE, R.mipmap.place_top_middle),
            new EncircleTitlePanel.PlaceItem(EncircleTitleLayoutType.TOP_RIGHT, R.mipmap.place_top_right),
            new EncircleTitlePanel.PlaceItem(EncircleTitleLayoutType.MIDDLE_LEFT, R.mipmap.place_middle_left),
            new EncircleTitlePanel.PlaceItem(EncircleTitleLayoutType.MIDDLE_MIDDLE, R.mipmap.place_middle_middle),
            new EncircleTitlePanel.PlaceItem(EncircleTitleLayoutType.MIDDLE_RIGHT, R.mipmap.place_middle_right),
            new EncircleTitlePanel.PlaceItem(EncircleTitleLayoutType.TOP_INSIDE_FULL, R.mipmap.top_inside_full),
            new EncircleTitlePanel.PlaceItem(EncircleTitleLayoutType.TOP_INSIDE_LEFT, R.mipmap.top_inside_left),
            new EncircleTitlePanel.PlaceItem(EncircleTitleLayoutType.TOP_INSIDE_RIGHT, R.mipmap.top_inside_right),
    };

    public EncircleTitlePanel(@NonNull Context context, Rect rect) {
        super(context);
        int sc = AppUiUtils.dpToPx(6);
        int inmargin = AppUiUtils.dpToPx(10);

        int inm = AppUiUtils.dpToPx(10);
        // Must be set before buildPlaceButtons, which reads bounds.width().
        bounds = rect;
        // A clickable view consumes the touches it receives, so they do not fall through to views
        // under the panel.
        setClickable(true);
        buildPlaceButtons();
    }

    private void buildPlaceButtons() {
        setBackgroundColor(ThemeColors.lightColor);
        buildToolbar();
        placeButtons.clear();
        EncircleTitlePanel.PlaceItem[] ts = placeItems;
        int s = AppUiUtils.dpToPx(56);
        // Centres a button in its quarter-width column. For example, with a width of 1000px and s
        // of 168px, each column is 250px and lm is (250 - 168) / 2 = 41.
        int lm = ((bounds.width() / 4) - s) / 2;
        // The first row starts 40dp down, which is the toolbar height, so the buttons sit just
        // below it.
        int tm = AppUiUtils.dpToPx(40);
        int fm = AppUiUtils.dpToPx(20);

        for (int i = 0; i < ts.length; ++i) {
            EncircleTitlePanel.PlaceButton pb = new EncircleTitlePanel.PlaceButton(getContext());
            EncircleTitlePanel.PlaceItem pl = ts[i];
            FrameLayout.LayoutParams params = CopyableLayoutParams.create(s, s);
            int ii = i % 4;
            // i / 4 is already integer division, so Math.floor does not change the result.
            int tt = (int) (Math.floor(i / 4));

            params.leftMargin = lm + ii * (bounds.width() / 4);
            // For i = 5 (column 1, row 1), leftMargin is lm + 250 in the example above, and
            // topMargin is 40dp + 1 * (56dp + 20dp).
            params.topMargin = tm + tt * (s + fm);
            pb.setBackgroundColor(ThemeColors.buttonBackgroundColor);
            pb.setImageResource(pl.iconRes);
            pb.setScaleType(ImageView.ScaleType.FIT_XY);
            pb.setPadding(AppUiUtils.dpToPx(5));
            // A radius of half the side makes the button round; a stroke width of 0 draws no
            // outline.
            pb.setRoundedBackground(s / 2, 0, ThemeColors.highlightColor, ThemeColors.buttonFillColor);
            pb.setItem(pl);
            // Each button reports to this panel, which forwards the choice to the owner.
            pb.callback = this;
            addView(pb, params);
            placeButtons.add(pb);
        }
    }

    private void close() {
        // The owner is notified before the panel is hidden.
        if (callback != null) {
            callback.onCloseEncircleTitlePanel();
        }
        AppUiUtils.hideView(this);
    }

    private void buildToolbar() {
        // Full width and 40dp tall, the same height as the grid's top offset.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        toolbar = new FrameLayout(getContext());
        addView(toolbar, params);

        backButton = new MindButton(getContext());
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(30), AppUiUtils.dpToPx(30));
        params2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params2.leftMargin = AppUiUtils.dpToPx(8);
        backButton.setImageResource(R.mipmap.navbar_btn_back);
        // The back icon is tinted with the resolved dark theme color.
        backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.darkColor)));
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        backButton.setBackgroundColor(ThemeColors.transparentColor);
        backButton.setPadding(AppUiUtils.dpToPx(6));
        toolbar.addView(backButton, params2);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EncircleTitlePanel.this.close();
            }
        });
    }

    @Override
    public void onSelected(EncircleTitleLayoutType t) {
        if (callback != null) {
            callback.onSelected(t);
        }
    }

    /**
     * Pairs a layout type with the icon resource shown on its button.
     */
    class PlaceItem {
        final EncircleTitleLayoutType layoutType;
        final int iconRes;

        public PlaceItem(EncircleTitleLayoutType layoutType, int id) {
            this.layoutType = layoutType;
            iconRes = id;
        }
    }

    /**
     * A round image button that acts as its own click listener and reports the layout type of its
     * item.
     */
    class PlaceButton extends AppCompatImageButton implements OnClickListener {
        private EncircleTitlePanel.PlaceItem item;
        public EncircleTitleButtonCallback callback;

        public PlaceButton(Context context) {
            super(context);
            setOnClickListener(this);
        }

        public void setRoundedBackground(int r, int strokeWidth, int cl, int bcl) {
            setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(r, strokeWidth, cl, bcl));
        }

        public void setItem(EncircleTitlePanel.PlaceItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // A click is ignored while no callback or no item has been set.
            if (callback == null) {
                return;
            }
            EncircleTitlePanel.PlaceItem p = this.item;
            if (p != null) {
                callback.onSelected(p.layoutType);
            }
        }

        /**
         * An overload that applies the same padding on all four sides.
         */
        public void setPadding(int padding) {
            setPadding(padding, padding, padding, padding);
        }
    }
}
