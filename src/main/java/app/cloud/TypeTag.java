package app.cloud;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Type annotation that is kept at runtime. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TypeTag {

    String name();

    /**
     * Defaults to false, so a tag must opt in explicitly.
     */
    boolean enabled() default false;
}
