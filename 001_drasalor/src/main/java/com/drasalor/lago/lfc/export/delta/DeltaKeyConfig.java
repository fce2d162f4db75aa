/*
 * Holds the settings for one delta export: the catalog type, catalog, variant keys, export time
 * and full-export flag are fixed by the constructor, and every other switch is set afterwards
 * through setters. DeltaKeyContributor reads these values to choose and build its queries, and the
 * switches select which object kinds, assets, shop data and deleted objects are collected. The
 * getters for element keys, component media and the last export time replace an unset value with
 * an empty list, an empty set or the default date. Callers of those getters therefore never
 * receive null.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentMediaFlagEnum;

import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class DeltaKeyConfig {

	/**
	 * Only these five fields are final; the fields below start as false, 0 or null until a setter
	 * is called.
	 */
	private final Date timeOfExport;
	private final boolean fullExport;
	private final KtyKeyObj catalogTypeKey;
	private final KatKeyObj catalogKey;
	private final List<KavKeyObj> variantKeys;

	/**
	 * Null means unset; getTimeOfLastExport0 turns it into the default date on the first read.
	 */
	private Date timeOfLastExport;
	/**
	 * DeltaKeyContributor uses a page range only when there are no element keys and no search
	 * folder export; in that case it picks the page range query and marks the bundle for binding.
	 */
	private PageRange pageRange;
	private boolean exportElements;
	private boolean exportArticles;
	private boolean exportPrices;
	private boolean exportDocuments;
	private boolean exportShops;
	/**
	 * A non-empty list makes DeltaKeyContributor filter by element IN clauses instead of variant
	 * IN clauses.
	 */
	private List<ProKeyObj> elementKeys;
	private boolean allArticlesOfElements;
	private boolean allReferencedArticles;
	private boolean eleChangeByShop;
	private int shopValidFromOffset;
	private boolean articleAssets;
	private boolean elementAssets;
	private boolean inheritArticleAssets;
	private boolean componentAssets;
	private Set<ComponentMediaFlagEnum> componentMedia;
	private boolean exportDeletedObjects;
	private int [] diffExcludeAttrUsrFlds;
	private boolean stdExportContext;
	private boolean exportChannelAssignments;

	private HirData searchFolder;
	/**
	 * When true, DeltaKeyContributor takes the element IN clause path even if no element keys are
	 * set.
	 */
	private boolean isSearchfolderExport;

	/**
	 * query keys for delta export
	 */
	public DeltaKeyConfig(final KtyKeyObj catalogTypeKey, final KatKeyObj catalogKey, final List<KavKeyObj> variantKeys, final Date timeOfExport, final boolean fullExport) {
		// The variant list is stored as passed and is not copied, so later changes the caller
		// makes to it show through getVariantKeys.
		this.timeOfExport = timeOfExport;
		this.fullExport = fullExport;
		this.catalogTypeKey = catalogTypeKey;
		this.catalogKey = catalogKey;
		this.variantKeys = variantKeys;
    }

	public List<ProKeyObj> getElementKeys() {
		// Collections.emptyList() is immutable, so callers must not add to the returned list; to
		// supply keys, pass a list to setElementKeys.
		if (this.elementKeys == null) {
			this.elementKeys = Collections.emptyList();
		}
		return this.elementKeys;
	}

	public void setElementKeys(final List<ProKeyObj> elementKeys) {
		this.elementKeys = elementKeys;
	}

	public Date getTimeOfExport() {
		return this.timeOfExport;
	}

	public KtyKeyObj getCatalogTypeKey() {
		return this.catalogTypeKey;
	}

	public KatKeyObj getCatalogKey() {
		return this.catalogKey;
	}

	public List<KavKeyObj> getVariantKeys() {
		return this.variantKeys;
	}

	public Date getTimeOfLastExport() {
		// The stored time is read first even for a full export, so the field is initialised to the
		// default date as a side effect.
		Date rTimeOfLastExport = this.getTimeOfLastExport0();
		// For a full export the default date is returned instead of the stored time, so everything
		// after the default date counts as changed.
		if (this.fullExport) {
			rTimeOfLastExport = CMDate.getDefaultDate();
		}
		return rTimeOfLastExport;
	}

	/**
	 * Unlike getTimeOfLastExport, this ignores fullExport, so a full export still looks for
	 * deletions only since the stored last export time.
	 */
	public Date getTimeOfLastDeletionCheck() {
		return this.getTimeOfLastExport0();
	}

	private Date getTimeOfLastExport0() {
		// Once set here, the same default date object is returned on later reads. Passing null to
		// setTimeOfLastExport makes the next read store a fresh default again.
		if (this.timeOfLastExport == null) {
			this.timeOfLastExport = CMDate.getDefaultDate();
		}
		return this.timeOfLastExport;
	}

	public void setTimeOfLastExport(final Date timeOfLastExport) {
		this.timeOfLastExport = timeOfLastExport;
	}

	public PageRange getPageRange() {
		return this.pageRange;
	}

	public void setPageRange(final PageRange pageRange) {
		this.pageRange = pageRange;
	}

	public boolean isExportElements() {
		return this.exportElements;
	}

	public void setExportElements(final boolean exportElements) {
		this.exportElements = exportElements;
	}

	public boolean isExportDocuments() {
		return this.exportDocuments;
	}

	public void setExportDocuments(final boolean exportDocuments) {
		this.exportDocuments = exportDocuments;
	}

	public boolean isExportShops() {
		return this.exportShops;
	}

	public void setExportShops(final boolean exportShops) {
		this.exportShops = exportShops;
	}

	public boolean isExportArticles() {
		return this.exportArticles;
	}

	public void setExportArticles(final boolean exportArticles) {
		this.exportArticles = exportArticles;
	}

	public void setExportPrices(final boolean isPrices) {
		this.exportPrices = isPrices;
	}

	public boolean isExportPrices() {
		return this.exportPrices;
	}

	public boolean isExportChannelAssignments() {
		return this.exportChannelAssignments;
	}

	public void setExportChannelAssignments(final boolean exportChannelAssignments) {
		this.exportChannelAssignments = exportChannelAssignments;
	}

	public boolean isAllArticlesOfElements() {
		return this.allArticlesOfElements;
	}

	public void setAllArticlesOfElements(final boolean allArticlesOfElements) {
		this.allArticlesOfElements = allArticlesOfElements;
	}

	public boolean isAllReferencedArticles() {
		return this.allReferencedArticles;
	}

	public void setAllReferencedArticles(final boolean allReferencedArticles) {
		this.allReferencedArticles = allReferencedArticles;
	}

	public boolean isEleChangeByShop() {
		return this.eleChangeByShop;
	}

	public void setEleChangeByShop(final boolean eleChangeByShop) {
		this.eleChangeByShop = eleChangeByShop;
	}

	/**
	 * Stays 0 unless set, since int fields start at zero.
	 */
	public int getShopValidFromOffset() {
		return this.shopValidFromOffset;
	}

	public void setShopValidFromOffset(final int shopValidFromOffset) {
		this.shopValidFromOffset = shopValidFromOffset;
	}

	public boolean isArticleAssets() {
		return this.articleAssets;
	}

	public void setArticleAssets(final boolean articleAssets) {
		this.articleAssets = articleAssets;
	}

	public boolean isElementAssets() {
		return this.elementAssets;
	}

	public void setElementAssets(final boolean elementAssets) {
		this.elementAssets = elementAssets;
	}

	public boolean isInheritArticleAssets() {
		return this.inheritArticleAssets;
	}

	public void setInheritArticleAssets(final boolean inheritArticleAssets) {
		this.inheritArticleAssets = inheritArticleAssets;
	}

	public boolean isComponentAssets() {
		return this.componentAssets;
	}

	public void setComponentAssets(final boolean componentAssets) {
		this.componentAssets = componentAssets;
	}

	public Set<ComponentMediaFlagEnum> getComponentMedia() {
		// EnumSet.noneOf gives a mutable empty set that is kept in the field, so flags a caller
		// adds to the returned set persist in this config.
		if (this.componentMedia == null) {
			this.componentMedia = EnumSet.noneOf(ComponentMediaFlagEnum.class);
		}
		return this.componentMedia;
	}

	public void setComponentMedia(final Set<ComponentMediaFlagEnum> componentMedia) {
		this.componentMedia = componentMedia;
	}

	public boolean isExportDeletedObjects() {
		return this.exportDeletedObjects;
	}

	public void setExportDeletedObjects(final boolean exportDeletedObjects) {
		this.exportDeletedObjects = exportDeletedObjects;
	}

	public int[] getDiffExcludeAttrUsrFlds() {
		// Returns the stored array itself, which is null unless setDiffExcludeAttrUsrFlds was
		// called.
		return this.diffExcludeAttrUsrFlds;
	}

	public void setDiffExcludeAttrUsrFlds(final int[] diffExcludeAttrUsrFlds) {
		this.diffExcludeAttrUsrFlds = diffExcludeAttrUsrFlds;
	}

	public boolean isStdExportContext() {
		return this.stdExportContext;
	}

	public void setStdExportContext(final boolean exportContext) {
		this.stdExportContext = exportContext;
	}

	public void setSearchFolder(final HirData searchFolder) {
		this.searchFolder = searchFolder;
	}

	public HirData getSearchFolder() {
		return this.searchFolder;
	}

	public boolean isSearchfolderExport() {
		return this.isSearchfolderExport;
	}

	public void setSearchfolderExport(final boolean isSearchFolderExport) {
		this.isSearchfolderExport = isSearchFolderExport;
	}
}
