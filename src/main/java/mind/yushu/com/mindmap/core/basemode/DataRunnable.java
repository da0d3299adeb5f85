/*
 * Adapts Runnable so that run() passes the stored string to an abstract run(String).
 */
package mind.yushu.com.mindmap.core.basemode;

public abstract class DataRunnable implements Runnable {
    public String value;

    public DataRunnable(String value) {
        this.value = value;
    }


    @Override
    public void run() {
        run(value);
    }

    protected abstract void run(String value);
}
