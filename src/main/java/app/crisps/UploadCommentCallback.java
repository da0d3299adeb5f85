/*
 * Handles the server's answer to a posted comment or reply and updates the open dialog in place.
 * It reaches the dialog and the reply target through the request task and the upload task that
 * created it.
 */
package app.crisps;

import java.util.ArrayList;

import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadCrispsCommentResponseData;

import app.ui2.AppUiUtils;

class UploadCommentCallback implements HttpCallback {
    final UploadCommentRequestTask requestTask;

    UploadCommentCallback(UploadCommentRequestTask uploadCommentRequestTask) {
        this.requestTask = uploadCommentRequestTask;
    }

    @Override
    public void execute(HttpInboundPacketData inboundPacketData) {
        if (inboundPacketData.isOperationSuccessful()) {
            UploadCrispsCommentResponseData responseData = (UploadCrispsCommentResponseData) inboundPacketData;
            CrispsCommentDialog commentDialog = this.requestTask.uploadTask.dialog;
            if (this.requestTask.uploadTask.replyTo.equals("")) {
                // With no adapter yet, the new comment goes through refreshList, which creates the
                // adapter. Otherwise it is put at the top and the list scrolls there.
                if (commentDialog.adapter == null) {
                    commentDialog.newComments = new ArrayList<>();
                    commentDialog.newComments.add(responseData.getTopComment());
                    commentDialog.refreshList();
                    return;
                }
                commentDialog.comments.add(0, responseData.getTopComment());
                commentDialog.adapter.notifyItemInserted(0);
                commentDialog.recyclerView.smoothScrollToPosition(0);
                return;
            }
            // Replies go to commentView, the row last tapped to open the reply box.
            commentDialog.commentView.addReply(responseData.getTopComment());
            return;
        }
        // Failures show the message that SysTemErrorCode derives from the response.
        AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(inboundPacketData));
    }
}
