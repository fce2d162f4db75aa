/*
 * Describes the single NAME column of the calculators admin list: its id is the constant's own
 * name, its type is always string and its display text comes from the resource id given to the
 * constant. Every other column property is a fixed value.
 */
package com.drasalor.lago.views.admin.calculators;

import com.drasalor.lago.resources.enums.CalculatorsListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

//lfcSkip
enum CalculatorsColumnEnum implements IAdminColumn {

   NAME(CalculatorsListResId.ColumnName);

   public final String id;
   private final BlockTextId textId;

   private CalculatorsColumnEnum(BlockTextId textId) {
      // The id equals the constant name, so getEnum("NAME") returns NAME.
      this.id = this.name();
      this.textId = textId;
   }

   private static CalculatorsColumnEnum[] enums = null;
   public static CalculatorsColumnEnum getEnum(String id) {
      // The values() array is built on the first lookup and reused afterwards.
      if (enums == null) {
         enums = CalculatorsColumnEnum.values();
      }
      for(int i=0;i<enums.length;i++) {
         if (enums[i].id.equals(id)) {
            return enums[i];
         }
      }
      // An id matching no constant, including null, yields null.
      return null;
   }

   @Override
   public String getId() {
      return id;
   }

   @Override
   public FieldTypeEnum getDefaultType() {
      return FieldTypeEnum.STRING;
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
   public int getFieldIndex() {
      return -1;
   }

   @Override
   public boolean isInvisibleDataColumn() {
      return false;
   }

   @Override
   public int getColumnWidth() {
      return -1;
   }

}
