package messages;

import android.app.Activity;
import android.text.TextUtils;

import java.util.List;

import app.ui2.AppUiUtils;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadLoadMessageData;
import ui.dialog.TitleMessageDialog;

/**
 * Shows the server's push messages one after another in the app's alert. The positive button
 * (the message's own text, or OK) opens the message's link when it has one; either button moves
 * on to the next message and the last one closes the dialog.
 */
public class UploadMessageDialog extends TitleMessageDialog {

    private final List<UploadLoadMessageData> messages;
    private int index = 0;

    public UploadMessageDialog(List<UploadLoadMessageData> messages, Activity activity) {
        super(activity);
        this.messages = messages;
        showMessage();
        getNegativeButton().setOnClickListener(v -> next());
        getPositiveButton().setOnClickListener(v -> {
            String link = messages.get(index).getLink();
            if (!TextUtils.isEmpty(link)) {
                AppUiUtils.openUrl(link);
            }
            next();
        });
    }

    private void showMessage() {
        UploadLoadMessageData message = messages.get(index);
        setTitle(message.getTitle());
        setMessage(message.getContent());
        String positive = message.getPositiveText();
        getPositiveButton().setText(TextUtils.isEmpty(positive) ? AppUiUtils.getString(R.string.Global_Ok) : positive);
    }

    private void next() {
        index++;
        if (index < messages.size()) {
            showMessage();
        } else {
            dismiss();
        }
    }
}
