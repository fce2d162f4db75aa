package com.drasalor.lago.lfc.document.pagegeneration2.dataprovider;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

/**
 * <p>
 * The data provider interface is used to get data that is needed to generate the pages of a document.
 * </p>
 */
public interface IPageGenerationDataProvider {

	/**
	 * <p>
	 * Returns the standard variant key of a given element.
	 * </p>
	 *
	 * @param proKey the product key of an element
	 * @return the standard variant or null, if there is no standard variant of an element
	 * @throws ComoException
	 */
	public KavKeyObj getStandardVariant(ProKeyObj proKey) throws ComoException;

	/**
	 * <p>
	 * This method returns the keys of all catalog variants (including the given one) of the catalog
	 * the given catalog variant belongs to.
	 * </p>
	 *
	 * @param kavKey
	 *                The catalog key of the catalog document variant
	 * @return An array of key objects with the keys of all catalog variants (including the given one) of the
	 *         catalog of the given catalog variant. The array is empty if there is no such variant
	 * @throws ComoException
	 *                Any error occurred during the search of the catalog variants
	 */
	public KavKeyObj[] getCatalogVariants(KavKeyObj kavKey) throws ComoException;

	/**
	 * <p>
	 * This method returns the catalog, the element belongs to.
	 * </p>
	 *
	 * @param proKey
	 *                The product key of the element
	 * @return The catalog key or null, if there is no catalog assigned to the element
     * @throws ComoException
     */
	public KatKeyObj getCatalog( ProKeyObj proKey) throws ComoException;

}
