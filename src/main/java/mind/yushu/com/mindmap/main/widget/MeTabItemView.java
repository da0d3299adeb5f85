/*
 * A settings row built in code from a MenuItemData: an optional icon, a title, an optional arrow,
 * and either a switch or a row-wide click. Taps and switch changes are passed to the delegate
 * together with the row's item. The constructor that takes an item builds the row at once. The
 * attribute constructors build nothing until setItem is called. Each setter does nothing if its
 * view was not created, and the value label is made on first use.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import menu.MenuItemData;
import mind.yushu.com.R;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class MeTabItemView extends FrameLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Gets the row's item both for a row tap and for a switch change.
     */
    public interface  MeTabItemViewDelegate {
        void onClick(MenuItemData item);
    }

    protected ImageView iconView;
    protected TextView titleView;
    protected ImageView arrowView;
    private TextView valueView;
    private Switch switchButton;
    private View topDivider;
    private View bottomDivider;
    /**
     * Shared with the delegate. onCheckedChanged writes the switch state into it.
     */
    public MenuItemData item;
    public MeTabItemViewDelegate delegate;

    public MeTabItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MeTabItemView(@NonNull Context context, MenuItemData item_) {
        super(context);
        item = item_;
        setupItem();
    }

    /**
     * Chooses a 20dp rather than 15dp right margin for the value label, and is read only when that
     * label is first created.
     */
    private boolean useLargeMargin = false;
    private void setupItem() {
        // A null item leaves the row with no children.
        if (item == null) {
            return;
        }
        LayoutParams iconParam = new LayoutParams(AppUiUtils.dpToPx(14), AppUiUtils.dpToPx(14));
        iconParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        iconParam.leftMargin = AppUiUtils.dpToPx(20);

        // The icon is handled before the title, because the title's left margin depends on whether
        // iconView exists.
        if (item.hasIcon()) {
            iconView = new ImageView(getContext());
            iconView.setImageResource(item.iconRes);
            addView(iconView, iconParam);
        }

        titleView = new TextView(getContext());
        titleView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        titleView.setTextColor(ThemeColors.textColor);
        titleView.setText(item.title);
        LayoutParams titleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        // With an icon the margin is 20 + 14 + 6 = 40dp, and without one it is 20dp.
        titleParam.leftMargin = iconView != null ? iconParam.leftMargin +
                iconParam.width + AppUiUtils.dpToPx(6) : AppUiUtils.dpToPx(20);
        addView(titleView, titleParam);

        if (item.hasArrow) {
            LayoutParams arrowParams = new LayoutParams(AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(17));
            arrowParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            arrowParams.rightMargin = AppUiUtils.dpToPx(20);
            arrowView = new ImageView(getContext());
            arrowView.setImageResource(R.mipmap.indecator_right_gray);
            addView(arrowView, arrowParams);
        }

        // Rows with a switch get no row-wide click listener, so only the switch reports to the
        // delegate.
        if (item.hasSwitch) {
            LayoutParams swParams = new LayoutParams(AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(20));
            swParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            swParams.rightMargin = AppUiUtils.dpToPx(20);
            switchButton = new Switch(getContext());
            addView(switchButton, swParams);
            switchButton.setTrackResource(R.drawable.style_switch_track_selector_white);
            switchButton.setThumbResource(R.drawable.style_switch_thumb_selector_white);
            switchButton.setOnCheckedChangeListener(this);
            // The listener is attached first, so a true item.selected fires onCheckedChanged.
            // During construction delegate is still null, so nothing is reported.
            switchButton.setChecked(item.selected);
        }else{
            setOnClickListener(this);
        }

        // The dividers are 1px tall, start at the title's left margin so they line up with it, and
        // begin hidden.
        topDivider = new View(getContext());
        bottomDivider = new View(getContext());
        int dividerColor = ThemeColors.dividerColor;
        topDivider.setBackgroundColor(dividerColor);
        bottomDivider.setBackgroundColor(dividerColor);
        LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        topParams.leftMargin = titleParam.leftMargin;
        topParams.topMargin = 0;
        topParams.gravity = Gravity.TOP;
        addView(topDivider, topParams);

        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        bottomParams.leftMargin = titleParam.leftMargin;
        bottomParams.bottomMargin = 0;
        bottomParams.gravity = Gravity.BOTTOM;
        addView(bottomDivider, bottomParams);
        topDivider.setVisibility(GONE);
        bottomDivider.setVisibility(GONE);

        setBackgroundResource(R.drawable.setting_tab_item_bg);
    }



    public MeTabItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Builds the row from the given item, which is how views made by the attribute constructors
     * get their content.
     */
    public void setItem(MenuItemData val) {
        item = val;
        setupItem();
    }

    /**
     * Returns false when the row has no switch.
     */
    public boolean getSwitchButton(){
        if (switchButton != null) {
            return switchButton.isChecked();
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // item.selected is updated only when a delegate is set, just before it is notified.
        if (delegate != null) {
            // Reads the switch itself, which holds the same value as isChecked.
            item.selected = switchButton.isChecked();
            delegate.onClick(item);
        }
    }

    @Override
    public void onClick(View view) {
        // Reached only on rows without a switch, because only those register this listener.
        if (delegate != null) {
            delegate.onClick(item);
        }
    }

    public void setSwitchButton(boolean isChecked) {
        if (switchButton != null) {
            // If the state changes while a delegate is set, onCheckedChanged fires, so changes
            // made in code are reported as well.
            switchButton.setChecked(isChecked);
        }
    }

    public void setTitle(String title) {
        // Does nothing until setupItem has created the title.
        if(titleView != null) titleView.setText(title);
    }

    public void setValue(String value) {
        // The label is created on the first call with right gravity and the margin chosen by
        // useLargeMargin, and later calls only change its text.
        if (valueView == null) {
            valueView = new TextView(getContext());
            valueView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            valueView.setTextColor(ThemeColors.textColor);
            LayoutParams valueParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            valueParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            if (useLargeMargin) {
                valueParam.rightMargin = AppUiUtils.dpToPx(20);
            }else {
                valueParam.rightMargin = AppUiUtils.dpToPx(15);
            }
            addView(valueView, valueParam);
        }
        valueView.setText(value);
    }
}
