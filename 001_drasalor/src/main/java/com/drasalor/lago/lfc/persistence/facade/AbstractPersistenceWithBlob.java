/*
 * Adds blob data to the facade. The blob overload keeps the edited and original BloData in fields
 * and then runs the base update. The base update calls setDataSetContext, which passes both blobs
 * with the original dataset to the blob-aware persistable. The plain update passes null for both
 * blobs.
 */
package com.drasalor.lago.lfc.persistence.facade;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IScopeAccessor;
import com.drasalor.lago.lfc.persistence.Persistor;
import com.drasalor.lago.lfc.persistence.persistables.AbstractPersistableWithBlob;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public abstract class AbstractPersistenceWithBlob<T extends DataSet, I extends IScopeAccessor> extends AbstractPersistence<T, I> {

  /**
   * Set on each update call and read later in setDataSetContext, so these fields carry state
   * between the two. Concurrent updates on one instance would share them.
   */
  private BloData editBlob;
  private BloData origBlob;

  public AbstractPersistenceWithBlob(final Persistor persistor, final AbstractPersistableWithBlob<T, I> p, final I accessor) {
    super(persistor, p, accessor);
  }

  @Override
  public T update(final T edited, final T original, final ScopeInfo scopeInfo, final FieldScopeEnum[] scopes, final KeyInfo keyInfo) throws ComoException {
    return update(edited, null, original, null, scopeInfo, scopes, keyInfo);
  }

  public T update(final T edited, final BloData editedBlob, final T original, final BloData originalBlob, final ScopeInfo scopeInfo, final FieldScopeEnum[] scopes,
      final KeyInfo keyInfo) throws ComoException {
    this.editBlob = editedBlob;
    this.origBlob = originalBlob;
    return super.update(edited, original, scopeInfo, scopes, keyInfo);
  }

  /**
   * The cast holds because the constructor accepts only an AbstractPersistableWithBlob.
   */
  @Override
  protected void setDataSetContext(final T original) throws ComoException {
    ((AbstractPersistableWithBlob<T, I>) p).setDataSetContext(accessor, editBlob, original, origBlob);
  }

}
