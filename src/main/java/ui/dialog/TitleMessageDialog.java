/*
 * Inflates the alert layout and keeps its title, message and two button views. Both buttons
 * dismiss the dialog by default. setPositiveButton and setNegativeButtonListener replace that
 * listener, and the getters expose the views for further styling.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import mind.yushu.com.R;

/**
 * The app's alert: a title, a message and two buttons, negative on the left and positive on the
 * right. Until a listener is set, either button only closes the dialog.
 */
public class TitleMessageDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView negativeButton;
    private final TextView positiveButton;

    public TitleMessageDialog(Context context) {
        super(context, R.style.TitleMessageDialog);
        setContentView(R.layout.dialog_title_message);
        titleView = findViewById(R.id.tv_dialog_title);
        messageView = findViewById(R.id.tv_dialog_message);
        negativeButton = findViewById(R.id.tv_dialog_negative);
        positiveButton = findViewById(R.id.tv_dialog_positive);
        // These default listeners are replaced, not added to, when a listener is set. A
        // replacement has to call dismiss() itself if the dialog should close.
        negativeButton.setOnClickListener(v -> dismiss());
        positiveButton.setOnClickListener(v -> dismiss());
    }

    /**
     * With the content widthDp wide instead of the layout's width.
     */
    public TitleMessageDialog(Context context, int widthDp) {
        // The delegated constructor must run first, because it sets the content view the lookup
        // below relies on.
        this(context);
        View content = findViewById(R.id.ll_title_message_dialog);
        // Converts dp to pixels with the screen density; 280dp at density 2.0 becomes 560px.
        content.getLayoutParams().width = Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Both setTitle overloads write into the layout's own title view, not the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    /**
     * Does the same as setTitle(int) but returns the dialog, so calls can be chained.
     */
    public TitleMessageDialog setTitleText(int titleId) {
        titleView.setText(titleId);
        return this;
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessageRes(int messageId) {
        messageView.setText(messageId);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public TextView getPositiveButton() {
        return positiveButton;
    }

    public TextView getNegativeButton() {
        return negativeButton;
    }

    /**
     * Replaces the default dismiss listener, so the new listener must close the dialog itself if
     * needed.
     */
    public void setPositiveButton(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButtonListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    public void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
    }
}
