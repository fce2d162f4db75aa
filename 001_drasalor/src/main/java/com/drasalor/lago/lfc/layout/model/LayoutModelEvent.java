/*
 * Immutable notification that carries the model, the event type and an optional target; only code
 * in this package can create one.
 */
package com.drasalor.lago.lfc.layout.model;

public class LayoutModelEvent {
    
    public final LayoutModel model;
    
    public final LayoutModelEventType type;
    
    /**
     * May be the object that has been changed.
     */
    public final Object target;

    LayoutModelEvent(LayoutModel model, LayoutModelEventType type, Object target) {
        this.model = model;
        this.type = type;
        this.target = target;
    }

}
