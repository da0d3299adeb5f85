/*
 * A full-size check icon that starts hidden. setChecked only records the state, so
 * updateVisibility must be called afterwards to actually show or hide the icon.
 */
package mind.yushu.com.mindmap.main.settings.userInfo.model;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.settings.userInfo.MoveCollectionFileActivity;

public class RadioCheckBox extends FrameLayout {
    private boolean checked = false;
    private ImageView icon;

    public RadioCheckBox(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        icon = new ImageView(getContext());
        icon.setImageResource(R.mipmap.radio_check_box_icon);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(icon, layoutParams);
        icon.setVisibility(GONE);
        // Each box adds itself to the static list on MoveCollectionFileActivity when it is built.
        // That list therefore holds every instance created through this constructor.
        MoveCollectionFileActivity.radioCheckBoxes.add(this);
    }

    /**
     * Reflects the stored flag: VISIBLE when checked, GONE otherwise, so a hidden icon takes no
     * layout space.
     */
    public void updateVisibility(){
        if(checked)
            icon.setVisibility(VISIBLE);
        else
            icon.setVisibility(GONE);
    }


    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
