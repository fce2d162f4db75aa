/*
 * Declares a view that takes its content together with its property data.
 */
package com.drasalor.paladino.core.modules.common.views;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;

public interface IIFPropertyContentView<T> {

    void setContent(T content, IPropertyData<?> propertyData);
}
