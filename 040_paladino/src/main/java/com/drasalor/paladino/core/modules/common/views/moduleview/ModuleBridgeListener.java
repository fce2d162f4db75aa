package com.drasalor.paladino.core.modules.common.views.moduleview;

/**
 * Listener to listen for something happening in the Bridge like a click or double-click on a table row
 */
public interface ModuleBridgeListener {

    /**
     * Some user interaction in the table on client-side happened with the given tableId
     *
     * @param tableId
     *            id of the table which received the click event
     */
    void bridgeTableClick(String tableId, String selectedRowId);

    /**
     * Some user interaction in the table on client-side happened with the given tableId
     *
     * @param tableId
     *            id of the table which received the double-click event
     */
    void bridgeTableDoubleClick(String tableId, String selectedRowId);
}
