package com.drasalor.lago.model.enums;

/**
 * This enum describes a list of CAMP DB object UnkDelete status
 * 
 * This class ist responsabel for converting inter-application integers into programming language enums
 */
public enum UnkDeleteEnum {
   /**
    * Codes must stay unique, because getEnum returns the first constant whose code matches.
    */
   UNKDEL_NONE((short) 0x0000L)
   ,UNKDEL_EXPLICIT((short) 0x0001L)
   ,UNKDEL_MISSIMPORT((short) 0x0002L)
   ,UNKDEL_MISSING((short) 0x0003L)
   ,UNKDEL_LOGICAL((short) 0x0100L); 
   

   // ----- Class methoden ----- //
   private static UnkDeleteEnum[] enums = null;

   public static UnkDeleteEnum getEnum(final short value) {
      // values() copies the array on every call, so caching it keeps repeated lookups from
      // allocating.
      if (null == enums) {
         enums = values();
      }
      for (int enumCounter = 0; enumCounter < enums.length; enumCounter++) {
         if (enums[enumCounter].value == value) {
            return enums[enumCounter];
         }
      }
      // Unknown codes yield null, not an exception.
      return null;
   }

   public final short value;

   /**
    * Initializing enum value stuff
    * 
    * @param value
    */
   private UnkDeleteEnum(final short value) {
      this.value = value;
   }
}
