/*
 * Declares a switch for automatic height sizing and a shared limit of 20 displayed items.
 */
package com.drasalor.paladino.ui.ifconnector.components.interfaces;

public interface IAutoSizableHeight {

    public static final int MAX_DISPLAYED_ITEMS = 20;

    public boolean isAutoSizeHeight();

    public void setAutoSizeHeight(boolean enabled);
}
