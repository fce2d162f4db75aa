/*
 * Contract for the correction document view's data access. It exposes the four model accessors, a
 * preload over correction document keys and checks for corrections on elements;
 * CorrDocViewDbAccLfc implements it.
 */
package com.drasalor.lago.lfc.interaction.corrdocview;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.SquinchModelDbAccLfc;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.ICorrectionDataModelDbAcc;
import com.drasalor.lago.lfc.interaction.corrdocview.finsticker.IFinStickerModelDbAcc;
import com.drasalor.lago.lfc.interaction.corrdocview.sticker.IStickerModelDbAcc;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public abstract interface ICorrDocViewDbAcc {
  public abstract void preload(List<KdcKeyObj> kdcKeys);
  
  public abstract ICorrectionDataModelDbAcc getCorrectionDbAcc();
  
  public abstract IFinStickerModelDbAcc getFinStickerDbAcc();
  
  public abstract SquinchModelDbAccLfc getSquinchDbAcc();
  
  public abstract IStickerModelDbAcc getStickerDbAcc();
  
  public abstract boolean hasCorrections(ProKeyObj proKey)
    throws ComoException;
  
  public abstract boolean hasElementOpenCorrectionInAnyVariant(ProKeyObj proKey)
    throws ComoException;
  
  /**
   * Unlike the two single-key checks, this method declares no checked exception.
   * CorrDocViewDbAccLfc returns an empty set for null or empty input.
   */
  public abstract Set<Integer> getElementsWithOpenCorrectionInAnyVariant(Collection<Integer> proKeys);
}
