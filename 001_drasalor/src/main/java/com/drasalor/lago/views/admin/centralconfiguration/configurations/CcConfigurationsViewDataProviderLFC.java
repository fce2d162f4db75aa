/*
 * Gives the configurations view its data loaders and its delete operation, all backed by the
 * master data accessor. The constructor rejects null arguments and builds a single
 * CcConfigurationsDataLoader up front, and createDataLoader returns that same instance on every
 * call, so whatever state it keeps is shared by all callers. createMasterDataLoader builds a new
 * standard loader around the loader it is given on each call, using the stored cursor factory and
 * locale, and deletion goes straight to the global central config accessor.
 */
package com.drasalor.lago.views.admin.centralconfiguration.configurations;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class CcConfigurationsViewDataProviderLFC implements ICcConfigurationsViewDataProvider
{

    private final IMasterDataAccessor masterDataAccessor;
    private final CMCursorFactory                 cursorFactory;
    private final Locale                          locale;
    private final CcConfigurationsDataLoader      dataLoader;




    public CcConfigurationsViewDataProviderLFC(CMCursorFactory cursorFactory,
            IMasterDataAccessor        masterDataAccessor,
            Locale                     locale) 
    {
        // All three arguments are checked before any field is assigned, so a null argument fails
        // with IllegalArgumentException and no partly built provider exists.
        if (locale == null) throw new IllegalArgumentException("Locale may not be NULL");
        if (cursorFactory == null) throw new IllegalArgumentException("cursorFactory may not be NULL");
        if (masterDataAccessor == null) throw new IllegalArgumentException("masterDataAccessor may not be NULL");
        this.locale = locale;
        this.cursorFactory = cursorFactory;
        this.masterDataAccessor = masterDataAccessor;
        // Built once here from the already validated accessor and locale; it is not rebuilt later.
        dataLoader = new CcConfigurationsDataLoader(this.masterDataAccessor, this.locale);
    }





    /**
     * Create dataLoader
     * @return DataLoader
     */
    @Override
    public CcConfigurationsDataLoader createDataLoader()
    {
        // Despite the method name, no new loader is made; callers share the instance created in
        // the constructor.
        return dataLoader;
    }





    /**
     * @return {@inheritDoc}
     * @see com.drasalor.lago.views.admin.centralconfiguration.configurations.ICcConfigurationsViewDataProvider#createMasterDataLoader(com.drasalor.webservices.common.lfc.structureddata.IDataLoader)
     */
    @Override
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader)
    {
        // A new factory and wrapper are created per call, each wrapping the supplied loader with
        // this provider's cursor factory and locale.
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
    }




    @Override
    public void deleteConfiguration(String configurationName) throws ComoException
    {
        // Any ComoException from the accessor is passed on to the caller unchanged.
        masterDataAccessor.getGlobalCentralConfigAccessor().deleteConfiguration(configurationName);
    }
}
