/*
 * Wraps an ArtData record as a history-view row, built from an ArthData history record or from the
 * current ArtData. The history path copies the record fields into a new ArtData and fills the
 * change fields from the history columns. The current path uses the record's own date and an empty
 * user. toString shows the record's key object, and equals and hashCode extend the base ones with
 * the record.
 */
package com.drasalor.webservices.common.lfc.historyview.data;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetConverter;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArthData;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;

import java.util.function.Function;

public class HisArtData extends AbstractHistoryData {

  public ArtData artData;
  
  public HisArtData(final ArthData arthData, final Function<ChangeLogAction, String> actionFunction) {
    artData = new ArtData();
    // The copy runs first, and setHistoryFields then reads the change columns from the same source
    // record.
    new DataSetConverter().copyFields(arthData, artData);
    setHistoryFields(arthData, actionFunction);
    historyData = true;
  }
  
  public HisArtData(final ArtData artData) {
    this.artData = artData;
    changeDate = artData.getArtdlad();
    changedBy = "";
  }
  
  public ArtData getArtData() {
    return artData;
  }

  @Override
  public AbstractDataSet getData() {
    return artData;
  }

  @Override
  public String toString() {
    return "HisArt: " + artData.createKeyObj().toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((artData == null) ? 0 : artData.hashCode());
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
    HisArtData other = (HisArtData) obj;
    if (artData == null) {
      if (other.artData != null)
        return false;
    } else if (!artData.equals(other.artData))
      return false;
    return true;
  }
  
}
