/*
 * Holds a shared default price value as a float constant.
 */
package com.drasalor.lowes.webservices;

public final class LowesDefaults {
    public static final float PRICE_VALUE = -42;
}
