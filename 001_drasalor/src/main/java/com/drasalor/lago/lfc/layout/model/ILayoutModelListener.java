package com.drasalor.lago.lfc.layout.model;

/**
 * Listener interface for calls from a layout model. 
 *
 */
public interface ILayoutModelListener {

    /**
     * Called when the state of the layout model is updated
     * 
     * @param event
     */
    public void modelStateUpdated(LayoutModelEvent event);
}
