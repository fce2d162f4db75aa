/*
 * Declares the single operation that builds a structured-data loader for a shop's element table
 * from a shop table request and a catalog.
 */
package com.drasalor.lago.views.pim.shop.elements;

import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.ShopTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IShopElementsViewModelDataProvider {
    IBasicDataLoader<StructuredDataTO> createBasicDataLoader(ShopTableInitializationTO shopTableInitializationTO, KatData catalog);
}
