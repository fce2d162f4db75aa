package com.drasalor.lago.lfc.rights;

/**
 * Simple permission enum
 * 
 */
public enum CMPermission {
   GRANTED, //permission given
   DENIED, //permission actively denied
   LOCKED; //action locked for a reason other than denial

   /**
    * Only GRANTED counts. DENIED and LOCKED both return false.
    */
   public boolean isGranted() {
      return GRANTED.equals(this);
   }
}
