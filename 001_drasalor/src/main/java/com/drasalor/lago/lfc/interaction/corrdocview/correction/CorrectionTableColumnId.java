/*
 * Columns of the correction table, each tied to the resource id of its heading and a default
 * width, which is -1 for every column. Lookups go by constant name or by resource id.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.correction;

import com.drasalor.lago.resources.enums.CorrectionsResId;

public enum CorrectionTableColumnId
{
  Type(CorrectionsResId.CorrType, -1),
  Assignment(CorrectionsResId.Assignment, -1),
  Number(CorrectionsResId.CorrNumber, -1),
  ShortName(CorrectionsResId.Title, -1),
  Info(CorrectionsResId.Description, -1),
  Global(CorrectionsResId.Global, -1),
  CreatedBy(CorrectionsResId.CreatedBy, -1),
  CreatedOn(CorrectionsResId.CreatedAt, -1),
  ChangedOn(CorrectionsResId.ChangedAt, -1),
  Processed(CorrectionsResId.Processed, -1),
  ProcessedBy(CorrectionsResId.ProcessedBy, -1),
  ProcessedOn(CorrectionsResId.ProcessedAt, -1),
  DocumentStatus(CorrectionsResId.CorrDocumentStatus, -1);

  public final CorrectionsResId resId;
  public final int defaultWidth;

  private CorrectionTableColumnId(CorrectionsResId resId, int defaultWidth)
  {
    this.resId = resId;
    this.defaultWidth = defaultWidth;
  }

  /**
   * Matches the constant name, such as "CreatedOn", not the resource id, and is case-sensitive; a
   * null id throws NullPointerException.
   */
  public static boolean containsId(String id)
  {
    for (CorrectionTableColumnId columnId : CorrectionTableColumnId.values())
    {
      if (id.equals(columnId.name()))
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Returns the first column with that resource id, or null if none; a null resId throws
   * NullPointerException.
   */
  public static CorrectionTableColumnId getEnum(CorrectionsResId resId)
  {
    for (CorrectionTableColumnId columnId : CorrectionTableColumnId.values())
    {
      if (resId.equals(columnId.resId))
      {
        return columnId;
      }
    }
    return null;
  }
  
}
