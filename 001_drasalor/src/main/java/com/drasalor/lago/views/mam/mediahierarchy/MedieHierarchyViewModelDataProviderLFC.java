/*
 * Builds light-table data loaders for a media hierarchy folder. The folder overload wraps a
 * MediaTableHierarchyDataLoader, keyed by the folder's hirkeyi, inside a standard loader from
 * StructuredDataLoaderFactory. That standard loader shares the stored cursor factory and uses the
 * accessor's locale. Loading by asset keys is not supported by this provider.
 */
package com.drasalor.lago.views.mam.mediahierarchy;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.views.mam.lighttable.ILightTableViewModelDataProvider;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.media.MediaTableHierarchyDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

public class MedieHierarchyViewModelDataProviderLFC implements ILightTableViewModelDataProvider {
  private final CMCursorFactory cursorFactory;
  private final IMasterAccessor masterAccessor;

  public MedieHierarchyViewModelDataProviderLFC(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory,
                                                RightsChecker rightsChecker) {
    this.cursorFactory = cursorFactory;
    this.masterAccessor = masterAccessor;
  }

  @Override
  public IBasicDataLoader<MediaTO> createMasterDataLoader(HirKeyObj folderKey, String forceCriteria,
                                                          Runnable checkDataLoaderForLimitOnLoad) {
    // folderKey must be non-null because getHirkeyi is called on it. A fresh factory and loader
    // pair is created on every call, so loaders share no state besides the accessor and cursor
    // factory.
    return new StructuredDataLoaderFactory(null, false)
            .createStandardDataLoaderLoaderForPaladino(
                    new MediaTableHierarchyDataLoader(masterAccessor,
                            cursorFactory,
                            folderKey.getHirkeyi()),
                    cursorFactory,
                    masterAccessor.getLocale());
  }

  @Override
  public IBasicDataLoader<MediaTO> createMasterDataLoader(BldKeyObj[] assetKeys) {
    // Always throws, so callers must use the folder-based overload.
    throw new UnsupportedOperationException();
  }
}
