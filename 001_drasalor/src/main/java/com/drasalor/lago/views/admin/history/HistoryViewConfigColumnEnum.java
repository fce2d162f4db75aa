/*
 * Defines the single column of the history view configuration table as an IAdminColumn: a string
 * column labelled by HistoryResId.HistoryView, with field index 2 and width -1. Lookup by id goes
 * through a copy of values() that is filled lazily.
 */
package com.drasalor.lago.views.admin.history;

import com.drasalor.lago.resources.enums.HistoryResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum HistoryViewConfigColumnEnum implements IAdminColumn {
   
   HISTORY_VIEW(FieldTypeEnum.STRING, HistoryResId.HistoryView, 2, -1);
   
   
   public final String id;
   
   private final FieldTypeEnum fieldType;
   
   private final BlockTextId textId;
   
   private final int fieldIdx;
   
   private final int columnWidth;
   
   
   private static HistoryViewConfigColumnEnum[] enums = null;
   
   private HistoryViewConfigColumnEnum(FieldTypeEnum fieldType, BlockTextId textId, int fieldIdx,
         int columnWidth) {
      // The id equals the constant name, so getEnum("HISTORY_VIEW") finds it.
      id = name();
      this.fieldType = fieldType;
      this.textId = textId;
      this.fieldIdx = fieldIdx;
      this.columnWidth = columnWidth;
   }
   
   public static HistoryViewConfigColumnEnum getEnum(String name) {
      // The values() copy is made on the first lookup; getEnums returns null until getEnum has run
      // once.
      if (enums == null) {
         enums = values();
      }
      for (int i = 0; i < enums.length; i++) {
         if (enums[i].id.equals(name)) {
            return enums[i];
         }
      }
      // An unknown or null name gives null.
      return null;
   }
   
   public FieldTypeEnum getFieldType() {
      return fieldType;
   }
   
   public BlockTextId getTextId() {
      return textId;
   }
   
   public int getFieldIdx() {
      return fieldIdx;
   }
   
   @Override
   public int getColumnWidth() {
      return columnWidth;
   }
   
   public static HistoryViewConfigColumnEnum[] getEnums() {
      return enums;
   }
   
   @Override
   public int getFieldIndex() {
      // Returns 0 whatever fieldIdx holds; the stored index is exposed only by getFieldIdx.
      return 0;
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
   
}
