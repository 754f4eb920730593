// Stand-in for the LitePal ORM (org.litepal.android:core, not served): marks a model field that
// gets no column (ignore = true).
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /**
     * Only ignore is declared here; LitePal's Column also has nullable, unique and defaultValue.
     */
    boolean ignore() default false;
}
