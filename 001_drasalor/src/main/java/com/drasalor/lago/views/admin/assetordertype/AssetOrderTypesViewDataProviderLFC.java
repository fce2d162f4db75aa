/*
 * Database-backed data provider for the asset order types view. It validates and keeps a cursor
 * factory, rights checker and locale, and passes them into each loader or model data provider it
 * creates, producing a new object on every call. The in-use check and the delete each open their
 * own cursor, delegate to DeliveryTypesRemover and turn ComoException into AdminException.
 */
package com.drasalor.lago.views.admin.assetordertype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.suppliers.deliverytypes.DeliveryTypesRemover;
import com.drasalor.lago.model.datasets.PotKeyObj;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.PhotoOrderTypeTO;

import java.util.Locale;

public class AssetOrderTypesViewDataProviderLFC implements IAssetOrderTypesViewDataProvider {

  private final CMCursorFactory cursorFactory;

  private final Locale locale;

  private final RightsChecker rightsChecker;

  public AssetOrderTypesViewDataProviderLFC(final CMCursorFactory cursorFactory, final RightsChecker rightsChecker,
      final Locale locale) {

    // Checks run locale first, so when several arguments are null the locale message is the one
    // thrown.
    if (locale == null) {
      throw new IllegalArgumentException("Locale may not be NULL");
    }

    if (cursorFactory == null) {
      throw new IllegalArgumentException("cursorFactory may not be NULL");
    }

    if (rightsChecker == null) {
      throw new IllegalArgumentException("rightsChecker may not be NULL");
    }

    this.locale = locale;
    this.cursorFactory = cursorFactory;
    this.rightsChecker = rightsChecker;
  }

  @Override
  public IDataLoader<PhotoOrderTypeTO> createDataLoader() {

    // A new loader is built per call; nothing is cached between calls.
    return new AssetOrderTypesDataLoader(cursorFactory, rightsChecker, locale);
  }

  @Override
  public IBasicDataLoader<PhotoOrderTypeTO> createMasterDataLoader(final IDataLoader<PhotoOrderTypeTO> dataLoader) {

    // The factory is built per call, and the master loader it returns wraps the given data loader
    // together with this provider's cursor factory and locale.
    final StructuredDataLoaderFactory loaderFactory = new StructuredDataLoaderFactory(null, false);

    return loaderFactory.createStandardDataLoaderLoaderForPaladino(dataLoader, this.cursorFactory, this.locale);
  }

  /**
   * @see IAssetOrderTypesViewDataProvider#getEditAssetOrderTypeDataProvider()
   */
  @Override
  public IAssetOrderTypeModelDataProvider getEditAssetOrderTypeDataProvider() {
    // Receives the cursor factory and rights checker but not the locale.
    return new AssetOrderTypeModelDataProvider(cursorFactory, rightsChecker);
  }

  @Override
  public boolean isAssetOrderTypeInUse(final PotKeyObj assetOrderType) {

    // The cursor is closed even when the check fails; because the method declares no checked
    // exception, AdminException must be unchecked.
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      final DeliveryTypesRemover deliveryTypesRemover = new DeliveryTypesRemover(sqlAccess);
      return deliveryTypesRemover.isDeliveryTypeInUse(assetOrderType);
    } catch (final ComoException e) {
      throw new AdminException(e);
    }
  }

  @Override
  public void deleteAssetOrderType(final PotKeyObj assetOrderType) throws ComoException {
    // A ComoException from opening the cursor, deleting or closing the cursor is rethrown as
    // AdminException rather than passed on as the declared ComoException.
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      final DeliveryTypesRemover deliveryTypesRemover = new DeliveryTypesRemover(sqlAccess);
      deliveryTypesRemover.deleteDeliveryType(assetOrderType);
    } catch (final ComoException e) {
      throw new AdminException(e);
    }
  }
}
