/*
 * Numbers five change scopes 0 to 4 and looks a number up through an array indexed by value,
 * falling back to SCOPE_NONE.
 */
package com.drasalor.lago.model.enums;

import java.util.Arrays;

public enum ElementChangeScope {
    SCOPE_NONE((byte)0),
    SCOPE_BRAND((byte)1),
    SCOPE_GENERAL((byte)2),
    SCOPE_BRAND_EXPORT((byte)3),
    SCOPE_GENERAL_EXPORT((byte)4),
    ;

    public final byte value;

    ElementChangeScope(byte v) { value = v;}

    @Override
    public String toString() {
        // Appends the code, e.g. SCOPE_BRAND(1).
        return super.toString() + '(' + value + ')';
    }
    /**
     * Holder-class idiom: Data is built when the JVM first initializes this nested class, which
     * happens on the first getEnum call.
     */
    private static class ValueHolder {
        public static final ElementChangeScope[] Data;
        static {
            int maxValue = 0;
            for (final ElementChangeScope ecs : values()) {
                if (ecs.value > maxValue) {
                    maxValue = ecs.value;
                }
            }
            // Sized to the largest value plus one, here 4 + 1 = 5; any slot no constant claims
            // keeps SCOPE_NONE from the fill.
            Data = new ElementChangeScope[maxValue + 1];
            Arrays.fill(Data, SCOPE_NONE);
            for (final ElementChangeScope ecs : values()) {
                Data[ecs.value] = ecs;
            }

        }
    }
    public static ElementChangeScope getEnum(int v) {
        // Bounds check first: getEnum(3) gives SCOPE_BRAND_EXPORT, while -1 or 7 fall outside 0..4
        // and give SCOPE_NONE.
        return v > -1 && v < ValueHolder.Data.length ? ValueHolder.Data[v] : SCOPE_NONE;
    }
}
