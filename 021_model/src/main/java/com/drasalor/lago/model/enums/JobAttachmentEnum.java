/*
 * Names four job attachment kinds coded 0 to 3, resolving a raw code to a constant and a constant
 * to its LagoDbObjType.
 */
package com.drasalor.lago.model.enums;

/**
 * LAGO enum to identify job attachments.
 * <p>
 *
 */
public enum JobAttachmentEnum {

   Document(0), Image(1), Element(2), Undefined(3);

   public final short value;

   private JobAttachmentEnum(final int value) {
      this.value = (short) value;
   }

   /**
    * The holder class builds its table when getEnum first reads it, after every constant exists,
    * so each lookup is a single array index.
    */
   private static class ValueHolder {
      public final static JobAttachmentEnum[] values;

      static {
         // Determine the highest value
         int max = 0;
         for (final JobAttachmentEnum type : JobAttachmentEnum.values()) {
            if (type.value > max) {
               max = type.value;
            }
         }

         values = new JobAttachmentEnum[max + 1];

         // Create entries
         for (final JobAttachmentEnum type : JobAttachmentEnum.values()) {
            values[type.value] = type;
         }

         // Slots with no constant get Undefined, so lookups never see null.
         for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
               values[i] = JobAttachmentEnum.Undefined;
            }
         }
      }
   }

   public static JobAttachmentEnum getEnum(final int value) {
      // Codes outside the table, such as -1 or 4, also give Undefined.
      return value > -1 && value < ValueHolder.values.length ? ValueHolder.values[value] : Undefined;
   }

   public LagoDbObjType getLagoDbObjType() {
      switch (this) {
         case Document:
            return LagoDbObjType.DBOBJTYPE_DOK;
         case Image:
            return LagoDbObjType.DBOBJTYPE_BLD;
         case Element:
            return LagoDbObjType.DBOBJTYPE_PRO;
         default:
            // Undefined has no object type, so it ends up here.
            throw new IllegalArgumentException("Requested enum data not supported.");
      }
   }
}
