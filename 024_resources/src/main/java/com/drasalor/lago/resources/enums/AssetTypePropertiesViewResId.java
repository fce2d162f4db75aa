/*
 * Maps the texts of resource block 741 to enum constants and packs each constant's @CMText id with
 * the block id into one int key. getId repeats the reflective annotation lookup on each call and
 * logs instead of throwing if the field is not found.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(id = 741, path = "/com/drasalor/lago/resources/xml/AssetTypePropertiesViewRes.xml")
public enum AssetTypePropertiesViewResId implements BlockTextId
{
   @CMText(id=1)
   LabelName,
   @CMText(id=2)
   LabelType,
   @CMText(id=3)
   LabelLength,
   @CMText(id=4)
   LabelEditable,
   @CMText(id=5)
   LabelNotEmpty,
   @CMText(id=6)
   LabelPrivileged,
   @CMText(id=7)
   LabelPlaceholder,
   @CMText(id=8)
   LabelAssetTypes,
   /**
    * Ids 100 to 103 leave a gap after 8. Any id up to 65535 passes the 0xFFFF mask unchanged,
    * while a larger one would be cut to its low 16 bits, so 70000 would become 4464.
    */
   @CMText(id=100)
   ErrorMsgTypeNotSpecified,
   @CMText(id=101)
   DeleteAssetPropertyQuestion,
   @CMText(id=102)
   NameInUse,
   @CMText(id=103)
   TypeChangeWarning;
   
   static
   {
      CMResourceMgr.getInstance().init(AssetTypePropertiesViewResId.class);
   }
   
   @Override
   public int getId() {
      int id = 0;
      try {
         CMText t = this.getClass().getField(this.name()).
            getAnnotation(CMText.class);
         // For TypeChangeWarning, 741 << 16 = 48,562,176, plus 103 gives 48,562,279.
         id = t.id();          
      } catch(NoSuchFieldException | SecurityException e) {
         Logger.APPLICATION.log(e);
      }     
      // resource block id in the high word, text id in the low word
      return (741 << 16) | (id & 0xFFFF);
   }
}
