/*
 * Describes the single editable property of a UI configuration, its name, with property id "name",
 * label resource and length bounds. The maximum length is read from UicData when the enum
 * initialises, and the minimum length is 1.
 */
package com.drasalor.lago.views.admin.uic2;

import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum Uic2Field implements IAdminField {
   /**
    * Field 1 is the same index that Uic2ColumnEnum.Name reads for the table column.
    */
   NAME("name", AdminViewResId.Uic_Name, UicData.getUicFieldLength(1), 1);

   private final String propId;
   private final BlockTextId resId;
   private final Integer maxLength;
   private final Integer minLength;

   Uic2Field(String propId, BlockTextId resId, Integer maxLength, Integer minLength) {
      this.propId = propId;
      this.resId = resId;
      this.maxLength = maxLength;
      this.minLength = minLength;
   }

   @Override
   public String getPropertyId() {
      return propId;
   }

   @Override
   public BlockTextId getResId() {
      return resId;
   }

   @Override
   public Integer getMaxLength() {
      return maxLength;
   }

   @Override
   public Integer getMinLength() {
      return minLength;
   }

}
