/*
 * Fills BaseCollectionFragment's two load hooks with the collection requests that reloadData
 * chooses between, each run on IOController's queue. Both send currentFolderId and shareType, and
 * store totalNumber before calling setCollectionData because that count decides whether old rows
 * are dropped. Both call updateEmptyState whether or not the request succeeded.
 */
package app.collection;

import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadMyCollectionResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMyCollectionPacketData;

import app.ui2.AppUiUtils;
import usermodel.UserInfo;

public class CollectionFragment extends BaseCollectionFragment {

    public CollectionFragment(UserInfo user, int listType, int shareType) {
        super(user, listType, shareType);
    }

    @Override
    public void loadMyValue(){
        super.loadMyValue();

        IOController.get().queueExecutTask(new Runnable(){
            @Override
            public void run(){
                HttpOutboundUploadMyCollectionPacketData req = new HttpOutboundUploadMyCollectionPacketData("", currentFolderId, shareType);

                MindFacade.get().sendUploadLoadMyCollectionRequest(new HttpCallback(){
                    @Override
                    public void execute(HttpInboundPacketData response){
                        if(response.isOperationSuccessful()) {
                            // On success the response is expected to be
                            // UploadMyCollectionResponseData; any other type would fail this cast.
                            UploadMyCollectionResponseData resp = (UploadMyCollectionResponseData) response;
                            totalNumber = resp.getTotalNumber();
                            setCollectionData(resp.getValueList());
                        }else {
                            // Stops the spinner and leaves the rows as they were before showing
                            // the server's error.
                            finishLoading();
                            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(response));
                        }

                        updateEmptyState();
                    }
                }, req);
            }
        });
    }

    @Override
    public void loadOtherValue(){
        super.loadOtherValue();

        // The id is read once on the calling thread, before the task is queued.
        final String userId = user.getUserId();

        IOController.get().queueExecutTask(new Runnable(){
            @Override
            public void run(){
                HttpOutboundUploadMyCollectionPacketData req = new HttpOutboundUploadMyCollectionPacketData(userId, currentFolderId, shareType);

                MindFacade.get().sendUploadLoadOtherCollectionRequest(new HttpCallback(){
                    @Override
                    public void execute(HttpInboundPacketData response){
                        if(response.isOperationSuccessful()) {
                            UploadMyCollectionResponseData resp = (UploadMyCollectionResponseData)response;
                            totalNumber = resp.getTotalNumber();
                            setCollectionData(resp.getValueList());
                        }else {
                            finishLoading();
                            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(response));
                        }

                        updateEmptyState();
                    }
                }, req);
            }
        });
    }
}
