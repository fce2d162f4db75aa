/*
 * Persistence facade for AflData. The edited property is stored in a PropertyAccessor built on the
 * same SQLAccess and master data cache as the Persistor. The context changes when the accessor
 * holds no property, or one whose Aflartkeyi differs from the edited one.
 */
package com.drasalor.lago.lfc.persistence.facade;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IPropertyAccessor;
import com.drasalor.lago.lfc.accessors.low.PropertyAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.persistence.Persistor;
import com.drasalor.lago.lfc.persistence.persistables.PersistableProperty;
import com.drasalor.lago.model.datasets.AflData;

public class PropertyPersistence extends AbstractPersistence<AflData, IPropertyAccessor> {

  public PropertyPersistence(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache, final PersistableProperty persistable) {
    // Each facade builds its own Persistor and accessor, so neither is shared with other facades.
    super(new Persistor(sqlAcc), persistable, new PropertyAccessor(sqlAcc, masterDataCache));
  }

  @Override
  protected boolean isContextChange(final AflData edited) throws ComoException {
    final AflData current = accessor.getProperty();
    return current == null || current.getAflartkeyi() != edited.getAflartkeyi();
  }

  @Override
  protected void setEditedDataSet(final AflData edited) throws ComoException {
    accessor.setProperty(edited);
  }

}
