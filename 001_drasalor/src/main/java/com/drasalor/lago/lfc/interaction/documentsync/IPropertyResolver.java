package com.drasalor.lago.lfc.interaction.documentsync;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * Component capable of resolving a property id to its data.
 */
public interface IPropertyResolver {
  /**
   * Returns the data pointed to by the specified property id.
   */
  IPropertyData<?> getPropertyData(IPropertyId propertyId);
}
