package com.drasalor.lago.lfc.layout.elementlayout.area;

import com.drasalor.lago.lfc.layout.placement.LayoutRect;

/** A layout area that does not place any elements side by side. */
final class NoneFieldArea extends FieldArea {
    public NoneFieldArea(int flags) {
        super(flags, false);
    }

    /**
     * Nothing to reset, since this area keeps no position.
     */
    @Override
    protected void doReset() {
    }

    @Override
    protected LayoutRect addSideBySide(double width, double height) {
        // add therefore gives null unless RKP_FLG_ARRANGEATRKPORIGIN selects overlapping
        // placement.
        return null;
    }
}
