/*
 * Declares how a shop view model gets a structured-data loader for a shop table request and a
 * catalog, on top of the unchecked data set loading it inherits.
 */
package com.drasalor.lago.views.pim.shop;

import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.ShopTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IShopsViewModelDataProvider extends IUncheckedDataSetLoader{

    /** 
     * @param shopTableInitializationTO the paladino data
     */
    IBasicDataLoader<StructuredDataTO> createBasicDataLoader(ShopTableInitializationTO shopTableInitializationTO, KatData catalog);
}
