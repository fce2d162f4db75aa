/*
 * Transfer object for one row of the change history, built from a DataRow. The constructor copies
 * and formats the row's fields into strings once, so the getters return these copies and not fresh
 * reads from the DataRow. The sequence number becomes the row's key, the change date is formatted
 * for the given locale, and the four value fields become empty strings when null or empty. equals
 * and hashCode compare all stored fields, the wrapped DataRow included.
 */
package com.drasalor.lago.views.admin.history;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.webservices.common.lfc.historyview.DataRow;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.Locale;
import java.util.Objects;

/**
 * The HistoryDataRow class represents one row of the change history.
 */
public class HistoryDataRow implements ITransferObject {
   
   /**
    * Decimal text of the sequence number, returned as the real key.
    */
   protected String id;
   protected String objectName;
   protected String changeAction;
   protected String changedAt;
   protected String changedBy;
   protected String logID;
   protected String appName;
   protected String oldValue;
   protected String newValue;
   protected String changedField;
   protected String changedAssignment;
   
   /**
    * Source row, kept for getData and included in equals and hashCode.
    */
   protected final DataRow dataRow;
   
   public HistoryDataRow(long seqNumber, DataRow dataRow, boolean isRole, Locale locale) {
      // Preconditions, checked with SafeGuard before any field is read: seqNumber is at least 0
      // and dataRow is not null.
      SafeGuard.greaterOrEqual(seqNumber, 0L);
      SafeGuard.notNull(dataRow);
      
      this.dataRow = dataRow;
      
      // Example: sequence number 42 gives id "42".
      id = "" + seqNumber;
      // isRole is used only here, passed to DataRow.getObjectName.
      objectName = dataRow.getObjectName(isRole);
      changeAction = dataRow.getChangeAction();
      // Formatted with the CMDate instance for the given locale, passing true as the second
      // argument.
      changedAt =
            CMDate.getInstance(locale).datetimeToString(dataRow.getChangeDate(), true);
      changedBy = dataRow.getChangedBy();
      logID = dataRow.getLogID();
      appName = dataRow.getApplication();
      // Null and empty both become "", so these four getters never return null; the other strings
      // are stored as DataRow returns them and may be null.
      oldValue = this.dataRow.getOldValue() != null && !this.dataRow.getOldValue().isEmpty()
            ? this.dataRow.getOldValue()
            : "";
      newValue = this.dataRow.getNewValue() != null && !this.dataRow.getNewValue().isEmpty()
            ? this.dataRow.getNewValue()
            : "";
      changedField = this.dataRow.getChangedField() != null
            && !this.dataRow.getChangedField().isEmpty()
            ? this.dataRow.getChangedField()
            : "";
      changedAssignment = this.dataRow.getChangedAssignment() != null
            && !this.dataRow.getChangedAssignment().isEmpty()
            ? this.dataRow.getChangedAssignment()
            : "";
   }
   
   @Override
   public String getRealKey() {
      return id;
   }
   
   public String getObjectName() {
      return objectName;
   }
   
   public String getAction() {
      return changeAction;
   }
   
   public String getChangedAt() {
      return changedAt;
   }
   
   public String getChangedBy() {
      return changedBy;
   }
   
   public String getLogID() {
      return logID;
   }
   
   /**
    * logID is the only field with a setter, and it takes part in equals and hashCode, so changing
    * it on a row held in a hash-based collection leaves it filed under its old hash.
    */
   public void setLogID(String logID) {
      this.logID = logID;
   }
   
   public String getNameOfApplication() {
      return appName;
   }
   
   public String getOldValue() {
      return oldValue;
   }
   
   public String getNewValue() {
      return newValue;
   }
   
   public String getChangedField() {
      return changedField;
   }
   
   public String getChangedAssignment() {
      return changedAssignment;
   }
   
   public DataRow getData() {
      return dataRow;
   }
   
   @Override
   public String toString() {
      return "HistoryDataRow [id=" + id + ", objectName=" + objectName + ", changeAction="
            + changeAction + ", changedAt=" + changedAt + ", changedBy=" + changedBy
            + ", logID=" + logID + ", appName=" + appName + ", oldValue=" + oldValue
            + ", newValue=" + newValue + ", changedField=" + changedField
            + ", changedAssignment=" + changedAssignment + ", dataRow=" + dataRow + "]";
   }
   
   @Override
   public int hashCode() {
      // Hashes the same twelve fields that equals compares; a field added to one method must be
      // added to the other.
      return Objects.hash(appName, changeAction, changedAssignment, changedAt, changedBy,
            changedField, dataRow, id, logID, newValue, objectName, oldValue);
   }
   
   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      // Comparing exact classes means an instance of a subclass never equals a plain
      // HistoryDataRow.
      if (getClass() != obj.getClass()) {
         return false;
      }
      HistoryDataRow other = (HistoryDataRow) obj;
      return Objects.equals(appName, other.appName)
            && Objects.equals(changeAction, other.changeAction)
            && Objects.equals(changedAssignment, other.changedAssignment)
            && Objects.equals(changedAt, other.changedAt)
            && Objects.equals(changedBy, other.changedBy)
            && Objects.equals(changedField, other.changedField)
            && Objects.equals(dataRow, other.dataRow) && Objects.equals(id, other.id)
            && Objects.equals(logID, other.logID) && Objects.equals(newValue, other.newValue)
            && Objects.equals(objectName, other.objectName)
            && Objects.equals(oldValue, other.oldValue);
   }
   
}
