/*
 * Callback for changes to correction marks. It has change overloads for a correction document key
 * and for an element key, plus calls that set the properties of a mark or select it by data set
 * key and mark id.
 */
package com.drasalor.lago.lfc.interaction.corrdocview;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

public abstract interface ICorrMarkChangeListener
{
  public abstract void correctionMarkChanged(KdcKeyObj corrDocKey);
  
  public abstract void refreshCorrectionMarks(KdcKeyObj corrDocKey);
  
  public abstract void correctionMarkChanged(ProKeyObj elementKey);
  
  public abstract void setCorrMarkProperties(DataSetKey dataSetKey, Integer corrMarkId);
  
  public abstract void selectCorrMark(DataSetKey dataSetKey, int corrMarkId);
}
