/*
 * Holds every option of one pickup run in a single mutable object: three external key definitions,
 * the comparison, voting and catalog filter modes, component and category filters, update
 * settings, boolean switches and page or pagina ranges. The no-argument constructor builds default
 * keys and filters. The full constructor takes every option and swaps each null object argument
 * for the same defaults, so the keys, modes and filters are non-null right after either
 * constructor runs. Setters can later overwrite most fields with any value. validForImport checks
 * that the keys needed by the chosen comparison mode are filled, and toString renders all options
 * as newline-separated text.
 */
package com.drasalor.lago.lfc.pickup.component;

import com.drasalor.lago.lfc.pickup.component.elementvoter.SourceElements;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.config.CategoryFilter;
import com.drasalor.lago.lfc.pickup.config.ComponentFilter;
import com.drasalor.lago.lfc.pickup.config.ComponentUpdateSettings;
import com.drasalor.lago.lfc.pickup.config.ElementComparisonMode;
import com.drasalor.lago.lfc.pickup.config.ElementVotingMode;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.config.GroupElementComparisonMode;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;

/**
 * Stores all needed pickup Settings.
 */
public final class Settings {
	/**
	 * Public defaults serve both as field initializers and as the full constructor's fallbacks for
	 * null enum arguments; keepComponentPlacement, copyComponentDimensions and
	 * correctElementPosition start from a literal false, which equals their constants.
	 */
	public static final CatalogFilterMode DefaultCatalogFilterMode = CatalogFilterMode.ASSIGNED;
	public static final ElementComparisonMode DefaultElementComparisonMode = ElementComparisonMode.ELEMENTKEY;
	public static final GroupElementComparisonMode DefaultGroupElementComparisonMode = GroupElementComparisonMode.IDENTITY;
	public static final ElementVotingMode DefaultElementVotingMode = ElementVotingMode.VOTE_FOR_NEWEST;
	public static final boolean DefaultCopyElementImageAssignments = false;
	public static final boolean DefaultPickupGroupElements = false;
	public static final boolean DefaultIgnoreKavForGlobalCmp = false;
	public static final boolean DefaultPickupPageElements = false;
	/**
	 * This is the only default that is true, and the no-argument constructor passes it into the
	 * CategoryFilter it builds.
	 */
	public static final boolean DefaultPickupFromCmpWithouCategory = true;
	public static final boolean DefaultCopyComponentDimensions = false;
	public static final boolean DefaultCorrectElementPosition = false;
	/**
	 * Package-private and not final, so code in this package and the public setters can replace
	 * them; both constructors fill them with ExternalKeyDef instances built on ProData, ArtData
	 * and KomData when no key is given.
	 */
	ExternalKeyDef elementKey;
	ExternalKeyDef articleKey;
	ExternalKeyDef componentKey;
	ElementComparisonMode elementComparisonMode = DefaultElementComparisonMode;
	CatalogFilterMode sourceCatalogFilterMode = DefaultCatalogFilterMode;
	ElementVotingMode elementVotingMode = DefaultElementVotingMode;
	boolean copyElementImageAssignments = DefaultCopyElementImageAssignments;
	/**
	 * No setter exists for these three, so the references chosen in a constructor stay for the
	 * object's whole life.
	 */
	final ComponentFilter componentFilter;
	final CategoryFilter componentCategoryFilter;
	final ComponentUpdateSettings componentUpdateSettings;
	boolean pickupGroupElements = DefaultPickupGroupElements;
	GroupElementComparisonMode groupElementComparisonMode = DefaultGroupElementComparisonMode;
	/**
	 * Read and written through isPlaceComponents and setPlaceComponents, and printed by toString
	 * as "Place components".
	 */
	boolean keepComponentPlacement = false;
	boolean copyComponentDimensions = false;
	boolean correctElementPosition = false;
	public final static boolean DefaultPlaceComponents = false;
	private boolean ignoreKavForGlobalCmp = DefaultIgnoreKavForGlobalCmp;
	private boolean pickupPageElements = DefaultPickupPageElements;
	private boolean pickupFromCmpWithouCategory = DefaultPickupFromCmpWithouCategory;
	/**
	 * -1 marks an unset bound; toString prints the page range if either page bound is set and only
	 * otherwise looks at the pagina bounds.
	 */
	private int pageFrom = -1;
	private int pageTo = -1;
	private int paginaFrom = -1;
	private int paginaTo = -1;
	private boolean copyElementNames = false;
	/**
	 * toString reports legenden copying as on only when this name is non-null and non-empty.
	 */
	private String legendenElementTypeName;
	private boolean syncElementOrder = false;
	private boolean syncArticleOrder = false;

