/*
 * Fetches share lists, either the owner's or another user's, into the base fragment's paging
 * state. Each load first runs the base load method and then queues a request on IOController. On
 * success the callback stores totalNumber and the rows; on failure it ends loading and shows a
 * toast. In both cases it refreshes the empty state.
 */
package app.collection;

import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadMyShareUrlResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMyShareUrlPacketData;

import app.ui2.AppUiUtils;
import usermodel.UserInfo;

/**
 * Server-backed list of shared items (share links or crisps, by share type), paged like
 * CollectionFragment: both load methods post a request through IOController and hand a
 * successful result to setCollectionData.
 */
public class ShareFragment extends BaseCollectionFragment {

    public ShareFragment(UserInfo user, int listType, int shareType) {
        super(user, listType, shareType);
    }

    @Override
    public void loadMyValue() {
        super.loadMyValue();
        // The owner's list is requested with an empty user id and the my-share request.
        loadShares("", true);
    }

    @Override
    public void loadOtherValue() {
        super.loadOtherValue();
        loadShares(user.getUserId(), false);
    }

    private void loadShares(final String userId, final boolean mine) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // Built inside the queued task, so it reads currentFolderId and shareType as they
                // are when the task runs.
                HttpOutboundUploadMyShareUrlPacketData req = new HttpOutboundUploadMyShareUrlPacketData(userId, currentFolderId, shareType);
                HttpCallback callback = new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData response) {
                        if (response.isOperationSuccessful()) {
                            UploadMyShareUrlResponseData resp = (UploadMyShareUrlResponseData) response;
                            // Stored before the rows are handed over.
                            totalNumber = resp.getTotalNumber();
                            setCollectionData(resp.getLinkList());
                        } else {
                            finishLoading();
                            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(response));
                        }
                        // Runs on both branches, so a failed or empty load also updates the empty
                        // view.
                        updateEmptyState();
                    }
                };
                // mine picks the request: the owner's shares, or the shares of user.getUserId().
                if (mine) {
                    MindFacade.get().sendUploadLoadMyShareRequest(callback, req);
                } else {
                    MindFacade.get().sendUploadLoadOtherShareRequest(callback, req);
                }
            }
        });
    }
}
