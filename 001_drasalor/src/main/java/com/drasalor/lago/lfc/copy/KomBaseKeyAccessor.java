/*
 * Turns a component key into a new key with the same first part and 0 as its second part. Any
 * other key type throws ClassCastException.
 */
package com.drasalor.lago.lfc.copy;

import com.drasalor.lago.model.datasets.KomKeyObj;

/**
 * An IBaseKeyAccessor implementation for components ("Baugruppe", "Bestandteil").
 */
public final class KomBaseKeyAccessor implements BaseKeyMap.IBaseKeyAccessor {

   @Override
   public Object clearVariantPart(final Object key) {
      KomKeyObj obj = (KomKeyObj) key;
      return new KomKeyObj(obj.getKomkeyi(), 0);
   }

}
