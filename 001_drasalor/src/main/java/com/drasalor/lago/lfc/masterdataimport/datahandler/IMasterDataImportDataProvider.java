/*
 * Joins the twelve detail provider interfaces into one read-side type, so a single object can
 * serve every lookup of the master data import. It also declares reads for the current date, a
 * catalog type's variant type records, its transfer configuration and a menu preset. It mirrors
 * the modifier aggregate, which has the matching write operations.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdataimport.MasterDataImportConfig;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IArticleTypeDataProvider;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.ICatalogTypeDataProvider;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.ICentralConfigurationDataProvider;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IDepartmentDataProvider;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IElementTypeDataProvider;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IFieldDataProvider;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IMenuDataProvider;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IPropertyTypeDataProvider;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IStoreDataProvider;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.ITranslationDataProvider;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IVariantGroupDataProvider;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IVariantTypeDataProvider;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.MniData;

import java.util.Date;
import java.util.List;

/**
 * Aggregates all DataProvider.
 */
public interface IMasterDataImportDataProvider
        extends
        ICentralConfigurationDataProvider,
        ICatalogTypeDataProvider,
        IDepartmentDataProvider,
        IFieldDataProvider,
        IMenuDataProvider,
        IStoreDataProvider,
        IVariantGroupDataProvider,
        IVariantTypeDataProvider,
        IPropertyTypeDataProvider,
        ITranslationDataProvider,
        IArticleTypeDataProvider,
        IElementTypeDataProvider
{

    /**
     * The current date is read through the provider, and the read can fail with ComoException.
     */
    Date getCurrentDate() throws ComoException;

    /**
     * Returns the KvtData records that belong to the catalog type with the given key.
     */
    List<KvtData> getVariantTypes(KtyKeyObj ktyKey) throws ComoException;

    /**
     * This is the read counterpart of createTransferConfiguration on the modifier aggregate, keyed
     * by the same catalog type key.
     */
    MasterDataImportConfig getTransferConfiguration(KtyKeyObj ktyKey) throws ComoException;

    /**
     * This is the only method declared here without throws ComoException, so it cannot report
     * failures as a checked ComoException. The preset is chosen from an FtyData and an AtyData
     * record.
     */
    MniData getMenuPreset(FtyData ftyData, AtyData atyData);

}
