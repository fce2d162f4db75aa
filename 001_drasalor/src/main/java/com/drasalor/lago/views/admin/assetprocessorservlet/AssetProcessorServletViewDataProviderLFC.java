/*
 * Creates the loaders, empty records and edit provider that the asset processor servlet view
 * needs. Each one is bound to the locale, cursor factory and login token given at construction.
 * Loaders read through the shared cursor factory. The edit provider receives the plain user name
 * so that its writes can be stamped with it.
 */
package com.drasalor.lago.views.admin.assetprocessorservlet;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.datasets.AsrData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class AssetProcessorServletViewDataProviderLFC implements IAssetProcessorServletViewDataProvider {
  private final CMCursorFactory cursorFactory;
  private final CMLoginToken    loginToken;
  private final Locale          locale;

  public AssetProcessorServletViewDataProviderLFC(final Locale locale, final CMCursorFactory cursorFactory, final CMLoginToken loginToken) {
    this.locale = locale;
    this.cursorFactory = cursorFactory;
    this.loginToken = loginToken;
  }

  @Override
  public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(final IDataLoader<StructuredDataTO> parent) {
    // A fresh factory is built on every call, so each master loader is independent of earlier
    // ones.
    final StructuredDataLoaderFactory factory = new StructuredDataLoaderFactory(null, false);
    return factory.createStandardDataLoaderLoaderForPaladino(parent, this.cursorFactory, this.locale);
  }

  @Override
  public AssetProcessorServletDataLoader createDataLoader() {
    // Returns a new loader each time; nothing is cached between calls.
    return new AssetProcessorServletDataLoader(this.cursorFactory, this.locale);
  }

  @Override
  public AsrData createEmptyAssetProcessorServletData() {
    return new AsrData();
  }

  @Override
  public IEditAssetProcessorServletDataProvider createEditAssetProcessorServletDataProvider() {
    // The user name is read from the token at this point, so the edit provider keeps that string
    // rather than the token.
    return new EditAssetProcessorServletDataProviderLFC(this.cursorFactory, this.loginToken.getPlainUsername());
  }
}
