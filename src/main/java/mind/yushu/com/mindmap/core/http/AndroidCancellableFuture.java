/*
 * Cancellable handle that also carries one caller-chosen object through the HTTP callbacks.
 */
package mind.yushu.com.mindmap.core.http;

import mind.yushu.com.mindmap.viewmodel.facade.CancellableFuture;

/**
 * 用于保存http请求时需要保存的状态或变量时 用作参数 在set，get时保存变量 用来与object对象在 http回调接口中进行交互
 */
public interface AndroidCancellableFuture extends CancellableFuture {
	public Object getParamObject();
	public void setParamObject(Object obj);
}
