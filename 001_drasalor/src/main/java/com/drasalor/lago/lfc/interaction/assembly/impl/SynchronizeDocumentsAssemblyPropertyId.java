/*
 * Property ids for the synchronize-documents dialog; each constant stores an id string equal to
 * its own name, and getPropertyId returns that string.
 */
package com.drasalor.lago.lfc.interaction.assembly.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum SynchronizeDocumentsAssemblyPropertyId implements IPropertyId {

  TARGET_VARIANTS("TARGET_VARIANTS"), CONFIGURATIONS("CONFIGURATIONS");

  private final String propertyId;

  private SynchronizeDocumentsAssemblyPropertyId(String propertyId) {
    this.propertyId = propertyId;
  }

  @Override
  public String getPropertyId() {
    return propertyId;
  }
}
