/*
 * Lists the reads the copy target finders need, so they can be given a database-backed provider or
 * another implementation. The finders ask for variant keys per object type, then load each variant
 * and its catalog to collect variant types.
 */
package com.drasalor.lago.lfc.copy.targetfinder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;

public interface ICopyTargetFinderDataProvider {
	KavKeyObj[] getArticleVariants(int articleKey, KatKeyObj catalogKey) throws ComoException;

	KavData[] getCatalogVariants(KatKeyObj catalogKey) throws ComoException;

	/**
	 * Returns null when the variant cannot be loaded; getSourceKvtList skips such variants.
	 */
	KavData getVariant(KavKeyObj variantKey) throws ComoException;

	KatData getCatalog(KatKeyObj catalogKey) throws ComoException;

	/**
	 * Unlike the article, price and property lookups, the component, element and document lookups
	 * take no catalog key.
	 */
	KavKeyObj[] getComponentVariants(int componentKey) throws ComoException;

	KomData getComponent(KomKeyObj componentKey) throws ComoException;

	KavKeyObj[] getElementVariants(int elementKey) throws ComoException;

	KavKeyObj[] getDocumentVariants(int documentKey) throws ComoException;

	KavKeyObj[] getPriceVariants(int articleKey, short priceNumber, KatKeyObj catalogKey) throws ComoException;

	KavKeyObj[] getPropertyVariants(int articleKey, FtyKeyObj propertyTypeKey, KatKeyObj catalogKey)
			throws ComoException;

}
