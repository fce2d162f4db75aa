/*
 * Holds an int flag constant in a class that cannot be instantiated.
 */
package com.drasalor.lago.model.enums;

public class KtyFlags {

   private KtyFlags() {
   }

   public static final int STRICT_PROPERTY_ASSIGNMENTS = 1;
}
