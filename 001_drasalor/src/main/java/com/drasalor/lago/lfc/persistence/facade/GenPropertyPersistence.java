/*
 * Persistence facade for PflData. The edited general property is stored in a GenPropertyAccessor
 * built on the same SQLAccess and master data cache as the Persistor. The context changes when the
 * accessor holds none, or one whose Pflobjkeyi differs from the edited one.
 */
package com.drasalor.lago.lfc.persistence.facade;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IGenPropertyAccessor;
import com.drasalor.lago.lfc.accessors.low.GenPropertyAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.persistence.Persistor;
import com.drasalor.lago.lfc.persistence.persistables.PersistableGenProperty;
import com.drasalor.lago.model.datasets.PflData;

public class GenPropertyPersistence extends AbstractPersistence<PflData, IGenPropertyAccessor> {

  public GenPropertyPersistence(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache, final PersistableGenProperty persistable) {
    // Each facade builds its own Persistor and accessor, so neither is shared with other facades.
    super(new Persistor(sqlAcc), persistable, new GenPropertyAccessor(sqlAcc, masterDataCache));
  }

  @Override
  protected boolean isContextChange(final PflData edited) throws ComoException {
    final PflData current = accessor.getGenProperty();
    return current == null || current.getPflobjkeyi() != edited.getPflobjkeyi();
  }

  @Override
  protected void setEditedDataSet(final PflData edited) throws ComoException {
    accessor.setGenProperty(edited);
  }

}
