/*
 * Static helpers used when copying logo components. isCopyLogoContent decides whether logo content
 * should be carried over: the source must be a logo, the caller must ask to keep its
 * transformation, and a stored lva row must carry the KEEP_IMAGE_TRANSFORMATION flag. copy then
 * builds a destination layout object from the source's content, the target's single picture and,
 * when counts match, the target's texts.
 */
package com.drasalor.lago.lfc.component.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.extenders.KomDataExt;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.LvaFlags;

public class ComponentLogoCopier {

   /**
    * Returns false at once for non-logo components or when keepLogoTransformation is false; only
    * then does it query the database. The lva row is keyed by the logo key taken from the
    * component's extended data plus the variant type key.
    */
   public static boolean isCopyLogoContent(KomData sourceCmp, boolean keepLogoTransformation,
         CatalogInfoAccessor variantInfo, SQLAccess sqlAcc)
         throws ComoException {

      boolean isCopyLogoContent = false;
      if (sourceCmp.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value && keepLogoTransformation) {

         // the logo settings are looked up by the variant type of the source component's variant
         int nVarKey = sourceCmp.getKomkavkeyi();
         // A component without a variant keeps key 0, so the lookup uses variant type 0 instead of
         // asking variantInfo.
         if (nVarKey != 0) {
            nVarKey = variantInfo.getVariantType(new KavKeyObj(nVarKey)).getKvtkeyi();
         }

         LvaData lvaData = new LvaData();
         lvaData.setLvakeyi(KomDataExt.getLogoComponentData(sourceCmp).lvakeyi);
         lvaData.setLvakvtkeyi(nVarKey);
         // The flag is tested only when selRow returns true, so a missing row yields false.
         if (DataHandler.selRow(lvaData, sqlAcc)
               && (FlagTools.isFlag(lvaData.getLvaflgi(), LvaFlags.KEEP_IMAGE_TRANSFORMATION.value))) {
            isCopyLogoContent = true;
         }
      }

      return isCopyLogoContent;
   }

   /**
    * Returns false, leaving destLayObj untouched, unless source and target each have exactly one
    * picture.
    */
   public static boolean copy(IxLayObj sourceLayObj, IxLayObj targetLayObj, IxLayObj destLayObj)
         throws ComoException {

      BldKeyObj[] sourcePict = sourceLayObj.getPictList();
      if (sourcePict.length != 1) {
         return false;
      }

      BldKeyObj[] targetPict = targetLayObj.getPictList();
      if (targetPict.length != 1) {
         return false;
      }

      // now perform the copy

      destLayObj.clear();

      // set content and change image reference
      destLayObj.setContent(sourceLayObj.getContent());
      // The image is set after the source content is loaded, so the destination shows the target's
      // picture inside the source's layout.
      destLayObj.setImage(targetPict[0]);

      // now copy the texts

      if (targetLayObj.getTextCount() == destLayObj.getTextCount()) {
         // Texts are copied by index only when both text counts match. Otherwise none are copied
         // and the method still returns true.
         int n = destLayObj.getTextCount();
         for (int i = 0; i < n; i++) {
            destLayObj.setText(i, targetLayObj.getText(i));
         }
      }

      return true;
   }
}
