/*
 * Enumerates the property-editor entries of the page-layout assembly mode, five result tables and
 * two previews, each constant carrying the fixed string that getPropertyId returns.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.pagelayout;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum AssemblyPagelayoutPropertyId implements IPropertyId {

  ID_RESULT_PAGELAYOUTS("ID_TPL_RESULT_RAS"),
  ID_PREVIEW_PAGELAYOUT("ID_TPL_PREVIEW_RAS"),

  ID_RESULT_DEPARTMENTS("ID_TPL_RESULT_DEP"),

  ID_RESULT_ELEMENTLAYOUTS("ID_TPL_RESULT_RAF"),
  ID_PREVIEW_ELEMENTLAYOUT("ID_TPL_PREVIEW_RAF"),

  ID_RESULT_MASTER_PAGES("ID_TPL_RESULT_MASTER_PAGES"),

  ID_RESULT_GRIDS("ID_TPL_RESULT_GRIDS");


  private final String propertyId;

  AssemblyPagelayoutPropertyId(final String propertyId) {
    this.propertyId = propertyId;
  }

  @Override
  public String getPropertyId() {
    return this.propertyId;
  }

}
