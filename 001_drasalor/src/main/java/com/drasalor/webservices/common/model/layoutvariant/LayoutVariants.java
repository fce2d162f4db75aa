/*
 * Holds a LayoutVariant array as a bean property; the getter returns null until the setter stores
 * an array.
 */
package com.drasalor.webservices.common.model.layoutvariant;

public class LayoutVariants {

    private LayoutVariant[] layoutVariants = null;

    public LayoutVariant[] getLayoutVariants() {
        return layoutVariants;
    }

    public void setLayoutVariants(final LayoutVariant[] layoutVariants) {
        this.layoutVariants = layoutVariants;
    }
}
