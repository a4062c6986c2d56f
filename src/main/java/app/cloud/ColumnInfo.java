/*
 * Runtime-visible field annotation pairing a column name with an integer type code, readable
 * through reflection.
 */
package app.cloud;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ColumnInfo {
   String name();

   int type();
}
