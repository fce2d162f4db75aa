/*
 * Blob-aware persistence facade for KomData. The edited component is stored in a ComponentAccessor
 * built on the same SQLAccess and master data cache as the Persistor. The context changes when the
 * accessor holds no component, or one whose Komkeyi differs from the edited one.
 */
package com.drasalor.lago.lfc.persistence.facade;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IComponentAccessor;
import com.drasalor.lago.lfc.accessors.low.ComponentAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.persistence.Persistor;
import com.drasalor.lago.lfc.persistence.persistables.PersistableComponent;
import com.drasalor.lago.model.datasets.KomData;

public class ComponentPersistence extends AbstractPersistenceWithBlob<KomData, IComponentAccessor> {

  public ComponentPersistence(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache, final PersistableComponent persistable) {
    // Each facade builds its own Persistor and accessor, so neither is shared with other facades.
    super(new Persistor(sqlAcc), persistable, new ComponentAccessor(sqlAcc, masterDataCache));
  }

  @Override
  protected boolean isContextChange(final KomData edited) throws ComoException {
    final KomData current = accessor.getComponent();
    return current == null || current.getKomkeyi() != edited.getKomkeyi();
  }

  @Override
  protected void setEditedDataSet(final KomData edited) throws ComoException {
    accessor.setComponent(edited);
  }

}
