package com.drasalor.lago.views.shared.projects;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * Contains the IDs of all properties used in tabs of the dialog showing the
 * "report data".
 */
public enum ReportPopupPropertyIds implements IPropertyId
{
  REPORT, REPORT_TYPE, REPORT_DESCRIPTION;

  @Override
  public String getPropertyId()
  {
    // The id is the constant name, e.g. "REPORT_TYPE", so renaming a constant changes its id.
    return String.valueOf(this);
  }

}
