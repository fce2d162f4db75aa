/*
 * Property ids of the correction document view, each carrying its own id string; getEnum maps a
 * string back to its constant.
 */
package com.drasalor.lago.lfc.interaction.corrdocview;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum CorrDocViewPropertyId
  implements IPropertyId
{
  DocumentKeys("CorrDocViewPropertyId_DocumentKeys"), 
  
  ViewConfig("ViewConfig"), 
  
  ChangeFlag("ChangeFlag");
  
  private CorrDocViewPropertyId(String id) { this.id = id; }
  
  private final String id;
  public String getPropertyId() { return id; }
  
  /**
   * Compares the input against each constant's id in turn; an unknown or null string yields null.
   */
  public static CorrDocViewPropertyId getEnum(String id)
  {
    CorrDocViewPropertyId result;
    if (DocumentKeys.id.equals(id)) {
      result = DocumentKeys;
    } else if (ViewConfig.id.equals(id)) {
      result = ViewConfig;
    } else if (ChangeFlag.id.equals(id)) {
      result = ChangeFlag;
    } else {
      result = null;
    }
    return result;
  }
}
