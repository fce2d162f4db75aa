/*
 * Maps each drag-and-drop phase to its DOM event name, so listeners can be registered through a
 * constant instead of a string literal.
 */
package com.drasalor.paladino.ui.modules.shared.enumerations;

public enum DndDomEvent
{
    DRAG_START("dragstart"),
    DRAG_ENTER("dragenter"),
    DRAG_OVER("dragover"),
    DRAG_LEAVE("dragleave"),
    DRAG_END("dragend"),
	DROP("drop");
    
    private final String dndEventName;

    private DndDomEvent(final String name)
    {
        dndEventName = name;
    }
    public String getEventName()
    {
        return dndEventName;
    }
   
}
