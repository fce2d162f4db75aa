/*
 * Groups text assignment rows under one container key. Each row is indexed by a KomKeyObj built
 * from the row's tcztobkeyi and tczvarkeyi values.
 */
package com.drasalor.lago.lfc.textassignment;

import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.TczData;

public class FTBoxComponent extends TextAssignments<KomKeyObj>
{
   public FTBoxComponent(
         KomKeyObj containerKey,
         TczData[] tczRows)
   {
      super(containerKey, tczRows);
   }

   @Override
   protected KomKeyObj doGetTargetKey(
         TczData tczRow)
   {
      return new KomKeyObj(tczRow.getTcztobkeyi(), tczRow.getTczvarkeyi());
   }

}
