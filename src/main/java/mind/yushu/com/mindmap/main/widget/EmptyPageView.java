/*
 * A FrameLayout that shows an empty-state page inflated from layout_empty_page: an icon, a
 * reminder text and a retry button. All constructors lead to the four-argument one, which inflates
 * the layout and keeps references to the three children. The setters then pass an image, a string
 * resource or a click listener to those children.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import mind.yushu.com.R;

public class EmptyPageView extends FrameLayout {

    private ImageView emptyIcon;
    private TextView reminderText;
    private Button retryButton;

    public EmptyPageView(@NonNull Context context) {
        this(context, null);
    }

    public EmptyPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * This is the only constructor that calls initViews, so every child reference is set before
     * any setter can run.
     */
    public EmptyPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext())
          .inflate(R.layout.layout_empty_page, this, true);

        emptyIcon = findViewById(R.id.iv_empty_icon);
        reminderText = findViewById(R.id.tv_empty_reminder);
        retryButton = findViewById(R.id.bt_retry);
    }

    public void setEmptyIcon(@DrawableRes int id) {
        emptyIcon.setImageResource(id);
    }

    public void setEmptyReminder(@StringRes int resId) {
        reminderText.setText(resId);
    }

    /**
     * Passing null removes any retry listener set before.
     */
    public void setOnRetryListener(@Nullable View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

}
