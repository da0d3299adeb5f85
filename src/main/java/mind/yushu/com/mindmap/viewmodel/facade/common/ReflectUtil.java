/*
 * Null-tolerant wrappers over Class annotation lookup, plus a reflective no-argument constructor
 * call.
 */
package mind.yushu.com.mindmap.viewmodel.facade.common;

import java.lang.annotation.Annotation;

public final class ReflectUtil {

	private ReflectUtil() {
	}

	/**
	 * A null class yields null here and false from isAnnotationPresent, instead of throwing.
	 */
	public static <T extends Annotation> T getAnnotation(Class<?> cls, Class<T> annotationType) {
		if (cls == null) {
			return null;
		}
		else {
			return cls.getAnnotation(annotationType);
		}
	}

	public static <T extends Annotation> boolean isAnnotationPresent(Class<?> cls,
			Class<T> annotationType) {
		return (cls != null) && cls.isAnnotationPresent(annotationType);
	}

	/**
	 * Class.newInstance needs an accessible no-argument constructor and passes on whatever that
	 * constructor throws.
	 */
	public static <T> T newInstance(Class<T> cls) throws Exception {
		return cls.newInstance();
	}

}
