/*
 * Annotation kept at runtime that puts one string module name on a type, so code can read it
 * through reflection.
 */
package com.drasalor.paladino.ui.common.views;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleName {
    String value();
}
