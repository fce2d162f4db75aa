package com.drasalor.lago.lfc.pickup.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.element.pair.articleelement.ArtElePairLoaderChain;
import com.drasalor.lago.lfc.pickup.element.pair.articleelement.IArtElePairLoader;
import com.drasalor.lago.lfc.pickup.element.pair.articleelement.SourceElementLoder;

/**
 * Builds the article-element pair loader from the shared cursor and both settings objects. Each
 * call returns a new chain.
 */
public class ArtElePairLoaderFactory
{
  private final SQLAccess sqlAcc;
  private final Settings settings;
  private final DataSettings dataSettings;

  public ArtElePairLoaderFactory(SQLAccess sqlAcc, Settings settings, DataSettings dataSettings)
  {
    this.sqlAcc = sqlAcc;
    this.settings = settings;
    this.dataSettings = dataSettings;
  }

  /**
   * @return A configured article-element pair loader, with all necessary set up done. 
   * @throws ComoException
   *           Thrown if an error occured during initialising the article-element pair loader chain.
   */
  public IArtElePairLoader createArtElePairLoder() throws ComoException
  {
    ArtElePairLoaderChain loader = new ArtElePairLoaderChain();

    // The chain holds a single loader, which takes the article key and source catalog filter mode
    // from Settings.
    loader.add(new SourceElementLoder(this.sqlAcc, this.settings.getArticleKey(), this.dataSettings, this.settings.sourceCatalogFilterMode));

    return loader;
  }
}
