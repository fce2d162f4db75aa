/*
 * Wraps a ProData record as a history-view row, created from a ProhData history record or from the
 * current ProData. The history constructor copies the record's fields into a new ProData, reads
 * the change columns through setHistoryFields and marks the row as history. The current-record
 * constructor uses the record's own date, an empty user and the label "Original". equals and
 * hashCode add the wrapped record to the base comparison.
 */
package com.drasalor.webservices.common.lfc.historyview.data;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetConverter;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProhData;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;

import java.util.function.Function;

public class HisProData extends AbstractHistoryData{

  public ProData proData;

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((proData == null) ? 0 : proData.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    // The base comparison already checks the class and the history flag, so an "Original" row and
    // a history row are never equal even when they wrap equal records.
    if (!super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    HisProData other = (HisProData) obj;
    if (proData == null) {
      if (other.proData != null)
        return false;
    } else if (!proData.equals(other.proData))
      return false;
    return true;
  }

  @Override
  public String toString() {
    return "HisProData [proData=" + proData + "]";
  }

  public HisProData(final ProhData prohData, final Function<ChangeLogAction, String> actionFunction) {
    proData = new ProData();
    new DataSetConverter().copyFields(prohData, proData);
    setHistoryFields(prohData, actionFunction);
    historyData = true;
  }
  
  public HisProData(final ProData proData) {
    this.proData = proData;
    changeDate = proData.getProdlad();
    changedBy = "";
    changeActionStr = "Original";
  }
  
  public ProData getProData() {
    return proData;
  }

  public void setProData(final ProData proData) {
    this.proData = proData;
  }

  @Override
  public AbstractDataSet getData() {
    return proData;
  }
  
  
  
}
