package com.drasalor.paladino.ui.ifconnector.components.lighttable;

/**
 * Mode for the presentation of the lighttable component.
 *
 */
public enum LightTablePresentationMode {

    /**
     * Standard lighttable presentation.
     */
    STANDARD,

    /**
     * Light table presentation with cover flow enabled.
     */
    COVER_FLOW

}
