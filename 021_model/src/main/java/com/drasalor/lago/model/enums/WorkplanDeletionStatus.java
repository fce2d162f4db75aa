package com.drasalor.lago.model.enums;

/**
 * This class ist responsabel for converting inter-application integers into programming language enums
 * 
 */
public enum WorkplanDeletionStatus 
{
   /**
    * Codes 0 and 1 are stored values; keep them unique for getEnum.
    */
   UNLOCKED((short) 0x0000L)     // Planelemente können gelöscht werden ZDB CMAP_SuperDelete 
   ,LOCKED((short) 0x0001L)      // Planelemente werden nich resp. über tab deletion status gelöscht
   ;  
   
   // ----- Class methoden ----- //
   private static WorkplanDeletionStatus[] enums = null;

   /**
    * Caches values() on first use. Any code other than 0 or 1 returns null.
    */
   public static WorkplanDeletionStatus getEnum(final short value) {
      if (null == enums) {
         enums = values();
      }
      for (int enumCounter = 0; enumCounter < enums.length; enumCounter++) {
         if (enums[enumCounter].value == value) {
            return enums[enumCounter];
         }
      }
      return null;
   }

   public final short value;

   /**
    * Initializing enum value stuff
    * 
    * @param value
    */
   private WorkplanDeletionStatus(final short value) {
      this.value = value;
   }
}
