package com.drasalor.common.resource.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a text of a CMResource class: an enum constant or a String field. id is the text id within
 * the block; without one the text is found by the field name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CMText {

	int id() default 0;
}
