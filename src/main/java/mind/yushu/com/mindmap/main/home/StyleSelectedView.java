/*
 * A framed option tile tied to one style type. The constructor builds a pill-shaped stroked border
 * and a hidden check image, and setSelected then shows or hides that image. Selection is kept in
 * this class's own boolean field, and the style type is exposed as a public final field so code
 * holding the tile can read which style it stands for.
 */
package mind.yushu.com.mindmap.main.home;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.datatype.MindFileStyleType;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class StyleSelectedView extends FrameLayout {
    private final Size size;
    private ImageView imageView;
    private boolean selected = false;
    private final int color;
    public final MindFileStyleType styleType;

    public StyleSelectedView(@NonNull Context context, Size size, MindFileStyleType type, int color) {
        super(context);
        this.size = size;
        this.styleType = type;
        this.color = color;
        setupView();
    }

    private void setupView() {
        // The corner radius is half the tile height, so a 40 px tall tile gets 20 px corners and
        // reads as a pill. The stored color is passed through ThemeColors.resolveColor before use.
        GradientDrawable strokeDrawable = AppUiUtils.createStrokedRoundRect(size.getHeight() / 2, 0, 0, ThemeColors.resolveColor(color));
        setBackground(strokeDrawable);
        // The check image is 4 dp narrower and shorter than the tile and centered, which leaves a
        // 2 dp inset on every side inside the border.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.getWidth() - AppUiUtils.dpToPx(4), size.getHeight() - AppUiUtils.dpToPx(4));
        params.gravity = Gravity.CENTER;
        this.imageView = new ImageView(getContext());
        this.imageView.setImageResource((R.mipmap.mind_file_style_selected_icon));
        this.imageView.setVisibility(View.GONE);
        this.addView(this.imageView, params);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        // super.setSelected is not called, so the View's built-in selected state stays unchanged;
        // only the field and the image visibility change.
        this.imageView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
