package sharedialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.ui.IntentKeys;
import app.ui2.AppUiUtils;
import app.util.LoginNavigator;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupDetailActivity;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

/**
 * Handles a scanned share-group code: the group's share address followed by its id opens that
 * group. A signed-out user is sent to sign in first; the group then opens when a main tab comes
 * back (checkPendingShare).
 */
public class ShareQrHandler {

    /**
     * Static, so the group waits across the sign-in screens.
     */
    private static String pendingGroupId;
    private final Context context;

    public ShareQrHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns true for every code with the share-group prefix, also when its id is empty.
     */
    public boolean handleScannedCode(String code) {
        String prefix = HttpServerConfig.getShareGroupShareQrCodeUrl();
        if (TextUtils.isEmpty(code) || !code.startsWith(prefix)) {
            return false;
        }
        String groupId = code.substring(prefix.length());
        if (TextUtils.isEmpty(groupId)) {
            AppUiUtils.showToastResource(R.string.invalid_decoded_code);
        } else if (!MindMe.get().isLogin()) {
            pendingGroupId = groupId;
            LoginNavigator.INSTANCE.openLogin(context);
        } else {
            openGroup(groupId);
        }
        return true;
    }

    public void checkPendingShare() {
        if (pendingGroupId != null && MindMe.get().isLogin()) {
            String groupId = pendingGroupId;
            pendingGroupId = null;
            openGroup(groupId);
        }
    }

    private void openGroup(String groupId) {
        Intent intent = new Intent(context, ShareGroupDetailActivity.class);
        intent.putExtra(IntentKeys.getIdKey(), groupId);
        context.startActivity(intent);
    }
}
