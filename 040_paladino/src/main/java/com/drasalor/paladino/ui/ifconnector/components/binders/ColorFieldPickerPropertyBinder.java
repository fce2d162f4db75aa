/*
 * Binds a VColorFieldPicker to an integer color property, showing a null value as 0 and writing
 * the picker's value back only when it differs.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ColorFieldPickerPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.paladino.ui.ifconnector.components.VColorFieldPicker;

public class ColorFieldPickerPropertyBinder extends SimplePropertyBinder {

    private static final long serialVersionUID = 1L;
    private final VColorFieldPicker colorFieldPicker;
    private final ColorFieldPickerPropertyData data;
    private final boolean noLabel;

    public ColorFieldPickerPropertyBinder(VColorFieldPicker colorFieldPicker, ColorFieldPickerPropertyData data, boolean noLabel) {
        super(colorFieldPicker, data);
        this.colorFieldPicker = colorFieldPicker;
        this.data = data;
        this.noLabel = noLabel;
    }

    @Override
    public void updateSpecificProperties() {
        // Read-only and visibility follow the data directly.
        colorFieldPicker.setReadOnly(this.data.isReadOnly());
        colorFieldPicker.setVisible(this.data.isVisible());
    }

    @Override
    protected void propagateIfValueImpl() {
        // A null value shows as 0.
        int value = this.data.getValue() != null ? this.data.getValue() : 0;
        // The same value is set twice, first with the flag false and then true.
        colorFieldPicker.setValue(value, false);
        colorFieldPicker.setValue(value, true);
        boolean labelWidthSet = IFComponent.isValueSet(data.getLabelWidth())
                || IFComponent.isValueSet(data.getLabelPercentWidth());
        // The label is set only when it is wanted and no label width is configured.
        if (!noLabel && !labelWidthSet) {
            setLabel(this.colorFieldPicker, this.data);
        }
    }

    @Override
    protected void propagateVaadinValueImpl() {
        // An unchanged value is not written back; a null data value is always overwritten.
        if (this.data.getValue() != null && colorFieldPicker.getValue() == this.data.getValue()) {
            return;
        }
        this.data.setValue(colorFieldPicker.getValue());
    }
}