	/**
	 * Neither constructor sets this, so it stays null until setElementPairs is called.
	 */
	private SourceElements elementPairs;
	/**
	 * Set only by the full constructor; there is no setter, and the no-argument constructor leaves
	 * it false.
	 */
	private boolean copyEleLayoutSaveFlag;
	private boolean copyFromDeletedElements;

	private boolean syncLinkedArticles = false;

	/**
	 * Builds a fully defaulted object; the enum and boolean fields already hold their defaults
	 * from their initializers, so only the final filters and the key definitions are created here.
	 */
	public Settings() {
		this.elementKey = new ExternalKeyDef(new ProData());
		this.articleKey = new ExternalKeyDef(new ArtData());
		this.componentKey = new ExternalKeyDef(new KomData());
		this.componentFilter = new ComponentFilter();
		this.componentCategoryFilter = new CategoryFilter(DefaultPickupFromCmpWithouCategory);
		this.componentUpdateSettings = new ComponentUpdateSettings();
	}

	/**
	 * Object arguments that are null fall back to defaults, while primitive arguments are copied
	 * as given. A supplied componentCategoryFilter is kept unchanged even if it disagrees with
	 * pickupFromCmpWithouCategory; only the fallback filter is built from that boolean.
	 */
	public Settings(final ExternalKeyDef elementKey, final ExternalKeyDef articleKey,
			final ExternalKeyDef componentKey, final CatalogFilterMode sourceCatalogFilterMode,
			final ElementComparisonMode elementComparisonMode, final ElementVotingMode elementVotingMode,
			final boolean copyElementImageAssignments, final ComponentFilter componentFilter,
			final CategoryFilter componentCategoryFilter, final ComponentUpdateSettings componentUpdateSettings,
			final boolean pickupGroupElements, final GroupElementComparisonMode groupElementComparisonMode,
			final boolean keepComponentPlacement, final boolean ignoreKavForGlobalCmp,
			final boolean pickupPageElements, final boolean pickupFromCmpWithouCategory, final int pageFrom,
			final int pageTo, final int paginaFrom, final int paginaTo, final boolean copyElementNames,
			final String legendenElementTypeName, final boolean syncElementOrder, final boolean syncArticleOrder,
			final boolean copyComponentDimensions, final boolean copyEleLayoutSaveFlag,
			final boolean copyFromDeletedElements, final boolean correctElementPosition,
			final boolean syncLinkedArticles) {
		this.elementKey = elementKey != null ? elementKey : new ExternalKeyDef(new ProData());
		this.articleKey = articleKey != null ? articleKey : new ExternalKeyDef(new ArtData());
		this.componentKey = componentKey != null ? componentKey : new ExternalKeyDef(new KomData());
		// Enum arguments fall back to the same constants the field initializers use, so passing
		// null gives the same modes as the no-argument constructor.
		this.sourceCatalogFilterMode = sourceCatalogFilterMode != null ? sourceCatalogFilterMode
				: DefaultCatalogFilterMode;
		this.elementComparisonMode = elementComparisonMode != null ? elementComparisonMode
				: DefaultElementComparisonMode;
		this.elementVotingMode = elementVotingMode != null ? elementVotingMode : DefaultElementVotingMode;
		this.copyElementImageAssignments = copyElementImageAssignments;
		this.componentFilter = componentFilter != null ? componentFilter : new ComponentFilter();
		// The fallback uses the argument, not the default constant: passing null and false yields
		// a filter built with false.
		this.componentCategoryFilter = componentCategoryFilter != null ? componentCategoryFilter
				: new CategoryFilter(pickupFromCmpWithouCategory);
		this.componentUpdateSettings = componentUpdateSettings != null ? componentUpdateSettings
				: new ComponentUpdateSettings();
		this.pickupGroupElements = pickupGroupElements;
		this.groupElementComparisonMode = groupElementComparisonMode != null ? groupElementComparisonMode
				: DefaultGroupElementComparisonMode;
		this.keepComponentPlacement = keepComponentPlacement;
		this.correctElementPosition = correctElementPosition;
		this.copyComponentDimensions = copyComponentDimensions;
		this.copyEleLayoutSaveFlag = copyEleLayoutSaveFlag;
		this.ignoreKavForGlobalCmp = ignoreKavForGlobalCmp;
		this.pickupPageElements = pickupPageElements;
		this.pickupFromCmpWithouCategory = pickupFromCmpWithouCategory;
		// Bounds are stored without checking that from is not greater than to, and -1 still means
		// unset.
		this.pageTo = pageTo;
		this.pageFrom = pageFrom;
		this.paginaTo = paginaTo;
		this.paginaFrom = paginaFrom;
		this.copyElementNames = copyElementNames;
		this.legendenElementTypeName = legendenElementTypeName;
		this.syncElementOrder = syncElementOrder;
		this.syncArticleOrder = syncArticleOrder;
		this.copyFromDeletedElements = copyFromDeletedElements;
		this.syncLinkedArticles = syncLinkedArticles;
	}

