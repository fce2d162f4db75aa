/*
 * Binds eight texts of resource block 740 to enum constants and computes each one's packed int
 * key. The static block registers the enum with CMResourceMgr as part of class initialization. The
 * JVM finishes that initialization before any constant's getId can run.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 740, path = "/com/drasalor/lago/resources/xml/AssetTypePropertiesListRes.xml")
public enum AssetTypePropertiesListResId implements BlockTextId
{
   @CMText(id=1)
   ColumnNumber,
   @CMText(id=2)
   ColumnName,
   @CMText(id=3)
   ColumnType,
   @CMText(id=4)
   ColumnLength,
   @CMText(id=5)
   ColumnEditable,
   @CMText(id=6)
   ColumnNotEmpty,
   @CMText(id=7)
   ColumnPrivileged,
   @CMText(id=8)
   ColumnPlaceholder;
   
   static
   {
      CMResourceMgr.getInstance().init(AssetTypePropertiesListResId.class);
   }
   
   @Override
   public int getId() {
      int id = 0;
      try {
         // The lookup works because each enum constant is a public static field named exactly as
         // name() returns.
         CMText t = this.getClass().getField(this.name()).
            getAnnotation(CMText.class);
         // For ColumnPlaceholder, 740 << 16 = 48,496,640, plus 8 gives 48,496,648.
         id = t.id();          
      } catch(NoSuchFieldException | SecurityException e) {
         Logger.APPLICATION.log(e);
      }     
      // resource block id in the high word, text id in the low word
      return (740 << 16) | (id & 0xFFFF);
   }
}
