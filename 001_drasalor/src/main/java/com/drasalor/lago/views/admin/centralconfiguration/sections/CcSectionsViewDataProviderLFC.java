/*
 * Supplies the sections view with its loaders and removes or clears sections through the global
 * central configuration accessor. All four constructor arguments are required and rejected when
 * null. The data loader is built once in the constructor and shared.
 */
package com.drasalor.lago.views.admin.centralconfiguration.sections;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class CcSectionsViewDataProviderLFC implements ICcSectionsViewDataProvider
{

    private final CMCursorFactory cursorFactory;
    private final Locale locale;
    private final IMasterDataAccessor masterDataAccessor;
    private final String configurationName;
    private final CcSectionsDataLoader dataLoader;

    public CcSectionsViewDataProviderLFC(String configurationName,
        CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor, Locale locale)
    {
        if (locale == null)
            throw new IllegalArgumentException("Locale may not be NULL");
        if (cursorFactory == null)
            throw new IllegalArgumentException("cursorFactory may not be NULL");
        if (masterDataAccessor == null)
            throw new IllegalArgumentException("masterDataAccessor may not be NULL");
        if (configurationName == null)
            throw new IllegalArgumentException("configurationName may not be NULL");

        this.configurationName = configurationName;
        this.locale = locale;
        this.cursorFactory = cursorFactory;
        this.masterDataAccessor = masterDataAccessor;
        // Built from the already checked fields, so it is never created with a null dependency.
        dataLoader = new CcSectionsDataLoader(this.configurationName, this.masterDataAccessor, this.locale);
    }

    @Override
    public CcSectionsDataLoader createDataLoader()
    {
        // Returns the same instance on every call despite the name.
        return dataLoader;
    }

    @Override
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader)
    {
        // A new factory is built on each call and wraps the given loader with this provider's
        // cursor factory and locale.
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader,
            cursorFactory, locale);

    }

    @Override
    public void deleteSection(String sectionName) throws ComoException
    {
        // Always deletes through the global accessor, whatever cluster the view shows.
        masterDataAccessor.getGlobalCentralConfigAccessor().deleteSection(configurationName, sectionName);
    }

    @Override
    public void clear()
    {
        // Clears the global central configuration accessor.
        masterDataAccessor.getGlobalCentralConfigAccessor().clear();
    }

}