	/**
	 * Dereferences the keys, modes and filters, so each must be non-null when this runs.
	 */
	@Override
	public String toString() {
		final StringBuilder buf = new StringBuilder();
		buf.append("Element key: ");
		buf.append(this.elementKey.toString());
		buf.append("\nComponent key: ");
		buf.append(this.componentKey.toString());
		buf.append("\nArticle key: ");
		buf.append(this.articleKey.toString());

		buf.append("\nSource catalog filter: ");
		buf.append(this.sourceCatalogFilterMode.toString());
		buf.append("\nElement comparison mode: ");
		buf.append(this.elementComparisonMode.toString());
		buf.append("\nElement voting mode: ");
		buf.append(this.elementVotingMode.toString());
		buf.append('\n');
		buf.append(this.componentFilter.toString());
		buf.append('\n');
		buf.append(this.componentCategoryFilter.toString());
		buf.append('\n');
		buf.append(this.componentUpdateSettings.toString());
		buf.append("\nCopy element image assignments: ");
		buf.append(this.copyElementImageAssignments);
		buf.append("\nPickup group elements: ");
		buf.append(this.pickupGroupElements);
		buf.append("\nGroup element comparison mode: ");
		buf.append(this.groupElementComparisonMode.toString());
		buf.append("\nPlace components: ");
		buf.append(this.keepComponentPlacement);
		buf.append("\nComponentPlacement - handle source element coordinates like upper left corner of its cmps: ");
		buf.append(this.correctElementPosition);
		buf.append("\nCopy component dimensions (width/height): ");
		buf.append(this.copyComponentDimensions);
		buf.append("\nIgnore kav for global cmp: ");
		buf.append(this.ignoreKavForGlobalCmp);
		buf.append("\nPickup page components: ");
		buf.append(this.pickupPageElements);
		buf.append("\nPickup components without category: ");
		buf.append(this.pickupFromCmpWithouCategory);
		// Page bounds win over pagina bounds. For example, pageFrom 3, pageTo -1, paginaFrom 5
		// prints only "From/to page: 3--1", and the pagina line is skipped.
		if ((pageFrom != -1) || (pageTo != -1)) {
			buf.append("\nFrom/to page: " + pageFrom + "-" + pageTo);
		} else if ((paginaFrom != -1) || (paginaTo != -1)) {
			buf.append("\nFrom/to pagina: " + paginaFrom + "-" + paginaTo);
		}
		buf.append("\nCopy legenden elements: ");
		// Prints a derived boolean, not the type name itself.
		buf.append((legendenElementTypeName != null) && (legendenElementTypeName.length() > 0));
		buf.append("\nCopy element names: ");
		buf.append(copyElementNames);
		buf.append("\nSync element order: ");
		buf.append(syncElementOrder);

		buf.append("\nSync article order: ");
		buf.append(syncArticleOrder);

		buf.append("\ncopyEleLayoutSaveFlag: ");
		buf.append(copyEleLayoutSaveFlag);

		buf.append("\ncopyFromDeletedElements: ");
		buf.append(copyFromDeletedElements);

		buf.append("\nsyncLinkedArticles: ");
		buf.append(syncLinkedArticles);

		return buf.toString();
	}

