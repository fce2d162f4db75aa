/*
 * Wraps an AezData record as one history-view row, built from an AezhData history record or from
 * the current AezData. The history constructor copies the record fields into a fresh AezData and
 * then fills the change fields. The current-record constructor labels the row "Original" and uses
 * the record's own date and an empty user. equals and hashCode extend the base ones with the
 * wrapped record.
 */
package com.drasalor.webservices.common.lfc.historyview.data;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetConverter;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezhData;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;

import java.util.function.Function;

public class HisAezData extends AbstractHistoryData {

  private AezData aezData;

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((aezData == null) ? 0 : aezData.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    HisAezData other = (HisAezData) obj;
    if (aezData == null) {
      if (other.aezData != null)
        return false;
    } else if (!aezData.equals(other.aezData))
      return false;
    return true;
  }

  @Override
  public String toString() {
    return "HisAezData [aezData=" + aezData + "]";
  }

  public HisAezData(final AezhData aezhData, final Function<ChangeLogAction, String> actionFunction) {
    aezData = new AezData();
    // Fields are copied before setHistoryFields reads the history columns, so the wrapped AezData
    // holds the history record's values.
    new DataSetConverter().copyFields(aezhData, aezData);
    setHistoryFields(aezhData, actionFunction);
    historyData = true;
  }
  
  public HisAezData(final AezData aezData) {
    this.aezData = aezData;
    changeDate = aezData.getAezdlad();
    changedBy = "";
    changeActionStr = "Original";
  }
  
  public AezData getAezData() {
    return aezData;
  }

  public void setAezData(final AezData aezData) {
    this.aezData = aezData;
  }

  @Override
  public AbstractDataSet getData() {
    return aezData;
  }
  
}
