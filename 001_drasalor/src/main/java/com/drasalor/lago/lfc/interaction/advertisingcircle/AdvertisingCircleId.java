/*
 * Four property identifiers for the advertising circle editor, each returning through
 * getPropertyId a string equal to its constant name.
 */
package com.drasalor.lago.lfc.interaction.advertisingcircle;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum AdvertisingCircleId implements IPropertyId {
 HierarchyName("HierarchyName"),
 AdvertisingCircleName("AdvertisingCircleName"),
 Info("Info"),
 Varianttypes("Varianttypes");
 
  private final String id;
  
  private AdvertisingCircleId(String id) {
    this.id = id;
  }

  @Override
  public String getPropertyId() {
    return id;
  }

}
