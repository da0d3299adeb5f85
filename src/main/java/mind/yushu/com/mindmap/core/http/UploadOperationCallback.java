/*
 * Callback contract reporting upload progress and completion, with success flag, response and
 * error.
 */
package mind.yushu.com.mindmap.core.http;

public interface UploadOperationCallback {

  void onFinish(AbstractUpload upload, boolean success, String response, Exception e);
  void onUploadProgress(AbstractUpload upload, int percent, int uploadedBytes);
}
