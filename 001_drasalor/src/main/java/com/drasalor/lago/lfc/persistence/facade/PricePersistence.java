/*
 * Persistence facade for PrsData. The edited price is stored in a PriceAccessor built on the same
 * SQLAccess and master data cache as the Persistor. The context changes when the accessor holds no
 * price, or one whose Prsartkeyi differs from the edited one.
 */
package com.drasalor.lago.lfc.persistence.facade;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IPriceAccessor;
import com.drasalor.lago.lfc.accessors.low.PriceAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.persistence.Persistor;
import com.drasalor.lago.lfc.persistence.persistables.PersistablePrice;
import com.drasalor.lago.model.datasets.PrsData;

public class PricePersistence extends AbstractPersistence<PrsData, IPriceAccessor> {

  public PricePersistence(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache, final PersistablePrice peristable) {
    // Each facade builds its own Persistor and accessor, so neither is shared with other facades.
    super(new Persistor(sqlAcc), peristable, new PriceAccessor(sqlAcc, masterDataCache));
  }

  @Override
  protected boolean isContextChange(final PrsData edited) throws ComoException {
    final PrsData current = accessor.getPrice();
    return current == null || current.getPrsartkeyi() != edited.getPrsartkeyi();
  }

  @Override
  protected void setEditedDataSet(final PrsData edited) throws ComoException {
    accessor.setPrice(edited);
  }

}
