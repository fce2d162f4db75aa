/*
 * Blob-aware persistence facade for ProData. The edited element is stored in an ElementAccessor
 * built on the same SQLAccess and master data cache as the Persistor. The context changes when the
 * accessor holds no element, or one whose Prokeyi differs from the edited one.
 */
package com.drasalor.lago.lfc.persistence.facade;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IElementAccessor;
import com.drasalor.lago.lfc.accessors.low.ElementAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.persistence.Persistor;
import com.drasalor.lago.lfc.persistence.persistables.PersistableElement;
import com.drasalor.lago.model.datasets.ProData;

public class ElementPersistence extends AbstractPersistenceWithBlob<ProData, IElementAccessor> {

  public ElementPersistence(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache, final PersistableElement persistable) {
    // Each facade builds its own Persistor and accessor, so neither is shared with other facades.
    super(new Persistor(sqlAcc), persistable, new ElementAccessor(sqlAcc, masterDataCache));
  }

  @Override
  protected boolean isContextChange(final ProData edited) throws ComoException {
    final ProData current = accessor.getElement();
    return current == null || current.getProkeyi() != edited.getProkeyi();
  }

  @Override
  protected void setEditedDataSet(final ProData edited) throws ComoException {
    accessor.setElement(edited);
  }

}
