package com.drasalor.common.nullable;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Values in the annotated scope are non-null unless marked Nullable (false switches it off).
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NonNullByDefault {
	boolean value() default true;
}
