/*
 * Persistence facade for DokData. The edited document is stored in a DocumentAccessor built on the
 * same SQLAccess and master data cache as the Persistor. The context changes when the accessor
 * holds no document, or one whose Dokkeyi differs from the edited one.
 */
package com.drasalor.lago.lfc.persistence.facade;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IDocumentAccessor;
import com.drasalor.lago.lfc.accessors.low.DocumentAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.persistence.Persistor;
import com.drasalor.lago.lfc.persistence.persistables.PersistableDocument;
import com.drasalor.lago.model.datasets.DokData;

public class DocumentPersistence extends AbstractPersistence<DokData, IDocumentAccessor> {

  public DocumentPersistence(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache, final PersistableDocument persistable) {
    // Each facade builds its own Persistor and accessor, so neither is shared with other facades.
    super(new Persistor(sqlAcc), persistable, new DocumentAccessor(sqlAcc, masterDataCache));
  }

  @Override
  protected boolean isContextChange(final DokData edited) throws ComoException {
    final DokData current = accessor.getDocument();
    return current == null || current.getDokkeyi() != edited.getDokkeyi();
  }

  @Override
  protected void setEditedDataSet(final DokData edited) throws ComoException {
    accessor.setDocument(edited);
  }

}
