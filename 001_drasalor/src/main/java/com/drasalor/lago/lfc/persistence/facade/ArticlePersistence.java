/*
 * Persistence facade for ArtData. The edited article is stored in an ArticleAccessor built on the
 * same SQLAccess and master data cache as the Persistor. The context changes when the accessor
 * holds no article, or one whose Artkeyi differs from the edited one.
 */
package com.drasalor.lago.lfc.persistence.facade;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IArticleAccessor;
import com.drasalor.lago.lfc.accessors.low.ArticleAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.persistence.Persistor;
import com.drasalor.lago.lfc.persistence.persistables.PersistableArticle;
import com.drasalor.lago.model.datasets.ArtData;

public class ArticlePersistence extends AbstractPersistence<ArtData, IArticleAccessor> {

  public ArticlePersistence(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache, final PersistableArticle persistable) {
    // Each facade builds its own Persistor and accessor, so neither is shared with other facades.
    super(new Persistor(sqlAcc), persistable, new ArticleAccessor(sqlAcc, masterDataCache));
  }

  @Override
  protected boolean isContextChange(final ArtData edited) throws ComoException {
    final ArtData current = accessor.getArticle();
    return current == null || current.getArtkeyi() != edited.getArtkeyi();
  }

  @Override
  protected void setEditedDataSet(final ArtData edited) throws ComoException {
    accessor.setArticle(edited);
  }

}
