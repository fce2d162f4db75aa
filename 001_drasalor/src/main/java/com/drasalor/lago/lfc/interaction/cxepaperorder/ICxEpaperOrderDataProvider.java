package com.drasalor.lago.lfc.interaction.cxepaperorder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.cxepaper.CxEpaperAssignedPage;
import com.drasalor.lago.lfc.document.cxepaper.CxEpaperFolioPage;
import com.drasalor.lago.model.datasets.CxoKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;

import java.util.List;

/**
 * Data access of the CX epaper export order dialog. The lists returned are sorted by the caller, so they
 * must be mutable.
 */
public interface ICxEpaperOrderDataProvider {

	/**
	 * @return the variant types of the folio's project
	 */
	List<KvtData> getProjectVariantTypes(PavKeyObj folioKey) throws ComoException;

	/**
	 * @return the pages of the folio in the given variant type that may be exported
	 */
	List<CxEpaperFolioPage> getAvailablePages(PavKeyObj folioKey, KvtKeyObj variantTypeKey) throws ComoException;

	/**
	 * @return the pages of the folio in the given variant type that have an export order
	 */
	List<CxEpaperAssignedPage> getAssignedPages(PavKeyObj folioKey, KvtKeyObj variantTypeKey) throws ComoException;

	/**
	 * Deletes the export orders of the given pages.
	 */
	void deletePageExportOrders(List<CxoKeyObj> keys) throws ComoException;

	/**
	 * Creates export orders for the given pages.
	 */
	void addAssignedPages(PavKeyObj folioKey, KvtKeyObj variantTypeKey, List<CxEpaperAssignedPage> pages) throws ComoException;

	/**
	 * Writes the changed name and sort order of the given pages' export orders.
	 */
	void updateAssignedPages(PavKeyObj folioKey, KvtKeyObj variantTypeKey, List<CxEpaperAssignedPage> pages) throws ComoException;
}
