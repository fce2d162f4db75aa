/*
 * Joins the twelve detail modifier interfaces into one type, so a single object can perform every
 * write the master data import needs. It also declares write operations for transfer jobs,
 * transfer configurations and stamps. Each method declared directly here can fail with
 * ComoException. Implementations must supply both the inherited operations and these extra ones.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.masterdataimport.MasterDataImportConfig;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IArticleTypeDataModifier;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.ICatalogTypeDataModifier;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.ICentralConfigurationDataModifier;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IDepartmentDataModifier;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IElementTypeDataModifier;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IFieldDataModifier;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IMenuDataModifier;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IPropertyTypeDataModifier;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IStoreDataModifier;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.ITranslationDataModifier;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IVariantGroupDataModifier;
import com.drasalor.lago.lfc.masterdataimport.datahandler.detail.IVariantTypeDataModifier;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UnjData;

import java.util.List;

/**
 * Aggregates all DataModifier.
 */
public interface IMasterDataImportDataModifier
        extends
        ICentralConfigurationDataModifier,
        ICatalogTypeDataModifier,
        IDepartmentDataModifier,
        IFieldDataModifier,
        IMenuDataModifier,
        IStoreDataModifier,
        IVariantGroupDataModifier,
        IVariantTypeDataModifier,
        IPropertyTypeDataModifier,
        ITranslationDataModifier,
        IArticleTypeDataModifier,
        IElementTypeDataModifier
{

    /**
     * Persists a new transfer job from the given UnjData record; this is the counterpart of the
     * update below.
     */
    void createTransferJob(UnjData unjData) throws ComoException;

    /**
     * Writes changes to an existing transfer job held in the given UnjData record, where
     * createTransferJob adds a new one.
     */
    void updateTransferJob(UnjData unjData) throws ComoException;

    /**
     * Creates a new MasterDataImportConfig for specified catalogtype.
     *
     * @param ktyKey
     *            The target catalogtype key
     * @return the new configuration
     */
    MasterDataImportConfig createTransferConfiguration(KtyKeyObj ktyKey) throws ComoException;

    /**
     * Updates list of stamps.
     */
    void updateStamps(List<StampId> stamps) throws ComoException;

}
