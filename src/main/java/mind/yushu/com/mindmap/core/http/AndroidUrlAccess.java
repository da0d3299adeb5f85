/*
 * Starts HTTP requests through a lazily created shared instance. getData builds an OkHttpRequest
 * with the observer and url, sends it with the parameters, and returns a future whose cancel() is
 * forwarded to the request through a CancellableFutureHolder.
 */
package mind.yushu.com.mindmap.core.http;

import mind.yushu.com.mindmap.viewmodel.facade.CancellableFuture;
import mind.yushu.com.mindmap.viewmodel.facade.common.RequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.common.ResponseEntity;

public class AndroidUrlAccess {
	private static AndroidUrlAccess sharedInstance;

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public synchronized static AndroidUrlAccess get() {
		if (sharedInstance == null) {
			sharedInstance = new AndroidUrlAccess();
		}
		return sharedInstance;
	}

	public CancellableFuture getData(String url, RequestObserver<ResponseEntity> observer, RequestParameter... params) throws Exception {
		// The holder lets the returned future cancel the request it wraps.
		final CancellableFutureHolder holder = new CancellableFutureHolder();
		OkHttpRequest request = new OkHttpRequest(observer, url);
		holder.setTask(request);
		request.sendRequest(params);
        // Besides cancel(), the returned future keeps one object for callback code through
        // getParamObject and setParamObject.
        return new AndroidCancellableFuture() {
			private Object obj;
			
            @Override
            public void cancel() {
                holder.cancel();
            }

			@Override
			public Object getParamObject() {
				return obj;
			}

			@Override
			public void setParamObject(Object obj) {
				this.obj = obj;
			}
        };
	}

	/**
	 * cancel() does nothing until setTask has supplied a task.
	 */
	static public class CancellableFutureHolder implements CancellableFuture {
		private CancellableFuture task;

		public void setTask(CancellableFuture task) {
			this.task = task;
		}

		@Override
		public void cancel() {
			if (null != task) {
				task.cancel();
			}
		}
	}
}
