/*
 * Turns an array of element rows into one ElementFieldAccessorData per row, filling only the
 * fields a caller asks for. Each getFields overload builds the result array in row order and then
 * runs one fill step per requested field id. A step either copies row columns directly or
 * batch-loads related data and matches it back to each row by key. The related data covers
 * catalogs, variants, articles, prices, layouts, workflow data, components and assignments.
 * Variants, articles and prices share one data set cache, and catalog names and layouts each have
 * their own map, all kept for the life of the instance. Workflow objects and area settings are
 * loaded once, on the first call of the EleFieldId or CatFieldId overload, before any fill step
 * that reads them.
 */
package com.drasalor.webservices.common.lfc.accessors.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.element.PositionNumber;
import com.drasalor.lago.lfc.element.squinch.SquinchSettings;
import com.drasalor.lago.lfc.element.squinch.SquinchUtils;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.managers.VariantGroupsTextHelper;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;
import com.drasalor.lago.resources.enum2resource.ElementPlacementStatusEnum2Resource;
import com.drasalor.lago.resources.enum2resource.MaintenanceStatusEnumText;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.webservices.common.lfc.accessors.project.ProjectFieldAccessor;
import com.drasalor.webservices.common.lfc.element.ElementPreloader;
import com.drasalor.webservices.common.lfc.elementtype.ElementTypeFieldAccessor;
import com.drasalor.webservices.common.lfc.extloaders.CatalogLoader;
import com.drasalor.webservices.common.lfc.extloaders.StatusLoader;
import com.drasalor.webservices.common.lfc.extloaders.TimeplanLoader;
import com.drasalor.webservices.common.lfc.extloaders.UserAssignmentsLoader;
import com.drasalor.webservices.common.lfc.extloaders.WorkplanLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ElementFieldAccessor {

	/**
	 * Field ids a caller can request. Some fill steps pass idx to column-based lookups, for
	 * example CATALOG's 2 to the catalog loader and USERFIELD1 to USERFIELD10's 27 to 36 to the
	 * user field provider. Several constants share -1.
	 */
	public enum EleFieldId {
		PROKEYI(0), CATALOGVARIANT(1),WPFROM(15),WPTO(16),
		WP_FROM_TO(-1), PAG_FROM(-1), PAG_TO(-1), PAG_FROM_TO(-1),
		CATALOG(2),TYPE(3),PPZ(-1),POSNUMBER(18),POSNUMBERTYPE (19), KIND(40),
		FLASHARTICLE(6),FLASHPRICE(-1),GROUP_ORDER(-1),DELETION_STATUS(47),
		LAST_CHANGE(42),NAME(11),WORKPLAN_STATUS(-1),WORKPLAN(-1),
		TIMEPLAN(-1),INFO(13),VALID_FROM(49),VALID_TO(50),RASTER_FIELD_NO(37),
		HAS_COMPONENTS(-1),FLAGS(-1),SPLITTED(56),
		USERFIELD1(27),USERFIELD2(28),USERFIELD3(29),USERFIELD4(30),USERFIELD5(31),
		USERFIELD6(32),USERFIELD7(33),USERFIELD8(34),USERFIELD9(35),USERFIELD10(36),
		MAINTENANCE_STATUS(51),PLACEMENT_STATUS(44),RESPONSIBLE(43),VERSION_FLAG(54),
		ASSIGNMENTS(-1), ELE_SPACE(52), PAGE_SPACE(53), VARIANT_GROUP(-1),
		LAYOUT(5);
		public final int idx;

		EleFieldId(int idx) {
			this.idx = idx;
		}

		/**
		 * Holds the result of values() after the first lookup, so later lookups do not copy the
		 * array again.
		 */
		private static EleFieldId[] enums = null;

		/**
		 * Returns the first constant in declaration order whose idx matches, or null if none does.
		 * Because several constants share -1, getEnum(-1) returns WP_FROM_TO, never PAG_FROM or
		 * FLAGS.
		 */
		public static EleFieldId getEnum(int idx) {
			if (null == enums) {
				enums = EleFieldId.values();
			}
			for (int i = 0; i < enums.length; i++) {
				if (enums[i].idx == idx) {
					return enums[i];
				}
			}
			return null;
		}
	}

	/**
	 * Catalog key and name found for one catalog variant key; cached in map_KavKeyi_CatalogName so
	 * a found variant is resolved once per instance.
	 */
	private class CatalogFields {
		int katKey;
		String katName;

		CatalogFields(int katKey, String katName) {
			this.katKey = katKey;
			this.katName = katName;
		}
	}

	private final SQLAccess sqlAccess;
	/**
	 * The element rows; every result array has this length, and its i-th entry belongs to
	 * proDatas[i].
	 */
	private final ProData[] proDatas;
	/**
	 * Keys of proDatas in the same order, built once in the constructor and passed as a whole to
	 * the assignment loader.
	 */
	private final ProKeyObj[] proKeys;
	private final IMasterDataAccessor masterAccessor;
	private final Locale locale;
	private IDataSetLoader loader;
	private ResourceMgr resMgr;
	/**
	 * Stays null until loadWorkflowObjectsAndSquinchSettings runs. After that it holds one entry
	 * per element row, in row order, with an empty WobData where no workflow row exists.
	 */
	private WobData[] workflowObjects = null;
	/**
	 * Area settings loaded together with the workflow objects; fillSquinchFields reads them
	 * directly, so it depends on that load having run first.
	 */
	private SquinchSettings squinchSettings;
	/**
	 * Maps a catalog variant key to its catalog key and name; an entry is added only when both the
	 * variant and its catalog were found.
	 */
	private Map<Integer, CatalogFields> map_KavKeyi_CatalogName = new HashMap<>();
	/**
	 * Shared across calls for catalog variants, flash articles and flash prices, keyed by each
	 * data set's own key object, so rows requested again are not reloaded.
	 */
	private Map<DataSetKey, AbstractDataSet> dataCache = new HashMap<>();
	/**
	 * Layouts already loaded, keyed by layout key; fillLayout only loads keys not yet present.
	 */
	private Map<RafKeyObj, RafData> keyToLayoutMap = new HashMap<RafKeyObj, RafData>();

	private final StructuredDataDataSetColumnValueProvider userfieldColumnValueProvider;

	private final VariantGroupsTextHelper helper;

	/*
	 * Constructor.
	 *
	 * @iparam sqlAccess SQL access
	 *
	 * @iparam locale Locale
	 *
	 * @iparam proData ProData array
	 */
	public ElementFieldAccessor(SQLAccess sqlAccess,
			IMasterDataAccessor masterAccessor, Locale locale, ProData[] proDatas,
			IPlaceholderDataProvider placeholderDataProvider) {
		// The null check runs before any field is set. placeholderDataProvider is dereferenced
		// below without a check, so it must not be null either.
		if (proDatas == null) {
			throw new ComoRuntimeException("The element array must not be null");
		}
		this.sqlAccess = sqlAccess;
		this.proDatas = proDatas;
		this.masterAccessor = masterAccessor;
		this.locale = locale;
		this.loader = placeholderDataProvider.getDataSetLoader();
		this.resMgr = ResourceMgr.getInstance(this.locale);
		// One key per row, at the same index as its row in proDatas.
		proKeys = new ProKeyObj[this.proDatas.length];
		for (int i = 0; i < this.proDatas.length; i++) {
			this.proKeys[i] = this.proDatas[i].createKeyObj();
		}
		this.userfieldColumnValueProvider = new StructuredDataDataSetColumnValueProvider(this.masterAccessor, placeholderDataProvider, this.locale);

		// The helper may come back null; fillVariantGroup then leaves the variant group unset.
		helper = placeholderDataProvider.getVariantGroupsTextHelper();
	}

	/**
	 * Return fields.
	 *
	 * @iparam fieldIds array of field identifiers
	 *
	 * @return Fields
	 */
	public ElementFieldAccessorData[] getFields(EleFieldId[] fieldIds)
			throws ComoException {
		ElementFieldAccessorData[] retDatas = null;
		int i = 0;

		// Must come before the fill loop, because WORKPLAN_STATUS, WORKPLAN and TIMEPLAN index the
		// workflow array and ELE_SPACE and PAGE_SPACE read the settings.
		loadWorkflowObjectsAndSquinchSettings();

		//Define the return length
		retDatas = new ElementFieldAccessorData[proDatas.length];
		for (i = 0; i < proDatas.length; i++) {
			retDatas[i] = new ElementFieldAccessorData();
		}//for i

		//Fill in the fields in order
		for (i = 0; i < fieldIds.length; i++) {
			fillField(retDatas, fieldIds[i]);
		}//for i

		return retDatas;
	}

	/**
	 * Same shape as the EleFieldId overload, including the workflow load, but only NAME is
	 * dispatched, to fillCatalogName.
	 */
	public ElementFieldAccessorData[] getFields(
			ProjectFieldAccessor.CatFieldId[] fieldIds) throws ComoException {
		ElementFieldAccessorData[] retDatas = null;
		int i = 0;

		loadWorkflowObjectsAndSquinchSettings();

		//Define the return length
		retDatas = new ElementFieldAccessorData[proDatas.length];
		for (i = 0; i < proDatas.length; i++) {
			retDatas[i] = new ElementFieldAccessorData();
		}//for i

		//Fill in the fields in order
		for (i = 0; i < fieldIds.length; i++) {
			fillField(retDatas, fieldIds[i]);
		}//for i

		return retDatas;
	}

	/**
	 * Does not load workflow objects or area settings; NAME, the only field it dispatches, needs
	 * neither.
	 */
	public ElementFieldAccessorData[] getFields(
			ElementTypeFieldAccessor.EtyFieldId[] fieldIds) throws ComoException {
		ElementFieldAccessorData[] retDatas = null;
		int i = 0;

		//Define the return length
		retDatas = new ElementFieldAccessorData[proDatas.length];
		for (i = 0; i < proDatas.length; i++) {
			retDatas[i] = new ElementFieldAccessorData();
		}//for i

		//Fill in the fields in order
		for (i = 0; i < fieldIds.length; i++) {
			fillField(retDatas, fieldIds[i]);
		}//for i

		return retDatas;
	}

	/**
	 * Like the element type overload, skips the workflow load; only GROUP_ORDER is dispatched.
	 */
	public ElementFieldAccessorData[] getFields(PpzFieldAccessor.PpzFieldId[] ppzFields)
			throws ComoException {
		ElementFieldAccessorData[] retDatas = null;
		int i = 0;

		//Define the return length
		retDatas = new ElementFieldAccessorData[proDatas.length];
		for (i = 0; i < proDatas.length; i++) {
			retDatas[i] = new ElementFieldAccessorData();
		}//for i

		//Fill in the fields in order
		for (i = 0; i < ppzFields.length; i++) {
			fillField(retDatas, ppzFields[i]);
		}//for i

		return retDatas;
	}

	/**
	 * Ids other than NAME leave the entries untouched.
	 */
	private void fillField(ElementFieldAccessorData[] datas,
			ElementTypeFieldAccessor.EtyFieldId etyFieldId)
			throws ComoException {

		switch (etyFieldId) {
			case NAME:
				fillElementTypeName(datas);
				break;
		}

	}

	/**
	 * Only GROUP_ORDER is handled; any other id leaves the entries untouched.
	 */
	private void fillField(ElementFieldAccessorData[] datas,
			PpzFieldAccessor.PpzFieldId ppzFieldId) throws ComoException {

		switch (ppzFieldId) {
			case GROUP_ORDER:
				fillGroupOrder(datas);
				break;
		}

	}

	/**
	 * Resolves the name in three lookups: element type key to catalog type, catalog type to its
	 * type hierarchy, then the type within that hierarchy. If any step returns null, the element
	 * type stays unset for that row. Nothing is cached, so rows sharing a type repeat the lookups.
	 */
	private void fillElementTypeName(ElementFieldAccessorData[] datas)
			throws ComoException {
		for (int i = 0; i < proDatas.length; i++) {
			EtyKeyObj etyKey = new EtyKeyObj(proDatas[i].getProetykeyi());
			KtyKeyObj ktyKey = masterAccessor.getCatalogType(etyKey);
			if (ktyKey != null) {
				ElementTypeHierarchyAccessor etyHirAccessor = masterAccessor
						.getElementTypes(ktyKey);
				if (etyHirAccessor != null) {
					ElementType etyType = etyHirAccessor.getElementType(etyKey);
					if (etyType != null) {
						datas[i].setElementType(etyType.getElementTypeData().getEtybezc());
					}
				}
			}
		}
	}

	/**
	 * For each row, scans every preloaded group member and takes the order of a member whose sub
	 * key equals the row's element key and whose variant key equals the row's variant key. With
	 * several matches the last one wins. Without preloaded members nothing is set.
	 */
	private void fillGroupOrder(ElementFieldAccessorData[] datas) throws ComoException {
		for (int i = 0; i < proDatas.length; i++) {
			if (ElementPreloader.getGroupMembers() == null)
				return;
			for (PpzData ppz : ElementPreloader.getGroupMembers()) {
				if ((ppz.getPpzsubkeyi() == proDatas[i].getProkeyi()) && (ppz.getPpzkavkeyi() == proDatas[i].getProkavkeyi())) {
					datas[i].setGroupOrder(ppz.getPpzeidi());
				}
			}
		}
	}

	/**
	 * Dispatches one field id to its fill step. PROKEYI, PAG_FROM, PAG_TO, PAG_FROM_TO and PPZ
	 * have no case and fill nothing. ELE_SPACE and PAGE_SPACE share one step, as do the ten user
	 * fields.
	 */
	private void fillField(ElementFieldAccessorData[] datas,
			ElementFieldAccessor.EleFieldId fieldId) throws ComoException {

		switch (fieldId) {
			case NAME:
				fillName(datas);
				break;
			case CATALOGVARIANT:
				fillCatVariant(datas);
				break;
			case WPFROM:
				fillWorkPageFrom(datas);
				break;
			case WPTO:
				fillWorkPageTo(datas);
				break;
			case WP_FROM_TO:
				fillWorkPages(datas);
				break;
			case CATALOG:
				fillCatalog(datas);
				break;
			case TYPE:
				fillType(datas);
				break;
			case POSNUMBER:
				fillPositionNumber(datas);
				break;
			case POSNUMBERTYPE:
				fillPositionNumberType(datas);
				break;
			case KIND:
				fillKind(datas);
				break;
			case FLASHARTICLE:
				fillFlashArticle(datas);
				break;
			case FLASHPRICE:
				fillFlashPrice(datas);
				break;
			case GROUP_ORDER:
				fillGroupOrder(datas);
				break;
			case DELETION_STATUS:
				fillDeletionState(datas);
				break;
			case LAST_CHANGE:
				fillLastChange(datas);
				break;
			case WORKPLAN_STATUS:
				fillState(datas);
				break;
			case WORKPLAN:
				fillWorkplan(datas);
				break;
			case TIMEPLAN:
				fillTimeplan(datas);
				break;
			case INFO:
				fillInfo(datas);
				break;
			case VALID_FROM:
				fillValidFrom(datas);
				break;
			case VALID_TO:
				fillValidTo(datas);
				break;
			case RASTER_FIELD_NO:
				fillRasterField(datas);
				break;
			case HAS_COMPONENTS:
				fillHasComponents(datas);
				break;
			case FLAGS:
				fillFlags(datas);
				break;
			case SPLITTED:
				fillElementSplitted(datas);
				break;
			case USERFIELD1:
			case USERFIELD2:
			case USERFIELD3:
			case USERFIELD4:
			case USERFIELD5:
			case USERFIELD6:
			case USERFIELD7:
			case USERFIELD8:
			case USERFIELD9:
			case USERFIELD10:
				fillUserFields(datas, fieldId);
				break;
			case MAINTENANCE_STATUS:
				fillMaintenanceStatus(datas);
				break;
			case PLACEMENT_STATUS:
				fillPlacementStatus(datas);
				break;
			case RESPONSIBLE:
				fillResponsible(datas);
				break;
			case VERSION_FLAG:
				fillVersionFlag(datas);
				break;
			case ASSIGNMENTS:
				fillAssignments(datas);
				break;
			case ELE_SPACE:
			case PAGE_SPACE:
				fillSquinchFields(datas);
				break;
			case VARIANT_GROUP:
				fillVariantGroup(datas);
				break;
			case LAYOUT:
				fillLayout(datas);
				break;
		}
	}

	/**
	 * Copies the stored kind code as is; no text is looked up.
	 */
	private void fillKind(ElementFieldAccessorData[] filledDatas) {
		for (int i = 0; i < this.proDatas.length; i++) {
			filledDatas[i].setKind(this.proDatas[i].getProtyps());
		}
	}

	/**
	 * Builds an article key from each row's article key and variant key, reuses data already in
	 * dataCache, and loads every key not found there in one batch call. Loaded articles go into
	 * both the local map and the shared cache under their own key. Each row then picks its article
	 * by an equal, newly built key, and rows whose article is not found get no flash article.
	 */
	private void fillFlashArticle(ElementFieldAccessorData[] filledDatas) {
		HashMap<ArtKeyObj, ArtData> artDataMap = new HashMap<ArtKeyObj, ArtData>();
		ArrayList<ArtKeyObj> missingArticles = new ArrayList<ArtKeyObj>();
		List<DataSet> flashArtDatas = null;
		for (int i = 0; i < this.proDatas.length; i++) {
			ArtKeyObj flashArticle = new ArtKeyObj(this.proDatas[i].getProartkeyi(), this.proDatas[i].getProkavkeyi());
			if (this.dataCache.get(flashArticle) == null) {
				missingArticles.add(flashArticle);
			} else {
				artDataMap.put(flashArticle, (ArtData) this.dataCache.get(flashArticle));
			}
		}
		try {
			// A ComoException from the batch load is rethrown as ComoRuntimeException, since this
			// method declares no checked exception.
			flashArtDatas = this.loader.load(missingArticles);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
		for (DataSet flashArtData : flashArtDatas) {
			// Null entries in the loaded list are skipped, so they enter neither the local map nor
			// the shared cache.
			if (flashArtData != null) {
				artDataMap.put(((ArtData) flashArtData).createKeyObj(), (ArtData) flashArtData);
				this.dataCache.put(((ArtData) flashArtData).createKeyObj(), flashArtData);
			}
		}
		for (int i = 0; i < this.proDatas.length; i++) {
			ArtData artData = artDataMap.get(new ArtKeyObj(this.proDatas[i].getProartkeyi(), this.proDatas[i].getProkavkeyi()));
			if (artData != null) {
				filledDatas[i].setFlashArticle(artData.getArtbezc());
			}
		}
	}

	/**
	 * Uses the same batch-and-cache pattern as fillFlashArticle, with the row's price number as a
	 * third key part. A found price is converted to a price value for the accessor's locale by
	 * CMPrice.convertToRealPrice.
	 */
	private void fillFlashPrice(ElementFieldAccessorData[] filledDatas) {
		HashMap<PrsKeyObj, PrsData> prsDataMap = new HashMap<PrsKeyObj, PrsData>();
		ArrayList<PrsKeyObj> missingPrices = new ArrayList<PrsKeyObj>();
		List<DataSet> flashDatas = null;
		for (int i = 0; i < proDatas.length; i++) {
			PrsKeyObj flashPrice = new PrsKeyObj(this.proDatas[i].getProartkeyi(), this.proDatas[i].getProkavkeyi(), this.proDatas[i].getProprsnums());
			if (this.dataCache.get(flashPrice) == null) {
				missingPrices.add(flashPrice);
			} else {
				prsDataMap.put(flashPrice, (PrsData) this.dataCache.get(flashPrice));
			}
		}
		try {
			flashDatas = this.loader.load(missingPrices);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
		for (DataSet flashData : flashDatas) {
			if (flashData != null) {
				prsDataMap.put(((PrsData) flashData).createKeyObj(), (PrsData) flashData);
				this.dataCache.put(((PrsData) flashData).createKeyObj(), flashData);
			}
		}
		for (int i = 0; i < this.proDatas.length; i++) {
			PrsData prsData = prsDataMap.get(new PrsKeyObj(this.proDatas[i].getProartkeyi(), this.proDatas[i].getProkavkeyi(), this.proDatas[i].getProprsnums()));
			if (prsData != null) {
				filledDatas[i].setFlashPrice(CMPrice.convertToRealPrice(prsData.getPrsprsc(), this.locale));
			}
		}
	}

	/**
	 * Only NAME is handled for catalog field ids.
	 */
	private void fillField(ElementFieldAccessorData[] datas,
			ProjectFieldAccessor.CatFieldId catFieldId) throws ComoException {
		switch (catFieldId) {
			case NAME:
				fillCatalogName(datas);
				break;
		}
	}

    /**
     * Fill in catalog name.
     */
    private void fillCatalogName(ElementFieldAccessorData[] datas) throws ComoException{
    	// Checks the catalog name map for the row's variant key first and loads only on a miss. If
    	// the variant or its catalog is not found, the result is null and is not cached, so
    	// catalog and catalog key stay unset. The next row with the same variant key then loads
    	// again.
    	for (int i = 0; i < proDatas.length; i++) {
    		CatalogFields catalogFields = this.map_KavKeyi_CatalogName.get(proDatas[i].getProkavkeyi());
    		if (catalogFields == null) {
    			KavKeyObj kavKey = new KavKeyObj(proDatas[i].getProkavkeyi());
    			catalogFields = getCatalogFields(kavKey);
    		}
    		if (catalogFields != null) {
    			datas[i].setCatalog(catalogFields.katName);
    			datas[i].setCatalogKey(catalogFields.katKey);
    		}
		}
    }

    /**
     * Makes two single loads, the variant and then the catalog its catalog key points to, and
     * caches the result under the variant key only when both exist.
     */
    private CatalogFields getCatalogFields(KavKeyObj kavKey) throws ComoException {
		KavData kavData = (KavData)(this.loader.load(kavKey));
		CatalogFields catFields = null;
		if (kavData != null) {
			KatKeyObj katKey = new KatKeyObj(kavData.getKavkatkeyi());
			KatData katData = (KatData)(this.loader.load(katKey));
			if (katData != null) {
				String catName = katData.getKatbezc();
				catFields = new CatalogFields(katKey.getKatkeyi(), catName);
				this.map_KavKeyi_CatalogName.put(kavKey.getKavkeyi(), catFields);
			}
		}
		return catFields;
    }

    /**
     * Fill in element name.
     *
     * @iparam filledDatas Data array
     */
    private void fillName(ElementFieldAccessorData[] filledDatas) {

        // Page rows show the localized page text instead of their stored name; all other kinds use
        // the stored name.
        for (int i = 0; i < proDatas.length; i++) {
        	String eleName = "";
        	if (proDatas[i].getProtyps() == ElementKindEnum.KIND_PAGE.value) {
        		eleName = this.resMgr.getText(CommonResourcesResId.EleKind_Page);
        	} else {
        		eleName = proDatas[i].getProbezc();
        	}
        	filledDatas[i].setName(eleName);
		}

    }

    /**
     * Resolves type names the same way as fillElementTypeName but caches them per element type key
     * for this call, so each distinct key is looked up once. A key that cannot be resolved gets
     * the name "-" and, for that row, type key 0.
     */
    private void fillType(ElementFieldAccessorData[] filledDatas) throws ComoException{

    	KtyKeyObj ktyKey = null;
		EtyKeyObj etyKey = null;
		String typeName = null;
		int typeKey = 0;
		ElementTypeHierarchyAccessor accessor = null;
		ElementType type = null;
		Map<Integer,String> typesMap= null;

		typesMap = new HashMap<>();

		for (int i = 0; i < proDatas.length; i++) {

			typeName = typesMap.get(proDatas[i].getProetykeyi());
			typeKey = proDatas[i].getProetykeyi();

			if (typeName == null) {

				etyKey = new EtyKeyObj(proDatas[i].getProetykeyi());
				accessor = null;
				type = null;
				ktyKey = masterAccessor.getCatalogType(etyKey);
				if (ktyKey != null)
					accessor = masterAccessor.getElementTypes(ktyKey);
				if (accessor != null)
					type = accessor.getElementType(etyKey);
				if (type != null)
					typeName = type.getElementTypeData().getEtybezc();

				if (typeName == null) {
					typeName = "-";
					typeKey = 0;
				}
				typesMap.put(proDatas[i].getProetykeyi(), typeName);
			}

			filledDatas[i].setElementTypeKey(typeKey);
			filledDatas[i].setElementType(typeName);

		}


    }

    /**
     * Sets both the raw position number and its text form, which PositionNumber builds from the
     * number and the row's position number type.
     */
    private void fillPositionNumber(ElementFieldAccessorData[] filledDatas) {
        for (int i = 0; i < proDatas.length; i++) {
        	filledDatas[i].setPosNumber(proDatas[i].getPropnrs());
        	filledDatas[i].setPosNumberStr(PositionNumber.getPositionsNumberToStr(proDatas[i].getPropnrs(), PosNumberTypeEnum.getEnum(proDatas[i].getProptys())));
        }
    }

    /**
     * Sets the raw type code and its localized name.
     */
    private void fillPositionNumberType(ElementFieldAccessorData[] filledDatas) {
        for (int i = 0; i < proDatas.length; i++) {
        	filledDatas[i].setPosNumberType(proDatas[i].getProptys());
        	filledDatas[i].setPosNumberTypeStr(getPosNumberType(PosNumberTypeEnum.getEnum(proDatas[i].getProptys())));
        }
    }

    /**
     * Maps each of the five known position number types to its localized text. Any other value
     * reaches SafeGuard.fail, and retValue stays null in that branch. A null type throws
     * NullPointerException at the switch, as Java does for a switch on a null enum.
     */
    private String getPosNumberType(PosNumberTypeEnum type) {
        String retValue = null;
        switch (type) {
            case Numeric:
                retValue = this.resMgr.getText(CommonResourcesResId.PosNumberType_Numeric);
                break;
            case Alpha:
                retValue = this.resMgr.getText(CommonResourcesResId.PosNumberType_Alpha);
                break;
            case None:
                retValue = this.resMgr.getText(CommonResourcesResId.PosNumberType_None);
                break;
            case Alpha_New:
                retValue = this.resMgr.getText(CommonResourcesResId.PosNumberType_Alpha_New);
                break;
            case Numeric_New:
                retValue = this.resMgr.getText(CommonResourcesResId.PosNumberType_Numeric_New);
                break;
            default:
                SafeGuard.fail(CMMessageFormat.format("Position number type is supported - {0}", new Object[] { type.name() }));
                break;
        }
        return retValue;
    }

    /**
     * Each call fills one user field for all rows. The enum's idx, 27 for USERFIELD1 up to 36 for
     * USERFIELD10, is the column the user field provider reads from the row. The switch sits
     * inside the row loop, so it picks the setter again for each row even though fieldId does not
     * change.
     */
    private void fillUserFields(ElementFieldAccessorData[] filledDatas, EleFieldId fieldId) {
    	for (int i = 0; i < proDatas.length; i++) {
    		switch (fieldId) {
				case USERFIELD1:
					filledDatas[i].setUserField1(this.userfieldColumnValueProvider.getValue(this.proDatas[i], fieldId.idx));
					break;
				case USERFIELD2:
					filledDatas[i].setUserField2(this.userfieldColumnValueProvider.getValue(this.proDatas[i], fieldId.idx));
					break;
				case USERFIELD3:
					filledDatas[i].setUserField3(this.userfieldColumnValueProvider.getValue(this.proDatas[i], fieldId.idx));
					break;
				case USERFIELD4:
					filledDatas[i].setUserField4(this.userfieldColumnValueProvider.getValue(this.proDatas[i], fieldId.idx));
					break;
				case USERFIELD5:
					filledDatas[i].setUserField5(this.userfieldColumnValueProvider.getValue(this.proDatas[i], fieldId.idx));
					break;
				case USERFIELD6:
					filledDatas[i].setUserField6(this.userfieldColumnValueProvider.getValue(this.proDatas[i], fieldId.idx));
					break;
				case USERFIELD7:
					filledDatas[i].setUserField7(this.userfieldColumnValueProvider.getValue(this.proDatas[i], fieldId.idx));
					break;
				case USERFIELD8:
					filledDatas[i].setUserField8(this.userfieldColumnValueProvider.getValue(this.proDatas[i], fieldId.idx));
					break;
				case USERFIELD9:
					filledDatas[i].setUserField9(this.userfieldColumnValueProvider.getValue(this.proDatas[i], fieldId.idx));
					break;
				case USERFIELD10:
					filledDatas[i].setUserField10(this.userfieldColumnValueProvider.getValue(this.proDatas[i], fieldId.idx));
					break;
			}
        }
    }

    /**
     * Loads every row's catalog in one CatalogLoader call, passing CATALOG's idx 2 and the fixed
     * columns 8 and 1, and matches the results by each row's catalog key. A found catalog sets the
     * name, the key and the catalog type key; otherwise the name is "" and both keys stay unset.
     */
    private void fillCatalog(ElementFieldAccessorData[] filledDatas) throws ComoException  {

    	CatalogLoader loader = null;
    	Map<KatKeyObj, KatData> resMap = null;

    	loader = new CatalogLoader(this.sqlAccess);
    	resMap = loader.load(proDatas, ElementFieldAccessor.EleFieldId.CATALOG.idx, new int[] { 8, 1 });

        for (int i = 0; i < proDatas.length; i++) {

        	KatData data = resMap.get(new KatKeyObj(proDatas[i]
        			.getProkatkeyi()));
        	if (data != null) {
        		filledDatas[i].setCatalog(data.getKatbezc());
        		filledDatas[i].setCatalogKey(data.getKatkeyi());

        		filledDatas[i].setCatalogTypeKey(data.getKatktykeyi());
        	} else {
        		filledDatas[i].setCatalog("");
        	}

        }

    }


	/**
	 * Checks that the result array matches the rows before writing, then reuses cached variants
	 * and batch-loads the rest. A key already queued for loading is not queued twice; its map
	 * entry is null for now and is replaced once the batch returns. For example, rows with variant
	 * keys 5, 5 and 9 on an empty cache queue only 5 and 9.
	 */
	private void fillCatVariant(ElementFieldAccessorData[] filledDatas) throws ComoException {

		SafeGuard.isTrue(filledDatas.length == proDatas.length,
				"The length of ElementFieldAccessorData[] must be identical with the length of ProData[].");

		HashMap<KavKeyObj, KavData> kavDataMap = new HashMap<KavKeyObj, KavData>();
		ArrayList<KavKeyObj> missingKavKey = new ArrayList<KavKeyObj>();
		for (int i = 0; i < proDatas.length; i++) {
			KavKeyObj kavKey = new KavKeyObj(proDatas[i].getProkavkeyi());
			if (this.dataCache.containsKey(kavKey) || missingKavKey.contains(kavKey)) {
				kavDataMap.put(kavKey, (KavData) this.dataCache.get(kavKey));
			} else {
				missingKavKey.add(kavKey);
			}
		}
    	// Loaded variants go into the shared cache and the local map under their own key objects,
    	// which replaces the null entries left for repeated keys.
    	List<DataSet> kavDatas = this.loader.load(missingKavKey);
    	for (DataSet kavData : kavDatas) {
    		this.dataCache.put(((KavData) kavData).createKeyObj(), (KavData) kavData);
    		kavDataMap.put(((KavData) kavData).createKeyObj(), (KavData) kavData);
    	}

    	KavData kavData;
        for (int i = 0; i < filledDatas.length; i++) {
        	kavData = kavDataMap.get(new KavKeyObj(proDatas[i].getProkavkeyi()));
        	if (kavData != null) {
        		filledDatas[i].setVariantTypeKey(kavData.getKavkvtkeyi());
        		filledDatas[i].setCatalogVariant(kavData.getKavbezc());
        	}
        }
    }

    private void fillWorkPageFrom(ElementFieldAccessorData[] filledDatas) {
        for (int i = 0; i < proDatas.length; i++) {
        	filledDatas[i].setWpFrom(proDatas[i].getProsnei());
        }

    }

    private void fillWorkPageTo(ElementFieldAccessorData[] filledDatas) {
        for (int i = 0; i < proDatas.length; i++) {
        	filledDatas[i].setWpTo(proDatas[i].getProsnli());
        }

    }


    /**
     * Joins the first and last work page numbers, so 3 and 7 give "3 - 7".
     */
    private void fillWorkPages(ElementFieldAccessorData[] filledDatas) {
        for (int i = 0; i < proDatas.length; i++) {
        	filledDatas[i].setWpFromTo(proDatas[i].getProsnei() + " - " + proDatas[i].getProsnli());
        }
    }

    /**
     * Keeps the raw date and adds a formatted string, which stays "" for null or the default date.
     */
    private void fillValidFrom(ElementFieldAccessorData[] filledDatas) {
    	for (int i = 0; i < proDatas.length; i++) {
    		filledDatas[i].setValidFrom(proDatas[i].getProvfrd());
    		String text = "";
    		if ((!CMDate.isDefaultDate(proDatas[i].getProvfrd())) && (proDatas[i].getProvfrd() != null)) {
    			text = CMDate.getInstance().dateToString(proDatas[i].getProvfrd());
    		}
    		filledDatas[i].setValidFromStr(text);
        }
    }

    /**
     * Works like fillValidFrom, for the valid-to date.
     */
    private void fillValidTo(ElementFieldAccessorData[] filledDatas) {
    	for (int i = 0; i < proDatas.length; i++) {
    		filledDatas[i].setValidTo(proDatas[i].getProvtod());
    		String text = "";
    		if ((!CMDate.isDefaultDate(proDatas[i].getProvtod())) && (proDatas[i].getProvtod() != null)) {
    			text = CMDate.getInstance().dateToString(proDatas[i].getProvtod());
    		}
    		filledDatas[i].setValidToStr(text);
        }
    }

    private void fillFlags(ElementFieldAccessorData[] filledDatas) {
    	for (int i = 0; i < proDatas.length; i++) {
    		filledDatas[i].setFlags(proDatas[i].getProflgi());
        }
    }

    private void fillElementSplitted(ElementFieldAccessorData[] filledDatas) {
    	for (int i = 0; i < proDatas.length; i++) {
    		filledDatas[i].setSplitElement(proDatas[i].getProspli());
        }
    }

    /**
     * Only the formatted string is set; null and the default date give "".
     */
    private void fillLastChange(ElementFieldAccessorData[] filledDatas) {
    	for (int i = 0; i < proDatas.length; i++) {
    		String text = "";
    		if ((!CMDate.isDefaultDate(proDatas[i].getProdlad())) && (proDatas[i].getProdlad() != null)) {
    			text = CMDate.getInstance().dateToString(proDatas[i].getProdlad());
    		}
    		filledDatas[i].setLastChangeStr(text);
        }
    }

	/**
	 * Puts an empty list under each distinct element key, loads the components for all keys in one
	 * call, and groups them by their element key. A row has components when its list is non-empty,
	 * and rows sharing a key share one list. The local map hides the proKeys field inside this
	 * method.
	 */
	private void fillHasComponents(ElementFieldAccessorData[] filledDatas) throws ComoException {

		HashMap<Integer, ArrayList<KomData>> proKeys = new HashMap<>();
		ElementLoader eleLoader = new ElementLoader(this.sqlAccess);

		for (int i = 0; i < this.proDatas.length; i++) {
        	proKeys.put(proDatas[i].getProkeyi(), new ArrayList<KomData>());
        }

        List<KomData> komDatas = eleLoader.loadComponents(proKeys.keySet());

        for (KomData data : komDatas) {
        	proKeys.get(data.getKomprokeyi()).add(data);
        }

        for (int i = 0; i < this.proDatas.length; i++) {
        	filledDatas[i].setHasComponents(!proKeys.get(proDatas[i].getProkeyi()).isEmpty());
        }
	}

    /**
     * Only the three known statuses get a localized text; any other value leaves the text "". The
     * raw value is stored in every case.
     */
    private void fillDeletionState(ElementFieldAccessorData[] filledDatas) {
    	for (int i = 0; i < proDatas.length; i++) {
    		String delStatusStr = "";
    		ElementDeletionStatusEnum status = ElementDeletionStatusEnum.getEnum(proDatas[i].getProdels());
    		if (status == ElementDeletionStatusEnum.Active) {
    			delStatusStr = this.resMgr.getText(CommonResourcesResId.EleDelStatusEnum_Active);
    		}
    		if (status == ElementDeletionStatusEnum.MarkedForDeletion) {
    			delStatusStr = this.resMgr.getText(CommonResourcesResId.EleDelStatusEnum_MarkedForDeletion);
    		}
    		if (status == ElementDeletionStatusEnum.Inactive) {
    			delStatusStr = this.resMgr.getText(CommonResourcesResId.EleDelStatusEnum_Inactive);
    		}
    		filledDatas[i].setDeletionStatus(delStatusStr);
    		filledDatas[i].setDeletionStatusVal(proDatas[i].getProdels());
        }
    }

    private void fillRasterField(ElementFieldAccessorData[] filledDatas) {
    	for (int i = 0; i < proDatas.length; i++) {
    		filledDatas[i].setRasterField(proDatas[i].getProrfns());
        }
    }

    private void fillInfo(ElementFieldAccessorData[] filledDatas) {
    	for (int i = 0; i < proDatas.length; i++) {
    		filledDatas[i].setInfo(proDatas[i].getProinfc());
        }
    }

    /**
     * Loads statuses for all workflow objects in one StatusLoader call and matches each by the
     * object's status key. Index i of workflowObjects is row i, as
     * loadWorkflowObjectsAndSquinchSettings arranges, and a status that is not found gives "".
     */
    private void fillState(ElementFieldAccessorData[] filledDatas) throws ComoException {

    	StatusLoader loader = new StatusLoader(this.loader);
    	Map<StaKeyObj, StaData> resMap = loader.load(workflowObjects, 2);

        for (int i = 0; i < workflowObjects.length; i++) {
        	StaData staData = resMap.get(new StaKeyObj(workflowObjects[i].getWobstakeys()));
        	if(staData != null) {
        		filledDatas[i].setState(staData.getStabezc());
        	} else {
            	filledDatas[i].setState("");
            }
        }
    }

    /**
     * Follows the same pattern for the work plan name, keyed by each workflow object's work plan
     * key; a plan that is not found gives "".
     */
    private void fillWorkplan(ElementFieldAccessorData[] filledDatas) throws ComoException {

    	WorkplanLoader loader = null;
    	Map<AbpKeyObj, AbpData> resMap = null;

    	loader = new WorkplanLoader(this.sqlAccess);
    	resMap = loader.loadName(workflowObjects, 1);

        for (int i = 0; i < workflowObjects.length; i++) {
        	AbpData abpData = resMap.get(new AbpKeyObj(workflowObjects[i].getWobabpkeyi()));
        	if(abpData != null) {
        		filledDatas[i].setWorkplan(abpData.getAbpbezc());
        	} else {
            	filledDatas[i].setWorkplan("");
            }

        }
    }

	/**
	 * Fetches every variant key for all distinct element keys in one call. For each row it then
	 * collects the variant keys belonging to its element key and lets the helper turn them into
	 * the group text. Each row scans the whole key list, so rows sharing an element key compute
	 * the same text again.
	 */
	private void fillVariantGroup(ElementFieldAccessorData[] filledDatas) throws ComoException {
		// Helper may be null
		if (this.helper != null) {
			ElementLoader eleLoader = new ElementLoader(this.sqlAccess);

			List<ProKeyObj> allElementVariants = eleLoader.getAllElementVariantKeys(
					Arrays.stream(proDatas).map(p -> p.getProkeyi()).distinct().toList());

			for (int i = 0; i < proDatas.length; i++) {

				ProKeyObj proKey = proDatas[i].createKeyObj();

				List<KavKeyObj> kavKeysForPro = allElementVariants
					.stream()
					.filter(a -> a.getProkeyi() == proKey.getProkeyi())
					.map(p -> new KavKeyObj(p.getProkavkeyi()))
					.toList();

				String groupName = this.helper.getText(kavKeysForPro);

				filledDatas[i].setVariantGroup(groupName);
			}
		}
	}

	/**
	 * Follows the same pattern as fillWorkplan for the time plan name, keyed by each workflow
	 * object's time plan key.
	 */
	private void fillTimeplan(ElementFieldAccessorData[] filledDatas) throws ComoException {

    	TimeplanLoader loader = null;
    	Map<ZplKeyObj, ZplData> resMap = null;

    	loader = new TimeplanLoader(this.sqlAccess);
    	resMap = loader.loadName(workflowObjects, 3);

        for (int i = 0; i < workflowObjects.length; i++) {
        	ZplData zplData = resMap.get(new ZplKeyObj(workflowObjects[i].getWobzplkeyi()));
        	if(zplData != null) {
        		filledDatas[i].setTimeplan(zplData.getZplbezc());
        	} else {
            	filledDatas[i].setTimeplan("");
            }
        }
    }

	/**
	 * Only rows with a layout key above 0 take part; rows with 0 or less get no layout. Keys
	 * already in keyToLayoutMap are not reloaded, and loaded layouts stay there for later calls.
	 * Any ComoException is rethrown as ComoRuntimeException.
	 */
	private void fillLayout(ElementFieldAccessorData[] filledDatas) throws ComoException {
		List<RafKeyObj> missingLayouts = new ArrayList<RafKeyObj>();

        for (int i = 0; i < this.proDatas.length; i++) {
        	if (this.proDatas[i].getProrafkeyi() > 0) {
        		RafKeyObj layoutKey = new RafKeyObj(this.proDatas[i].getProrafkeyi());
        		if (!this.keyToLayoutMap.containsKey(layoutKey))
        			missingLayouts.add(layoutKey);
        	}
        }

        try {
        	this.loader.load(missingLayouts)
        		.forEach(l->this.keyToLayoutMap.put((RafKeyObj)l.createKeyObj(),(RafData) l));
        	for (int i = 0; i < this.proDatas.length; i++) {
				if (this.proDatas[i].getProrafkeyi() > 0) {
					RafData layout = this.keyToLayoutMap.get(new RafKeyObj(this.proDatas[i].getProrafkeyi()));
					if (layout != null) {
						filledDatas[i].setLayout(layout.getRafbezc());
					}
				}
			}

		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	 /**
	  * Turns each stored maintenance code into its localized text through the enum.
	  */
	 private void fillMaintenanceStatus(ElementFieldAccessorData[] filledDatas) {
		 	MaintenanceStatusEnumText textRes = new MaintenanceStatusEnumText(this.locale);
			for (int i = 0; i < proDatas.length; i++) {
				filledDatas[i].setMaintenanceStatus(textRes.getMaintenanceStatus(MaintenanceStatusEnum.getEnum(proDatas[i].getProrfgs())));
			}
		}

	/**
	 * Turns each stored placement code into its localized text through the enum.
	 */
	private void fillPlacementStatus(ElementFieldAccessorData[] filledDatas) {
		for (int i = 0; i < proDatas.length; i++) {
			filledDatas[i].setPlacementStatus(ElementPlacementStatusEnum2Resource.getText(this.locale,
					ElementPlacementStatusEnum.getEnum(proDatas[i].getPropfgs())));
		}
	}

	private void fillResponsible(ElementFieldAccessorData[] filledDatas) {
		for (int i = 0; i < proDatas.length; i++) {
			filledDatas[i].setResponsible(proDatas[i].getProownc());
		}
	}

	/**
	 * A stored value of 0 gives the localized No; any other value, such as 2, gives Yes.
	 */
	private void fillVersionFlag(ElementFieldAccessorData[] filledDatas) {
		for (int i = 0; i < proDatas.length; i++) {
			filledDatas[i].setVersionFlag(
					proDatas[i].getProvafs() == 0 ? this.resMgr.getText(CommonResourcesResId.CommonTexts_No) : this.resMgr.getText(CommonResourcesResId.CommonTexts_Yes));
		}
	}

	/**
	 * Loads the assignment texts for all rows in one call, using the keys built in the
	 * constructor, then matches each row by an equal new key; a row without an entry gets null.
	 */
	private void fillAssignments(ElementFieldAccessorData[] filledDatas) throws ComoException {
		LfcSqlAccessFactory cursorFactory = new LfcSqlAccessFactory(this.sqlAccess);
		Map<ProKeyObj, String> assignmentsMap = new UserAssignmentsLoader(cursorFactory).getElementAssignments(this.proKeys);
		for (int i = 0; i < proDatas.length; i++) {
			filledDatas[i].setAssignments(assignmentsMap.get(proDatas[i].createKeyObj()));
		}
	}

	/**
	 * Does nothing when the area feature is disabled in the loaded settings. Otherwise it sets
	 * both values for every row, whichever of ELE_SPACE and PAGE_SPACE was requested, so asking
	 * for both runs it twice.
	 */
	private void fillSquinchFields(ElementFieldAccessorData[] filledDatas) {
		if (!this.squinchSettings.isEnabled)
			return;

		for (int i = 0; i < proDatas.length; i++) {
			// Element space reads as the absolute area followed by the unit name.
			filledDatas[i].setEleSpace(String.format("%s %s",
					SquinchUtils.convertAbsoluteAreaToString(this.locale, this.squinchSettings, proDatas[i].getProaraf()),
					SquinchUtils.getUnitName(this.resMgr, this.squinchSettings.units)));
			// The "%%" in the format produces a literal percent sign after the relative area.
			filledDatas[i].setPageSpace(String.format("%s %%",
					SquinchUtils.convertRelativeAreaToString(this.locale, this.squinchSettings, proDatas[i].getProarrf())));
		}
	}

    /**
     * Loads the workflow objects and squinch settings once for all fields.
     *
     * @throws ComoException
     */
    private void loadWorkflowObjectsAndSquinchSettings() throws ComoException
    {
        // Runs once per instance. The array is non-null after the first call, so later calls skip
        // both the workflow load and the settings load.
        if (this.workflowObjects != null)
            return;

        this.workflowObjects = WorkflowObjectLoader.getWorkflowDataOfElements(this.proDatas, this.sqlAccess);

        // A null result becomes an empty array, so the lookup loop below runs over no rows.
        if (this.workflowObjects == null)
            this.workflowObjects = new WobData[0];

        //Let's put the workflowObjects (WobData) into a map keyed by their object key
        Map<Integer, WobData> wobLookUp = new HashMap<>();

        // Keyed by object key; if two workflow rows share a key, the later one wins.
        for (WobData wobRow : this.workflowObjects)
        {
            Integer key = wobRow.getWobobjkeyi();
            wobLookUp.put(key, wobRow);
        }

        // Lets renew the workflowObject array and fill in data in the same order as that of proData
        // just in case, we  may encounter the wobData not returned in the same order as proData
        this.workflowObjects = new WobData[this.proDatas.length];

        // Rebuilds the array so index i matches proDatas[i] whatever order the workflow rows came
        // back in. Rows without a workflow row get an empty WobData, so every fill step finds an
        // object at each index.
        for (int i = 0; i < this.proDatas.length; i++)
        {
            ProData proRow = this.proDatas[i];
            Integer key = proRow.getProkeyi();
            // The row's element key is matched against the workflow object's object key.
            this.workflowObjects[i] = wobLookUp.get(key);

            //Lets fill in a dummy object, in case there is no row in WobTable to avoid exception!
            if (this.workflowObjects[i] == null)
            {
                this.workflowObjects[i] = new WobData();
            }
        }

        // Settings are loaded only here, after the workflow objects, which is why both getFields
        // overloads that need them call this method first.
        this.squinchSettings = SquinchUtils.loadSettings(this.masterAccessor.getGlobalCentralConfigAccessor());
    }

}
