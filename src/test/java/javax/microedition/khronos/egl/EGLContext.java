package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Host support (test classpath only; Robolectric loads javax.* from android-all outside its
 * sandbox, where EGL's native library is missing): the EGL entry point of a device without a GPU.
 * getEGL() hands out an EGL10 whose display has no configs; every call succeeds and reports
 * nothing, so callers fall back to their defaults.
 */
public abstract class EGLContext {

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("eglGetConfigs")) {
                    ((int[]) args[3])[0] = 0;
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
