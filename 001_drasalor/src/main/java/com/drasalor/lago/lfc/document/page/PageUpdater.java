package com.drasalor.lago.lfc.document.page;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.element.Element;
import com.drasalor.lago.lfc.element.ElementArrayUpdater;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.lfc.pagelayout.PageLayoutUtils.PageOffset;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.model.enums.ProFlags;
import com.drasalor.lago.model.enums.RfaFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.Strings;

public class PageUpdater {

    private PageUpdater() {
        // No instances needed, only static methods
    }

    /**
     * Changes page layout of the given pages and creates raster field
     * adjustments for them according to the type of the new page layout
     * (left/right page, double page or any page).
     * 
     * @param sqlAccess
     * @param editedPages
     * @param pageLayoutKey
     * @param removedRfaDataList
     * @throws ComoException
     */
    private static void changePageLayout(SQLAccess sqlAccess, List<DpgData> editedPages,
	    RasKeyObj pageLayoutKey, List<RfaData> removedRfaDataList) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedPages);
	SafeGuard.notNull(pageLayoutKey);

	// The type is null when the layout row is missing or cannot be read. The no-layout key makes
	// the method return without any change; a null type for any other key throws.
	PageLayoutTypeEnum pageLayoutType = PageUpdater.getPageLayoutType(sqlAccess, pageLayoutKey);
	if (editedPages == null || editedPages.isEmpty() || pageLayoutKey.getRaskeyi() == MPage.NO_PAGE_LAYOUT
		.getPageLayoutKey()) {
	    return;
	}
	if (pageLayoutType == null) {
	    throw new ComoException("Page layout could not be read.", ErrorType.CANNOT_UPDATE_DOCUMENT);
	}
	switch (pageLayoutType) {
	case RASTPAGE_TYPE_LEFT:
	case RASTPAGE_TYPE_RIGHT:
	    PageUpdater.changePageLayoutForLeftOrRightPage(sqlAccess, editedPages, pageLayoutType,
		    pageLayoutKey, removedRfaDataList);
	    break;
	case RASTPAGE_TYPE_BOTH:
	    PageUpdater.changePageLayoutForDoublePage(sqlAccess, editedPages, pageLayoutKey, removedRfaDataList);
	    break;
	case RASTPAGE_TYPE_ANY:
	    PageUpdater.changePageLayoutForAnyPage(sqlAccess, editedPages, pageLayoutKey, removedRfaDataList);
	    break;
	// Types other than the four handled leave the pages unchanged.
	default:
	    break;
	}
    }

    private static PageUpdateChangeLog changePageLayoutForAnyPage(SQLAccess sqlAccess, List<DpgData> editedPages,
            RasKeyObj pageLayoutObject, List<RfaData> removedRfaDataList) throws ComoException {
        SafeGuard.notNull(sqlAccess);
        SafeGuard.notEmptyCollection(editedPages);
        SafeGuard.notNull(pageLayoutObject);
        PageUpdateChangeLog changeLog = new PageUpdateChangeLog();
        // Pages are grouped by page number in input order, and every group gets the placements of
        // the left page entry whatever its own page number is.
        Map<Short, List<DpgData>> editedPagesMap = editedPages.stream()
                .collect(Collectors.groupingBy(DpgData::getDpgsnrs, LinkedHashMap::new,
                        Collectors.mapping(Function.identity(), Collectors.toList())));
        for (Map.Entry<Short, List<DpgData>> entry : editedPagesMap.entrySet()) {
            List<DpgData> editedPageDataList = editedPagesMap.get(entry.getKey());
            if (!editedPageDataList.isEmpty()) {
                updateLayoutOfDocumentPage(sqlAccess, editedPageDataList, pageLayoutObject);
                removeFlagFromElement(sqlAccess, editedPages, ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED);
                RasterFieldAdjustmentsHandler rfaHandler = new RasterFieldAdjustmentsHandler(sqlAccess);
                List<RfpData> rasterFieldPlacements = rfaHandler.getRasterFieldPlacements(pageLayoutObject);
                Map<RfpData, RafData> rfpToRasAssignments = PageUpdater
                        .getRasterFieldPlacementWithElementLayouts(sqlAccess, rasterFieldPlacements);
                Map<Short, List<RfpData>> relPageNumberToRfpDataAssignments = PageUpdater
                        .getRasterFieldPlacements(sqlAccess, pageLayoutObject);
                List<RfpData> pageRasterPlacements = relPageNumberToRfpDataAssignments
                        .get(PageLayoutTypeEnum.RASTPAGE_TYPE_LEFT.value);
                Map<RfpData, RafData> pageAssignments = pageRasterPlacements.stream()
                        .collect(Collectors.toMap(Function.identity(), rfpToRasAssignments::get));
                PageUpdater.createRasterFieldAdjustments(sqlAccess, editedPageDataList, pageAssignments,
                        removedRfaDataList);
            }
        }
        editedPages.forEach(changeLog::addModified);
        return changeLog;
    }

    private static PageUpdateChangeLog changePageLayoutForDoublePage(SQLAccess sqlAccess, List<DpgData> editedPages,
	    RasKeyObj pageLayoutObject, List<RfaData> removedRfaDataList) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedPages);
	SafeGuard.notNull(pageLayoutObject);
	PageUpdateChangeLog changeLog = new PageUpdateChangeLog();
	// Only left pages drive a double page layout. Right pages in the list are ignored here; they
	// receive adjustments through clones of the left pages below. Only left pages are logged.
	List<DpgData> editedLeftPages = editedPages.stream()
		.filter(dpgData -> dpgData.getDpgsnrs() == PageOffset.LEFT.getOffset()).toList();
	PageUpdater.updateLayoutOfDocumentPage(sqlAccess, editedLeftPages, pageLayoutObject);
	PageUpdater.removeFlagFromElement(sqlAccess, editedLeftPages, ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED);
	RasterFieldAdjustmentsHandler rfaHandler = new RasterFieldAdjustmentsHandler(sqlAccess);
	List<RfpData> rasterFieldPlacements = rfaHandler.getRasterFieldPlacements(pageLayoutObject);
	Map<RfpData, RafData> rfpToRasAssignments = PageUpdater
		.getRasterFieldPlacementWithElementLayouts(sqlAccess, rasterFieldPlacements);
	Map<Short, List<RfpData>> relPageNumberToRfpDataAssignments = PageUpdater
		.getRasterFieldPlacements(sqlAccess, pageLayoutObject);
	for (PageOffset pageOffset : PageOffset.values()) {
	    // The map from getRasterFieldPlacements is keyed by the left and right page type values.
	    // Each PageOffset value must equal one of those keys, or get returns null and the stream
	    // call fails.
	    List<RfpData> pageRasterPlacements = relPageNumberToRfpDataAssignments.get(pageOffset.getOffset());
	    // Collectors.toMap accepts neither null values nor duplicate keys, so every placement of
	    // this page must appear only once and must have an element layout in rfpToRasAssignments.
	    // Otherwise the collect throws.
	    Map<RfpData, RafData> pageAssignments = pageRasterPlacements.stream()
		    .collect(Collectors.toMap(Function.identity(), (pageRfpData) -> rfpToRasAssignments.get(pageRfpData)));
	    // Each left page is cloned with its page number set to the current offset. This way the
	    // right page of a spread is addressed without being in the edited list.
	    List<DpgData> editedPagesForOffset = editedLeftPages.stream()
		    .map(dpgData -> PageUpdater.getDocumentPageWithOffset(dpgData, pageOffset.getOffset())).toList();
	    PageUpdater.createRasterFieldAdjustments(sqlAccess, editedPagesForOffset, pageAssignments,
		    removedRfaDataList);
	}
	editedLeftPages.forEach(changeLog::addModified);
	return changeLog;
    }

    private static PageUpdateChangeLog changePageLayoutForLeftOrRightPage(SQLAccess sqlAccess, List<DpgData> editedPages,
	    PageLayoutTypeEnum pageLayoutTypeEnum, RasKeyObj pageLayoutObject, List<RfaData> removedRfaDataList)
	    throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedPages);
	SafeGuard.notNull(pageLayoutTypeEnum);
	SafeGuard.notNull(pageLayoutObject);
	PageUpdateChangeLog changeLog = new PageUpdateChangeLog();
	PageUpdater.updateLayoutOfDocumentPage(sqlAccess, editedPages, pageLayoutObject);
	PageUpdater.removeFlagFromElement(sqlAccess, editedPages, ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED);
	RasterFieldAdjustmentsHandler rfaHandler = new RasterFieldAdjustmentsHandler(sqlAccess);
	List<RfpData> rasterFieldPlacements = rfaHandler.getRasterFieldPlacements(pageLayoutObject);
	Map<RfpData, RafData> rfpToRasAssignments = PageUpdater
		.getRasterFieldPlacementWithElementLayouts(sqlAccess, rasterFieldPlacements);
	Map<Short, List<RfpData>> relPageNumberToRfpDataAssignments = PageUpdater
		.getRasterFieldPlacements(sqlAccess, pageLayoutObject);
	// Left and right page layouts both read the left entry of the placement map, for every edited
	// page regardless of its page number.
	List<RfpData> pageRasterPlacements = relPageNumberToRfpDataAssignments.get(PageOffset.LEFT.getOffset());
	Map<RfpData, RafData> pageAssignments = pageRasterPlacements.stream()
		.collect(Collectors.toMap(Function.identity(), (pageRfpData) -> rfpToRasAssignments.get(pageRfpData)));
	PageUpdater.createRasterFieldAdjustments(sqlAccess, editedPages, pageAssignments, removedRfaDataList);
	editedPages.forEach(changeLog::addModified);
	return changeLog;
    }

    private static boolean checkIfAllRasterFieldAdjustmentFlaggedAs(SQLAccess sqlAccess, List<DpgData> editedPages,
	    RfaFlags flag) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notNull(editedPages);
	SafeGuard.notNull(flag);
	List<RfaData> rasterFieldAdjustments = PageUpdater.getRasterFieldAdjustments(sqlAccess, editedPages);
	// An empty result yields false, so a page without any adjustments is never reported as fully
	// flagged.
	return rasterFieldAdjustments != null && !rasterFieldAdjustments.isEmpty() && rasterFieldAdjustments
		.stream().allMatch(rfa -> FlagTools.isFlag(rfa.getRfaflgi(), flag.value));
    }

    private static PageUpdateChangeLog delegatePageLayoutUpdate(SQLAccess sqlAccess,
	    List<Pair<DpgData, DpgData>> editedAndOriginalPages) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedAndOriginalPages);
	long countEditedPages = editedAndOriginalPages.stream().map(Pair::getFirst).count();
	long countOriginalPages = editedAndOriginalPages.stream().map(Pair::getSecond).count();
	SafeGuard.isTrue(countEditedPages == countOriginalPages, "Edited and original pages not of same length.");
	PageUpdateChangeLog log = new PageUpdateChangeLog();
	List<DpgData> editedPages = editedAndOriginalPages.stream().map(Pair::getFirst).toList();
	List<DpgData> originalPages = editedAndOriginalPages.stream().map(Pair::getSecond).toList();
	// The reference pair is the first pair whose layout key changed, or the last pair if none
	// changed. Its edited layout key is the one applied to all pages of this call.
	Pair<DpgData, DpgData> referencePagePair = PageUpdater
		.getReferencePagePairForPageLayoutUpdate(editedAndOriginalPages);
	DpgData editedRef = referencePagePair.getFirst();
	DpgData originalRef = referencePagePair.getSecond();
	boolean isPageLayoutChanged = isPageLayoutChanged(editedRef, originalRef);
	RasKeyObj newPageLayoutKey = new RasKeyObj(editedRef.getDpgraskeyi());
	boolean isNoPageLayoutAssigned = isNoPageLayoutAssigned(newPageLayoutKey);
	boolean isNewPageLayoutAssigned = !isNoPageLayoutAssigned;
	PageLayoutTypeEnum originalPageLayoutType = PageUpdater.getPageLayoutType(sqlAccess, new RasKeyObj(originalRef.getDpgraskeyi()));
	// Work is done only if a layout key changed or the original layout was customized. With an
	// unchanged key, only the double page branch can act.
	if (isPageLayoutUpdateRequired(sqlAccess, editedPages, originalPageLayoutType, isPageLayoutChanged)) {
	    // Removing a page from a double page takes precedence over a layout change.
	    if (isPageFromDoublePageRemoved(sqlAccess, editedPages, originalPageLayoutType, isNoPageLayoutAssigned)) {
		removePageLayoutIfDoublePageRemoved(sqlAccess, editedPages, originalPages, isNoPageLayoutAssigned, log);
	    } else if (isPageLayoutChanged) {
		changePageLayoutIfChanged(sqlAccess, editedPages, originalPages, newPageLayoutKey,
			isNoPageLayoutAssigned, isNewPageLayoutAssigned, log);
	    }
	}
	return log;
    }

    private static Pair<DpgData, DpgData> getReferencePagePairForPageLayoutUpdate(
	    List<Pair<DpgData, DpgData>> editedAndOriginalPages) {
	SafeGuard.notEmptyCollection(editedAndOriginalPages);
	Pair<DpgData, DpgData> referencePagePair = editedAndOriginalPages.get(editedAndOriginalPages.size() - 1);
	for (Pair<DpgData, DpgData> editedAndOriginalPage : editedAndOriginalPages) {
	    if (PageUpdater.isPageLayoutChanged(editedAndOriginalPage.getFirst(), editedAndOriginalPage.getSecond())) {
		return editedAndOriginalPage;
	    }
	}
	return referencePagePair;
    }

    private static boolean isPageLayoutUpdateRequired(SQLAccess sqlAccess, List<DpgData> editedPages,
	    PageLayoutTypeEnum originalPageLayoutType, boolean isPageLayoutChanged) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedPages);
	if (isPageLayoutChanged) {
	    return true;
	}
	return originalPageLayoutType != null && PageUpdater.isPageLayoutCustomized(sqlAccess, editedPages,
		originalPageLayoutType);
    }

    private static boolean isNoPageLayoutAssigned(RasKeyObj newPageLayoutKey) {
	SafeGuard.notNull(newPageLayoutKey);
	return newPageLayoutKey.getRaskeyi() == MPage.NO_PAGE_LAYOUT.getPageLayoutKey();
    }

    private static void removePageLayoutIfDoublePageRemoved(SQLAccess sqlAccess, List<DpgData> editedPages,
	    List<DpgData> originalPages, boolean isNoPageLayoutAssigned, PageUpdateChangeLog log)
	    throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedPages);
	SafeGuard.notEmptyCollection(originalPages);
	SafeGuard.notNull(log);
	// Adjustments are flagged as removed first. Only when no layout is assigned are they deleted
	// and the layout key reset; otherwise they stay in place carrying the flag.
	PageUpdater.flagRasterFieldAdjustmentsAsRemoved(sqlAccess, editedPages);
	if (isNoPageLayoutAssigned) {
	    PageUpdater.removeRasterFieldAdjustments(sqlAccess, editedPages, originalPages);
	    PageUpdater.removePageLayouts(sqlAccess, editedPages, originalPages);
	}
	log.addModified(editedPages);
    }

    private static void changePageLayoutIfChanged(SQLAccess sqlAccess, List<DpgData> editedPages,
	    List<DpgData> originalPages, RasKeyObj newPageLayoutKey, boolean isNoPageLayoutAssigned,
	    boolean isNewPageLayoutAssigned, PageUpdateChangeLog log) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedPages);
	SafeGuard.notEmptyCollection(originalPages);
	SafeGuard.notNull(newPageLayoutKey);
	SafeGuard.notNull(log);
	// Adjustments are deleted first and kept in memory, so changePageLayout can reuse matching
	// rows as references for the new layout.
	List<RfaData> removedRfaDataList = PageUpdater.removeRasterFieldAdjustments(sqlAccess, editedPages,
		originalPages);
	if (isNoPageLayoutAssigned) {
	    PageUpdater.removePageLayouts(sqlAccess, editedPages, originalPages);
	} else if (isNewPageLayoutAssigned) {
	    PageUpdater.changePageLayout(sqlAccess, editedPages, newPageLayoutKey, removedRfaDataList);
	}
	log.addModified(editedPages);
    }

    private static PageUpdateChangeLog delegatePageLayoutUpdateByDocument(SQLAccess sqlAccess,
	    List<Pair<DpgData, DpgData>> editedAndOriginalPages) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedAndOriginalPages);
	PageUpdateChangeLog log = new PageUpdateChangeLog();
	// Pairs are grouped by the edited page's document key in first-seen order. Each document is
	// handled in its own call with its own reference pair.
	Map<Integer, List<Pair<DpgData, DpgData>>> editedAndOriginalPagesByDocument = editedAndOriginalPages
		.stream()
		.collect(
			Collectors.groupingBy(pair -> pair.getFirst().getDpgdokkeyi(), LinkedHashMap::new,
				Collectors.mapping(Function.identity(), Collectors.toList())));
	for (List<Pair<DpgData, DpgData>> documentPages : editedAndOriginalPagesByDocument.values()) {
	    log.addAll(PageUpdater.delegatePageLayoutUpdate(sqlAccess, documentPages));
	}
	return log;
    }

    /**
     * Returns a new {@link DpgData} instance with the attributes to uniquely
     * identify the given document page:<br>
     * <br>
     * <ul>
     * <li>dpgdokkeyi
     * <li>dpgkavkeyi
     * <li>dpgsnrs
     * </ul>
     * 
     * @param documentPage
     * @return
     */
    private static DpgData getDocumentPageCondition(DpgData documentPage) {
	// Only the document key, variant key and page number are copied, so as an update condition it
	// selects by these three fields alone.
	SafeGuard.notNull(documentPage);
	DpgData condition = new DpgData();
	condition.setDpgdokkeyi(documentPage.getDpgdokkeyi());
	condition.setDpgkavkeyi(documentPage.getDpgkavkeyi());
	condition.setDpgsnrs(documentPage.getDpgsnrs());
	return condition;
    }

    /**
     * Returns a clone of the given document page whose page number is set to
     * the given page offset.
     * 
     * @param documentPage
     * @param pageOffset
     * @return
     */
    private static DpgData getDocumentPageWithOffset(DpgData documentPage, short pageOffset) {
	SafeGuard.notNull(documentPage);
	DpgData pageWithOffset = documentPage.clone();
	pageWithOffset.setDpgsnrs(pageOffset);
	return pageWithOffset;
    }

    /**
     * Adds a temporary {@link RfaData} instance with necessary fields for
     * uniquely identifying document pages. These temporary raster field
     * adjustments are not intended to be persisted in the database, instead
     * they are used as conditions when searching raster field adjustments to
     * remove. The condition is only added if it is not contained yet.<br>
     * <br>
     * Please note that pageOffset is not taken from {@link DpgData#getDpgsnrs()}
     * method but explicitly set as a third parameter, because for a left page
     * of a double page layout conditions for both the left and the right page
     * are added.
     * 
     * @param condRfaDatas
     *            reference to raster field adjustment list where condition
     *            raster field adjustments, those with rfaDokKeyi, rfaKavKeyi
     *            and rfaSnrs are added
     * @param dpgData
     *            edited document page
     * @param pageOffset
     *            page offset of the condition. This can be either the
     *            sPageNr of edited page or be explicitly specified
     */
    private static void addRasterFieldAdjustmentCondition(List<RfaData> condRfaDatas, DpgData dpgData,
	    short pageOffset) {
	SafeGuard.notNull(condRfaDatas);
	SafeGuard.notNull(dpgData);
	RfaData rfaData = new RfaData();
	rfaData.setRfadokkeyi(dpgData.getDpgdokkeyi());
	rfaData.setRfakavkeyi(dpgData.getDpgkavkeyi());
	rfaData.setRfasnrs(pageOffset);
	// contains relies on RfaData equality, so a page listed twice yields its condition once.
	if (!condRfaDatas.contains(rfaData)) {
	    condRfaDatas.add(rfaData);
	}
    }

    private static void flagRasterFieldAdjustmentsAsRemoved(SQLAccess sqlAccess, List<DpgData> editedPages)
	    throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedPages);
	// Dataset holding the removed flag as new value for all raster field
	// adjustments of the edited pages
	RfaData condRfaData = new RfaData();
	// The new flag value is built on a fresh dataset's flags, not on each row's current flags. It
	// is written by key to every adjustment of the edited pages.
	condRfaData.setRfaflgi(FlagTools.setFlag(condRfaData.getRfaflgi(), RfaFlags.REMOVED_FIELD.value));
	List<RfaKeyObj> rfaKeys = new ArrayList<>();
	List<RfaData> rasterFieldAdjustments = PageUpdater.getRasterFieldAdjustments(sqlAccess, editedPages);
	rasterFieldAdjustments.stream().map(RfaData::createKeyObj).forEach(rfaKeys::add);
	DataSetTools.updRows(sqlAccess, condRfaData, rfaKeys);
    }

    /**
     * Returns every raster field adjustment which belongs to the given document
     * and variant, regardless of their page number.
     * 
     * @param sqlAccess
     * @param dpgdokkeyi
     * @param dpgkavkeyi
     * @return
     * @throws ComoException
     */
    private static List<RfaData> getAllRasterFieldAdjustments(SQLAccess sqlAccess, Integer dpgdokkeyi,
	    Integer dpgkavkeyi) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notNull(dpgdokkeyi);
	SafeGuard.notNull(dpgkavkeyi);
	// Fields of the condition dataset used for the lookup
	int[] condFields = { 2, 1 };
	RfaData condRfaData = new RfaData();
	condRfaData.setRfadokkeyi(dpgdokkeyi);
	condRfaData.setRfakavkeyi(dpgkavkeyi);
	return DataSetTools.getRows(sqlAccess, condRfaData, condFields);
    }

    /**
     * Creates a dpgData pair list, whereas items of Pair instances are:<br>
     * <br>
     * <b>Item 1 (First field):</b> Edited dpg data array<br>
     * <b>Item 2 (Second field):</b> Original dpg data array
     * 
     * @param editedPages
     *            Edited dpg data array
     * @param originalPages
     *            Original dpg data array
     * @return
     */
    private static List<Pair<DpgData, DpgData>> getEditedAndOriginalPages(DpgData[] editedPages,
	    DpgData[] originalPages) {
	SafeGuard.notEmptyArray(editedPages);
	SafeGuard.notEmptyArray(originalPages);
	SafeGuard.isTrue(editedPages.length == originalPages.length,
		"Edited and original pages not of same length.");
	List<Pair<DpgData, DpgData>> allPages = new ArrayList<>();
	if (editedPages.length > 0 && originalPages.length > 0) {
	    for (int i = 0; i < editedPages.length; i++) {
		DpgData editedPage = editedPages[i];
		DpgData originalPage = originalPages[i];
		Pair<DpgData, DpgData> dpgDataPair = new Pair<>(editedPage, originalPage);
		allPages.add(dpgDataPair);
	    }
	}
	return allPages;
    }

    /**
     * Returns null instead of throwing when the layout is missing or cannot be loaded; a failure
     * is only logged.
     */
    public static PageLayoutTypeEnum getPageLayoutType(SQLAccess sqlAccess, RasKeyObj pageLayoutObject) {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notNull(pageLayoutObject);
	RasterFieldAdjustmentsHandler rfaHandler = new RasterFieldAdjustmentsHandler(sqlAccess);
	try {
	    RasData rasData = rfaHandler.getPageLayout(pageLayoutObject);
	    if (rasData == null) {
		return null;
	    }
	    return PageLayoutTypeEnum.valueOf(rasData.getRastyps());
	} catch (ComoException ce) {
	    Logger.APPLICATION.error(ce);
	    return null;
	}
    }

    private static List<RfaData> getRasterFieldAdjustments(SQLAccess sqlAccess, List<DpgData> pageDataList)
	    throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(pageDataList);
	List<RfaData> condRfaDatas = new ArrayList<>();
	for (DpgData dpgData : pageDataList) {
	    RfaData condRfaData = new RfaData();
	    condRfaData.setRfadokkeyi(dpgData.getDpgdokkeyi());
	    condRfaData.setRfakavkeyi(dpgData.getDpgkavkeyi());
	    condRfaData.setRfasnrs(dpgData.getDpgsnrs());
	    condRfaDatas.add(condRfaData);
	}
	return DataSetTools.getRows(sqlAccess, RfaData.class, condRfaDatas);
    }

    /**
     * Returns raster field placements of the page layout as a map grouped by
     * their page number. Entries for the left and the right page are always
     * present.
     * 
     * @param sqlAccess
     * @param pageLayoutObject
     * @return
     */
    private static Map<Short, List<RfpData>> getRasterFieldPlacements(SQLAccess sqlAccess,
	    RasKeyObj pageLayoutObject) {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notNull(pageLayoutObject);
	Map<Short, List<RfpData>> resultMap = new LinkedHashMap<>();
	// Left page entry comes first
	resultMap.computeIfAbsent(PageLayoutTypeEnum.RASTPAGE_TYPE_LEFT.value, v -> new ArrayList<>());
	// Both entries exist even when the layout places nothing on that page, so a lookup by either
	// key returns an empty list rather than null.
	resultMap.computeIfAbsent(PageLayoutTypeEnum.RASTPAGE_TYPE_RIGHT.value, v -> new ArrayList<>());
	RasterFieldAdjustmentsHandler rfaHandler = new RasterFieldAdjustmentsHandler(sqlAccess);
	List<RfpData> rasterFieldPlacements = rfaHandler.getRasterFieldPlacements(pageLayoutObject);
	// Every placement must have a page number equal to the left or the right key put in above. Any
	// other number finds no list and fails on add.
	rasterFieldPlacements.forEach(rfpData -> resultMap.get(rfpData.getRfpsnrs()).add(rfpData));
	return resultMap;
    }

    /**
     * Returns raster field placements with their element layouts, every
     * raster field placement with its element layout are mapped in a map
     * instance
     * 
     * @param rasterFieldPlacements
     * @return
     */
    private static Map<RfpData, RafData> getRasterFieldPlacementWithElementLayouts(SQLAccess sqlAccess,
	    List<RfpData> rasterFieldPlacements) {
	SafeGuard.notNull(sqlAccess);
	// A layout without any placements is rejected by this guard.
	SafeGuard.notEmptyCollection(rasterFieldPlacements);
	RasterFieldAdjustmentsHandler rfaHandler = new RasterFieldAdjustmentsHandler(sqlAccess);
	try {
	    Map<RafKeyObj, RafData> elementLayouts = rfaHandler.loadElementLayouts(rasterFieldPlacements);
	    // Each placement's element layout must be among the loaded ones, since toMap does not
	    // accept a null value. On a ComoException the result is an empty map, so no placement gets
	    // a layout.
	    return rasterFieldPlacements.stream().collect(Collectors.toMap(Function.identity(),
		    rfpData -> elementLayouts.get(new RafKeyObj(rfpData.getRfprafkeyi()))));
	} catch (ComoException ce) {
	    Logger.APPLICATION.error(ce);
	    return Collections.emptyMap();
	}
    }

    /**
     * Creates raster field adjustments for the given edited pages, grouped by
     * their page number. For each group the first page is used as reference
     * page: its raster field adjustments are created, and those of them with a
     * raster field number of the given assignments are copied to the other
     * pages of the group.
     * 
     * @param sqlAccess
     * @param editedPages
     * @param pageAssignments
     * @param removedRfaDataList
     * @throws ComoException
     */
    private static void createRasterFieldAdjustments(SQLAccess sqlAccess, List<DpgData> editedPages,
	    Map<RfpData, RafData> pageAssignments, List<RfaData> removedRfaDataList) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedPages);
	SafeGuard.notNull(pageAssignments);
	// An empty assignment map creates nothing, so the pages keep whatever adjustments they already
	// had.
	if (pageAssignments.isEmpty()) {
	    return;
	}
	RasterFieldAdjustmentsHandler rfaHandler = new RasterFieldAdjustmentsHandler(sqlAccess);
	Map<Short, List<DpgData>> editedPagesMap = editedPages.stream()
		.collect(Collectors.groupingBy(DpgData::getDpgsnrs, LinkedHashMap::new,
			Collectors.mapping(Function.identity(), Collectors.toList())));
	for (List<DpgData> editedPageDataList : editedPagesMap.values()) {
	    // The reference page is the first page of its group in input order. Adjustments are
	    // created for it alone and then copied, so its variant decides the values that the other
	    // variants with the same page number receive.
	    DpgData referencePage = editedPageDataList.iterator().next();
	    List<RfaData> rfaReferences = getRasterFieldAdjustmentReferences(sqlAccess, referencePage,
		    new ArrayList<>(pageAssignments.keySet()), removedRfaDataList);
	    rfaHandler.createRasterFieldAdjustments(referencePage, pageAssignments, rfaReferences);
	    // The adjustments are read back after creation because the copies below are cloned from
	    // the stored rows, not from the references.
	    List<RfaData> referenceRasterFieldAdjustments = getRasterFieldAdjustments(sqlAccess,
		    List.of(referencePage));
	    // Only fields placed by this layout are copied. Example: assignments for field numbers 1
	    // and 3 copy a stored adjustment of field 3 but not one of field 2.
	    Set<Short> rasterFieldNumbers = pageAssignments.keySet().stream().map(RfpData::getRfprfns)
		    .collect(Collectors.toSet());
	    List<RfaData> rfaDatasToCreate = new ArrayList<>();
	    // Pages whose variant key equals the reference page's are skipped, which also skips the
	    // reference page itself. A second page with the same variant and page number gets no
	    // copies.
	    editedPageDataList.stream()
		    .filter(dpgData -> dpgData.getDpgkavkeyi() != referencePage.getDpgkavkeyi())
		    .forEach(editedPage -> referenceRasterFieldAdjustments.stream()
			    .filter(rfaData -> rasterFieldNumbers.contains(rfaData.getRfarfns())).map(RfaData::clone)
			    .forEach(rfaData -> {
				// Each clone is moved to the target page by document key, variant key and page
				// number; every other value stays as on the reference page.
				rfaData.setRfadokkeyi(editedPage.getDpgdokkeyi());
				rfaData.setRfakavkeyi(editedPage.getDpgkavkeyi());
				rfaData.setRfasnrs(editedPage.getDpgsnrs());
				rfaDatasToCreate.add(rfaData);
			    }));
	    if (!rfaDatasToCreate.isEmpty()) {
		DataSetTools.insRows(sqlAccess, rfaDatasToCreate);
	    }
	}
    }

    /**
     * Returns raster field adjustment references of the given document page,
     * taken from the given removed raster field adjustments and from the
     * database. Only raster field adjustments whose raster field number is
     * contained in the given raster field placements are included.
     * 
     * @param sqlAccess
     * @param documentPage
     * @param pageRasterPlacements
     * @param removedRfaDataList
     * @return
     * @throws ComoException
     */
    private static List<RfaData> getRasterFieldAdjustmentReferences(SQLAccess sqlAccess, DpgData documentPage,
	    List<RfpData> pageRasterPlacements, List<RfaData> removedRfaDataList) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notNull(documentPage);
	SafeGuard.notEmptyCollection(pageRasterPlacements);
	Set<Short> rasterFieldNumbers = pageRasterPlacements.stream().map(RfpData::getRfprfns)
		.collect(Collectors.toSet());
	List<RfaData> rfaReferences = new ArrayList<>();
	// Rows removed earlier come before database rows in the returned list. A null list is treated
	// like an empty one.
	if (removedRfaDataList != null) {
	    removedRfaDataList.stream()
		    .filter(rfaData -> isReusableRasterFieldAdjustment(documentPage, rasterFieldNumbers, rfaData))
		    .forEach(rfaReferences::add);
	}
	// The lookup uses only the document key and page number, so rows of every variant of that page
	// are candidates.
	RfaData condRfaData = new RfaData();
	condRfaData.setRfadokkeyi(documentPage.getDpgdokkeyi());
	condRfaData.setRfasnrs(documentPage.getDpgsnrs());
	DataSetTools.getRows(sqlAccess, RfaData.class, new AbstractDataSet[] { condRfaData }).stream()
		.filter(rfaData -> isReusableRasterFieldAdjustment(documentPage, rasterFieldNumbers, rfaData))
		.forEach(rfaReferences::add);
	return rfaReferences;
    }

    private static boolean isReusableRasterFieldAdjustment(DpgData documentPage, Set<Short> rasterFieldNumbers,
	    RfaData rfaData) {
	SafeGuard.notNull(documentPage);
	SafeGuard.notNull(rasterFieldNumbers);
	SafeGuard.notNull(rfaData);
	// A key above zero limits reuse to rows that carry a stored key. The variant key is not
	// compared, so a row of another variant with the same document and page number qualifies.
	return rfaData.getRfakeyi() > 0 && rfaData.getRfadokkeyi() == documentPage.getDpgdokkeyi()
		&& rfaData.getRfasnrs() == documentPage.getDpgsnrs()
		&& rasterFieldNumbers.contains(rfaData.getRfarfns());
    }

    private static boolean isDoublePageSelected(SQLAccess sqlAccess, List<DpgData> editedPages) {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedPages);
	// The partner page is this clone with its page number flipped; any page number other than the
	// left offset maps to the left offset. It is found through List.contains, so the match follows
	// DpgData equality.
	DpgData editedRefClone = editedPages.get(0).clone();
	editedRefClone.setDpgsnrs(editedRefClone.getDpgsnrs() == PageOffset.LEFT.getOffset()
		? PageOffset.RIGHT.getOffset()
		: PageOffset.LEFT.getOffset());
	return editedPages.contains(editedRefClone);
    }

    /**
     * Returns true if the other page of the double page of the first edited
     * page is empty. The criterium for deciding whether the page is empty or
     * not is that there are raster field adjustments and every one of them has
     * {@link RfaFlags#REMOVED_FIELD} set.
     * 
     * @param sqlAccess
     * @param editedPages
     * @return
     * @throws ComoException
     */
    private static boolean isOnePageOfDoublePageEmpty(SQLAccess sqlAccess, List<DpgData> editedPages)
	    throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedPages);
	DpgData editedRefClone = editedPages.get(0).clone();
	editedRefClone.setDpgsnrs(editedRefClone.getDpgsnrs() == PageOffset.LEFT.getOffset()
		? PageOffset.RIGHT.getOffset()
		: PageOffset.LEFT.getOffset());
	// A partner page with no adjustments at all does not count as empty.
	return checkIfAllRasterFieldAdjustmentFlaggedAs(sqlAccess, List.of(editedRefClone),
		RfaFlags.REMOVED_FIELD);
    }

    private static boolean isPageFromDoublePageRemoved(SQLAccess sqlAccess, List<DpgData> editedPages,
	    PageLayoutTypeEnum originalPageLayoutType, boolean isNoPageLayoutAssigned)
	    throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedPages);
	boolean isOriginalPageWithDoublePageLayout = originalPageLayoutType != null && originalPageLayoutType == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH;
	// All four conditions must hold: no layout is assigned now, the original layout was a double
	// page layout, the partner page is not among the edited pages, and the partner page is not
	// already empty.
	return isNoPageLayoutAssigned && isOriginalPageWithDoublePageLayout
		&& !isDoublePageSelected(sqlAccess, editedPages) && !isOnePageOfDoublePageEmpty(sqlAccess, editedPages);
    }

    private static boolean isPageLayoutChanged(DpgData editedPage, DpgData originalPage) {
	SafeGuard.notNull(editedPage);
	SafeGuard.notNull(originalPage);
	return editedPage.getDpgraskeyi() != originalPage.getDpgraskeyi();
    }

    /**
     * Params of the page may be customized by the user. This is assumed
     * when, for one of the pages of the first page number group:<br>
     * <br>
     * <ul>
     * <li>1 - A raster field adjustment is flagged as removed.
     * <li>2 - Width or height of a raster field adjustment differs from its
     * element layout.
     * </ul>
     * 
     * <b>If none of these occured, params of the page are treated as
     * "not customized".</b>
     * 
     * @param sqlAccess
     * @param editedPages
     * @param originalPageLayoutType
     * @return
     * @throws ComoException
     */
    private static boolean isPageLayoutCustomized(SQLAccess sqlAccess, List<DpgData> editedPages,
	    PageLayoutTypeEnum originalPageLayoutType) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedPages);
	SafeGuard.notNull(originalPageLayoutType);
	// Only one page number group is checked; pages with other numbers do not affect the result.
	List<DpgData> editedPagesByOffset = getEditablePagesForLayoutCustomizationCheck(editedPages);
	for (DpgData editedPage : editedPagesByOffset) {
	    if (isPageLayoutCustomizedForPage(sqlAccess, editedPage)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Returns the group of the first page number in input order. groupingBy never produces empty
     * groups, so with a non-empty list this is always the group of the first page's number.
     */
    private static List<DpgData> getEditablePagesForLayoutCustomizationCheck(List<DpgData> editedPages) {
	SafeGuard.notEmptyCollection(editedPages);
	Map<Short, List<DpgData>> editedPagesMap = editedPages.stream()
		.collect(Collectors.groupingBy(DpgData::getDpgsnrs, LinkedHashMap::new,
			Collectors.mapping(Function.identity(), Collectors.toList())));
	for (Map.Entry<Short, List<DpgData>> editedPageEntry : editedPagesMap.entrySet()) {
	    if (!editedPageEntry.getValue().isEmpty()) {
		return editedPageEntry.getValue();
	    }
	}
	return Collections.emptyList();
    }

    private static boolean isPageLayoutCustomizedForPage(SQLAccess sqlAccess, DpgData editedPage)
	    throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notNull(editedPage);
	RasterFieldAdjustmentsHandler rfaHandler = new RasterFieldAdjustmentsHandler(sqlAccess);
	List<RfpData> rasterFieldPlacements = rfaHandler
		.getRasterFieldPlacements(new RasKeyObj(editedPage.getDpgraskeyi()));
	// A layout without placements counts as not customized.
	if (rasterFieldPlacements == null || rasterFieldPlacements.isEmpty()) {
	    return false;
	}
	Map<RfpData, RafData> rfpToRasAssignments = PageUpdater
		.getRasterFieldPlacementWithElementLayouts(sqlAccess, rasterFieldPlacements);
	// All adjustments of the document and variant are loaded regardless of page number.
	// isTargetedRasterField then matches them to placements by field number and page number.
	List<RfaData> rasterFieldAdjustments = PageUpdater.getAllRasterFieldAdjustments(sqlAccess,
		editedPage.getDpgdokkeyi(), editedPage.getDpgkavkeyi());
	return isAnyRasterFieldMarkedRemoved(rasterFieldAdjustments) || isAnyRasterFieldSizeCustomized(
		rasterFieldPlacements,
		rasterFieldAdjustments, rfpToRasAssignments);
    }

    private static boolean isAnyRasterFieldMarkedRemoved(List<RfaData> rasterFieldAdjustments) {
	return rasterFieldAdjustments != null && !rasterFieldAdjustments.isEmpty() && rasterFieldAdjustments
		.stream()
		.anyMatch(rfa -> FlagTools.isFlag(rfa.getRfaflgi(), RfaFlags.REMOVED_FIELD.value));
    }

    private static boolean isAnyRasterFieldSizeCustomized(List<RfpData> rasterFieldPlacements,
            List<RfaData> rasterFieldAdjustments, Map<RfpData, RafData> rfpToRasAssignments) {
        for (RfpData rfpData : rasterFieldPlacements) {
            for (RfaData rfaData : rasterFieldAdjustments) {
                if (isTargetedRasterField(rfpData, rfaData, rfpToRasAssignments)
                        && isRasterFieldWidthOrHeightCustomized(rfpToRasAssignments.get(rfpData), rfaData)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true if the given raster field placement and raster field
     * adjustment have the same raster field number and the same page number
     * and the raster field placement is contained in the given assignments.
     * 
     * @param rfpData
     * @param rfaData
     * @param rfpToRasAssignments
     * @return
     */
    private static boolean isTargetedRasterField(RfpData rfpData, RfaData rfaData,
            Map<RfpData, RafData> rfpToRasAssignments) {
        return rfpData.getRfprfns() == rfaData.getRfarfns()
                && rfpData.getRfpsnrs() == rfaData.getRfasnrs()
                && rfpToRasAssignments.containsKey(rfpData);
    }

    /**
     * Returns true if width or height of the raster field adjustment differ
     * from those of the given element layout. Returns false if there is no
     * element layout.
     * 
     * @param rafData
     * @param rfaData
     * @return
     */
    private static boolean isRasterFieldWidthOrHeightCustomized(RafData rafData, RfaData rfaData) {
	if (rafData == null) {
	    return false;
	}
	// Example: an element layout of 100 by 50 against an adjustment of 100 by 60 counts as
	// customized. A missing element layout never does.
	return rafData.getRafbrei() != rfaData.getRfawidi() || rafData.getRafhoei() != rfaData.getRfaheii();
    }

    private static List<ProData> loadElements(SQLAccess sqlAccess, String inClause) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notNull(inClause);
	// The IN clause text is appended as given. Rows with no flag at all are excluded in SQL, since
	// they cannot carry the flag to remove.
	Query<ProData> query = new Query<>(
		"SELECT %A FROM pro WHERE protyps = :1 AND proflgi <> 0 AND ( promaskeyi, prokavkeyi ) IN "
			+ inClause, ProData.class, sqlAccess);
	// Index 0 fills placeholder :1 and restricts the result to page elements.
	query.bind(0, ElementKindEnum.KIND_PAGE.value);
	query.list();
	return query.list();
    }

    /**
     * Removes given flag from those page elements of the documents of the given
     * pages whose flags are set with the given flag and updates them.<br>
     * <br>
     * This function will return a page update change log which will contain
     * the keys of the updated page elements.
     * 
     * @param sqlAccess
     * @param editedPages
     * @param proFlag
     * @throws ComoException
     */
    private static PageUpdateChangeLog removeFlagFromElement(SQLAccess sqlAccess, List<DpgData> editedPages,
	    ProFlags proFlag) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedPages);
	SafeGuard.notNull(proFlag);
	PageUpdateChangeLog log = new PageUpdateChangeLog();
	ElementArrayUpdater updater = new ElementArrayUpdater(sqlAccess, false, false, false, false);
	// One entry per document and variant. getInClauses may return several clauses, and each is
	// loaded separately.
	Set<DokKeyObj> layoutChanges = editedPages.stream()
		.map(dpgData -> new DokKeyObj(dpgData.getDpgdokkeyi(), dpgData.getDpgkavkeyi())).distinct()
		.collect(Collectors.toSet());
	String[] dokInClauses = SqlTools.getInClauses(layoutChanges,
		new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));
	List<Element> originalElements = new ArrayList<>();
	List<Element> editedElements = new ArrayList<>();
	for (String inClause : dokInClauses) {
	    List<ProData> elements = loadElements(sqlAccess, inClause);
	    for (ProData element : elements) {
		int flags = element.getProflgi();
		if (FlagTools.isFlag(flags, proFlag.value)) {
		    // The unchanged row is kept as the original and a copy is edited, so the updater
		    // receives before and after lists of equal length in the same order.
		    Element original = new Element();
		    original.setElement(element);
		    originalElements.add(original);
		    element = new ProData(element);
		    flags = FlagTools.removeFlag(flags, proFlag.value);
		    element.setProflgi(flags);
		    Element edited = new Element();
		    edited.setElement(element);
		    editedElements.add(edited);
		    log.addModified(element.createKeyObj());
		}
	    }
	}
	// The updater runs only if at least one element had the flag. The log then lists the keys of
	// the changed elements.
	if (!originalElements.isEmpty()) {
	    updater.setElements(originalElements.toArray(Element[]::new), editedElements.toArray(Element[]::new));
	    updater.update();
	}
	return log;
    }

    private static void removePageLayouts(SQLAccess sqlAccess, List<DpgData> editedPages,
	    List<DpgData> originalPages) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedPages);
	SafeGuard.notEmptyCollection(originalPages);
	List<Pair<DpgData, DpgData>> allEditedAndOriginalPages = PageUpdater.getEditedAndOriginalPages(
		editedPages.toArray(DpgData[]::new),
		originalPages.toArray(DpgData[]::new));
	List<DpgData> documentPageConditions = allEditedAndOriginalPages.stream().map(Pair::getFirst)
		.map(PageUpdater::getDocumentPageCondition).distinct().toList();
	DpgData condDpgData = new DpgData();
	// The only value written is the no-layout key; the identity fields of each condition select
	// the rows.
	condDpgData.setDpgraskeyi(MPage.NO_PAGE_LAYOUT.getPageLayoutKey());
	// Conditions are made distinct first, so a page listed twice is updated once. They are sent in
	// batches of at most 1000.
	for (List<DpgData> updDpgConditions : DataSetTools.split(documentPageConditions, 1000)) {
	    DataSetTools.updRows(sqlAccess, condDpgData, updDpgConditions);
	}
    }

    private static void removeRasterFieldAdjustments(SQLAccess sqlAccess, List<DpgData> documentPages)
	    throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(documentPages);
	List<RfaData> condRfaDatas = new ArrayList<>();
	for (DpgData dpgData : documentPages) {
	    RfaData rfaData = new RfaData();
	    rfaData.setRfadokkeyi(dpgData.getDpgdokkeyi());
	    rfaData.setRfakavkeyi(dpgData.getDpgkavkeyi());
	    rfaData.setRfasnrs(dpgData.getDpgsnrs());
	    if (!condRfaDatas.contains(rfaData)) {
		condRfaDatas.add(rfaData);
	    }
	}
	DataSetTools.delRows(sqlAccess, RfaData.class, condRfaDatas);
    }

    /**
     * Removes raster field adjustments of the given edited pages. For left
     * pages which originally had a double page layout, the raster field
     * adjustments of both the left and the right page are removed. Removed
     * raster field adjustments are returned for further use after this
     * function.
     * 
     * @param sqlAccess
     * @param editedPages
     * @param originalPages
     * @throws ComoException
     */
    private static List<RfaData> removeRasterFieldAdjustments(SQLAccess sqlAccess, List<DpgData> editedPages,
	    List<DpgData> originalPages) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedPages);
	SafeGuard.notEmptyCollection(originalPages);
	List<Pair<DpgData, DpgData>> allEditedAndOriginalPages = PageUpdater.getEditedAndOriginalPages(
		editedPages.toArray(DpgData[]::new),
		originalPages.toArray(DpgData[]::new));
	List<RfaData> condRfaDatas = new ArrayList<>();
	for (Pair<DpgData, DpgData> editedAndOriginalPage : allEditedAndOriginalPages) {
	    DpgData editedPage = editedAndOriginalPage.getFirst();
	    DpgData originalPage = editedAndOriginalPage.getSecond();
	    PageLayoutTypeEnum originalPageLayoutType = PageUpdater.getPageLayoutType(sqlAccess, new RasKeyObj(originalPage.getDpgraskeyi()));
	    // For the left page of an original double page layout, conditions for both pages are
	    // added, so the right page's adjustments go with it. All conditions use the edited page's
	    // document and variant keys.
	    if (originalPageLayoutType == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH
		    && originalPage.getDpgsnrs() == PageOffset.LEFT.getOffset()) {
		PageUpdater.addRasterFieldAdjustmentCondition(condRfaDatas, editedPage, PageOffset.LEFT.getOffset());
		PageUpdater.addRasterFieldAdjustmentCondition(condRfaDatas, editedPage, PageOffset.RIGHT.getOffset());
	    } else {
		PageUpdater.addRasterFieldAdjustmentCondition(condRfaDatas, editedPage, editedPage.getDpgsnrs());
	    }
	}
	// Rows are read before the deletion so that the caller gets the deleted adjustments back.
	// Swapping these steps would return an empty list.
	List<RfaData> rfaDataListToRemove = DataSetTools.getRows(sqlAccess, RfaData.class, condRfaDatas);
	// Deletes run in batches of at most 1000 conditions. Example: 2500 conditions give three calls
	// with 1000, 1000 and 500.
	for (List<RfaData> delRfaDatas : DataSetTools.split(condRfaDatas, 1000)) {
	    DataSetTools.delRows(sqlAccess, RfaData.class, delRfaDatas);
	}
	return rfaDataListToRemove;
    }

    public static PageUpdateChangeLog restorePageLayout(SQLAccess sqlAccess, List<DpgData> previousDocumentPages,
	    List<RfaData> previousRasterFieldAdjustments) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(previousDocumentPages);
	SafeGuard.notEmptyCollection(previousRasterFieldAdjustments);
	PageUpdateChangeLog log = new PageUpdateChangeLog();
	RasterFieldAdjustmentsHandler rasterFieldAdjustmentsHandler = new RasterFieldAdjustmentsHandler(sqlAccess);
	if (previousRasterFieldAdjustments != null && !previousRasterFieldAdjustments.isEmpty()) {
	    // Order matters: first the pages' current adjustments are removed, then each page gets its
	    // previous layout key back and its elements lose the layout-applied flag, and only then
	    // are the previous adjustments restored.
	    removeRasterFieldAdjustments(sqlAccess, previousDocumentPages);
	    for (DpgData dpgData : previousDocumentPages) {
		// Pages are handled one at a time because each may have had a different layout key.
		List<DpgData> previousPage = List.of(dpgData);
		updateLayoutOfDocumentPage(sqlAccess, previousPage, new RasKeyObj(dpgData.getDpgraskeyi()));
		removeFlagFromElement(sqlAccess, previousPage, ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED);
	    }
	    rasterFieldAdjustmentsHandler.restoreRasterFieldAdjustments(previousRasterFieldAdjustments);
	    log.addModified(previousDocumentPages);
	}
	return log;
    }

    private static void updateLayoutOfDocumentPage(SQLAccess sqlAccess, List<DpgData> editedPages,
	    RasKeyObj pageLayoutobject) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyCollection(editedPages);
	SafeGuard.notNull(pageLayoutobject);
	List<DpgData> documentPageConditions = editedPages.stream().map(PageUpdater::getDocumentPageCondition)
		.toList();
	DpgData condDpgData = new DpgData();
	// This dataset holds only the new layout key; the identity conditions select the page rows to
	// update.
	condDpgData.setDpgraskeyi(pageLayoutobject.getRaskeyi());
	DataSetTools.updRows(sqlAccess, condDpgData, documentPageConditions);
    }

    public static void updatePageUserFields(SQLAccess sqlAccess, DpgData[] editedPagesArray,
            DpgData[] originalPagesArray) throws ComoException {
        validateUpdatePageUserFieldsInput(sqlAccess, editedPagesArray, originalPagesArray);
        for (int i = 0; i < editedPagesArray.length; i++) {
            DpgData editedPage = editedPagesArray[i];
            DpgData originalPage = originalPagesArray[i];
            // The edited and original arrays are paired by index, so both must list the same pages
            // in the same order. A mismatch throws CANNOT_UPDATE_DOCUMENT, and by then earlier
            // pages have already been written.
            ensurePageIdentity(editedPage, originalPage);
            applyPageUserFieldUpdates(sqlAccess, editedPage, originalPage);
        }
    }

    private static void validateUpdatePageUserFieldsInput(SQLAccess sqlAccess, DpgData[] editedPagesArray,
            DpgData[] originalPagesArray) {
        SafeGuard.notNull(sqlAccess);
        SafeGuard.notEmptyArray(editedPagesArray);
        SafeGuard.notEmptyArray(originalPagesArray);
        SafeGuard.isTrue(originalPagesArray.length == editedPagesArray.length,
                "Edited and original pages must have same size!");
    }

    private static void ensurePageIdentity(DpgData editedPage, DpgData originalPage) throws ComoException {
        SafeGuard.notNull(editedPage);
        SafeGuard.notNull(originalPage);
        if (originalPage.getDpgdokkeyi() != editedPage.getDpgdokkeyi()
                || originalPage.getDpgkavkeyi() != editedPage.getDpgkavkeyi()
                || originalPage.getDpgsnrs() != editedPage.getDpgsnrs()) {
            throw new ComoException("Edited and original document pages have wrong order!",
                    ErrorType.CANNOT_UPDATE_DOCUMENT);
        }
    }

    private static void applyPageUserFieldUpdates(SQLAccess sqlAccess, DpgData editedPage, DpgData originalPage)
            throws ComoException {
        SafeGuard.notNull(sqlAccess);
        SafeGuard.notNull(editedPage);
        SafeGuard.notNull(originalPage);
        DpgData data = createUpdatedPageUserFields(editedPage, originalPage);
        if (!data.getModifiedFields().isEmpty()) {
            updatePageUserFieldRow(sqlAccess, editedPage, data);
        }
    }

    private static DpgData createUpdatedPageUserFields(DpgData editedPage, DpgData originalPage) {
        SafeGuard.notNull(editedPage);
        SafeGuard.notNull(originalPage);

        // Only differing fields are set, so getModifiedFields lists just those, and an unchanged
        // page causes no update.
        DpgData data = new DpgData();
        if (hasDifferentUserFieldValue(originalPage.getDpgvf1c(), editedPage.getDpgvf1c())) {
            data.setDpgvf1c(editedPage.getDpgvf1c());
        }
        if (hasDifferentUserFieldValue(originalPage.getDpgvf2c(), editedPage.getDpgvf2c())) {
            data.setDpgvf2c(editedPage.getDpgvf2c());
        }
        if (hasDifferentUserFieldValue(originalPage.getDpgvf3c(), editedPage.getDpgvf3c())) {
            data.setDpgvf3c(editedPage.getDpgvf3c());
        }
        if (hasDifferentUserFieldValue(originalPage.getDpgvf4c(), editedPage.getDpgvf4c())) {
            data.setDpgvf4c(editedPage.getDpgvf4c());
        }
        if (hasDifferentUserFieldValue(originalPage.getDpgvf5c(), editedPage.getDpgvf5c())) {
            data.setDpgvf5c(editedPage.getDpgvf5c());
        }
        return data;
    }

    private static boolean hasDifferentUserFieldValue(String originalValue, String editedValue) {
        // The comparison is case-sensitive and null-safe. Null against null is equal, null against
        // an empty string is a change, and "A" against "a" is a change.
        return !Strings.CS.equals(originalValue, editedValue);
    }

    private static void updatePageUserFieldRow(SQLAccess sqlAccess, DpgData editedPage, DpgData data)
            throws ComoException {
        SafeGuard.notNull(sqlAccess);
        SafeGuard.notNull(editedPage);
        SafeGuard.notNull(data);
        // The identity fields come from the edited page, which ensurePageIdentity has matched to
        // the original.
        data.setDpgdokkeyi(editedPage.getDpgdokkeyi());
        data.setDpgkavkeyi(editedPage.getDpgkavkeyi());
        data.setDpgsnrs(editedPage.getDpgsnrs());
        DataSetTools.updRow(sqlAccess, data);
    }

    /**
     * Updates page layout via document itself, i.e.: every document is
     * processed after each other separately.
     * 
     * @param sqlAccess
     * @param editedPagesArray
     * @param originalPagesArray
     * @return See {@link PageUpdateChangeLog}
     * @throws ComoException
     */
    public static PageUpdateChangeLog updatePageLayout(SQLAccess sqlAccess, DpgData[] editedPagesArray,
	    DpgData[] originalPagesArray) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyArray(editedPagesArray);
	SafeGuard.notEmptyArray(originalPagesArray);
	List<Pair<DpgData, DpgData>> editedAndOriginalPages = PageUpdater.getEditedAndOriginalPages(editedPagesArray,
		originalPagesArray);
	return PageUpdater.delegatePageLayoutUpdateByDocument(sqlAccess, editedAndOriginalPages);
    }

    /**
     * Updates page layout via explorer, i.e. pages are grouped to respective
     * documents, so that each document page can be updated.
     * 
     * @return See {@link PageUpdateChangeLog}
     * @throws ComoException
     */
    public static PageUpdateChangeLog updatePageLayoutByExplorer(SQLAccess sqlAccess, DpgData[] editedPagesArray,
	    DpgData[] originalPagesArray) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyArray(editedPagesArray);
	SafeGuard.notEmptyArray(originalPagesArray);
	PageUpdateChangeLog log = new PageUpdateChangeLog();
	// Both arrays are sorted by variant key before grouping by document key, so the Nth edited and
	// the Nth original page of a document are paired. The sort is stable, so pages with the same
	// variant keep their input order.
	Map<Integer, List<DpgData>> editedPagesMap = Arrays.stream(editedPagesArray)
		.sorted(Comparator.comparing(DpgData::getDpgkavkeyi))
		.collect(Collectors.groupingBy(DpgData::getDpgdokkeyi));
	Map<Integer, List<DpgData>> originalPagesMap = Arrays.stream(originalPagesArray)
		.sorted(Comparator.comparing(DpgData::getDpgkavkeyi))
		.collect(Collectors.groupingBy(DpgData::getDpgdokkeyi));
	// Every document key among the edited pages must also occur among the original pages. The
	// groups come from a plain groupingBy map, so documents are not processed in input order.
	for (Map.Entry<Integer, List<DpgData>> entry : editedPagesMap.entrySet()) {
	    Integer baseDocumentKey = entry.getKey();
	    List<DpgData> editedPagesList = editedPagesMap.get(baseDocumentKey);
	    List<DpgData> originalPagesList = originalPagesMap.get(baseDocumentKey);
	    List<Pair<DpgData, DpgData>> editedAndOriginalPages = PageUpdater.getEditedAndOriginalPages(
		    editedPagesList.toArray(DpgData[]::new),
		    originalPagesList.toArray(DpgData[]::new));
	    PageUpdateChangeLog resultLog = PageUpdater.delegatePageLayoutUpdate(sqlAccess, editedAndOriginalPages);
	    log.addAll(resultLog);
	}
	return log;
    }

    /**
     * Updates the grid fields of those given document pages whose long field 3
     * differs between the edited and the original page.
     * 
     * @param sqlAccess
     * @param editedDpgDataArray
     * @param originalDpgDataArray
     * @throws ComoException
     */
    public static PageUpdateChangeLog updateGrid(SQLAccess sqlAccess, DpgData[] editedDpgDataArray,
	    DpgData[] originalDpgDataArray) throws ComoException {
	SafeGuard.notNull(sqlAccess);
	SafeGuard.notEmptyArray(editedDpgDataArray);
	SafeGuard.notEmptyArray(originalDpgDataArray);
	SafeGuard.isTrue(editedDpgDataArray.length == originalDpgDataArray.length,
		"The length of given edited and original dpg data arrays differ in length!");
	// A page is written only when long field 3 differs, even if its grid fields changed. The log
	// records the identity condition of each page written.
	PageUpdateChangeLog log = new PageUpdateChangeLog();
	for (int i = 0; i < editedDpgDataArray.length; i++) {
	    DpgData editedDpgData = editedDpgDataArray[i];
	    DpgData originalDpgData = originalDpgDataArray[i];
	    // Only pages whose long field 3 changed are updated
	    if (editedDpgData.getLongField(3) != originalDpgData.getLongField(3)) {
		// documentPageCondition contains document key, variant key and
		// page number
		DpgData documentPageCondition = PageUpdater.getDocumentPageCondition(editedDpgData);
		// Grid fields to set
		DpgData condDpgData = new DpgData();
		condDpgData.setDpggrdkeyi(editedDpgData.getDpggrdkeyi());
		condDpgData.setDpghfgs(editedDpgData.getDpghfgs());
		condDpgData.setDpghori(editedDpgData.getDpghori());
		condDpgData.setDpgvfgs(editedDpgData.getDpgvfgs());
		condDpgData.setDpgveri(editedDpgData.getDpgveri());
		condDpgData.setDpgmati(editedDpgData.getDpgmati());
		condDpgData.setDpgmabi(editedDpgData.getDpgmabi());
		condDpgData.setDpgmaii(editedDpgData.getDpgmaii());
		condDpgData.setDpgmaoi(editedDpgData.getDpgmaoi());
		condDpgData.setDpghgai(editedDpgData.getDpghgai());
		condDpgData.setDpgvgai(editedDpgData.getDpgvgai());
		condDpgData.setDpgpgli(editedDpgData.getDpgpgli());
		condDpgData.setDpghglc(editedDpgData.getDpghglc());
		condDpgData.setDpgvglc(editedDpgData.getDpgvglc());
		DataSetTools.updRows(sqlAccess, condDpgData, new AbstractDataSet[] { documentPageCondition });
		log.addModified(documentPageCondition);
	    }
	}
	return log;
    }
}
