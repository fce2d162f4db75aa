/*
 * Wraps an AflData record as a history-view row and can carry a linked ArtData history row. Rows
 * come either from an AflhData history record, whose fields are copied into a fresh AflData before
 * the change fields are read, or from the current AflData, which supplies its own date and an
 * empty user. equals and hashCode include both the wrapped record and the linked row.
 */
package com.drasalor.webservices.common.lfc.historyview.data;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetConverter;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflhData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;

import java.util.function.Function;

public class HisAflData extends AbstractHistoryData {

  /**
   * Neither constructor sets this, so it stays null until assigned through the setter or directly.
   * It still counts toward equals and hashCode.
   */
  public HisDataSet<ArtData> hisArtData;
  
  private AflData aflData;
  
  public HisAflData(final AflhData aflhData, final Function<ChangeLogAction, String> actionFunction) {
    aflData = new AflData();
    new DataSetConverter().copyFields(aflhData, aflData);
    setHistoryFields(aflhData, actionFunction);
    // Set only after the copy and the field reads succeed; a failed lookup throws out of the
    // constructor, so no object is returned.
    historyData = true;
  }
  
  public HisAflData(final AflData aflData) {
    this.aflData = aflData;
    changeDate = aflData.getAfldlad();
    changedBy = "";
  }
  
  public HisDataSet<ArtData> getHisArtData() {
    return hisArtData;
  }

  public void setHisArtData(final HisDataSet<ArtData> hisArtData) {
    this.hisArtData = hisArtData;
  }

  public AflData getAflData() {
    return aflData;
  }

  public void setAflData(final AflData aflData) {
    this.aflData = aflData;
  }

  @Override
  public AbstractDataSet getData() {
    return aflData;
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((aflData == null) ? 0 : aflData.hashCode());
    result = prime * result + ((hisArtData == null) ? 0 : hisArtData.hashCode());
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
    HisAflData other = (HisAflData) obj;
    if (aflData == null) {
      if (other.aflData != null)
        return false;
    } else if (!aflData.equals(other.aflData))
      return false;
    if (hisArtData == null) {
      if (other.hisArtData != null)
        return false;
    } else if (!hisArtData.equals(other.hisArtData))
      return false;
    return true;
  }
  
}
