/*
 * Kinds of prelayout nodes, each with a default z-order that rises in steps of 10, from -80 for
 * the model to -10 for marks.
 */
package com.drasalor.lago.lfc.prelayout.model;

public enum PrelayoutObjectType {
    PRELAYOUT_MODEL(-80),
    SPREAD(-70),
    PAGE(-60),
    RASTER_FIELD(-50),
    RASTER_COMPONENT(-40),
    ELEMENT(-30),
    COMPONENT(-20),
    MARK(-10);

    final public int zOrderDefault;

    PrelayoutObjectType(int zOrderDefault) {
        this.zOrderDefault = zOrderDefault;
    }
}
