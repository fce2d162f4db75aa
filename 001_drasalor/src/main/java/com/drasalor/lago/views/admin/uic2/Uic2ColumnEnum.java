/*
 * Describes the columns of the UI-configuration master table, of which there is only one, Name, a
 * string column read from field index 1 with a column width of -1. Uic2DataLoader builds its table
 * layout from all constants. Its value provider resolves a column id back to a constant through
 * getEnum before choosing the cell text.
 */
package com.drasalor.lago.views.admin.uic2;

import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

/**
 * This enum describes all columns of the UiConfig tables.
 */
enum Uic2ColumnEnum implements IAdminColumn {
   /** the name of the configuration */
   Name(FieldTypeEnum.STRING, AdminViewResId.Uic_Name, 1, -1);

   /**
    * The id equals the constant's name(), so getEnum("Name") returns Name and any other spelling,
    * such as "name", returns null.
    */
   public final String id;
   private final FieldTypeEnum fieldType;
   private final BlockTextId textId;
   private final int fieldIdx;
   private final int columnWidth;

   Uic2ColumnEnum(FieldTypeEnum fieldType, BlockTextId textId, int fieldIdx, int columnWidth) {
      this.id = name();
      this.fieldType = fieldType;
      this.textId = textId;
      this.fieldIdx = fieldIdx;
      this.columnWidth = columnWidth;
   }

   /**
    * Filled from values() on the first getEnum call and reused afterwards, because values() builds
    * a new array on every call.
    */
   private static Uic2ColumnEnum[] enums;

   /**
    * Linear search by id that returns null when nothing matches, including for a null name, since
    * equals(null) is false; callers must handle the null result.
    */
   public static Uic2ColumnEnum getEnum(String name) {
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

   public int getFieldIdx() {
      return fieldIdx;
   }

   @Override
   public int getColumnWidth() {
      return columnWidth;
   }

   /**
    * Delegates to getFieldIdx, so both accessors report the same index, 1 for Name.
    */
   @Override
   public int getFieldIndex() {
      return getFieldIdx();
   }
}
