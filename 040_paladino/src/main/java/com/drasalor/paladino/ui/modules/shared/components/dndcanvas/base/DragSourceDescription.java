/*
 * Serializable bean describing the source of a drag: a source type and id, the ids of the dragged
 * objects, a payload id, an x/y position and whether this side started the drag. It holds no
 * logic, and every field is set and read through plain accessors.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base;

import java.io.Serializable;
import java.util.List;

public final class DragSourceDescription implements Serializable {
    private static final long serialVersionUID = -1161877853258180847L;
    private String dragSourceType, dragSourceId;
    /**
     * The setter stores the list as passed in, without copying it, so later changes to the
     * caller's list show here; it is null until set.
     */
    private List<String> dragObjectIds;
    private String payloadId;
    /**
     * Both coordinates default to 0.0 and the initiator flag to false until set.
     */
    private double positionX, positionY;
    private boolean dragInitiator;

    public DragSourceDescription() {
    }

    public String getDragSourceType() {
        return dragSourceType;
    }

    public void setDragSourceType(String dragSourceType) {
        this.dragSourceType = dragSourceType;
    }

    public String getDragSourceId() {
        return dragSourceId;
    }

    public void setDragSourceId(String dragSourceId) {
        this.dragSourceId = dragSourceId;
    }

    public List<String> getDragObjectIds() {
        return dragObjectIds;
    }

    public void setDragObjectIds(List<String> dragObjectIds) {
        this.dragObjectIds = dragObjectIds;
    }

    public String getPayloadId() {
        return payloadId;
    }

    public void setPayloadId(String payloadId) {
        this.payloadId = payloadId;
    }

    public double getPositionX() {
        return positionX;
    }

    public void setPositionX(double positionX) {
        this.positionX = positionX;
    }

    public double getPositionY() {
        return positionY;
    }

    public void setPositionY(double positionY) {
        this.positionY = positionY;
    }

    public boolean isDragInitiator() {
        return dragInitiator;
    }

    public void setDragInitiator(boolean dragInitiator) {
        this.dragInitiator = dragInitiator;
    }

    /**
     * Static accessor for the class's serialization version constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
