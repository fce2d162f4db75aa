/*
 * Maps three recipient kinds, coded 0 to 2, to shorts. The short overload of valueOf sits beside
 * the generated valueOf(String) and throws IllegalArgumentException for unknown codes.
 */
package com.drasalor.lago.model.enums;

/**
 * Models the enum AUFACTDEFAULTUSER_.
 * <p>
 *
 */
public enum JobRecipientEnum {

   Username((short) 0), UsernameByField((short) 1), GroupnameByField((short) 2);

   public static JobRecipientEnum valueOf(final short value) {
      for (final JobRecipientEnum type : JobRecipientEnum.values()) {
         if (type.value == value) {
            return type;
         }
      }
      throw new IllegalArgumentException("No such enum: " + value);
   }

   public final short value;

   private JobRecipientEnum(final short value) {
      this.value = value;
   }
}
