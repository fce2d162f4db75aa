/*
 * A DefaultPEModel whose init is empty, so the model adds no properties of its own; tests register
 * and unregister property data directly, and those overrides only call the superclass.
 */
package com.drasalor.lago.lfc.interaction.impl.util;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;

/**
 * PE model for testing
 *
 */
public class TestModel extends DefaultPEModel {

    @Override
    public void init() {
    }

    @Override
    public void registerPropertyData(IPropertyData<?> propertyData) {
        super.registerPropertyData(propertyData);
    }

    @Override
    public void unregisterPropertyData(IPropertyData<?> propertyData) {
        super.unregisterPropertyData(propertyData);
    }

}
