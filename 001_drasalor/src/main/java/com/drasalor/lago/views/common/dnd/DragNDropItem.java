/*
 * Holds one dragged or copied value together with its property value type, its drop location and
 * an optional source component id and module name. The first three fields are final, and the last
 * two are written only by the constructors.
 */
package com.drasalor.lago.views.common.dnd;

import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;

public class DragNDropItem {
    private final PropertyValueTypeEnum valueType;
    private final Object value;
    private final DropLocation dropLocation;
    private String dragSourceId;
    private String moduleName;

    public DragNDropItem(PropertyValueTypeEnum valueType, Object value, DropLocation dropLocation) {
        this.valueType = valueType;
        this.value = value;
        this.dropLocation = dropLocation;
        // The source id starts as an empty string, so items built without a source report ""
        // rather than null, while moduleName stays null. The five-argument constructor chains here
        // and then overwrites both fields.
        this.dragSourceId = "";
    }

    public DragNDropItem(PropertyValueTypeEnum valueType, Object value, DropLocation dropLocation, String componentId, String moduleName) {
        this(valueType, value, dropLocation);
        this.dragSourceId = componentId;
        this.moduleName = moduleName;
    }

    public String getDragSourceId() {
        return dragSourceId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public PropertyValueTypeEnum getValueType() {
        return valueType;
    }

    public Object getValue() {
        return value;

    }

    public DropLocation getDropLocation() {
        return dropLocation;
    }

    @Override
    public String toString() {
        // Leaves out the source id and module name, so two items that differ only in those fields
        // print the same.
        return this.getClass().getSimpleName() + "[" + valueType + ", " + value + ", " + dropLocation + "]";
    }
}
