/*
 * Base for one row of a change-history view: it records when, how and by whom a record changed,
 * and whether the row comes from a history record or from the current record. Subclasses wrap one
 * record, exposed by getData, and their history constructors call setHistoryFields to fill the
 * shared fields. equals and hashCode cover the change fields, the flag and the log id.
 */
package com.drasalor.webservices.common.lfc.historyview.data;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;

import java.util.Date;
import java.util.Objects;
import java.util.function.Function;

public abstract class AbstractHistoryData {
  
  protected boolean historyData;
  public Date changeDate;
  public ChangeLogAction changeAction;
  public String changeActionStr;
  public String changedBy;
  public String logID;
  
  public AbstractHistoryData(final boolean _historyData, final Date changeDate, final ChangeLogAction changeAction, final String changeActionStr, final String changedBy) {
    this.historyData = _historyData;
    this.changeDate = changeDate;
    this.changeAction = changeAction;
    this.changeActionStr = changeActionStr;
    this.changedBy = changedBy;
  }
  
  /**
   * Leaves every field null or false; the subclass constructors call this implicitly and then set
   * the fields themselves.
   */
  public AbstractHistoryData() {
    
  }
  
  /**
   * Reads the action code, timestamp, user and log key through HisDataSet's name lookups, each of
   * which throws IllegalArgumentException if its column is missing. The action function turns the
   * enum into display text, and the key becomes a decimal string, e.g. 42 gives "42".
   */
  protected void setHistoryFields(final AbstractDataSet hData, final Function<ChangeLogAction, String> actionFunction) {
    changeAction = ChangeLogAction.getEnum(HisDataSet.getHaccs(hData));
    changeActionStr = actionFunction.apply(ChangeLogAction.getEnum(HisDataSet.getHaccs(hData)));
    changeDate = HisDataSet.getHatsd(hData);
    changedBy = HisDataSet.getHainc(hData);
    logID = "" + HisDataSet.getLogkeyi(hData);
  }
  
  public String getLogID() {
    return logID;
  }
  
  @Override
  public int hashCode() {
    return Objects.hash(changeAction, changeDate, changedBy, historyData, logID);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    AbstractHistoryData other = (AbstractHistoryData) obj;
    return Objects.equals(changeAction, other.changeAction) && Objects.equals(changeDate, other.changeDate)
        && Objects.equals(changedBy, other.changedBy) && historyData == other.historyData && Objects.equals(logID, other.logID);
  }
  
  public abstract AbstractDataSet getData();

  public boolean isHistoryData() {
    return historyData;
  } 
  
}
