/*
 * A TitleMessageDialog with the negative button hidden. Its setters return this type, so calls can
 * be chained.
 */
package ui.dialog;

import android.content.Context;

/**
 * An alert with a single confirm button, for explaining a feature.
 */
public class IntroductionDialog extends TitleMessageDialog {

    public IntroductionDialog(Context context) {
        super(context);
        // Only the positive button is left, and it still just dismisses the dialog unless a
        // listener is set.
        hideNegativeButton();
    }

    /**
     * The override narrows the return type so chained calls keep this class's methods.
     */
    @Override
    public IntroductionDialog setTitleText(int titleId) {
        super.setTitleText(titleId);
        return this;
    }

    public IntroductionDialog setMessageRes2(int messageId) {
        setMessageRes(messageId);
        return this;
    }

    public IntroductionDialog setConfirmText(int textId) {
        getPositiveButton().setText(textId);
        return this;
    }
}
