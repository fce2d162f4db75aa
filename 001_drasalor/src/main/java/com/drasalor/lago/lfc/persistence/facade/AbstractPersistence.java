/*
 * Base for the per-type persistence facades. update loads the accessor with scope info, field
 * scopes and key info and gives the edited and original datasets to the persistable. It then runs
 * the Persistor and returns the persistable's edited dataset, which a merge may have replaced.
 * Subclasses decide where the edited dataset is stored and what counts as a new context.
 */
package com.drasalor.lago.lfc.persistence.facade;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IScopeAccessor;
import com.drasalor.lago.lfc.persistence.Persistor;
import com.drasalor.lago.lfc.persistence.persistables.AbstractPersistable;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public abstract class AbstractPersistence<T extends DataSet, I extends IScopeAccessor> {

  protected final Persistor persistor;
  protected final AbstractPersistable<T, I> p;
  protected final I accessor;

  public AbstractPersistence(final Persistor persistor, final AbstractPersistable<T, I> p, final I accessor) {
    this.persistor = persistor;
    this.p = p;
    this.accessor = accessor;
  }

  public T update(final T edited, final T original, final ScopeInfo scopeInfo, final FieldScopeEnum[] scopes, final KeyInfo keyInfo) throws ComoException {
    // The accessor is cleared only when the edited dataset is for a different record than the one
    // it holds, so state for the same record survives between calls.
    if (isContextChange(edited)) {
      accessor.clear();
    }
    accessor.setScopeInfo(scopeInfo);
    accessor.setScopes(scopes);
    accessor.setKeyInfo(keyInfo);
    setEditedDataSet(edited);
    setDataSetContext(original);
    persistor.update(p);
    return (T) p.getEditedDataSet();
  }

  protected abstract void setEditedDataSet(final T edited) throws ComoException;

  protected void setDataSetContext(final T original) throws ComoException {
    p.setDataSetContext(accessor, original);
  }

  protected abstract boolean isContextChange(final T edited) throws ComoException;

}
