/*
 * Nine property identifiers, each returning a string equal to its constant name. The first four
 * repeat AdvertisingCircleId, and the rest add default type, validity, selection and date range
 * entries.
 */
package com.drasalor.lago.lfc.interaction.advertisingcircle;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum AdvertisingCirclePropertyId implements IPropertyId {
 HierarchyName("HierarchyName"),
 AdvertisingCircleName("AdvertisingCircleName"),
 Info("Info"),
 Varianttypes("Varianttypes"),
 DefaultCatalogVariantType("DefaultCatalogVariantType"),
 VALIDITY("VALIDITY"),
 VARIANTTYPE_SELECTION("VARIANTTYPE_SELECTION"),
 VALIDITY_FROM("VALIDITY_FROM"),
 VALIDITY_TO("VALIDITY_TO");
 
  private final String id;
  
  private AdvertisingCirclePropertyId(String id) {
    this.id = id;
  }

  @Override
  public String getPropertyId() {
    return id;
  }

}