	public final ExternalKeyDef getArticleKey() {
		return this.articleKey;
	}

	public final CategoryFilter getComponentCategoryFilter() {
		return this.componentCategoryFilter;
	}

	public final ComponentFilter getComponentFilter() {
		return this.componentFilter;
	}

	public final ExternalKeyDef getComponentKey() {
		return this.componentKey;
	}

	public final ComponentUpdateSettings getComponentUpdateSettings() {
		return this.componentUpdateSettings;
	}

	public final boolean isCopyElementImageAssignments() {
		return this.copyElementImageAssignments;
	}

	public final ElementComparisonMode getElementComparisonMode() {
		return this.elementComparisonMode;
	}

	public final ExternalKeyDef getElementKey() {
		return this.elementKey;
	}

	public final ElementVotingMode getElementVotingMode() {
		return this.elementVotingMode;
	}

	/**
	 * Sets the vote type for different values coming from different catalogs
	 */
	public final void setElementVotingMode(final ElementVotingMode mode) {
		// Stores the value as given; unlike the constructor, no null fallback is applied, and
		// toString later reads this field.
		this.elementVotingMode = mode;
	}

	public final boolean isPickupGroupElements() {
		return this.pickupGroupElements;
	}

	public void setPickupGroupElements(final boolean b) {
		this.pickupGroupElements = b;
	}

	/**
	 * Reports keepComponentPlacement; the "place components" name and the field name refer to the
	 * same flag.
	 */
	public final boolean isPlaceComponents() {
		return this.keepComponentPlacement;
	}

	public void setPlaceComponents(final boolean b) {
		this.keepComponentPlacement = b;
	}

	public final boolean isCopyComponentDimensions() {
		return this.copyComponentDimensions;
	}

	public void setCopyComponentDimensions(final boolean b) {
		this.copyComponentDimensions = b;
	}

	public final boolean isCorrectElementPosition() {
		return correctElementPosition;
	}

	public void setCorrectElementPosition(boolean correctElementPosition) {
		this.correctElementPosition = correctElementPosition;
	}

	public final boolean isPickupPageElements() {
		return this.pickupPageElements;
	}

	public final void setPickupPageElements(final boolean b) {
		this.pickupPageElements = b;
	}

	public final boolean isPickupFromCmpWithouCategory() {
		return this.pickupFromCmpWithouCategory;
	}

	public final void setPickupFromCmpWithouCategory(final boolean b) {
		this.pickupFromCmpWithouCategory = b;
	}

	public final CatalogFilterMode getSourceCatalogFilterMode() {
		return this.sourceCatalogFilterMode;
	}

	public final void setSourceCatalogFilterMode(final CatalogFilterMode mode) {
		this.sourceCatalogFilterMode = mode;
	}

	public final GroupElementComparisonMode getGroupElementComparisonMode() {
		return this.groupElementComparisonMode;
	}

	public final void setGroupElementComparisonMode(final GroupElementComparisonMode mode) {
		this.groupElementComparisonMode = mode;
	}

