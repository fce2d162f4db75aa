package com.drasalor.common.tools.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.drasalor.common.tools.database.DbVendor;

/**
 * Marks an SQL statement for automatic checks: bind values as ":1i=1" (number, type letter,
 * value), optionally only for one database vendor, or skipped.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface JUnitSQL {
	String[] params() default {};

	/** The only vendor the statement is checked on; UNKNOWN: every vendor. */
	DbVendor vendor() default DbVendor.UNKNOWN;

	boolean skip() default false;
}
