/*
 * Property ids of the correction view's property editor. Most constants carry a fixed string; the
 * three filter criteria take a configurable UI item, whose id becomes the property id and which is
 * kept for lookup from that item back to the constant.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.correction;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;

public enum CorrectionPropertyId implements IPropertyId
{
  Corrections("CorrectionPropertyId_Corrections"),
  CorrectionTable("CorrectionPropertyId_CorrectionTable"),
  FilterCriterionMain(CorrectionDataModelConfigItem.FILTERITEM_PROOF_CORR_DEFAULT_FILTER),
  FilterCriterionWorkgroup(CorrectionDataModelConfigItem.FILTERITEM_PROOF_CORR_WORKGROUP),
  FilterCriterionStatus(CorrectionDataModelConfigItem.FILTERITEM_PROOF_CORR_DOCUMENT_STATUS),
  FilteredCorrections("CorrectionPropertyId_FilteredCorrections"),
  WorkingPageFrom("WorkingPageFrom"),
  WorkingPageTo("WorkingPageTo"),
  ProjectVariantKey("ProjectVariantKey"),
  Title("Title"),
  ChangeFlag("CorrectionPropertyId_ChangeFlag"),
  CreateCorrectionsFlag("CreateCorrectionsFlag"),
  ;
  /**
   * Lazily filled copy of values(), shared by all getEnum calls.
   */
  private static CorrectionPropertyId[] values = null;

  private final String id;

  /**
   * Stays null for constants built from a plain string.
   */
  @Nullable
  private IConfigurableUiItem uiItem;

  private CorrectionPropertyId(String id)
  {
    this.id = id;
  }

  private CorrectionPropertyId(IConfigurableUiItem uiItem)
  {
    this.uiItem = uiItem;
    this.id = uiItem.getId();
  }

  @Override
  public String getPropertyId()
  {
    return this.id;
  }

  public static CorrectionPropertyId getEnum(String value)
  {
    if (values == null)
    {
      values = values();
    }
    CorrectionPropertyId result = null;
    // Linear scan that stops at the first match; an unknown or null value returns null.
    for (int i = 0; (i < values.length) && (result == null); i++)
    {
      if (values[i].id.equals(value))
      {
        result = values[i];
      }
    }
    return result;
  }

  public static CorrectionPropertyId findByConfigurableUiItem(IConfigurableUiItem uiItem)
  {
    for (CorrectionPropertyId cp : values())
    {
      // Compares by identity, so only the very item instance given at construction matches;
      // constants without an item never match a non-null argument.
      if (cp.uiItem == uiItem)
      {
        return cp;
      }
    }
    return null;
  }

}
