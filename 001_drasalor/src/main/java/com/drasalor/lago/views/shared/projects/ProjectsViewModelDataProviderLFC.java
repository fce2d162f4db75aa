package com.drasalor.lago.views.shared.projects;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.campaigns.SeasonsLoader;
import com.drasalor.webservices.common.lfc.catalog.CatalogDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.project.ProjectDataLoader;
import com.drasalor.webservices.common.lfc.projectvariant.CatVariantDataLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.model.season.Seasons;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatVariantTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatalogTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

/**
 * The projects view model data provider lfc class. Here for example we load the
 * data for the projects views.
 *
 */
public class ProjectsViewModelDataProviderLFC
{
    // Factory for the cursors used to access the database
    private final CMCursorFactory cursorFactory;
    // Accesses data of  master server for Initial data loading.
    private final IMasterAccessor masterAccessor;
    
    private final ExtendableSession extendableSession;
    /**
     * Instantiates a new Projects view model data provider lfc.
     *
     * @param cursorFactory the cursor factory
     * @param masterAccessor the master accessor
     * @param extendableSession the extendable session
     */
    public ProjectsViewModelDataProviderLFC(CMCursorFactory cursorFactory,
            IMasterAccessor masterAccessor, ExtendableSession extendableSession)
    {
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.extendableSession = extendableSession;
    }

    /**
     * Create data loader for projects.
     *
     * @param catalogTableInitializationTO the standard initialization data we
     * put together with catalog specific options
     * @return the ibasic data loader
     */
    public IBasicDataLoader<StructuredDataTO> createProjectsDataLoader(
            CatalogTableInitializationTO catalogTableInitializationTO)
    {
        // Fails before any loader is built when the initialization data is missing.
        SafeGuard.notNull(catalogTableInitializationTO,
                "Catalog table initialization to is null!");
        // The locale comes from the master accessor, so table texts follow the master session's
        // locale.
        CatalogDataLoader loader = new CatalogDataLoader(cursorFactory,
                masterAccessor, extendableSession, masterAccessor.getLocale(), catalogTableInitializationTO);
        // A new factory is created on each call. The catalog loader is wrapped into the standard
        // structured loader using the same cursor factory and locale.
        return new StructuredDataLoaderFactory(null, false)
                .createStandardDataLoaderLoaderForPaladino(loader,
                        cursorFactory, masterAccessor.getLocale());
    }

    /**
     * Gets the key object of project.
     *
     * @param rowKey the row key
     * @return the kat key object
     */
    public KatKeyObj getKatKeyObject(String rowKey)
    {
        // Only delegates. The row key format is whatever ProjectDataLoader produces and parses.
        return ProjectDataLoader.getKeyObjectFromRowKey(rowKey);
    }

    /**
     * Create data loader for project variants.
     *
     * @param catalogTypeKey the project catalog type key
     * @param catalogKey the project catalog key
     * @param variantKeys the project variant keys
     * @return the data loader
     */
    public IBasicDataLoader<StructuredDataTO> createProjectVariantsDataLoader(
            int catalogTypeKey, int catalogKey, int[] variantKeys)
    {
        // A fresh initialization object is built per call from the three keys. variantKeys is
        // passed on exactly as given.
        CatVariantTableInitializationTO catalogVarInitTO = new CatVariantTableInitializationTO();
        catalogVarInitTO.setCatalogTypeKey(catalogTypeKey);
        catalogVarInitTO.setCatalogKey(catalogKey);
        catalogVarInitTO.setVariantKeys(variantKeys);
        // Unlike the projects loader, the variant loader gets the data accessor and rights checker
        // separately rather than the whole master accessor.
        return new StructuredDataLoaderFactory(null, false)
                .createStandardDataLoaderLoaderForPaladino(
                        new CatVariantDataLoader(cursorFactory,
                                masterAccessor.getMasterDataAccessor(),
                                masterAccessor.getRightsChecker(),
                                masterAccessor.getLocale(), catalogVarInitTO),
                        cursorFactory, masterAccessor.getLocale());
    }

    /**
     * Gets the key object of project variant.
     *
     * @param rowKey the row key
     * @return the kav key object
     */
    public KavKeyObj getKavKeyObject(String rowKey)
    {
        return CatVariantDataLoader.getKeyObjectFromRowKey(rowKey);
    }

    /**
     * Load seasons.
     *
     * @param ktykey the ktykey
     * @return the seasons
     */
    public Seasons loadSeasons(KtyKeyObj ktykey)
    {
        // try-with-resources closes the cursor on both the return path and the exception path.
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            return new SeasonsLoader(sqlAcc, masterAccessor.getRightsChecker(),
                    masterAccessor.getLocale()).getSeasons(ktykey);
        } catch (ComoException e)
        {
            // Only the message is logged. Callers get an empty Seasons instead of an exception.
            // Exceptions other than ComoException still propagate.
            Logger.APPLICATION.error(e.getMessage());
            return new Seasons();
        }
    }
}
