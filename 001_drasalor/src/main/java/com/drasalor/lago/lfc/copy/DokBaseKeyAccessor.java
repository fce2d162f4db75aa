/*
 * Turns a document key into a new key with the same first part and 0 as its second part. Any other
 * key type throws ClassCastException.
 */
package com.drasalor.lago.lfc.copy;

import com.drasalor.lago.model.datasets.DokKeyObj;

/**
 * An IBaseKeyAccessor implementation for docs.
 */
public final class DokBaseKeyAccessor implements BaseKeyMap.IBaseKeyAccessor {

   @Override
   public Object clearVariantPart(final Object key) {
      DokKeyObj doc = (DokKeyObj) key;
      return new DokKeyObj(doc.getDokkeyi(), 0);
   }

}
