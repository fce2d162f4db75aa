/*
 * Wraps one price row for the history view, built either from a history row copied into a new
 * PrsData or from the current PrsData as is; getData and getPrsData return that same object.
 */
package com.drasalor.webservices.common.lfc.historyview.data;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetConverter;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrshData;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;

import java.util.function.Function;

/**
 * A price row for the history view: either a history row (PrshData, copied into a PrsData) or the
 * current row.
 */
public class HisPrsData extends AbstractHistoryData {

  private PrsData prsData;

  /**
   * History path: the converter copies prshData into a new PrsData, the inherited history fields
   * are filled from prshData and the action function, and the row is flagged as history data.
   */
  public HisPrsData(final PrshData prshData, final Function<ChangeLogAction, String> actionFunction) {
    prsData = new PrsData();
    new DataSetConverter().copyFields(prshData, prsData);
    setHistoryFields(prshData, actionFunction);
    historyData = true;
  }

  /**
   * Current-row path keeps the given object without copying, takes the change date from getPrsdlad
   * and leaves changedBy empty.
   */
  public HisPrsData(final PrsData prsData) {
    this.prsData = prsData;
    changeDate = prsData.getPrsdlad();
    changedBy = "";
  }

  public PrsData getPrsData() {
    return prsData;
  }

  @Override
  public AbstractDataSet getData() {
    return prsData;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((prsData == null) ? 0 : prsData.hashCode());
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
    HisPrsData other = (HisPrsData) obj;
    if (prsData == null) {
      if (other.prsData != null)
        return false;
    } else if (!prsData.equals(other.prsData))
      return false;
    return true;
  }

}
