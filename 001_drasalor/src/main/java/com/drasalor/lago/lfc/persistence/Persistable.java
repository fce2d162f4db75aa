package com.drasalor.lago.lfc.persistence;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Callback contract for Persistor.update, which calls checkUniqueness, beforePersist, the row
 * write, editedDataSetChanged, applyScope and afterPersist in that order.
 */
public interface Persistable {

  public boolean isTransaction() throws ComoException;

  /**
   * Null means every field of the edited dataset is writable; an empty array means nothing is
   * written.
   */
  public int[] getWritableFields() throws ComoException;

  public boolean isUniquenessCheck() throws ComoException;

  public void checkUniqueness() throws ComoException;

  /**
   * The returned field indices are also written.
   */
  public int[] beforePersist() throws ComoException;

  public DataSet getOriginalDataSet() throws ComoException; // returns the original dataset (before update)

  public DataSet getEditedDataSet() throws ComoException; // returns the edited dataset (forwarded to optimistic locking)

  public boolean isForceUpdate() throws ComoException;

  public DataSet merge(DataSet dbDataset) throws ComoException; // only called if optimistic locking has failed (merge data of previous dataset with edited dataset)

  public void editedDataSetChanged(DataSet o) throws ComoException; // informs the persistable about the edited dataset as written, which may have been replaced by a merge after optimistic locking failed

  public boolean isApplyScope() throws ComoException;

  public void applyScope() throws ComoException;

  public void afterPersist() throws ComoException;

}
