package javax.microedition.khronos.egl;

/**
 * Host support (test classpath only, see EGLContext): the EGL 1.0 calls and names the app uses,
 * without the device's native display objects.
 */
public interface EGL10 extends EGL {
    Object EGL_DEFAULT_DISPLAY = null;
    int EGL_MAX_PBUFFER_HEIGHT = 0x302A;
    int EGL_MAX_PBUFFER_WIDTH = 0x302C;

    EGLDisplay eglGetDisplay(Object nativeDisplay);

    boolean eglInitialize(EGLDisplay display, int[] majorMinor);

    boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig);

    boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);

    boolean eglTerminate(EGLDisplay display);
}
