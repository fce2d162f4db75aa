/*
 * Annotation kept at runtime that puts one AbstractNavigationHelper.NavigationHelperId value on a
 * type, so code can read it from the class through reflection.
 */
package com.drasalor.paladino.ui.common.views;

import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleNavigationHelperId {
    AbstractNavigationHelper.NavigationHelperId value();
}
