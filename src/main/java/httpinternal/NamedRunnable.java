/*
 * Renames the running thread to a name formatted once at construction, then runs the subclass's
 * execute. A finally block restores the thread's previous name even if execute throws.
 */
package httpinternal;

import mind.yushu.com.mindmap.baseui.CoverUtils;

/** Runnable implementation which always sets its thread name. */
public abstract class NamedRunnable implements Runnable {
  protected final String name;

  public NamedRunnable(String format, Object... args) {
    this.name = CoverUtils.format(format, args);
  }

  @Override public final void run() {
    String oldName = Thread.currentThread().getName();
    Thread.currentThread().setName(name);
    try {
      execute();
    } finally {
      Thread.currentThread().setName(oldName);
    }
  }

  protected abstract void execute();
}
