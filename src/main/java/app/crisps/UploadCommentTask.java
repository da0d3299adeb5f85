/*
 * Holds the dialog, reply target and text for one upload; running it only queues an
 * UploadCommentRequestTask on IOController, which makes the request.
 */
package app.crisps;

import mind.yushu.com.mindmap.core.common.IOController;

class UploadCommentTask implements Runnable {
    final CrispsCommentDialog dialog;
    final String replyTo;
    final String text;

    UploadCommentTask(CrispsCommentDialog crispsCommentDialog, String replyTo, String text) {
        this.dialog = crispsCommentDialog;
        this.replyTo = replyTo;
        this.text = text;
    }
    @Override
     public void run() {
        IOController.get().queueExecutTask(new UploadCommentRequestTask(this));
    }
}
