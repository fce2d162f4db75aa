/*
 * Rewrites context placeholders in a stored layout blob so they refer to a given article or price
 * key. One ContextPlaceholderConverter is built from the SQL access and reused. Each recode loads
 * the blob bytes into a new layout object, sets the key on the converter, and writes converted
 * content back into the blob only when the converter reports a positive result.
 */
package com.drasalor.lago.lfc.component.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.blob.story.ContextConverterDataProvider;
import com.drasalor.lago.lfc.blob.story.ContextPlaceholderConverter;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.PrsKeyObj;

public class ComponentTemplateArticleRecoder {

   /**
    * Shared by both recode methods, which each set their own key before converting.
    */
   private final ContextPlaceholderConverter converter;

   public ComponentTemplateArticleRecoder(SQLAccess sqlAcc) {
      converter = new ContextPlaceholderConverter(new ContextConverterDataProvider(sqlAcc));
   }

   public void recode(BloData blob, ArtKeyObj articleKey)
         throws ComoException {
      BlobFactory factory = BlobFactory.getInstance();

      IxLayObj layObj = factory.createLayoutObject();
      layObj.setContent(blob.getBloblob());

      converter.setKey(articleKey);
      // A result of 0 or less leaves the blob bytes unchanged.
      if (converter.convert(layObj) > 0) {
         blob.setBloblob(layObj.getContent());
      }
   }

   /**
    * Works like the article overload, but sets the converter's key to a price key instead.
    */
   public void recode(BloData blob, PrsKeyObj priceKey)
         throws ComoException {
      BlobFactory factory = BlobFactory.getInstance();

      IxLayObj layObj = factory.createLayoutObject();
      layObj.setContent(blob.getBloblob());

      converter.setKey(priceKey);
      if (converter.convert(layObj) > 0) {
         blob.setBloblob(layObj.getContent());
      }
   }

}
