/*
 * Shares global corrections between views. Callers update, add, remove or synchronize saved
 * corrections, and registered listeners receive notifications tied to a data set key.
 */
package com.drasalor.lago.lfc.interaction.corrdocview;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionDataModel;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionDataModel.Correction;

import java.util.List;

public abstract interface ISynchronizedCorrDoc
{
  public abstract void addNotificationListener(NotificationListener listener);
  
  public abstract void removeNotificationListener(NotificationListener listener);
  
  public abstract void updateGlobalCorr(Correction correction);
  
  public abstract void addGlobalCorr(Correction correction);
  
  public abstract void removeGlobalCorr(Integer corrId);
  
  public abstract void synchronizeSavedGlobalCorrs(List<Correction> corrections);
  
  /**
   * Has one callback for each kind of change. Creation has two overloads: one takes a mode, the
   * other takes two int values and a text alongside the correction.
   */
  public static abstract interface NotificationListener
  {
    public abstract void notifyGlobalCorrEdited(DataSetKey dataSetKey, Correction correction);
    
    public abstract void notifyGlobalCorrCreated(DataSetKey dataSetKey, Correction correction, short mode);
    
    public abstract void notifyGlobalCorrCreated(DataSetKey dataSetKey, int firstValue, int secondValue, String text, Correction correction);
    
    public abstract void notifyGlobalCorrDeleted(DataSetKey dataSetKey, Integer corrId);
    
    public abstract void notifyGlobalCorrsSaved(DataSetKey dataSetKey, List<CorrectionDataModel.Correction> corrections, short mode);
  }
}
