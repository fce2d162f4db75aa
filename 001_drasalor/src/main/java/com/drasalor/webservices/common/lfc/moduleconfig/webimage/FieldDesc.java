/*
 * Holds one configuration entry as a name and a visibility flag; the flag is true only when the
 * value equals y in any case, so Y or y give true while null, empty, yes or n give false.
 */
package com.drasalor.webservices.common.lfc.moduleconfig.webimage;

class FieldDesc
{
   final String    name;
   final boolean   visible;

   static final String yesString = "y";

   public FieldDesc(String name, String value)
   {
       this.name = name;
       this.visible = parseBoolean(value , false);
   }

   private boolean parseBoolean(String initParamValue, boolean defaultValue)
   {
      if (null == initParamValue || true == initParamValue.isEmpty())
      {
         return defaultValue;
      }

      if (true == yesString.equalsIgnoreCase(initParamValue))
      {
         return true;
      }

      return defaultValue;
   }
}