	/**
	 * @return true, if pickup settings are valid for import
	 */
	public final boolean validForImport() {
		// The component key is always required, and it is checked first whatever the mode.
		// DONTKNOW is rejected outright. ELEMENTKEY then needs a non-empty element key, and every
		// other mode needs a non-empty article key instead. Example: with mode ELEMENTKEY, a
		// filled component key, an empty element key and a filled article key, the result is
		// false.
		if (this.componentKey.isEmpty()) {
			return false;
		}
		if (this.elementComparisonMode == ElementComparisonMode.DONTKNOW) {
			return false;
		}

		if (this.elementComparisonMode == ElementComparisonMode.ELEMENTKEY) {
			if (this.elementKey.isEmpty()) {
				return false;
			}
		} else {
			if (this.articleKey.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public boolean isIgnoreKavForGlobalCmp() {
		return ignoreKavForGlobalCmp;
	}

	public void setIgnoreKavForGlobalCmp(boolean ignoreKavForGlobalCmp) {
		this.ignoreKavForGlobalCmp = ignoreKavForGlobalCmp;
	}

	/**
	 * These key setters bypass the constructor's null fallback; validForImport and toString call
	 * methods on the keys they store.
	 */
	public void setElementKey(ExternalKeyDef elementKey) {
		this.elementKey = elementKey;
	}

	public void setArticleKey(ExternalKeyDef articleKey) {
		this.articleKey = articleKey;
	}

	public void setComponentKey(ExternalKeyDef componentKey) {
		this.componentKey = componentKey;
	}

	public void setElementComparisonMode(ElementComparisonMode elementComparisonMode) {
		this.elementComparisonMode = elementComparisonMode;
	}

	/**
	 * Page and pagina bounds are independent setters; to clear a range, set both bounds back to
	 * -1, or toString will still print it.
	 */
	public void setPageFrom(int pageFrom) {
		this.pageFrom = pageFrom;
	}

	public void setPageTo(int pageTo) {
		this.pageTo = pageTo;
	}

	public void setPaginaFrom(int paginaFrom) {
		this.paginaFrom = paginaFrom;
	}

	public void setPaginaTo(int setPaginaTo) {
		this.paginaTo = setPaginaTo;
	}

	public int getPageFrom() {
		return pageFrom;
	}

	public int getPageTo() {
		return pageTo;
	}

	public int getPaginaFrom() {
		return paginaFrom;
	}

	public int getPaginaTo() {
		return paginaTo;
	}

	public boolean isCopyElementNames() {
		return copyElementNames;
	}

	public void setCopyElementNames(boolean copyElementNames) {
		this.copyElementNames = copyElementNames;
	}

	public String getLegendenElementTypeName() {
		return legendenElementTypeName;
	}

	public void setLegendenElementTypeName(String legendenElementTypeName) {
		this.legendenElementTypeName = legendenElementTypeName;
	}

	public boolean isSyncElementOrder() {
		return syncElementOrder;
	}

	public void setSyncElementOrder(boolean syncElementOrder) {
		this.syncElementOrder = syncElementOrder;
	}

	public boolean isSyncArticleOrder() {
		return syncArticleOrder;
	}

	/**
	 * The only setter for syncArticleOrder, which isSyncArticleOrder reads back.
	 */
	public void setSyncArtileOrder(boolean syncArticleOrder) {
		this.syncArticleOrder = syncArticleOrder;
	}

	/**
	 * Stored by reference; getElementPairs returns this same object.
	 */
	public void setElementPairs(final SourceElements sourceElements) {
		this.elementPairs = sourceElements;
	}

	public SourceElements getElementPairs() {
		return elementPairs;
	}

	/**
	 * Read-only here; its value comes solely from the full constructor.
	 */
	public boolean isCopyEleLayoutSaveFlag() {
		return copyEleLayoutSaveFlag;
	}

	public boolean isCopyFromDeletedElements() {
		return copyFromDeletedElements;
	}

	/**
	 * Also settable through the full constructor; defaults to false otherwise.
	 */
	public void setCopyFromDeletedElements(boolean copyFromDeletedElements) {
		this.copyFromDeletedElements = copyFromDeletedElements;
	}

	public boolean isSyncLinkedArticles() {
		return syncLinkedArticles;
	}

	/**
	 * The field starts false in the no-argument constructor and is printed last by toString.
	 */
	public void setSyncLinkedArticles(boolean syncLinkedArticles) {
		this.syncLinkedArticles = syncLinkedArticles;
	}

}
