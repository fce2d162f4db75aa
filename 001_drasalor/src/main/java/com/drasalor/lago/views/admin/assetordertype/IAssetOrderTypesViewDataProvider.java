/*
 * Operations the asset order types view needs from its data source: building the list loader and
 * the master loader around it, supplying the data provider for the create and edit models, and
 * checking use of or deleting a type by key.
 */
package com.drasalor.lago.views.admin.assetordertype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.PotKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.PhotoOrderTypeTO;

public interface IAssetOrderTypesViewDataProvider {

  IDataLoader<PhotoOrderTypeTO> createDataLoader();

  IBasicDataLoader<PhotoOrderTypeTO> createMasterDataLoader(IDataLoader<PhotoOrderTypeTO> dataLoader);

  IAssetOrderTypeModelDataProvider getEditAssetOrderTypeDataProvider();

  boolean isAssetOrderTypeInUse(PotKeyObj assetOrderType);

  /**
   * Declares ComoException, though the implementation shown wraps it into AdminException instead.
   */
  void deleteAssetOrderType(PotKeyObj assetOrderType) throws ComoException;
}
