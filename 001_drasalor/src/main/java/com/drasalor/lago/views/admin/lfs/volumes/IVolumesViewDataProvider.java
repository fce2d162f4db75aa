package com.drasalor.lago.views.admin.lfs.volumes;

import com.drasalor.lago.lfc.lfs.volumes.LFSVolumeData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

/**
 * Interface for creators of data provider objects for LFS volumes view objects
 *
 */
public interface IVolumesViewDataProvider {

    /**
     * Creates a data loader for being used as {@link IBasicDataLoader}.
     *
     * @param  dataAccessSupplier The {@link IDataLoader} to base the master data loader on.
     * @return the data loader
     */
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(
            IDataLoader<StructuredDataTO> dataAccessSupplier);

    /**
     * Creates a new {@link IDataLoader}.
     *
     * @param context The context to be used by the data loader.
     * @return A new data loader object.
     */
    VolumesDataLoader createDataLoader(VolumesViewContext context);

    /**
     * Creates {@link IEditVolumesDataProvider}s.
     */
    public IEditVolumesDataProvider createEditVolumesDataProvider();

    /**
     * Creates an empty {@link LFSVolumeData} object with links to other entities for
     * using as {@link VolumesEditModel#VolumesEditModel(LFSVolumeData,
     * IEditVolumesDataProvider, java.util.Locale)}.
     *
     * @param context A model object to access other items from base contexts.
     * @return A new {@link LFSVolumeData} object.
     */
    LFSVolumeData createEmptyVolumeData(VolumesViewContext context);

}
