package com.drasalor.common.rules;

/**
 * A rule of a Lago rule context.
 */
public class LagoRule {
}
