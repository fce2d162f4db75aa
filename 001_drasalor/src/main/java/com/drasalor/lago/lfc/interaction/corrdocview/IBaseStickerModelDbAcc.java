/*
 * Contract for loading the KomData components of an element, given the element's key.
 */
package com.drasalor.lago.lfc.interaction.corrdocview;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public abstract interface IBaseStickerModelDbAcc {
  public abstract List<KomData> getComponents(ProKeyObj elementKey)
    throws ComoException;
}
