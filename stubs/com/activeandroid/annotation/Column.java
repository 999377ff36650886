// Stand-in for ActiveAndroid (com.activeandroid, not served): marks a Model field stored as a table column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /**
     * This stub has only FAIL and REPLACE. ActiveAndroid's ConflictAction also has ROLLBACK, ABORT
     * and IGNORE.
     */
    enum ConflictAction {
        FAIL, REPLACE
    }

    String name() default "";

    boolean unique() default false;

    /** Used in the column's UNIQUE clause, so only together with unique = true. */
    ConflictAction onUniqueConflict() default ConflictAction.FAIL;
}
