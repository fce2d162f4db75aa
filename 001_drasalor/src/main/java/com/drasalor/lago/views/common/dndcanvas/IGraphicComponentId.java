package com.drasalor.lago.views.common.dndcanvas;

/**
 * Used as an element of selection sets, so equality of ids matters.
 */
public interface IGraphicComponentId {

    /**
     * Returns a String, that represents the id character sequence of this
     * id.
     */
    public String getDebugId();
}
