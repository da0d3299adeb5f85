/*
 * Handles an HttpOperation's progress, finish and cancel messages on the given looper, passing
 * each to the operation's observers and then to its own callback. Progress messages carry the byte
 * count as text in msg.obj and also update the operation's percentage. Finish messages carry an
 * HttpModel with the result, and cancel messages are always reported as failures. Once the
 * operation is cancelled, only the cancel message is still handled.
 */
package mind.yushu.com.mindmap.core.http.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class HttpOperationHandler extends Handler{
	private final HttpOperation httpOperation;

	public HttpOperationHandler(HttpOperation httpOperation, Looper looper) {
		super(looper);
		this.httpOperation = httpOperation;
	}


	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// After cancellation, late progress and finish messages are dropped, so no success is
		// reported for a cancelled operation.
		if(httpOperation.isCancelled() && msg.what != HttpOperation.WHAT_CANCEL) {
			return;
		}

		HttpOperation.HttpOperationCallback callback = httpOperation.getCallback();

		switch (msg.what) {
		case HttpOperation.WHAT_PROGRESS:
			long uploaded = Long.parseLong(msg.obj.toString());
			// uploaded is at least 1, and an unknown length of 0 or less becomes uploaded * 100,
			// so the percent is 1 instead of a division by zero; with uploaded 512 and length
			// 2048, the percent is 25.
			uploaded = uploaded < 1 ? 1 : uploaded;
			
			long sum = httpOperation.getLength();
			sum = sum <= 0 ? uploaded * 100 : sum;

			int percentage = (int) (uploaded * 100 / sum);
			this.httpOperation.setProgress(percentage);

			for (ObserverModel model : httpOperation.getObservers()) {
				// This local shadows the field and refers to the observer's own operation.
				HttpOperation httpOperation = this.httpOperation
						.getObserverHttpOperation(model);

				if (null != httpOperation
						&& null != httpOperation.getCallback()) {
					httpOperation.getCallback().onProgress(httpOperation,
							uploaded, sum);
				}
			}

			if (null != callback) {
				callback.onProgress(httpOperation, uploaded, sum);
			}
			break;
		case HttpOperation.WHAT_FINISH:// finished
		case HttpOperation.WHAT_CANCEL: {// cancelled
			// A cancel always carries its own error, so it always takes the failure branch even if
			// the operation had none.
			Exception error = msg.what == HttpOperation.WHAT_CANCEL ? new Exception("下载取消")
					: httpOperation.getError();

			byte[] result = null;
			Object postObject = null;
			boolean isFromCache = false;

			if (null == error) {
				// On success, msg.obj must be an HttpModel.
				HttpOperation.HttpModel resultModel = (HttpOperation.HttpModel) msg.obj;

				result = resultModel.result;
				postObject = resultModel.postObject;

				isFromCache = resultModel.isFromCache;

				for (ObserverModel model : httpOperation.getObservers()) {
					HttpOperation observerHttpOperation = httpOperation
							.getObserverHttpOperation(model);

					if (null != observerHttpOperation && null != observerHttpOperation.getCallback()) {
						// An observer that does not want the large image gets its own small data
						// and bitmap, but only when the main operation has a small bitmap.
						if (!observerHttpOperation.isReturnBigImage()
								&& null != httpOperation
										.getSmallBitmap()) {
							// 如果不需要大图则只返回小图
							observerHttpOperation.getCallback().onFinish(
									observerHttpOperation, true,
									observerHttpOperation.getSmallData(),
									observerHttpOperation.getSmallBitmap(),
									error, isFromCache);
						} else {
							observerHttpOperation.getCallback().onFinish(
									observerHttpOperation, true, result,
									postObject, error, isFromCache);
						}
					}

				}

				if (null != callback) {
					if (!httpOperation.isReturnBigImage() && null != httpOperation.getSmallBitmap()) {
						// 如果不需要大图则只返回小图
						callback.onFinish(httpOperation, true, httpOperation.getSmallData(),
								httpOperation.getSmallBitmap(), error, isFromCache);
					} else {
						callback.onFinish(httpOperation, true, result, postObject,
								error, isFromCache);
					}
				}
			} else {
				for (ObserverModel model : httpOperation.getObservers()) {
					HttpOperation observerHttpOperation = httpOperation
							.getObserverHttpOperation(model);

					if (null != observerHttpOperation && null != observerHttpOperation.getCallback()) {
						observerHttpOperation.getCallback().onFinish(
								observerHttpOperation, false, null,
								null, error, false);
					}
				}
			
				// Only the main callback gets this replacement for a message-less error; observers
				// were given the original.
				if(null == error.getMessage()) {
					error = new Exception(error.toString());
				}

				// The error status is saved before the callback runs, so the callback sees it.
				this.httpOperation.saveErrorStatus();

				if(null != callback) {
					callback.onFinish(httpOperation, false,
							null, null, error, false);
				}
			}
		}
		}
	}
}
