/*
 * Serves the asset types view with data taken from the master data cache and from database
 * cursors. It creates the table loaders, a model data provider for the editors, a name lookup, the
 * in-use check, deletion, and the creation of FPO/preview recreation jobs. Each database operation
 * opens its own SQLAccess in try-with-resources, so the cursor is closed even when the operation
 * throws. Most methods wrap ComoException in AdminException, but deleteAssetType passes it to the
 * caller.
 */
package com.drasalor.lago.views.admin.assettype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaTypeErasor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobCreator;
import com.drasalor.lago.lfc.webservices.loaders.mediatype.MediaTypeModifier;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.enums.FpoPreviewRecreationTypeEnum;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;

import java.util.Locale;

public class AssetTypesViewDataProviderLFC implements IAssetTypesViewDataProvider {
    private final CMCursorFactory cursorFactory;
    private final Locale locale;
    private final IMasterDataAccessor masterDataAccessor;
    private final RightsChecker rightsChecker;

    public AssetTypesViewDataProviderLFC(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor, RightsChecker rightsChecker, Locale locale) {
        // All four dependencies are required and are checked here, so a missing one fails at
        // construction rather than at first use.
        if (locale == null) {
            throw new IllegalArgumentException("Locale may not be NULL");
        }
        if (cursorFactory == null) {
            throw new IllegalArgumentException("cursorFactory may not be NULL");
        }
        if (masterDataAccessor == null) {
            throw new IllegalArgumentException("masterDataAccessor may not be NULL");
        }
        if (rightsChecker == null) {
            throw new IllegalArgumentException("rightsChecker may not be NULL");
        }
        this.locale = locale;
        this.cursorFactory = cursorFactory;
        this.masterDataAccessor = masterDataAccessor;
        this.rightsChecker = rightsChecker;
    }

    @Override
    public IDataLoader<MediaTypeTO> createDataLoader() {
        // Returns a new loader on every call; nothing is cached.
        return new AssetTypesDataLoader(masterDataAccessor, cursorFactory, rightsChecker, locale);
    }

    @Override
    public IBasicDataLoader<MediaTypeTO> createMasterDataLoader(IDataLoader<MediaTypeTO> dataLoader) {
        // Wraps the given loader, using a new factory created on each call.
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
    }

    @Override
    public IAssetTypeModelDataProvider getEditAssetTypeDataProvider() {
        // A new provider for every editor, sharing this object's dependencies.
        return new AssetTypeModelDataProvider(cursorFactory, locale, rightsChecker, masterDataAccessor);
    }

    @Override
    public String getAssetTypeName(BtyKeyObj assetType) {
        try {
            // The name is read from the btybezc field of the cached media type entry for this key.
            return masterDataAccessor.getMediaTypes().get(assetType).getMediaTypeData().getBtybezc();
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

    @Override
    public void deleteAssetType(BtyKeyObj assetType) throws ComoException {
        // The cursor is closed even if deleteMediaType throws, and the ComoException reaches the
        // caller unwrapped.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            new MediaTypeModifier(sqlAccess, rightsChecker).deleteMediaType(assetType);
        }
    }

    @Override
    public boolean isAssetTypeInUse(BtyKeyObj assetType) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // "In use" is the negation of mayDelete: a type that may be deleted is reported as not
            // in use.
            return !MediaTypeErasor.mayDelete(sqlAccess, assetType);
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

    @Override
    public void recalculateFPO_Preview(BtyKeyObj assetType, FpoPreviewRecreationTypeEnum recreationType) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // Creates the recreation jobs for the given asset type and mode and returns nothing;
            // the caller receives no result.
            TransferServerJobCreator creator = new TransferServerJobCreator(sqlAccess);
            creator.createFpoPreviewRecreationJobs(assetType, recreationType);
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }
}
