/*
 * A member-less marker for types, kept at runtime for reflective checks and listed in generated
 * Javadoc.
 */
package mind.yushu.com.mindmap.viewmodel.facade.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Immutable {
}
