/*
 * Declares what the price validity view reads from its data source: a PriceValidity looked up by a
 * string key, plus a generic-properties data provider and a placeholder data provider.
 */
package com.drasalor.lago.views.pim.pricevalidity.interfaces;

import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.views.pim.pricevalidity.model.data.PriceValidity;

public interface IPriceValidityViewDataProvider {

	PriceValidity getPriceValidity(String key);

	IGenericPropertiesDataProvider getGenericPropertiesDataProvider();

	IPlaceholderDataProvider getPlaceholderDataProvider();

}
