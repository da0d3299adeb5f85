/*
 * Builds the upload packet from the dialog's userId, the reply target and the text, and sends it
 * with an UploadCommentCallback bound to this task.
 */
package app.crisps;

import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCommentCrispsPacketData;

class UploadCommentRequestTask implements Runnable {
    final UploadCommentTask uploadTask;

    UploadCommentRequestTask(UploadCommentTask uploadCommentTask) {
        this.uploadTask = uploadCommentTask;
    }

    @Override
    public void run() {
        HttpOutboundUploadCommentCrispsPacketData data = new HttpOutboundUploadCommentCrispsPacketData(this.uploadTask.dialog.userId, this.uploadTask.replyTo, this.uploadTask.text);
        MindFacade.get().sendUploadCommentCrispsRequest(new UploadCommentCallback(this), data);
    }
}
