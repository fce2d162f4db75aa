/*
 * Builds the loaders and data objects a volumes view needs, all from one cursor factory and
 * locale. Every data loader made here shares the single volume cache created in the constructor,
 * so loaders from one provider work on the same cached data. The master loader wraps whichever
 * loader the view passes in, and each call for an edit provider returns a new instance.
 */
package com.drasalor.lago.views.admin.lfs.volumes;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.lfs.volumes.LFSVolumeData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class VolumesViewDataProviderLFC implements IVolumesViewDataProvider {

    private final CMCursorFactory cursorFactory;
    private final Locale locale;
    /**
     * Created once per provider and handed to every loader from createDataLoader.
     */
    private VolumesDataLoader.VolumesDataCache cache;

    public VolumesViewDataProviderLFC(Locale locale, CMCursorFactory cursorFactory) {
        this.locale = locale;
        this.cursorFactory = cursorFactory;
        cache = new VolumesDataLoader.VolumesDataCache();
    }

    @Override
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader) {
        return new StructuredDataLoaderFactory(null, false)
                .createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
    }

    @Override
    public LFSVolumeData createEmptyVolumeData(VolumesViewContext context) {
        LFSVolumeData retData = new LFSVolumeData();
        retData.setServletKey(context.lfsKey);
        // A new volume starts with its own empty file type list and lock status map.
        retData.setFileTypes(new ArrayList<>());
        retData.setLockStatuses(new HashMap<>());
        return retData;
    }

    @Override
    public VolumesDataLoader createDataLoader(VolumesViewContext context) {
        return new VolumesDataLoader(cursorFactory, locale, context.lfsKey, cache);
    }

    @Override
    public IEditVolumesDataProvider createEditVolumesDataProvider() {
        return new LFCEditVolumesDataProvider(cursorFactory);
    }
}
