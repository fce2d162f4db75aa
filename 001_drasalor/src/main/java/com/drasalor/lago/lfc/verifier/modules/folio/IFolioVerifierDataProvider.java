package com.drasalor.lago.lfc.verifier.modules.folio;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FolioData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

/**
 * Supplies every piece of data FolioVerifierImpl checks; all of its database access goes through
 * these methods.
 */
public interface IFolioVerifierDataProvider {
	
	/**
	 * Fetches all catalog volume variants that belong to the given catalog.
	 *
	 * @param katkey contains the catalogs key.
	 * @return An array of all existing catalog volume variants found for the given catalog.
	 * @throws ComoException
	 */
	KavKeyObj[] getVariantsOfCatalog(KatKeyObj katkey) throws ComoException;
	
	/**
	 * The verifier treats the returned variants as the full set each document of the folio must
	 * appear in.
	 */
	KavKeyObj [] getVariantsOfFolio(PavKeyObj pavkey) throws ComoException;
	
	/**
	 * Load and returns all complete PAV dataset of the given KatKeyObj.
	 * @param katkey a KatKeyObj with the PAVs catalog.
	 * @return A PavData array holding all PAV dataset of the catalog.
	 * @throws ComoException
	 */
	PavData []getFoliosOfCatalog(KatKeyObj katkey) throws ComoException;
	
	
	/**
	 * Loads the pagination, i.e. all foliated documents, for the given folio.
	 *
	 * @param pavkey the folio
	 * @return an array containing the pagination
	 * @throws ComoException on all database errors
	 */
	FolioData[] getPagination(PavKeyObj pavkey) throws ComoException;
	
	/**
	 * Searches for dokkeys by going through all catalog volume variants (only
	 * possible within one specific catalog) and returns those that match the
	 * filter.
	 *
	 * @param katkey the catalog
	 * @param chkkavs the catalog volume variants to search in (may be a subset,
	 *                but at least one must be given if a folio is given)
	 * @param pavkey folio, can be {@code null}
	 * @param searchItems Any {@link SearchItemData search} filters
	 * @param sortItems Any {@link SortItemData sort} settings
	 * @return all existing dokkeys for the current catalog (without reference
	 *         document), or, if the folio is not null, the intersection with all
	 *         documents of the folio
	 */
	DokKeyObj[] filterDocKeys(KatKeyObj katkey,
	                           KavKeyObj []chkkavs,
	                           PavKeyObj pavkey,
	                           SearchItemData []searchItems,
	                           SortItemData []sortItems) throws ComoException;
	/**
	 * Searches for equivalent documents of the given {@link DokKeyObj document} (for every {@link KavKeyObj}
	 * of a {@link KatKeyObj catalog}).
	 *
	 * @param katkey contains the catalog in which the equivalents must be searched
	 * @param dokkey contains the document for which equivalents must be searched
	 * @param equivalenceMode the {@link CONST_EQUIV mode} for the equivalence search
	 * @return all equivalent (per {@link CONST_EQUIV#KATKEY_EQUIDOKS}) documents for the given dokkey without the
	 *         given {@code dokkey} document itself
	 * @throws ComoException on all database errors
	 */
	public abstract DokKeyObj[] getEquivalentDocumentVariants(KatKeyObj katkey,
	                                                           DokKeyObj dokkey,
	                                                           short equivalenceMode) throws ComoException;

	public abstract DokData getDocumentByDokKeyAndKavKeys(int dokkeyi, KavKeyObj[] kavkeys) throws ComoException;

	/**
	 * Selects all rows from the <em>Virtual Doks</em> views formulated by all
	 * given catalog volume variants (or all existing catalog volume variants if {@code kavkeys}
	 * is {@code null}).
	 *
	 * @param kavkeys Volume keys needed
	 * @return the array of keys
	 */
	public abstract DokKeyObj[] getVirtualDokKeys(KavKeyObj[] kavkeys) throws ComoException;
	
	/**
	 * Takes the given array of dokkeys and loads all <em>Virtual Doks</em> based on these keys.
	 *
	 * @param dokkeys Array of DokKeyObj.
	 * @param singleVar Flag indicating whether multiple var_file_nos should be
	 *                  collapsed into a single entry.
	 * @return Array of <em>Virtual Doks</em> based on the input parameters.
	 *         Note that every DokData element only contains enough information to
	 *         be addressed by another object (like the <em>dat_virt_separate</em>).
	 */
	DokData[] loadVirtualDoks(DokKeyObj[] dokkeys, boolean singleVar) throws ComoException;
	
}
