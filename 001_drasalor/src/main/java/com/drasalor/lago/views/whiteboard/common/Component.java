/*
 * Treats a layout transfer object as a whiteboard component: its id is tagged COMPONENT, it acts
 * as a COMPONENT drag source, and its empty accepted list means it accepts no dropped source
 * types.
 */
package com.drasalor.lago.views.whiteboard.common;

import com.drasalor.common.dnd.DragObjectType;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;

import java.util.Collections;
import java.util.List;

public class Component extends BasicContent {

    public Component(LayoutObjectTO to) {
        super(to);
    }

    @Override
    protected ContentObjectType getContentObjectType() {
        return ContentObjectType.COMPONENT;
    }

    @Override
    public DragObjectType getDragSourceType() {
        return DragObjectType.COMPONENT;
    }

    @Override
    public List<DragObjectType> getAcceptedDragSourceTypes() {
        return Collections.emptyList();
    }
}
