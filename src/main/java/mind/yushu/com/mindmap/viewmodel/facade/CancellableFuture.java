package mind.yushu.com.mindmap.viewmodel.facade;

/**
 * Description of the class: handle of a task, which may be cancelled.
 *
 */
public interface CancellableFuture {

    /**
     * Cancel this task as soon as possible
     */
    public void cancel();
}
