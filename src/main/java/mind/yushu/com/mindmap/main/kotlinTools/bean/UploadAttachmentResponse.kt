/*
 * Carries the URL returned after an attachment upload completes.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class UploadAttachmentResponse(val attachmentUrl: String)
