/*
 * Describes one group drag alignment: a drag corner, the position of a virtual line and a
 * tolerance, all fixed at construction, plus a replaceable list of DndComponent entries aligned to
 * that line.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base;

import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;

import java.util.ArrayList;
import java.util.List;

public class GroupDragInfo {
    private final DnDDragCorner dragCorner;
    private final double virtualLinePos;
    private final double tolerance;
    /**
     * Created once in the constructor and never reassigned; setAlignedDndComponents only replaces
     * its contents.
     */
    private final List<DndComponent> alignedDndComopnents;

    public GroupDragInfo(final DnDDragCorner dragCorner, final double virtualLinePos, final double tolerance) {
        this.dragCorner = dragCorner;
        this.virtualLinePos = virtualLinePos;
        this.tolerance = tolerance;
        this.alignedDndComopnents = new ArrayList<>();
    }

    public DnDDragCorner getDragCorner() {
        return dragCorner;
    }

    public double getVirtualLinePosition() {
        return virtualLinePos;
    }

    public double getTolerance() {
        return tolerance;
    }

    /**
     * Clears the list first, then copies the given entries; null leaves the list empty, and the
     * caller's list is not retained.
     */
    public void setAlignedDndComponents(List<DndComponent> alignedDndComponents) {
        alignedDndComopnents.clear();
        if (alignedDndComponents != null) {
            alignedDndComopnents.addAll(alignedDndComponents);
        }
    }

    /**
     * Returns the internal list itself, so edits made through it change this object.
     */
    public List<DndComponent> getAlignedDndComponents() {
        return alignedDndComopnents;
    }

    @Override
    public String toString() {
        return "GroupDragInfo [dragCorner=" + dragCorner + ", virtualLinePos=" + virtualLinePos + ", tolerance=" + tolerance + ", alignedDndComponents: "
                + alignedDndComopnents + "]";
    }

}
