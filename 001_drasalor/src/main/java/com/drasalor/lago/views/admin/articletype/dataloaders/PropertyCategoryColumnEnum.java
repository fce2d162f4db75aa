/*
 * Defines the columns of the property-category tables. There is a single string column, Name,
 * labelled with the Category resource text, with field index 3 and column width -1. Each
 * constant's id is its enum name. That id is what getEnum matches and what the loaders compare
 * column ids against.
 */
package com.drasalor.lago.views.admin.articletype.dataloaders;

import com.drasalor.lago.resources.enums.PropertiesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

public enum PropertyCategoryColumnEnum implements IAdminColumn {

  Name(FieldTypeEnum.STRING, PropertiesResId.Category, 3, -1);

  /**
   * Equal to name(), so it matches SortKey values built from name().
   */
  public final String id = name();
  private final FieldTypeEnum fieldType;
  private final BlockTextId textId;
  private final int fieldIdx;
  private final int columnWidth;

  private PropertyCategoryColumnEnum(FieldTypeEnum fieldType, BlockTextId textId, int fieldIdx, int columnWidth) {
    this.fieldType = fieldType;
    this.textId = textId;
    this.fieldIdx = fieldIdx;
    this.columnWidth = columnWidth;
  }

  /**
   * Holds values() after the first getEnum call, so later lookups reuse the same array.
   */
  private static PropertyCategoryColumnEnum[] enums = null;

  /**
   * Scans linearly and returns null for a null or unmatched name. Callers must pick their own
   * fallback column.
   */
  public static PropertyCategoryColumnEnum getEnum(String name) {
    if (enums == null) {
      enums = values();
    }
    for (int i = 0; i < enums.length; i++) {
      if (enums[i].id.equals(name)) {
        return enums[i];
      }
    }
    return null;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public FieldTypeEnum getDefaultType() {
    return fieldType;
  }

  @Override
  public BlockTextId getDefaultText() {
    return textId;
  }

  @Override
  public boolean isValueNeededForVariableColumnNameResolution() {
    return false;
  }

  @Override
  public boolean isInvisibleDataColumn() {
    return false;
  }

  /**
   * Returns the same value as getFieldIndex.
   */
  public int getFieldIdx() {
    return fieldIdx;
  }

  @Override
  public int getColumnWidth() {
    return columnWidth;
  }

  @Override
  public int getFieldIndex() {
    return fieldIdx;
  }

}
