package com.drasalor.lago.lfc.interaction.documentsync;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;

/**
 * Component capable of serializing and deserializing properties of document synchronization dialog.
 */
public interface IPropertySerializer {
  /**
   * Returns the serialized version of property.
   *
   * @param propertyData the data to serialize.
   */
  String serializeProperty(IPropertyData<?> propertyData);

  /**
   * Deserializes a property.
   */
  IPropertyData<?> deserializeProperty(String propertyId, String value);
}
