package com.drasalor.paladino.ui.modules.shared.components.dndcanvas;

import java.util.Comparator;

/**
 * Default implementation of a {@link Comparator} for {@link IGraphicComponent}.
 */
public class DefaultZorderComparator implements Comparator<IGraphicComponent> {
    /**
     * Sorts by ascending z-order, so lower values come first and are drawn beneath.
     */
    @Override
    public int compare(IGraphicComponent o1, IGraphicComponent o2) {
        // Integer.compare avoids the overflow that subtracting the two values could cause.
        return Integer.compare(o1.getZorder(), o2.getZorder());
    }
}
