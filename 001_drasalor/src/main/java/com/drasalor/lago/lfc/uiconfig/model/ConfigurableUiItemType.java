/*
 * Kinds of configurable UI items, each fixed with whether it may have child items; only ACTION may
 * not.
 */
package com.drasalor.lago.lfc.uiconfig.model;

public enum ConfigurableUiItemType {
   MODULE(true),
    GROUP(true),
    VIEW(true),
    ACTION(false);

    private final boolean mayHaveChildren;

    ConfigurableUiItemType(boolean mayHaveChildren) {
        this.mayHaveChildren = mayHaveChildren;
    }

    public boolean mayHaveChildren() {
        return mayHaveChildren;
    }
}
