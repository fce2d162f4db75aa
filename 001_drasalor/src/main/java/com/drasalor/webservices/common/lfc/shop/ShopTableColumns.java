/*
 * Defines the columns of the shop table, each with a field type and the resource text used as its
 * default heading. A column's id is its constant name, and getEnum maps an id back to the
 * constant. The ten user field columns carry field indexes 17 to 26 and are gathered into
 * USERFIELDS when the class loads, while every other column gets index -1 and is no user field.
 * GroupKey and SyncAssignmentsNoConfirm are flagged as invisible data columns.
 */
package com.drasalor.webservices.common.lfc.shop;

import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ShopResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.ArrayList;
import java.util.List;

public enum ShopTableColumns implements IColumn {
  Name(FieldTypeEnum.STRING, ShopResId.NameField),
  CatalogVariant(FieldTypeEnum.STRING, ArticleListResId.ColumnCatalogVariant),
  ValidFrom(FieldTypeEnum.DATE, ShopResId.ValidFromField),
  ValidTo(FieldTypeEnum.DATE, ShopResId.ValidToField),
  State(FieldTypeEnum.STRING, ShopResId.StatusField),
  Number(FieldTypeEnum.INTEGER, ShopResId.NumberField),
  GroupKey(FieldTypeEnum.INTEGER, ShopResId.ShopGroupKey),
  SyncAssignmentsNoConfirm(FieldTypeEnum.INTEGER, ShopResId.ShopLinkingSetting_Assignment),
  UserField1(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_userfield1, 17, true),
  UserField2(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_userfield2, 18, true),
  UserField3(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_userfield3, 19, true),
  UserField4(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_userfield4, 20, true),
  UserField5(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_userfield5, 21, true),
  UserField6(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_userfield6, 22, true),
  UserField7(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_userfield7, 23, true),
  UserField8(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_userfield8, 24, true),
  UserField9(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_userfield9, 25, true),
  UserField10(FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_userfield10, 26, true);

  /**
   * Always equal to the constant's name, so renaming a constant changes the id that getEnum and
   * callers match against.
   */
  public final String id;
  private final FieldTypeEnum fieldType;
  private final BlockTextId textId;
  private final boolean isUserfieldColumn;
  public final int fieldIndex;
  /**
   * Holds UserField1 to UserField10 in declaration order, filled once by the static block below.
   */
  public static final List<ShopTableColumns> USERFIELDS = new ArrayList<ShopTableColumns>();

  static {
    for (ShopTableColumns column : ShopTableColumns.values()) {
      if (column.isUserfieldColumn) {
        USERFIELDS.add(column);
      }
    }
  }

  /**
   * Columns declared with two arguments get field index -1 and are not user fields.
   */
  private ShopTableColumns(FieldTypeEnum fieldType, BlockTextId textId) {
    this(fieldType, textId, -1, false);
  }

  private ShopTableColumns(FieldTypeEnum fieldType, BlockTextId textId, int fieldIndex, boolean isUserfield) {
    this.id = name();
    this.fieldType = fieldType;
    this.textId = textId;
    this.fieldIndex = fieldIndex;
    this.isUserfieldColumn = isUserfield;
  }

  public String getColumnId() {
    return id;
  }

  public FieldTypeEnum getType() {
    return fieldType;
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

  /**
   * Linear, case-sensitive scan: "Number" returns Number, "number" returns null, and a null id
   * also returns null because equals(null) is false.
   */
  public static ShopTableColumns getEnum(String id) {
    for (ShopTableColumns shopPropertyId : ShopTableColumns.values()) {
      if (shopPropertyId.id.equals(id)) {
        return shopPropertyId;
      }
    }
    return null;
  }

  @Override
  public boolean isValueNeededForVariableColumnNameResolution() {
    return false;
  }

  @Override
  public int getFieldIndex() {
    return 0;
  }

  @Override
  public boolean isInvisibleDataColumn() {
    // True only for these two columns; all others are visible.
    return this == ShopTableColumns.GroupKey ||
           this == ShopTableColumns.SyncAssignmentsNoConfirm;
  }

}
