/*
 * A shared do-nothing CancellableFuture: the private constructor leaves singleton() as its only
 * source, and cancel() changes nothing however often it is called.
 */
package mind.yushu.com.mindmap.viewmodel.facade.common;

import mind.yushu.com.mindmap.viewmodel.facade.CancellableFuture;

public final class EmptyCancellableFuture implements CancellableFuture {

	private static final EmptyCancellableFuture INSTANCE = new EmptyCancellableFuture();

	private EmptyCancellableFuture() {
	}

	public static EmptyCancellableFuture singleton() {
		return INSTANCE;
	}

	@Override
	public void cancel() {
	}

}
