/*
 * Table property data that also holds a set of assigned row keys and handles a click on one row
 * key.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import java.util.Set;

public interface IAssignmentPropertyData<T> extends ITablePropertyData<T> {
  public static enum Property {
    assignedRows
  }

  void setAssignedRows(Set<String> assignedRows);

  Set<String> getAssignedRows();

  void processClick(String assignedRow);
}
