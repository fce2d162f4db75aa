package com.drasalor.common.resource.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose texts come from an XML text resource (see CMResourceMgr). The path is a
 * classpath resource; without one, "<SimpleName>.xml" next to the class is used. id is the block id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CMResource {

	String path() default "";

	int id() default 0;
}
