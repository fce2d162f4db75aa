/*
 * Builds, edits and checks the mapping between import file columns and catalog tables for one
 * catalog type. Construction loads central settings and either starts empty or, through
 * setBaseConfig, expands a stored TransferBaseConfig into one ImportCategoryDef per table category
 * plus a map of foreign-key sources, then runs the key, foreign-key and special-mode checks that
 * fill the warning and error lists. Editing calls such as setCategory, setField, setFixedKey and
 * setImportFlags change categoryHash and the UntData of baseConfig in place. validate re-runs
 * every check, and createBaseConfig validates, prunes unused categories and writes a new
 * TransferBaseConfig from the category definitions.
 */
package com.drasalor.lago.lfc.impconfig;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.config.ShadowConfigSection;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.AbstractField;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.fields.IField;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig.TransferCategory;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig.TransferField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.UcnData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.extenders.UntDataExt;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UnkDeleteEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.resources.enums.StdImport2ConfigResId;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Manage configuration for standard import.
 */
public class StdImport2Config {
	//-------------------- data members --------------------

	/**
	 * Key of catalog type
	 */
	private KtyKeyObj ktyKey;

	/**
	 * Base configuration
	 */
	private TransferBaseConfig baseConfig;

	/**
	 * Runtime data
	 */
	private IMasterDataAccessor runtimeData;

	/**
	 * Warning messages for validation
	 */
	private List<String> warnings;

	/**
	 * Error messages for validation
	 */
	private List<String> errors;

	/**
	 * Field and key defs per category
	 */
	private Map<UnkCategoryEnum, ImportCategoryDef> categoryHash;

	/**
	 * Special key values
	 */
	private Map<ImpForeignKeyEnum, ImpForeignKey> foreignHash;

	/**
	 * Catalog type whose per-category field sets supply user field definitions in getUserFields
	 * and whose data key becomes ktyKey.
	 */
	private CatalogType catalogType;

	/**
	 * Scope settings for user fields.
	 */
	private ScopeSettings scopeSettings;
	
	/**
	 * Computed in initBaseConfig as true when the element category updates key fields and no
	 * transfer field is named like ProData field 0. It enables checkSoftEle and lets needEtykey
	 * ask for an element type key even without the insert flag.
	 */
	private boolean softEle;
	
	/**
	 * Central configuration filled from lagoCnfData; init reads the Workflow and Userfields
	 * sections from it, and getConfigSection and getConfig pair it with the stored configuration
	 * in a ShadowConfigSection.
	 */
	private StdImpCentralConfig centralConfig;
	
	/**
	 * Resource manager for the constructor's locale; every warning and error text added by the
	 * checks is looked up through it.
	 */
	private final ResourceMgr resMgr;
	
	/** element workflow enabled */
	private boolean eleWorkflow;

	/** if true, do not cut trailing 0 in decimal places */
    private boolean preserveTrailingZero;
	
    /** central config data for LAGO */
    private String[] lagoCnfData;

	/**
	 * Marker index for a field that has no file column; used when a LAYOUT mapping is reset, for
	 * VGB and property-type placeholders, and as the delete field of derived delete modes.
	 */
	public static final int UNDEFINED_FIELD_INDEX = -1;
	public static final int DELETED_FIELD_INDEX = -2;

	/**
	 * Categories offered for standard and component imports, returned by getImportCategories
	 * unless the transfer type is PROP_TYPE_MAP; addMissingCategories walks them in this order.
	 */
	private static UnkCategoryEnum[] importCategoryList = { UnkCategoryEnum.UNKKTG_CATALOG, UnkCategoryEnum.UNKKTG_CATVARIANT,
			UnkCategoryEnum.UNKKTG_CATVARIANTTYPE, UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN, UnkCategoryEnum.UNKKTG_SHOP,
			UnkCategoryEnum.UNKKTG_DOCUMENT, UnkCategoryEnum.UNKKTG_ELEMENT, UnkCategoryEnum.UNKKTG_ARTASSIGN,
			UnkCategoryEnum.UNKKTG_ARTICLE, UnkCategoryEnum.UNKKTG_PRICE, UnkCategoryEnum.UNKKTG_COMPONENT };

	/**
	 * Only category offered when the configuration is a property-type mapping.
	 */
	private static UnkCategoryEnum[] mapCategoryList = { UnkCategoryEnum.UNKKTG_PROPERTY_TYPE };

	// -------------------- c'tor --------------------

	/**
	 * @param runtimeDataParam
	 *            runtime data
	 * @param catalogTypeParam
	 *            catalog type
	 * @param untType
	 *            import type
	 * @param locale
	 *            locale for messages
	 * @throws ComoException
	 *             error from LFC
	 */
	public StdImport2Config(IMasterDataAccessor runtimeDataParam, CatalogType catalogTypeParam, UntTypeEnum untType, Locale locale) throws ComoException {
		// Leaves an empty configuration that holds just the catalog type key and import type; no
		// category exists and no check runs, so the error list stays empty.
		this.resMgr = ResourceMgr.getInstance(locale);
		init(runtimeDataParam, catalogTypeParam, untType);
	}

	public StdImport2Config(IMasterDataAccessor runtimeDataParam, CatalogType catalogTypeParam, Locale locale) throws ComoException {
		// Shorthand that starts an empty standard import.
		this(runtimeDataParam, catalogTypeParam, UntTypeEnum.STDIMPORT, locale);
	}

	/**
	 * @param baseConfigParam
	 *            configuration to use as default
	 * @param runtimeDataParam
	 *            runtime data
	 * @param catalogTypeParam
	 *            catalog type
	 * @param untType
	 *            import type
	 * @throws ComoException
	 *             error from LFC
	 */
	public StdImport2Config(TransferBaseConfig baseConfigParam, IMasterDataAccessor runtimeDataParam, CatalogType catalogTypeParam, UntTypeEnum untType)
			throws ComoException {
		// Messages are English here because this constructor has no locale parameter.
		this.resMgr = ResourceMgr.getInstance(Locale.ENGLISH);
		// init has to run first because setBaseConfig compares the stored catalog type key with
		// ktyKey, which init derives from the catalog type.
		init(runtimeDataParam, catalogTypeParam, untType);
		setBaseConfig(baseConfigParam);
		// Only the first collected error becomes the exception text; the other errors and all
		// warnings are lost with the object.
		if (!errors.isEmpty())
			throw new ComoException(errors.get(0), ErrorType.IMPORT_CONFIGINVALID);
	}

	public StdImport2Config(TransferBaseConfig baseConfigParam, IMasterDataAccessor runtimeDataParam, CatalogType catalogTypeParam) throws ComoException {
		// Shorthand that expands a stored configuration as a standard import.
		this(baseConfigParam, runtimeDataParam, catalogTypeParam, UntTypeEnum.STDIMPORT);
	}

	/**
	 * Set import configuration as base for detail settings.
	 * 
	 * @param baseConfigParam
	 *            base configurtion
	 */
	public void setBaseConfig(TransferBaseConfig baseConfigParam) {

		// All argument checks run before baseConfig is assigned, so a rejected argument leaves the
		// current configuration unchanged.
		if (baseConfigParam == null)
			throw new IllegalArgumentException("baseConfig must not be null");

		// Accepted stored types are standard import, component import and property-type map; any
		// other untarts value is rejected.
		if (baseConfigParam.getUntData().getUntarts() != UntTypeEnum.STDIMPORT.value
				&& baseConfigParam.getUntData().getUntarts() != UntTypeEnum.COMPIMPORT.value
				&& baseConfigParam.getUntData().getUntarts() != UntTypeEnum.PROP_TYPE_MAP.value)
			throw new IllegalArgumentException("config type must be standard or component import");

		// The stored configuration must belong to the same catalog type this object was built for.
		if (baseConfigParam.getUntData().getUntktykeyi() != ktyKey.getKtykeyi())
			throw new IllegalArgumentException("catalog type keys must be identical");

		baseConfig = baseConfigParam;
		initBaseConfig();

		// Component imports are rewritten to STDIMPORT only after initBaseConfig, because
		// initBaseConfig reads untarts through isComponentImport while it builds the categories;
		// after this step isComponentImport returns false. Property-type maps keep their type.
		if (baseConfigParam.getUntData().getUntarts() != UntTypeEnum.PROP_TYPE_MAP.value) {
			baseConfig.getUntData().setUntarts(UntTypeEnum.STDIMPORT.value);
		}
	}

	/**
	 * Common initialization
	 * 
	 * @param runtimeDataParam
	 *            runtime data
	 * @param catalogTypeParam
	 *            catalog type
	 * @param untType
	 *            import type
	 * @throws ComoException
	 *             error from LFC
	 */
	private void init(IMasterDataAccessor runtimeDataParam, CatalogType catalogTypeParam, UntTypeEnum untType) throws ComoException {

		// Null checks come first so no field is assigned from a half-valid call.
		if (runtimeDataParam == null)
			throw new IllegalArgumentException("runtimeData must not be null");
		if (catalogTypeParam == null)
			throw new IllegalArgumentException("catalog type must not be null");

		runtimeData = runtimeDataParam;
		catalogType = catalogTypeParam;
		
		// The LAGO section of the global central configuration is fetched once and kept both raw
		// in lagoCnfData and parsed in centralConfig.
		lagoCnfData = runtimeDataParam.getGlobalCentralConfigAccessor().getConfig( "LAGO" );

		// The catalog type key is written into the fresh UntData so a later setBaseConfig can
		// compare keys and a configuration built from scratch carries it.
		ktyKey = new KtyKeyObj(catalogTypeParam.getCatalogTypeDataKey());
		baseConfig = new TransferBaseConfig();
		baseConfig.getUntData().setUntktykeyi(ktyKey.getKtykeyi());
		baseConfig.getUntData().setUntarts(untType.value);

		// Both message lists and both maps start empty; the check methods only append to the
		// lists, and validate clears them before checking again.
		warnings = new ArrayList<String>();
		errors = new ArrayList<String>();
		categoryHash = new HashMap<UnkCategoryEnum, ImportCategoryDef>();
		foreignHash = new HashMap<ImpForeignKeyEnum, ImpForeignKey>();
		
        centralConfig = new StdImpCentralConfig();
        // centralConfig must hold its data before the sections below are read through
        // getCentralConfig.
        centralConfig.setCnfData(lagoCnfData);
        
        softEle = false;
        
        scopeSettings = ScopeSettings.newInstance( runtimeDataParam );
        
        // Both options default to false and keep that value when the section or key is missing,
        // because getBoolean returns a Boolean that may be null.
        eleWorkflow = false;
        preserveTrailingZero = false;
        IConfigSection configSection = getCentralConfig().getSection("Workflow");
        if (configSection != null) {
        	Boolean eleWF = configSection.getBoolean( "ElementWorkflowEnabled" );
        	if (eleWF != null)
        		eleWorkflow = eleWF;
        }
        configSection = getCentralConfig().getSection("Userfields");
        if (configSection != null) {
        	Boolean presTrailZero = configSection.getBoolean( "PreserveTrailingZero" );
        	if (presTrailZero != null)
        		preserveTrailingZero = presTrailZero;
        }
        
	}

	/**
	 * Get unique keys for category.
	 * 
	 * @param category
	 *            category
	 * @return unique fields
	 */
	private IntArray getUniqueFields(UnkCategoryEnum category) throws ComoException {

		IntArray uniqueFields = new IntArray();
		KeyInfo keyInfo = null;

		// Only article, price and element categories get unique-key info from runtime data; every
		// other category yields an empty IntArray. Exceptions from the runtime lookup propagate to
		// the caller.
		if (category == UnkCategoryEnum.UNKKTG_ARTICLE)
			keyInfo = runtimeData.getArticleKeyInfo(ktyKey);
		else if (category == UnkCategoryEnum.UNKKTG_PRICE)
			keyInfo = runtimeData.getPriceKeyInfo(ktyKey);
		else if (category == UnkCategoryEnum.UNKKTG_ELEMENT)
			keyInfo = runtimeData.getElementKeyInfo(ktyKey);

		if (keyInfo != null) {
			// Copies the key info element by element into the new IntArray.
			for (int idx = 0; idx < keyInfo.size(); idx++)
				uniqueFields.add(keyInfo.get(idx));
		}

		return uniqueFields;
	}

	/**
	 * Get user field defs for category.
	 * 
	 * @param category
	 *            category
	 * @return user field defs
	 */
	private IFields getUserFields(UnkCategoryEnum category) {

		IFields fieldDefs = null;
		// User field definitions come from the catalog type only for catalog, variant type,
		// variant, document and shop; any other category gets null, which makes getUserField
		// describe the field from dataset metadata alone.
		if (category == UnkCategoryEnum.UNKKTG_CATALOG)
			fieldDefs = catalogType.getCatalogFields();
		else if (category == UnkCategoryEnum.UNKKTG_CATVARIANTTYPE)
			fieldDefs = catalogType.getCatalogVariantTypeFields();
		else if (category == UnkCategoryEnum.UNKKTG_CATVARIANT)
			fieldDefs = catalogType.getCatalogVariantFields();
		else if (category == UnkCategoryEnum.UNKKTG_DOCUMENT)
			fieldDefs = catalogType.getDocumentFields();
		else if (category == UnkCategoryEnum.UNKKTG_SHOP)
			fieldDefs = catalogType.getShopFields();
		return fieldDefs;
	}

	/**
	 * Add transfer field for category
	 * 
	 * @param transferField
	 *            transfer field definition
	 * @param rowIndex
	 *            row index for LFC field
	 * @param foreignKey
	 *            true if field is foreign key field
	 * @param field
	 *            user field (may be null)
	 */
	private void addField(TransferField transferField, int rowIndex, boolean foreignKey, IField field) {
		ImportCategoryDef categoryDef;

		// The category must already be registered in categoryHash, since callers create the
		// ImportCategoryDef first; an unknown category throws IllegalArgumentException.
		categoryDef = getCategoryDef(transferField.getCategory());
		if (categoryDef == null)
			throw new IllegalArgumentException("Category does not exist");
		categoryDef.addField(transferField, rowIndex, foreignKey, field);
	}

	/**
	 * Get dataset for category
	 * 
	 * @param category
	 *            category
	 * @return dataset or null if not supported
	 */
	static AbstractDataSet getDataSet(UnkCategoryEnum category) {
		// Each call returns a new, empty dataset that callers use only for column metadata (names,
		// types, flags, lengths); null marks a category without a dataset, which initBaseConfig
		// reports as not supported.
		switch (category) {
		case UNKKTG_ARTICLE:
			return new ArtData();
		case UNKKTG_PRICE:
			return new PrsData();
		case UNKKTG_ELEMENT:
			return new ProData();
		case UNKKTG_COMPONENT:
			return new KomData();
		case UNKKTG_ARTASSIGN:
			return new AezData();
		case UNKKTG_DOCUMENT:
			return new DokData();
		case UNKKTG_CATVARIANTTYPE:
			return new KvtData();
		case UNKKTG_CATVARIANT:
			return new KavData();
		case UNKKTG_CATVARIANTASSIGN:
			return new KkzData();
		case UNKKTG_CATALOG:
			return new KatData();
		case UNKKTG_WORKFLOW:
			return new WobData();
		case UNKKTG_SHOP:
			return new ShoData();
		case UNKKTG_PROPERTY_TYPE:
			return new FtyData();
		default:
			return null;
		}
	}

	/**
	 * Get user field objecte definition for index or for column index of dataset
	 * 
	 * @param rowIndex
	 *            row index
	 * @param dataSet
	 *            dataset for category
	 * @param fields
	 *            user field definitions
	 * @return user field object definition
	 */
	static IField getUserField(int rowIndex, AbstractDataSet dataSet, IFields fields) {
		IField userField = null;
		IField field;
		short length;

		// The dataset column name is used in both branches, so a user definition changes type,
		// menu keys, flags and length but never the field name.
		String fieldName = dataSet.getFieldName(rowIndex);

		if (fields != null) {
			// A user definition wins when fields has an entry for this row index; it is copied
			// into a new AbstractField with the dataset name.
			field = fields.getField(rowIndex);
			if (field != null)
				userField = new AbstractField(fieldName, field.getType(), field.getMenuKey(), field.getDefaultMenuItemKey(), field.getFlags(),
						field.getLength(), null);
		}

		// Fallback that maps the dataset's numeric column type to a field type: codes 1, 2 and 16
		// become integer, 3, 4 and 12 float, 5 and 14 char or money, 6 date, 7 and 8 date-time,
		// and any other code stays FIELDTYPE_UNUSED.
		if (userField == null) {
			FieldTypesEnum fieldType = FieldTypesEnum.FIELDTYPE_UNUSED;
			int flags = 0;
			length = 0;

			switch (dataSet.getFieldType(rowIndex)) {
			case 1:
			case 2:
			case 16:
				fieldType = FieldTypesEnum.FIELDTYPE_INTEGER;
				break;
			case 3:
			case 4:
			case 12:
				fieldType = FieldTypesEnum.FIELDTYPE_FLOAT;
				break;
			case 5:
			case 14:
				// Of the string column types only the column prsprsc becomes a money field; every
				// other one becomes a char field with the dataset length, e.g. a column of length
				// 40 yields CHAR with length 40.
				if (fieldName.equals("prsprsc")) {
					fieldType = FieldTypesEnum.FIELDTYPE_MONEY;
				} else {
					fieldType = FieldTypesEnum.FIELDTYPE_CHAR;
					length = (short) dataSet.getFieldLen(rowIndex);
				}
				break;
			case 6:
				fieldType = FieldTypesEnum.FIELDTYPE_DATE;
				break;

			case 7:
			case 8:
				fieldType = FieldTypesEnum.FIELDTYPE_DATETIME;
				break;
			default: // ignore
			}
			// When bit 2 of the dataset field flags is clear the field gets NOTEMPTY; when it is
			// set the field carries no flags.
			if ((dataSet.getFieldFlags(rowIndex) & 2) == 0)
				flags = LagoFieldFlags.NOTEMPTY.value;
			userField = new AbstractField(fieldName, fieldType, 0, 0, flags, length, null);
		}

		return userField;
	}

	/**
	 * Check for empty configuration
	 * 
	 * @param categoryDef
	 *            category configuration
	 * @param dataSet
	 *            dataset for category
	 * @param category
	 *            category
	 * @return list of (non configurable) mandatory columns that are not configured
	 */
	public static String checkEmpty(ImportCategoryDef categoryDef, AbstractDataSet dataSet, UnkCategoryEnum category) {
		String ret = null;
		boolean allow;
		String curFieldName;
		int rowIdx;

		// Looks only at columns of type 5 or 14 whose flag bits 1, 2 and 8 are all clear, and of
		// those only at columns the capability table lets import but that have no valid mapping in
		// categoryDef.
		for (rowIdx = 0; rowIdx < dataSet.numFields(); rowIdx++) {
			if ((dataSet.getFieldFlags(rowIdx) & 2) == 0 && (dataSet.getFieldType(rowIdx) == 5
					|| dataSet.getFieldType(rowIdx) == 14) && (dataSet.getFieldFlags(rowIdx) & 8) == 0
					&& (dataSet.getFieldFlags(rowIdx) & 1) == 0) {
				curFieldName = dataSet.getFieldName(rowIdx);
				if (ImpConfigCapability.mayFieldImport(category, curFieldName) && categoryDef.findValidField(curFieldName) == null) {
					allow = false;
					// Unmapped columns are tolerated in the article category and for kombezc and
					// kavbezc; they switch on the definition's check-empty flag instead of being
					// reported.
					if (category == UnkCategoryEnum.UNKKTG_ARTICLE || curFieldName.equals("kombezc") || curFieldName.equals("kavbezc")) {
						allow = true;
					}
					// Reported names build a comma list, e.g. unmapped columns a and b give "a,
					// b"; null means no such column is missing.
					if (!allow) {
						if (ret == null)
							ret = curFieldName;
						else
							ret = ret + ", " + curFieldName;
					} else {
						categoryDef.setCheckEmpty(allow);
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Set foreign keys depending on field configuration
	 * 
	 */
	private void setForeignKeys() {

		// Rebuilds foreignHash from nothing on each call, using the current category mappings and
		// the default keys in UntData. Each entry pairs a default key (0 when there is none) with
		// the mapped column index or -1 and the database field the key is looked up by.
		UntData untData = baseConfig.getUntData();
		ImportCategoryDef categoryDef;
		ImportFieldDef fieldDef;

		foreignHash.clear();
		categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATALOG);
		// The SAI key has no default; it exists only when the catalog maps katsaikeyi.
		ImpForeignKeyEnum foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_SAIKEY;
		if (categoryDef != null) {
			fieldDef = categoryDef.findValidField("katsaikeyi");
			if (fieldDef != null) {
				int fldIdx = fieldDef.getFieldIndex();
				ImpForeignKey foreignKey = new ImpForeignKey(foreignKeyEnum, 0, fldIdx, ImpForeignKey.getDefDBField(foreignKeyEnum));
				foreignHash.put(foreignKey.getForeignKey(), foreignKey);
			}
		}
		foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_CLTKEY;
		fieldDef = null;
		// The CLT key column comes from the catalog's katcltkeyi; the variant type's kvtcltkeyi is
		// tried only when the catalog category is absent or lacks that column.
		if (categoryDef == null || (fieldDef = categoryDef.findValidField("katcltkeyi")) == null) {
			categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE);
			if (categoryDef != null)
				fieldDef = categoryDef.findValidField("kvtcltkeyi");
		}
		if (fieldDef != null) {
			int fldIdx = fieldDef.getFieldIndex();
			ImpForeignKey foreignKey = new ImpForeignKey(foreignKeyEnum, 0, fldIdx, ImpForeignKey.getDefDBField(foreignKeyEnum));
			foreignHash.put(foreignKey.getForeignKey(), foreignKey);
		}

		categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATALOG);
		foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_KATKAVKEY;
		int fldIdx = -1;
		int defKey = untData.getUntkvtkeyi();
		if (categoryDef != null && (fieldDef = categoryDef.findValidField("katkavkeyi")) != null)
			fldIdx = fieldDef.getFieldIndex();
		// The catalog's variant key is registered when a column maps katkavkeyi or a default
		// variant type key is stored; with neither it is absent, which checkSpecialModes reports
		// for catalog inserts.
		if (fldIdx >= 0 || defKey != 0) {
			String dbField = ImpForeignKey.getDefDBField(foreignKeyEnum);
			categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE);
			// Lookup switches to kvtinac only when the variant type category maps kvtinac as a key
			// and that is its only key field.
			if (categoryDef != null && (fieldDef = categoryDef.findValidField("kvtinac")) != null && fieldDef.getKeyFlag() && categoryDef.getKeyFields().size() == 1)
				dbField = "kvtinac";
			ImpForeignKey foreignKey = new ImpForeignKey(foreignKeyEnum, defKey, fldIdx, dbField);
			foreignHash.put(foreignKey.getForeignKey(), foreignKey);
		}

		categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ARTICLE);
		foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_ATYKEY;
		defKey = untData.getUntatykeyi();
		if (categoryDef != null && (fieldDef = categoryDef.findValidField("artatykeyi")) != null)
			fldIdx = fieldDef.getFieldIndex();
		else
			fldIdx = -1;
		if (fldIdx >= 0 || defKey != 0) {
			String dbField = ImpForeignKey.getDefDBField(foreignKeyEnum);
			// UntData flag bit 0x8000 switches the article type lookup field to atyinac.
			if ((untData.getUntflgi() & 0x8000) != 0)
				dbField = "atyinac";
			ImpForeignKey foreignKey = new ImpForeignKey(foreignKeyEnum, defKey, fldIdx, dbField);
			foreignHash.put(foreignKey.getForeignKey(), foreignKey);
		}

		// The element type key follows the same rule as the article type key: a mapped proetykeyi
		// column or a nonzero default untetykeyi.
		categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT);
		foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_ETYKEY;
		defKey = untData.getUntetykeyi();
		if (categoryDef != null && (fieldDef = categoryDef.findValidField("proetykeyi")) != null)
			fldIdx = fieldDef.getFieldIndex();
		else
			fldIdx = -1;
		if (fldIdx >= 0 || defKey != 0) {
			ImpForeignKey foreignKey = new ImpForeignKey(foreignKeyEnum, defKey, fldIdx, ImpForeignKey.getDefDBField(foreignKeyEnum));
			foreignHash.put(foreignKey.getForeignKey(), foreignKey);
		}
		// The RAF key has no default; it exists only when the element category maps prorafkeyi.
		foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_RAFKEY;
		if (categoryDef != null && (fieldDef = categoryDef.findValidField("prorafkeyi")) != null) {
			fldIdx = fieldDef.getFieldIndex();
			ImpForeignKey foreignKey = new ImpForeignKey(foreignKeyEnum, 0, fldIdx, ImpForeignKey.getDefDBField(foreignKeyEnum));
			foreignHash.put(foreignKey.getForeignKey(), foreignKey);
		}

		categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_DOCUMENT);
		foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_VGBKEY;
		defKey = untData.getUntvgbkeyi();
		fieldDef = null;
		// Search order for the template column is document dokvgbkeyi, catalog katvgbkeyi, element
		// VGB, then component VGB; each later lookup runs only when the earlier ones found
		// nothing.
		if ((categoryDef == null || (fieldDef = categoryDef.findValidField("dokvgbkeyi")) == null) && ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATALOG)) == null || (fieldDef = categoryDef.findValidField("katvgbkeyi")) == null)
				&& ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT)) == null || (fieldDef = categoryDef.findValidField("VGB")) == null)
				&& (categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_COMPONENT)) != null)
			fieldDef = categoryDef.findValidField("VGB");
		if (fieldDef != null)
			fldIdx = fieldDef.getFieldIndex();
		else
			fldIdx = -1;
		// Unlike the other keys, the template key is stored on every call, even when no column was
		// found and the index is -1.
		ImpForeignKey foreignKey = new ImpForeignKey(foreignKeyEnum, defKey, fldIdx, ImpForeignKey.getDefDBField(foreignKeyEnum));
		foreignHash.put(foreignKey.getForeignKey(), foreignKey);

		categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_DOCUMENT);
		foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_STRKEY;
		fieldDef = null;
		// The STR key column comes from the document's dokstrkeyi, or from the element's
		// prostrkeyi when the document lacks it.
		if ((categoryDef == null || (fieldDef = categoryDef.findValidField("dokstrkeyi")) == null) && (categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT)) != null)
			fieldDef = categoryDef.findValidField("prostrkeyi");
		if (fieldDef != null) {
			fldIdx = fieldDef.getFieldIndex();
			foreignKey = new ImpForeignKey(foreignKeyEnum, 0, fldIdx, ImpForeignKey.getDefDBField(foreignKeyEnum));
			foreignHash.put(foreignKey.getForeignKey(), foreignKey);
		}

		// The KYP key exists only when the component category maps komkypkeyi.
		categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_COMPONENT);
		foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_KYPKEY;
		if (categoryDef != null && (fieldDef = categoryDef.findValidField("komkypkeyi")) != null) {
			fldIdx = fieldDef.getFieldIndex();
			foreignKey = new ImpForeignKey(foreignKeyEnum, 0, fldIdx, ImpForeignKey.getDefDBField(foreignKeyEnum));
			foreignHash.put(foreignKey.getForeignKey(), foreignKey);
		}

		// The LAN key exists only when the variant type category maps kvtlankeyi.
		categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE);
		foreignKeyEnum = ImpForeignKeyEnum.IMPFOREIGN_LANKEY;
		if (categoryDef != null && (fieldDef = categoryDef.findValidField("kvtlankeyi")) != null) {
			fldIdx = fieldDef.getFieldIndex();
			foreignKey = new ImpForeignKey(foreignKeyEnum, 0, fldIdx, ImpForeignKey.getDefDBField(foreignKeyEnum));
			foreignHash.put(foreignKey.getForeignKey(), foreignKey);
		}

	}

	/**
	 * Check for valid key flags
	 * 
	 */
	private void checkKeys() {

		ImportCategoryDef categoryDef;
		boolean noKvtKey = false;
		boolean missKvtKey = false;

		// With no catalog key column a default catalog key is required, except for property-type
		// maps.
		if (isSingleKat() && getDefKatKey() == 0 && UntTypeEnum.PROP_TYPE_MAP != baseConfig.getTransferType())
			errors.add(resMgr.getText(StdImport2ConfigResId.ErrNoDefaultCatalogKey));

		// A catalog category that inserts, updates or deletes needs at least one key field.
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATALOG)) != null && categoryDef.mayHandle() && !categoryDef.hasKey())
			errors.add(resMgr.getText(StdImport2ConfigResId.ErrNoCatalogKey));

		// With neither variant nor variant type key columns a default variant type key is
		// required, again except for property-type maps.
		if (isSingleKav() && getDefKvtKey() == 0 && UntTypeEnum.PROP_TYPE_MAP != baseConfig.getTransferType()) {
			errors.add(resMgr.getText(StdImport2ConfigResId.ErrNoDefaultCatalogVarTypeKey));
		}

		// missKvtKey is set when the variant type category is handled without a key, or when
		// variants are inserted or deleted while neither variant nor variant type provides a key;
		// either case adds one ErrNoCatalogVarTypeKey.
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE)) == null || !categoryDef.hasKey()) {
			noKvtKey = true;
			if (categoryDef != null && categoryDef.mayHandle())
				missKvtKey = true;
		}
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANT)) != null && (categoryDef.mayInsert() || categoryDef.getDelMode() != UnkDeleteEnum.UNKDEL_NONE) && !categoryDef.hasKey() && noKvtKey) {
			missKvtKey = true;
		}
		if (missKvtKey) {
			errors.add(resMgr.getText(StdImport2ConfigResId.ErrNoCatalogVarTypeKey));
		}

		// Each category that needArtkey or needProkey demands must exist and have a key.
		if (needArtkey() && ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ARTICLE)) == null || !categoryDef.hasKey()))
			errors.add(resMgr.getText(StdImport2ConfigResId.ErrNoArtKey));

		if (needProkey() && ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT)) == null || !categoryDef.hasKey()))
			errors.add(resMgr.getText(StdImport2ConfigResId.ErrNoEleKey));

		// Needed price data with no price category is an error, while a price category without key
		// fields only warns.
		if (needPrskey()) {
			if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_PRICE)) == null) {
				errors.add(resMgr.getText(StdImport2ConfigResId.ErrNoPriceDef));
			} else if (!categoryDef.hasKey()) {
				warnings.add(resMgr.getText(StdImport2ConfigResId.WarnNoPriceKeyDefs));
			}
		}

		// Handled document and shop categories each need their own key.
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_DOCUMENT)) != null && categoryDef.mayHandle() && !categoryDef.hasKey())
			errors.add(resMgr.getText(StdImport2ConfigResId.ErrNoDocKey));

		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_SHOP)) != null && categoryDef.mayHandle() && !categoryDef.hasKey())
			errors.add(resMgr.getText(StdImport2ConfigResId.ErrNoShoKey));
	}

	/**
	 * Check for valid foreign keys
	 * 
	 */
	private void checkForeignKeys() {

		ImportCategoryDef categoryDef;

		// Each needed type key must be resolvable through foreignHash, so setForeignKeys has to
		// run before this method; both callers of checkConsistency do so.
		if (needAtykey() && getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_ATYKEY) == null)
			errors.add(resMgr.getText(StdImport2ConfigResId.ErrNoArtTypeKey));

		if (needEtykey(null) && getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_ETYKEY) == null)
			errors.add(resMgr.getText(StdImport2ConfigResId.ErrNoEleTypeKey));

		// The template key is demanded only when the catalog category exists and inserts.
		if (needVgbkey() && getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_VGBKEY) == null && (categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATALOG)) != null && categoryDef.mayInsert())
			errors.add(resMgr.getText(StdImport2ConfigResId.ErrNoDocTemplateKey));
	}

	/**
	 * Check if special parameters are fulfilled for softele
	 * 
	 */
	private void checkSoftEle() {
		ImportCategoryDef categoryDef;
		
		// Called only when an element category exists, so categoryDef is not null here. Soft
		// element identification forbids unique rules, explicit element deletes and generic ATTRIB
		// properties; a missing insert flag or a missing delete mode only warns.
		categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT);
		if (categoryDef.hasUniqueRule())
			errors.add( resMgr.getText(StdImport2ConfigResId.ErrSoftEleIdUniqueRule) );
		if (categoryDef.getDelMode() == UnkDeleteEnum.UNKDEL_EXPLICIT)
			errors.add( resMgr.getText(StdImport2ConfigResId.ErrSoftEleIdExplicitEleDel) );
		if (categoryDef.findValidField( "ATTRIB" ) != null)
			errors.add( resMgr.getText(StdImport2ConfigResId.ErrSoftEleGenProperty) );
		if (!categoryDef.mayInsert())
			warnings.add( resMgr.getText(StdImport2ConfigResId.WarnSoftEleIdNoCreation) );
		if (categoryDef.getDelMode() == UnkDeleteEnum.UNKDEL_NONE)
			warnings.add( resMgr.getText(StdImport2ConfigResId.WarnSoftEleIdNoDelOfMissing) );
		// Soft elements need article assignments that may be created.
		categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ARTASSIGN);
		if (categoryDef == null || !categoryDef.mayInsert())
			errors.add( resMgr.getText(StdImport2ConfigResId.ErrSoftEleIdNoArtAssignmentCreation) );
	}
	 
	
	/**
	 * Check if special import modes are valid.
	 * 
	 */
	private void checkSpecialModes() {
		int flags;
		ImportCategoryDef categoryDef;
		ImportFieldDef fieldDef;

		// flags is a working copy; bits cleared below are written back to UntData at the end only
		// when the copy differs.
		flags = getImportFlags();
		// With flag bit 0x4000 the element category needs prorfns, or else all of propoxi, propoyi
		// and prorafkeyi.
		if ((flags & 0x4000) != 0) {
			boolean useRfn = false;
			if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT)) != null) {
				if (categoryDef.findValidField("prorfns") == null) {
					if (categoryDef.findValidField("propoxi") == null || categoryDef.findValidField("propoyi") == null || categoryDef.findValidField("prorafkeyi") == null)
						errors.add(resMgr.getText(StdImport2ConfigResId.ErrNoRasterFieldNum));
				} else {
					useRfn = true;
				}
			}
			// The RASTER page assignment is demanded only when raster numbers come from prorfns
			// and a document category exists.
			if (useRfn && (categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_DOCUMENT)) != null && categoryDef.findValidField("RASTER") == null)
				errors.add(resMgr.getText(StdImport2ConfigResId.ErrNoRasterPageAssignment));
		}

		if ((flags & 0x2000) != 0) {
			ImportCategoryDef elementCategoryDef;
			if ((elementCategoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT)) != null) {
				// With flag bit 0x2000 the element category needs a LAYOUT column or the full
				// propoxi, propoyi and prorafkeyi set.
				if (elementCategoryDef.findValidField("LAYOUT") == null && (elementCategoryDef.findValidField("propoxi") == null || elementCategoryDef.findValidField("propoyi") == null || elementCategoryDef.findValidField("prorafkeyi") == null))
					errors.add(resMgr.getText(StdImport2ConfigResId.ErrEleLayoutIncomplete));
			}
		} else if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT)) != null) {
			// With bit 0x2000 clear a mapped LAYOUT column is unmapped by setting it to
			// UNDEFINED_FIELD_INDEX, and a warning names it.
			if ((fieldDef = categoryDef.findValidField("LAYOUT")) != null) {
				EditImportField field = new EditImportField(fieldDef.getCategory(), fieldDef.getFieldName(), UNDEFINED_FIELD_INDEX);
				categoryDef.setField(field, null);
				warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnIgnoreFieldDef), new Object[] { fieldDef.getFieldName() }));
			}
		}

		// Each char check has its own try so an exception from one getter becomes an error message
		// without skipping the others; a zero char means the character is not configured.
		if (isNeedAssignParser()) {
			try {
				if (getListSeparatorChar() == (char) 0)
					errors.add(resMgr.getText(StdImport2ConfigResId.ErrNoListSeparator));
			} catch (Exception e) {
				errors.add(e.getMessage());
			}
			try {
				if (getListAssignChar() == (char) 0)
					errors.add(resMgr.getText(StdImport2ConfigResId.ErrNoListAssignChar));
			} catch (Exception e) {
				errors.add(e.getMessage());
			}
			try {
				if (getListSeparatorChar() == getListAssignChar())
					errors.add(resMgr.getText(StdImport2ConfigResId.ErrSameListSeparatorAndAssignChar));
			} catch (Exception e) {
				errors.add(e.getMessage());
			}
		}

		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATALOG)) != null) {
			// Inserting catalogs needs the catalog's variant key resolved by setForeignKeys.
			if (categoryDef.mayInsert() && getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_KATKAVKEY) == null)
				errors.add(resMgr.getText(StdImport2ConfigResId.ErrCatalogCreationNoStdVarTypeKey));
			// Copying catalogs requires katbezc to be mapped, and katinac too when flag bit
			// 0x100000 is set, so the copy can be renamed.
			if (categoryDef.findValidField("COPY") != null) {
				if (categoryDef.findValidField("katbezc") == null)
					errors.add(resMgr.getText(StdImport2ConfigResId.ErrCatalogCopyIdentNoChange) + " (" + "katbezc" + ")");
				if ((flags & 0x100000) != 0 && categoryDef.findValidField("katinac") == null)
					errors.add(resMgr.getText(StdImport2ConfigResId.ErrCatalogCopyIdentNoChange) + " (" + "katinac" + ")");
				// When variant types are copied as well, the variant type field
				// KvtData.getKvtFieldName(12) must be mapped.
				if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE)) != null && categoryDef.findValidField("COPY") != null) {
					if (categoryDef.findValidField(KvtData.getKvtFieldName(12)) == null)
						errors.add(resMgr.getText(StdImport2ConfigResId.ErrCatalogCopyIdentNoChange) + " ( " + KvtData.getKvtFieldName(12) + ")");
				}
			}
		}

		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANT)) != null) {
			// Inserting or deleting variants needs a variant type category with a key.
			if ((categoryDef.mayInsert() || categoryDef.getDelMode() != UnkDeleteEnum.UNKDEL_NONE) && ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE)) == null || !categoryDef.hasKey()))
				errors.add(resMgr.getText(StdImport2ConfigResId.ErrCatalogVarTypeMustBeKeyForInsUpd));
		}

		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ARTICLE)) != null) {
			// Article LINK columns only update existing articles and so may not be combined with
			// insert or delete.
			if (categoryDef.findValidField("LINK") != null && (categoryDef.mayInsert() || categoryDef.getDelMode() != UnkDeleteEnum.UNKDEL_NONE))
				errors.add(resMgr.getText(StdImport2ConfigResId.ErrArtLnkNoInsertDelete));
		}

		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_DOCUMENT)) != null) {
			// Creating documents requires doksnei to be mapped.
			if (categoryDef.mayInsert() && categoryDef.findValidField("doksnei") == null)
				errors.add(resMgr.getText(StdImport2ConfigResId.ErrDocCreationNoWP));
		}

		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_COMPONENT)) != null) {
			// Component imports need komtyps mapped.
			if (categoryDef.findValidField("komtyps") == null) {
				errors.add(resMgr.getText(StdImport2ConfigResId.ErrComponentImpNoTypeField));
			}

			if (categoryDef.findValidField("TEXT") == null) {
				// Raw text comes from a TEXT column or from text ending at the end-of-text mark;
				// with neither, replacing raw text or a TEXTUPD column is an error.
				if (getEndOfTextMark() == null || getEndOfTextMark().isEmpty()) {
					if (categoryDef.getReplaceRawText())
						errors.add(resMgr.getText(StdImport2ConfigResId.ErrComponentImpReplaceRawtextNoInput));
					if (categoryDef.findValidField("TEXTUPD") != null) {
						errors.add(resMgr.getText(StdImport2ConfigResId.ErrComponentImpUpdRawtextNoInput));
					}
				}
			}
		}

		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_SHOP)) != null) {
			// Inserting shops with a shoshokeyi column allows only one key field.
			if (categoryDef.mayInsert() && categoryDef.findValidField("shoshokeyi") != null) {
				if (categoryDef.getKeyFields().size() > 1)
					errors.add(resMgr.getText(StdImport2ConfigResId.ErrShopHirOnlyOneKey));
			}
		}

		// The document copy bit is dropped with a warning when documents are missing or not
		// inserted; the next block then applies only when the bit survived, and other data
		// categories are reported as not allowed with it.
		if ((flags & 0x400000) != 0) {
			if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_DOCUMENT)) == null || !categoryDef.mayInsert()) {
				warnings.add(resMgr.getText(StdImport2ConfigResId.WarnDocCopyNoIns));
				flags &= ~0x400000;
			}
		}
		if ((flags & 0x400000) != 0) {
			if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_DOCUMENT)) == null) {
				errors.add(resMgr.getText(StdImport2ConfigResId.ErrDocCopyNoDocDefs));
			} else {
				if (!categoryDef.mayInsert())
					errors.add(resMgr.getText(StdImport2ConfigResId.ErrDocCopyNoIns));

				if (getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT) != null)
					errors.add(resMgr.getText(StdImport2ConfigResId.ErrDocCopyEleNoAllowed));
				if (getCategoryDef(UnkCategoryEnum.UNKKTG_ARTICLE) != null)
					errors.add(resMgr.getText(StdImport2ConfigResId.ErrDocCopyArtNotAllowed));
				if (getCategoryDef(UnkCategoryEnum.UNKKTG_ARTASSIGN) != null)
					errors.add(resMgr.getText(StdImport2ConfigResId.ErrDocCopyArtAssignNotAllowed));
				if (getCategoryDef(UnkCategoryEnum.UNKKTG_PRICE) != null)
					errors.add(resMgr.getText(StdImport2ConfigResId.ErrDocCopyPriceNotAllowed));
				if (getCategoryDef(UnkCategoryEnum.UNKKTG_COMPONENT) != null)
					errors.add(resMgr.getText(StdImport2ConfigResId.ErrDocCopyComponentNotAllowed));
			}
		}
		// The create-all-variants bit is dropped with a warning when documents are not inserted or
		// when variant keys exist, since isSingleKav must be true.
		if ((flags & 0x200000) != 0) {
			if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_DOCUMENT)) == null || !categoryDef.mayInsert()) {
				warnings.add(resMgr.getText(StdImport2ConfigResId.WarnDocCreateAllVarsNoIns));
				flags &= ~0x200000;
			}

			if (!isSingleKav()) {
				warnings.add(resMgr.getText(StdImport2ConfigResId.WarnDocCreateAllVarsOnlyStdVarAllowed));
				flags &= ~0x200000;
			}
		}

		// Writes the flags back only when a bit was cleared above.
		if (getImportFlags() != flags) {
			baseConfig.getUntData().setUntflgi(flags);
		}
		
		categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT);
		// The soft element checks run only when an element category exists and maps no "prokeyi"
		// field.
		if (softEle && categoryDef != null && categoryDef.findField( "prokeyi" ) == null)
			checkSoftEle();
	}

	/**
	 * Check if parser for assignments, raster or list data is necessary.
	 * 
	 * @return need assignment parser
	 */
	private boolean isNeedAssignParser() {
		ImportCategoryDef categoryDef;

		// Returns true on the first category that maps a list-valued column (ATTRIB, LINK, RASTER
		// or ASSIGN, per category as listed); such columns need the list separator and assign
		// characters.
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ARTICLE)) != null) {
			if (categoryDef.findValidField("ATTRIB") != null || categoryDef.findValidField("LINK") != null)
				return true;
		}
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_DOCUMENT)) != null) {
			if (categoryDef.findValidField("RASTER") != null || categoryDef.findValidField("ASSIGN") != null)
				return true;
		}
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT)) != null) {
			if (categoryDef.findValidField("ASSIGN") != null || categoryDef.findValidField("ATTRIB") != null || categoryDef.findValidField("LINK") != null)
				return true;
		}
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_PRICE)) != null) {
			if (categoryDef.findValidField("ATTRIB") != null)
				return true;
		}
		return false;
	}

	/**
	 * Check if configuration is consistent.
	 * 
	 * Add warning and error messages.
	 * 
	 */
	private void checkConsistency() {
		// All three checks append to the shared lists and read foreignHash, so callers run
		// setForeignKeys first.
		checkKeys();
		checkForeignKeys();
		checkSpecialModes();
	}

	/**
	 * Fill internal data structures based on base configuration
	 * 
	 */
	private void initBaseConfig() {

		// katOffs counts the leading slots of the category array already fixed by the reordering
		// below.
		int katOffs = 0;
		boolean hasKvtKey = false;
		ImportCategoryDef categoryDef = null;
		IntArray keyFields = null;
		// Negative sentinels for no single catalog or variant key column; they are compared with
		// getFieldIndex() - 1 and are neither UNDEFINED_FIELD_INDEX nor DELETED_FIELD_INDEX.
		int katKeyField = -10;
		int kavKeyField = -10;
		IFields fieldDefs = null;
		boolean isComponentElement = false;
		boolean deleteLogical = false;

		TransferField katKeyFld = baseConfig.findKatKey();
		TransferField kavKeyFld = baseConfig.findKavKey();
		// A catalog key that belongs to another category is turned into a synthetic catalog
		// category keyed by the same column under field name inac; a key already on the catalog
		// needs nothing extra.
		if (katKeyFld != null && katKeyFld.getCategory() == UnkCategoryEnum.UNKKTG_CATALOG)
			katKeyFld = null;
		if (katKeyFld != null) {
			UnkCategoryEnum category = UnkCategoryEnum.UNKKTG_CATALOG;
			AbstractDataSet dataSet = getDataSet(category);
			categoryDef = new ImportCategoryDef(category, null, false);
			categoryHash.put(categoryDef.getCategory(), categoryDef);
			TransferField newField = katKeyFld.clone();
			newField.setCategory(category);
			newField.setFieldName("inac");
			newField.setKeyFlag(true);
			newField.setUpdateFlag(false);
			newField.setReverseFlag(false);
			int rowIndex = newField.getRowIndex(dataSet);
			if (rowIndex >= 0) {
				IField userField = getUserField(rowIndex, dataSet, null);
				addField(newField, rowIndex, false, userField);
			}
			// katKeyField takes the first key column of the synthetic catalog definition just
			// built.
			keyFields = categoryDef.getKeyFields();
			katKeyField = keyFields.get(0);
		}
		// A variant key on the variant type category means the type supplies variant keys, so
		// variant key flags are dropped later.
		if (kavKeyFld != null && kavKeyFld.getCategory() == UnkCategoryEnum.UNKKTG_CATVARIANTTYPE)
			hasKvtKey = true;
		// Only a variant key on the variant column kvtkeyi, or on a category other than variant
		// and variant type, is turned into a synthetic variant type category keyed by bezc.
		if (kavKeyFld != null && (kavKeyFld.getCategory() == UnkCategoryEnum.UNKKTG_CATVARIANTTYPE || (kavKeyFld.getCategory() == UnkCategoryEnum.UNKKTG_CATVARIANT && !kavKeyFld.getFieldName().equals("kvtkeyi"))))
			kavKeyFld = null;
		if (kavKeyFld != null) {
			hasKvtKey = true;
			UnkCategoryEnum category = UnkCategoryEnum.UNKKTG_CATVARIANTTYPE;
			AbstractDataSet dataSet = getDataSet(category);
			categoryDef = new ImportCategoryDef(category, null, false);
			categoryHash.put(categoryDef.getCategory(), categoryDef);
			TransferField newField = kavKeyFld.clone();
			newField.setCategory(category);
			newField.setFieldName("bezc");
			newField.setKeyFlag(true);
			newField.setUpdateFlag(false);
			newField.setReverseFlag(false);
			int rowIndex = newField.getRowIndex(dataSet);
			if (rowIndex >= 0) {
				// Added as a foreign-key field with no user definition.
				addField(newField, rowIndex, true, null);
			}
			keyFields = categoryDef.getKeyFields();
			kavKeyField = keyFields.get(0);
		}

		// Reorders the categories in place: catalog to slot 0, then variant type, then variant,
		// and variant assignment to the last slot, so catalog and variant key columns are known
		// before later categories are checked. Example: [ARTICLE, CATVARIANT, CATALOG] becomes
		// [CATALOG, CATVARIANT, ARTICLE].
		TransferCategory[] categoryArr = baseConfig.getCategories();

		for (int kIdx = katOffs; kIdx < categoryArr.length; kIdx++) {
			if (categoryArr[kIdx].getCategory() != UnkCategoryEnum.UNKKTG_CATALOG)
				continue;
			// katOffs is 0 in this first loop, so the catalog is swapped into slot 0.
			if (kIdx > 0) {
				TransferCategory transCatDef;
				transCatDef = categoryArr[katOffs];
				categoryArr[katOffs] = categoryArr[kIdx];
				categoryArr[kIdx] = transCatDef;
			}
			katOffs++;
			break;
		}
		for (int kIdx = katOffs; kIdx < categoryArr.length; kIdx++) {
			if (categoryArr[kIdx].getCategory() != UnkCategoryEnum.UNKKTG_CATVARIANTTYPE)
				continue;
			if (kIdx > katOffs) {
				TransferCategory transCatDef;
				transCatDef = categoryArr[katOffs];
				categoryArr[katOffs] = categoryArr[kIdx];
				categoryArr[kIdx] = transCatDef;
			}
			katOffs++;
			break;
		}
		for (int kIdx = katOffs; kIdx < categoryArr.length; kIdx++) {
			if (categoryArr[kIdx].getCategory() != UnkCategoryEnum.UNKKTG_CATVARIANT)
				continue;
			if (kIdx > katOffs) {
				TransferCategory transCatDef;
				transCatDef = categoryArr[katOffs];
				categoryArr[katOffs] = categoryArr[kIdx];
				categoryArr[kIdx] = transCatDef;
			}
			katOffs++;
			break;
		}
		// Scans backwards and moves only the last variant assignment found into the final slot.
		for (int kIdx = categoryArr.length - 1; kIdx >= katOffs; kIdx--) {
			if (categoryArr[kIdx].getCategory() != UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN)
				continue;
			if (kIdx < categoryArr.length - 1) {
				TransferCategory transCatDef;
				transCatDef = categoryArr[categoryArr.length - 1];
				categoryArr[categoryArr.length - 1] = categoryArr[kIdx];
				categoryArr[kIdx] = transCatDef;
			}
			break;
		}

		// Builds or updates one definition per stored category and adds its fields, then checks it
		// and removes empty field definitions.
		for (int kIdx = 0; kIdx < categoryArr.length; kIdx++) {
			UnkCategoryEnum category = categoryArr[kIdx].getCategory();
			AbstractDataSet dataSet = getDataSet(category);
			IntArray uniqueFields = null;
			boolean workFlow = false;
			
			// Documents always use workflow; elements do only when element workflow is enabled in
			// central configuration.
			if (category == UnkCategoryEnum.UNKKTG_DOCUMENT ||
					(eleWorkflow && category == UnkCategoryEnum.UNKKTG_ELEMENT))
				workFlow = true;
			// In component imports the element category only identifies elements: no workflow, no
			// unique-key lookup, and below its insert, skip-empty, update, reverse and delete
			// settings are cleared.
			if (isComponentImport() && category == UnkCategoryEnum.UNKKTG_ELEMENT) {
				isComponentElement = true;
				workFlow = false; // no workflow  import
			} else {
				isComponentElement = false;
				try {
					// A failed unique-key lookup is recorded as an error and the category is built
					// without unique fields.
					uniqueFields = getUniqueFields(category);
				} catch (Exception e) {
					errors.add(e.getMessage());
				}
			}
			fieldDefs = getUserFields(category);

			TransferField[] fields;
			if (dataSet != null) {
				fields = baseConfig.getCategoryFields(category);
				int[] uniqueArr;
				if (uniqueFields != null && uniqueFields.size() > 0) {
					uniqueArr = uniqueFields.toArray();
				} else {
					uniqueArr = null;
				}
				// A category already present, such as the synthetic catalog or variant type, keeps
				// its definition and only receives the stored transfer category; a new one must
				// pass checkAddCategory, otherwise its fields are dropped and the conflict message
				// becomes an error.
				if ((categoryDef = getCategoryDef(category)) == null) {
					String msg = checkAddCategory(category);
					if (msg == null) {
						categoryDef = new ImportCategoryDef(categoryArr[kIdx], uniqueArr, workFlow);
						categoryHash.put(categoryDef.getCategory(), categoryDef);
					} else {
						fields = null;
						errors.add(msg);
					}

				} else {
					categoryDef.setTransferCategory(categoryArr[kIdx]);
				}
				if (categoryDef != null) {
					// Insert and skip-empty-key settings the capability table does not allow, or
					// any of them on a component element, are switched off with a warning naming
					// the table.
					if (categoryDef.mayInsert()) {
						if (!ImpConfigCapability.mayInsert(category) || isComponentElement) {
							categoryDef.setInsertFlag(false);
							warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnTableInsNotSupported), new Object[] { TransferBaseConfig.getTableName(category) }));
						}
					}
					if (categoryDef.skipEmptyKey()) {
						if (!ImpConfigCapability.maySkipEmptyKey(category) || isComponentElement) {
							categoryDef.setSkipEmptyKey(false);
							warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnTableSkipEmptyKeyNotSupported), new Object[] { TransferBaseConfig.getTableName(category) }));
						}
					}
				}
			} else {
				fields = null;
				categoryDef = null;
				warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnTableImpNotSupported), new Object[] { TransferBaseConfig.getTableName(category) }));
			}

			if (fields != null && categoryDef != null && dataSet != null) {
				// Logical delete is kept only when the capability table allows it for this
				// category.
				deleteLogical = categoryDef.isDeleteLogical();
				if (deleteLogical && !ImpConfigCapability.mayLogicalDelete(category))
					deleteLogical = false;
				for (int fIdx = 0; fIdx < fields.length; fIdx++) {
					TransferField curField = fields[fIdx];
					// A negative row index means the name is no dataset column; such fields keep
					// the plain field name and are never foreign.
					int rowIndex = curField.getRowIndex(dataSet);
					IField userField = null;

					String fieldName;
					boolean foreignFlag;
					if (rowIndex >= 0) {
						fieldName = curField.getFullName();
						// Dataset flag bit 8 marks a foreign-key column; those get no user field,
						// and the variant's kavkvtkeyi column is skipped completely.
						foreignFlag = (dataSet.getFieldFlags(rowIndex) & 8) != 0;
						if (!foreignFlag) {
							// Only rows in the user-field range take definitions from the catalog
							// type; other rows are described from the dataset.
							if (isConfigurableField(category, rowIndex))
								userField = getUserField(rowIndex, dataSet, fieldDefs);
							else
								userField = getUserField(rowIndex, dataSet, null);
						} else if (fieldName.equals("kavkvtkeyi"))
							continue; // ignore this field completely
					} else {
						fieldName = curField.getFieldName();
						foreignFlag = false;
					}

					boolean validFlag;
					validFlag = ImpConfigCapability.mayFieldImport(category, fieldName);

					if (validFlag) {
						// A DELETE column marks the delete field of an existing delete mode when
						// key updates are allowed, or switches a category without a mode, or with
						// explicit mode, to explicit delete on this column. getFieldIndex() - 1
						// gives the zero-based position, e.g. column 5 gives 4.
						if (fieldName.equals("DELETE")) {
							if (isComponentElement)
								warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnComponentImpDelFlagNotSupported), new Object[] { TransferBaseConfig.getTableName(category) }));
							else if (categoryDef.getDelMode() != UnkDeleteEnum.UNKDEL_NONE && categoryDef.getDelMode() != UnkDeleteEnum.UNKDEL_EXPLICIT) {
								if (ImpConfigCapability.mayKeyUpdate(category))
									categoryDef.setDelField(curField.getFieldIndex() - 1);
								else
									warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnIgnoreNotExplicitDel), new Object[] { TransferBaseConfig.getTableName(category) }));
							} else {
								categoryDef.setDelMode(UnkDeleteEnum.UNKDEL_EXPLICIT, curField.getFieldIndex() - 1, deleteLogical);
							}
						} else {
							TransferField newField = curField.clone();
							// Variant key flags are dropped when the variant type already supplies
							// the key.
							if (hasKvtKey && newField.getKeyFlag() && category == UnkCategoryEnum.UNKKTG_CATVARIANT)
								newField.setKeyFlag(false);

							if (isComponentElement) {
								if (newField.getUpdateFlag())
									newField.setUpdateFlag(false);
								if (newField.getReverseFlag())
									newField.setReverseFlag(false);
								// In component imports a key flag survives only for
								// capability-approved key fields that are not the column already
								// used as catalog or variant key.
								if (newField.getKeyFlag() && (!ImpConfigCapability.isFieldKey(category, fieldName) || katKeyField == newField.getFieldIndex() - 1 || kavKeyField == newField.getFieldIndex() - 1)) {
									newField.setKeyFlag(false);
								}
							}
							// Component element fields that are not keys are not imported; each
							// one is reported instead of added.
							if (isComponentElement && !newField.getKeyFlag()) {
								warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnComponentImpFieldNotHandled), new Object[] { fieldName, TransferBaseConfig.getTableName(category) }));
							} else {
								addField(newField, rowIndex, foreignFlag, userField);
							}
						}
					} else {
						warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnFieldNotSupported), new Object[] { fieldName, TransferBaseConfig.getTableName(category) }));
					}
				}
			}
			if (categoryDef != null) {
				if (isComponentElement) {
					// Delete modes and logical delete are forced off for component elements, with
					// a warning for each.
					if (categoryDef.getDelMode() != UnkDeleteEnum.UNKDEL_NONE) {
						categoryDef.setDelMode(UnkDeleteEnum.UNKDEL_NONE, UNDEFINED_FIELD_INDEX, false);
						warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnComponentImpDelNotSupported), new Object[] { TransferBaseConfig.getTableName(category) }));
					}
					if (categoryDef.isDeleteLogical()) {
						deleteLogical = false;
						categoryDef.setDeleteLogical(deleteLogical);
						warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnComponentImpLogicalDelNotSupported), new Object[] { TransferBaseConfig.getTableName(category) }));
					}
				}
				// Single catalog or variant type key columns are remembered for the check calls of
				// later categories; the variant's own key is taken only when none was found yet.
				if (category == UnkCategoryEnum.UNKKTG_CATALOG) {
					keyFields = categoryDef.getKeyFields();
					if (keyFields.size() == 1)
						katKeyField = keyFields.get(0);
				} else if (category == UnkCategoryEnum.UNKKTG_CATVARIANTTYPE) {
					keyFields = categoryDef.getKeyFields();
					if (keyFields.size() == 1)
						kavKeyField = keyFields.get(0);
					// Any variant type key sets hasKvtKey, which the reordering guarantees is
					// known before variant fields are added.
					if (keyFields.size() > 0)
						hasKvtKey = true;
				} else if (category == UnkCategoryEnum.UNKKTG_CATVARIANT) {
					if (kavKeyField < 0) {
						keyFields = categoryDef.getKeyFields();
						if (keyFields.size() == 1)
							kavKeyField = keyFields.get(0);
					}
				} else if (category == UnkCategoryEnum.UNKKTG_COMPONENT) {
					// Component flag bit 0x40000 becomes the MISSIMPORT delete mode; the bit is
					// removed from UntData after the loop.
					if (categoryDef.getDelMode() == UnkDeleteEnum.UNKDEL_NONE && (getImportFlags() & 0x40000) != 0)
						categoryDef.setDelMode(UnkDeleteEnum.UNKDEL_MISSIMPORT, UNDEFINED_FIELD_INDEX, false);
					// Component imports always insert components.
					if (isComponentImport() && !categoryDef.mayInsert())
						categoryDef.setInsertFlag(true); // force insert flag
				}

				if (category == UnkCategoryEnum.UNKKTG_DOCUMENT ||
						(eleWorkflow && category == UnkCategoryEnum.UNKKTG_ELEMENT) )
					categoryDef.initWorkflow(baseConfig.getUntData());
				
				// check validates the definition against the key columns found so far;
				// setUpdateFlag then runs on the checked definition.
				categoryDef.check(katKeyField, kavKeyField, warnings, errors, resMgr, this);
				categoryDef.setUpdateFlag();
				
				if (category == UnkCategoryEnum.UNKKTG_ELEMENT) {
					// Evaluated after check so softEle reflects the element definition's final
					// key-update state.
					softEle = categoryDef.isKeyUpdate() && ! containsProkeyi( null );
				}

				// Component elements drop empty field definitions silently; other categories
				// report them.
				if (category == UnkCategoryEnum.UNKKTG_ELEMENT && isComponentImport()) {
					categoryDef.cleanUp(null, null, true); // remove empty field defs
				} else {
					categoryDef.cleanUp(warnings, resMgr, true); // remove empty field defs
				}
			}
		}
		// When articles and elements both have keys and elements are inserted or updated but no
		// assignment category exists, one is created with insert on, and flag bit 0x80 adds the
		// MISSING delete mode.
		if (getCategoryDef(UnkCategoryEnum.UNKKTG_ARTASSIGN) == null && (categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ARTICLE)) != null && categoryDef.hasKey() && (categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT)) != null && categoryDef.hasKey() && (categoryDef.mayInsert() || categoryDef.mayUpdate())) {
			// auto create artikelzuordnungen
			UnkCategoryEnum category = UnkCategoryEnum.UNKKTG_ARTASSIGN;
			categoryDef = new ImportCategoryDef(category, null, false);
			categoryHash.put(categoryDef.getCategory(), categoryDef);
			categoryDef.setInsertFlag(true);
			if ((getImportFlags() & 0x80) != 0)
				categoryDef.setDelMode(UnkDeleteEnum.UNKDEL_MISSING, UNDEFINED_FIELD_INDEX, false);
		}

		int flags = baseConfig.getUntData().getUntflgi();
		// Bits 0x40000 and 0x80 were turned into delete modes above, so ~0x40080 clears exactly
		// those two from the stored flags.
		flags &= ~0x40080;
		// The catalog copy bit 0x100000 is kept only when the catalog maps a COPY field.
		if ((flags & 0x100000) != 0 && ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATALOG)) == null || categoryDef.findField("COPY") == null)) { // clear copy flag if catalog has no COPY field
			flags &= ~0x100000;
		}
		baseConfig.getUntData().setUntflgi(flags);
		
		// Foreign keys are derived from the finished category set and must exist before
		// checkConsistency reads them.
		setForeignKeys();
		checkConsistency();
	}
	
	/**
	 * Checks if one of the values contains prokeyi.
	 * @param fieldList
	 *            additional fields to check (may be null)
	 * @return true if prokeyi is contained
	 */
	private boolean containsProkeyi(List<EditImportField> fieldList) {
		// Compares full transfer field names, plus the given edit fields' names when the list is
		// not null, with the name of ProData field 0.
		for (TransferField f : baseConfig.getAllFields()) {
			if (f.getFullName().equals(ProData.getProFieldName(0)))
				return true;
		}
		if (fieldList != null) {
			for (EditImportField f : fieldList) {
				if (f.getName().equals(ProData.getProFieldName(0)))
					return true;
			}
		}
		return false;
		
	}

	/**
	 * Check if category use is inevitable
	 * 
	 * @param category
	 *            category
	 * @return category is needed
	 */
	private boolean needCategory(UnkCategoryEnum category) {

		// Decides whether a category must exist even without fields; addMissingCategories,
		// setCategory, setField, validate and cleanUp use it to keep categories.
		switch (category) {
		case UNKKTG_ARTICLE:
			return needArtkey();
		case UNKKTG_PRICE:
			return needPrskey();
		case UNKKTG_ELEMENT:
			return needProkey();
		case UNKKTG_CATVARIANTTYPE:
			return needKvtkey();
		case UNKKTG_CATVARIANT:
			return needKavkey();
		case UNKKTG_CATALOG:
			// The catalog is needed when this is no property-type map and no positive default
			// catalog key is stored.
			return ! needFtykey() && baseConfig.getUntData().getUntkatkeyi() <= 0;
		case UNKKTG_PROPERTY_TYPE:
		    return needFtykey();
		default:
			return false;
		}
	}

	/**
	 * Add categories that are necessary
	 * 
	 * @throws ComoException
	 *             error from LFC
	 */
	private void addMissingCategories() throws ComoException {

		// Creates the needed categories that are missing, in the order of getImportCategories;
		// addCategory skips existing ones.
		for (UnkCategoryEnum category : getImportCategories()) {
			if (needCategory(category))
				addCategory(category);
		}
	}

	public final ScopeSettings getScopeSettings() {
		return scopeSettings;
	}
	
	public final boolean getSoftEle() {
		return softEle;
	}
	
	/**
	 * @return true if no trailing 0 should be cut in decimal places
	 */
	public final boolean preserveTrailingZero() {
		return preserveTrailingZero;
	}
	
	public final CatalogType getCatalogType() {
		return catalogType;
	}
	 
	/**
	 * Check if field is possibly configurable.
	 * 
	 * Only user fields are configurable.
	 * 
	 * @param category
	 *            category
	 * @param rowIndex
	 *            row index in dataset for category
	 * @return true if field is configurable
	 */
	public static boolean isConfigurableField(UnkCategoryEnum category, int rowIndex) {

		// Each range covers ten user-field rows, twenty for price, e.g. catalog rows 23 through
		// 32; categories not listed have none.
		boolean ret = false;

		if (category == UnkCategoryEnum.UNKKTG_CATALOG)
			ret = rowIndex >= 23 && rowIndex <= 32;
		else if (category == UnkCategoryEnum.UNKKTG_CATVARIANT)
			ret = rowIndex >= 9 && rowIndex <= 18;
		else if (category == UnkCategoryEnum.UNKKTG_CATVARIANTTYPE)
			ret = rowIndex >= 13 && rowIndex <= 22;
		else if (category == UnkCategoryEnum.UNKKTG_DOCUMENT)
			ret = rowIndex >= 14 && rowIndex <= 23;
		else if (category == UnkCategoryEnum.UNKKTG_ELEMENT)
			ret = rowIndex >= 27 && rowIndex <= 36;
		else if (category == UnkCategoryEnum.UNKKTG_ARTICLE)
			ret = rowIndex >= 13 && rowIndex <= 22;
		else if (category == UnkCategoryEnum.UNKKTG_PRICE)
			ret = rowIndex >= 5 && rowIndex <= 24;
		return ret;
	}

	/**
	 * Get configuration key
	 * 
	 * @return key
	 */
	public int getUntkeyi() {
		return baseConfig.getUntData().getUntkeyi();
	}

	/**
	 * Set configuration key
	 * 
	 * @param untkeyi
	 *            key
	 */
	public void setUntkeyi(int untkeyi) {
		baseConfig.getUntData().setUntkeyi(untkeyi);
	}

	/**
	 * Get configuration name
	 * 
	 * @return name
	 */
	public String getName() {
		return baseConfig.getUntData().getUntbezc();
	}

	/**
	 * Get catalog type key
	 * 
	 * @return catalog type key
	 */
	public KtyKeyObj getKtyKey() {
		return ktyKey;
	}

	/**
	 * Check if configuration is for component import
	 * 
	 * @return component import
	 */
	private boolean isComponentImport() {
		// Returns false after setBaseConfig, which rewrites component imports to STDIMPORT.
		return baseConfig.getUntData().getUntarts() == UntTypeEnum.COMPIMPORT.value;
	}

	/**
	 * Check if only default catalog is supported and no catalog definition exists
	 * 
	 * @return single catalog
	 */
	public boolean isSingleKat() {
		ImportCategoryDef categoryDef;
		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_CATALOG);
		// True when there is no catalog category or it has no key field.
		return (categoryDef == null || !categoryDef.hasKey());
	}

	/**
	 * Check if single cat variant or variant type is configured and no key is available
	 * 
	 * @return true if single cat variant
	 */
	public boolean isSingleKav() {
		ImportCategoryDef categoryDef;
		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_CATVARIANT);
		// The variant category is checked first; without it or without its key the variant type
		// decides.
		if (categoryDef == null || !categoryDef.hasKey())
			categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE);
		return (categoryDef == null || !categoryDef.hasKey());
	}

	/**
	 * Check if only variant type and no catalog is configured
	 * 
	 * @return true if only variant type is configured
	 */
	public boolean isOnlyVarType() {
		// True only when the variant type is the sole registered category.
		return categoryHash.size() == 1 && (categoryHash.get(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE) != null);
	}

	/**
	 * Check if variant type is used and has key fields
	 * 
	 * @return true if variant type has key fields
	 */
	public boolean hasKvtKey() {
		ImportCategoryDef categoryDef;
		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE);
		if (categoryDef != null) {
			return categoryDef.hasKey();
		}
		return false;
	}

	/**
	 * Get import flags
	 * 
	 * @return import flags
	 */
	public int getImportFlags() {
		return baseConfig.getUntData().getUntflgi();
	}

	/**
	 * Get import flags2
	 * 
	 * @return import flags2
	 */
	public int getImportFlags2() {
		return baseConfig.getUntData().getUntfg2i();
	}
	
	/**
	 * Get import flags3
	 * 
	 * @return import flags3
	 */
	public int getImportFlags3() {
		return baseConfig.getUntData().getUntfg3i();
	}
    
	/**
	 * Check if warnings shall be reported.
	 * 
	 * @return warnings are reported
	 */
	public boolean showWarnings() {
		// Warnings are shown unless flag bit 0x10 is set; info messages need bit 0x20 set.
		return (getImportFlags() & 0x10) == 0;
	}

	/**
	 * Check if info messages shall be reported.
	 * 
	 * @return info messages are reported
	 */
	public boolean showInfo() {
		return (getImportFlags() & 0x20) != 0;
	}

	/**
	 * Get default catalog key
	 * 
	 * @return default key
	 */
	public int getDefKatKey() {
		return (baseConfig.getUntData().getUntkatkeyi());
	}

	/**
	 * Get default catalog variant type key
	 * 
	 * @return default key
	 */
	public int getDefKvtKey() {
		return (baseConfig.getUntData().getUntkvtkeyi());
	}

	/**
	 * Get default drawing template key
	 * 
	 * @return default key
	 */
	public int getDefVgbKey() {
		return (baseConfig.getUntData().getUntvgbkeyi());
	}

	/**
	 * Get configured date format
	 * 
	 * @return date format
	 */
	public DateFormat getDateFormat() {
		return baseConfig.getDateFormat();
	}

	/**
	 * Get configured date time format for given string representation
	 * 
	 * @param dtString
	 *            string representation
	 * @return date time format
	 */
	public DateFormat getDateTimeFormat(String dtString) {
		return baseConfig.getDateTimeFormat(dtString);
	}

	/**
	 * Get configured date time format.
	 * 
	 * @return date time format
	 */
	public DateFormat getDateTimeFormat() {
		return baseConfig.getDateTimeFormat();
	}

	/**
	 * Get configured floating point format
	 * 
	 * @return floating point format
	 */
	public DecimalFormat getDoubleFormat() {
		return baseConfig.getDoubleFormat();
	}

	/**
	 * Get import path
	 * 
	 * @return import path
	 */
	public String getImportPath() {
		return baseConfig.getUntData().getUntimpc();
	}

	/**
	 * Get log file
	 * 
	 * @return log file path
	 */
	public String getLogFilePath() {
		return baseConfig.getUntData().getUntlogc();
	}

	/**
	 * Get report file
	 * 
	 * @return report file path
	 */
	public String getReportFilePath() {
		return baseConfig.getUntData().getUntrepc();
	}

	
    public String getPreprocessCommand() {
        return UntDataExt.getPreprocess(baseConfig.getUntData());
    }
    
    public void setPreprocessCommand(String cmd) {
    	UntDataExt.setPreprocess(baseConfig.getUntData(), cmd);
    }
	
    public boolean hasPostprocessCommand() {
        // True when the stored post-process command holds any non-whitespace character.
        return ! UntDataExt.getPostprocess(baseConfig.getUntData()).isBlank();
    }
    
    public String getPostprocessCommand() {
        return UntDataExt.getPostprocess(baseConfig.getUntData());
    }
    
    public void setPostprocessCommand(String cmd) {
    	UntDataExt.setPostprocess(baseConfig.getUntData(), cmd);
    }  
    
	/**
	 * Get configured decimal point char
	 * 
	 * @return decimal point char
	 */
	public char getDecimalPointChar() {
		return baseConfig.getDecimalPointChar();
	}

	/**
	 * Get configured thousands separator char
	 * 
	 * @return thousands separator char
	 */
	public char getThousandsSeparatorChar() {
		return baseConfig.getThousandsSeparatorChar();
	}

	/**
	 * Get configured column separator char
	 * 
	 * @return column separator
	 * @throws ComoException
	 *             error from LFC
	 */
	public char getColumnSeparatorChar() throws ComoException {
		return baseConfig.getColumnSeparatorChar();
	}

	/**
	 * Get configured string quote char
	 * 
	 * @return string quote
	 * @throws ComoException
	 *             error from LFC
	 */
	public char getStringQuoteChar() throws ComoException {
		return baseConfig.getStringQuoteChar();
	}

	/**
	 * Get configured list assign char
	 * 
	 * @return value assign char
	 * @throws ComoException
	 *             error from LFC
	 */
	public char getListAssignChar() throws ComoException {
		return baseConfig.getListAssignChar();
	}

	/**
	 * Get configured list separator char
	 * 
	 * @return value separator char
	 * @throws ComoException
	 *             error from LFC
	 */
	public char getListSeparatorChar() throws ComoException {
		return baseConfig.getListSeparatorChar();
	}

	/**
	 * Get configured list field separator char
	 * 
	 * @return field separator char
	 * @throws ComoException
	 *             error from LFC
	 */
	public char getListFieldSeparatorChar() throws ComoException {
		return baseConfig.getListFieldSeparatorChar();
	}

	/**
	 * Get configured escape char
	 * 
	 * @return escape char
	 * @throws ComoException
	 *             error from LFC
	 */
	public char getEscapeChar() throws ComoException {
		return baseConfig.getEscapeChar();
	}

	/**
	 * Get configured position nummeration type
	 * 
	 * @return type
	 */
	public short getPosNumType() {
		return baseConfig.getUntData().getUntptys();
	}

	/**
	 * Get configured page count for generated position number types
	 * 
	 * @return page count
	 */
	public int getPageCount() {
		return baseConfig.getUntData().getUntszls();
	}

	/**
	 * Get end of text mark
	 * 
	 * @return end of text mark
	 */
	public String getEndOfTextMark() {
		// Yields an empty string when no component category exists, whatever is stored in UntData.
		return getCategoryDef(UnkCategoryEnum.UNKKTG_COMPONENT) != null ? baseConfig.getUntData().getUnteotc() : "";
	}

	/**
	 * Get list of warnings from validation
	 * 
	 * @return warnings
	 */
	public String[] getWarnings() {
		// Each call returns a new array copy, so later checks do not change an array already
		// handed out.
		return warnings.toArray(new String[warnings.size()]);
	}

	/**
	 * Get list of errors from validation
	 * 
	 * @return errors
	 */
	public String[] getErrors() {
		return errors.toArray(new String[errors.size()]);
	}

	/**
	 * Get definition for category.
	 * 
	 * @param category
	 *            category
	 * @return definition or null if category is not used
	 */
	public ImportCategoryDef getCategoryDef(UnkCategoryEnum category) {
		return categoryHash.get(category);
	}

	/**
	 * Get foreign key
	 * 
	 * @param foreignKeyEnum
	 *            foreign key type
	 * @return definition or null if not defined
	 */
	public ImpForeignKey getForeignKeyDef(ImpForeignKeyEnum foreignKeyEnum) {
		return foreignHash.get(foreignKeyEnum);
	}

	/**
	 * Check if article type key is necessary.
	 * 
	 * @return key is necessary
	 */
	public boolean needAtykey() {
		boolean ret = false;
		ImportCategoryDef categoryDef;

		// An article type key is needed only when articles may be inserted.
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ARTICLE)) != null && categoryDef.mayInsert()) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Check if element type key is necessary for import of elements.
	 * 
	 * @return key is necessary
	 */
	public boolean needEtykey(List<EditImportField> fieldList) {
		boolean ret = false;
		ImportCategoryDef categoryDef;

		// Needs an element category that inserts or runs in soft mode, and no prokeyi mapping,
		// since a mapped element key makes the type key unnecessary.
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT)) != null && (categoryDef.mayInsert() || softEle)) {
			if (categoryDef.findField( "prokeyi" ) == null)
				ret = true;
		}
		return ret;
	}

	/**
	 * Check if document template key is necessary.
	 * 
	 * @return key is necessary
	 */
	public boolean needVgbkey() {
		ImportCategoryDef categoryDef;

		// A template key is needed for document inserts, for handled elements with prorafkeyi, or
		// for component inserts with komkypkeyi.
		return (categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_DOCUMENT)) != null && categoryDef.mayInsert() || (categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT)) != null && categoryDef.mayHandle() && categoryDef.findValidField("prorafkeyi") != null || (categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_COMPONENT)) != null && categoryDef.mayInsert() && categoryDef.findValidField("komkypkeyi") != null;
	}

	/**
	 * Check if article key is necessary.
	 * 
	 * @return key is necessary
	 */
	public boolean needArtkey() {
		ImportCategoryDef categoryDef;
		// Article keys are needed for handled article, price or assignment categories, for
		// inserted or updated elements mapping proartkeyi, or when either flag bit 0x10000000 or
		// 0x1000 is set.
		return ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ARTICLE)) != null && categoryDef.mayHandle()) || ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_PRICE)) != null && categoryDef.mayHandle()) || ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ARTASSIGN)) != null && categoryDef.mayHandle()) || ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT)) != null && (categoryDef.mayInsert() || categoryDef.mayUpdate()) && categoryDef.findValidField("proartkeyi") != null) || (getImportFlags() & 0x10001000) != 0;
	}

	/**
	 * Check if price key is necessary.
	 * 
	 * @return key is necessary
	 */
	public boolean needPrskey() {
		ImportCategoryDef categoryDef;
		// Price keys are needed for a handled price category or with flag bit 0x10000000.
		return ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_PRICE)) != null && categoryDef.mayHandle()) || ((getImportFlags() & 0x10000000) != 0);
	}

	/**
	 * Check if property type key is necessary.
	 * 
	 * @return key is necessary
	 */
	public boolean needFtykey() {
	    return UntTypeEnum.PROP_TYPE_MAP == baseConfig.getTransferType();
	}

	/**
	 * Check if element key is necessary.
	 *
	 * @return key is necessary
	 */
	public boolean needProkey() {
		ImportCategoryDef categoryDef;
		// Element keys are needed for handled element, assignment or component categories, or with
		// flag bit 0x1000000.
		return ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT)) != null && categoryDef.mayHandle()) || ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ARTASSIGN)) != null && categoryDef.mayHandle()) || ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_COMPONENT)) != null && categoryDef.mayHandle()) || (getImportFlags() & 0x1000000) != 0;
	}

	/**
	 * Check if variant type key is necessary.
	 * 
	 * @return key is necessary
	 */
	public boolean needKvtkey() {
		ImportCategoryDef categoryDef;

		// Needed only without a positive default variant type key, and then when variant types are
		// handled or variants give no key.
		return baseConfig.getUntData().getUntkvtkeyi() <= 0 && (((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE)) != null && categoryDef.mayHandle()) || ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANT)) == null || !categoryDef.hasKey()));
	}

	/**
	 * Check if variant key is necessary.
	 * 
	 * @return key is necessary
	 */
	public boolean needKavkey() {
		ImportCategoryDef categoryDef;

		// Needed only without a positive default variant type key and when variant types are
		// absent, or present with neither key nor handling.
		return baseConfig.getUntData().getUntkvtkeyi() <= 0 && ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE)) == null || (!categoryDef.hasKey() && !categoryDef.mayHandle()));
	}

	/**
	 * Get list of key fields in order of necessity to sort for unique key remove
	 * 
	 * @return sort fields
	 */
	public IntArray getSortFields() {
		// Collects key columns by category in a fixed order: catalog, shop, document, element,
		// article, price, component, then variant and variant type, then variant assignment;
		// categories after the catalog count only when handled or needed.
		IntArray sortFields = new IntArray();
		ImportCategoryDef categoryDef;
		IntArray catKeyFields;

		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATALOG)) != null && (catKeyFields = categoryDef.getKeyFields()) != null)
			sortFields.addAllUni(catKeyFields.getArray());

		IntArray shopKeyFields;
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_SHOP)) != null && categoryDef.mayHandle() && (shopKeyFields = categoryDef.getKeyFields()) != null)
			sortFields.addAllUni(shopKeyFields.getArray());

		IntArray docKeyFields;
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_DOCUMENT)) != null && categoryDef.mayHandle() && (docKeyFields = categoryDef.getKeyFields()) != null)
			sortFields.addAllUni(docKeyFields.getArray());

		IntArray eleKeyFields;
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT)) != null && needProkey() && (eleKeyFields = categoryDef.getKeyFields()) != null)
			sortFields.addAllUni(eleKeyFields.getArray());

		IntArray artKeyFields;
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_ARTICLE)) != null && needArtkey() && (artKeyFields = categoryDef.getKeyFields()) != null)
			sortFields.addAllUni(artKeyFields.getArray());

		IntArray prsKeyFields;
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_PRICE)) != null && needPrskey() && (prsKeyFields = categoryDef.getKeyFields()) != null)
			sortFields.addAllUni(prsKeyFields.getArray());

		IntArray comKeyFields;
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_COMPONENT)) != null && categoryDef.mayHandle() && (comKeyFields = categoryDef.getKeyFields()) != null)
			sortFields.addAllUni(comKeyFields.getArray());

		IntArray kavKeyFields;
		// remove then addAll moves the variant key columns to the end even when an earlier
		// category listed them; variant type keys are moved after those.
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANT)) != null && (kavKeyFields = categoryDef.getKeyFields()) != null) {
			sortFields.remove(kavKeyFields);
			sortFields.addAll(kavKeyFields);
		}

		IntArray kvtKeyFields;
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE)) != null && (kvtKeyFields = categoryDef.getKeyFields()) != null) {
			sortFields.remove(kvtKeyFields);
			sortFields.addAll(kvtKeyFields);
		}

		IntArray kkzKeyFields;
		if ((categoryDef = getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN)) != null && categoryDef.mayHandle() && (kkzKeyFields = categoryDef.getKeyFields()) != null)
			sortFields.addAllUni(kkzKeyFields.getArray());
		return sortFields;
	}

	/**
	 * Get maximal mapped field index.
	 * 
	 * @return max. index
	 */
	public int getMaxField() {
		// Highest field index over all categories; 0 when there is none.
		int max = 0;
		int curMax;
		Collection<ImportCategoryDef> categoryDefs = categoryHash.values();
		Iterator<ImportCategoryDef> categoryIter = categoryDefs.iterator();
		while (categoryIter.hasNext()) {
			ImportCategoryDef categoryDef;
			categoryDef = categoryIter.next();
			if ((curMax = categoryDef.getMaxField()) > max)
				max = curMax;
		}
		return max;
	}

	/**
	 * Get Configuration from section of built-in or ucn configuration.
	 * 
	 * @param section
	 *            section name
	 * @return config section or null if section is not configured
	 */
	public IConfigSection getConfigSection(String section) {
		// Pairs the stored section with the central section in a ShadowConfigSection; returns null
		// only when both are missing.
		IConfigSection ucnSection = baseConfig.getConfigSection(section);
		IConfigSection cnfSection = centralConfig.getSection(section);
		if (ucnSection == null && cnfSection == null)
			return null;
		return new ShadowConfigSection(ucnSection, cnfSection);
	}
	
    public IConfigSection getConfig() {
        return new ShadowConfigSection( baseConfig.getConfig(), centralConfig );
    }
	
	public IConfigSection getCentralConfig() {
		return centralConfig;
	}
	

	/**
	 * Get all supported categories
	 * 
	 * @return list of all categories
	 */
	public UnkCategoryEnum[] getImportCategories() {

	    // Property-type maps offer only the property type category; every other type offers the
	    // import list.
	    return UntTypeEnum.PROP_TYPE_MAP == baseConfig.getTransferType() ? mapCategoryList : importCategoryList;
	}

	/**
	 * Checks if category can be added.
	 * 
	 * Return error message if category can not be added otherwise return null
	 * 
	 * @param category
	 *            category
	 * @return error message
	 */
	private String checkAddCategory(UnkCategoryEnum category) {
		ImportCategoryDef categoryDef;
		String msg = null;

		// Returns the first conflict found with categories already registered, or null when the
		// category may be added. Example: adding SHOP while ELEMENT exists returns "Shop can not
		// be combined with element".
		if (category == UnkCategoryEnum.UNKKTG_COMPONENT) {
			// A component is rejected next to an assignment category or handled article or price
			// data, and otherwise still next to shop or variant assignment.
			if (categoryHash.get(UnkCategoryEnum.UNKKTG_ARTASSIGN) == null && ((categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_ARTICLE)) == null || !categoryDef.mayHandle())
					&& ((categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_PRICE)) == null || !categoryDef.mayHandle())) {
				if (categoryHash.get(UnkCategoryEnum.UNKKTG_SHOP) != null)
					msg = "Component can not be combined with shop";
				else if (categoryHash.get(UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN) != null)
					msg = "Component can not be combined with variant type to variant assignment";
			} else
				msg = "Component can not be combined with article or price";
		} else if (category == UnkCategoryEnum.UNKKTG_ARTASSIGN) {
			if (categoryHash.get(UnkCategoryEnum.UNKKTG_COMPONENT) != null)
				msg = "Article assignment can not be combined with component";
			else if (categoryHash.get(UnkCategoryEnum.UNKKTG_SHOP) != null)
				msg = "Article assignment can not be combined with shop";
			else if (categoryHash.get(UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN) != null)
				msg = "Article assignment can not be combined with variant type to variant assignment";
		} else if (category == UnkCategoryEnum.UNKKTG_ARTICLE) {
			if (categoryHash.get(UnkCategoryEnum.UNKKTG_COMPONENT) != null)
				msg = "Article can not be combined with component";
			else if (categoryHash.get(UnkCategoryEnum.UNKKTG_SHOP) != null)
				msg = "Article can not be combined with shop";
			else if (categoryHash.get(UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN) != null)
				msg = "Article can not be combined with variant type to variant assignment";
		} else if (category == UnkCategoryEnum.UNKKTG_PRICE) {
			if (categoryHash.get(UnkCategoryEnum.UNKKTG_SHOP) != null)
				msg = "Price can not be combined with shop";
			else if (categoryHash.get(UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN) != null)
				msg = "Price can not be combined with variant type to variant assignment";
		} else if (category == UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN) {
			// A variant assignment cannot share a configuration with document, shop, element,
			// article or component categories.
			if (categoryHash.get(UnkCategoryEnum.UNKKTG_DOCUMENT) != null || categoryHash.get(UnkCategoryEnum.UNKKTG_SHOP) != null || categoryHash.get(UnkCategoryEnum.UNKKTG_ELEMENT) != null || categoryHash.get(UnkCategoryEnum.UNKKTG_ARTICLE) != null
					|| categoryHash.get(UnkCategoryEnum.UNKKTG_COMPONENT) != null)
				msg = "Variant type to variant assignment can not be combined with others";
		} else if (category == UnkCategoryEnum.UNKKTG_ELEMENT) {
			if (categoryHash.get(UnkCategoryEnum.UNKKTG_SHOP) != null)
				msg = "Element can not be combined with shop";
			else if (categoryHash.get(UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN) != null)
				msg = "Element can not be combined with variant type to variant assignment";
		} else if (category == UnkCategoryEnum.UNKKTG_DOCUMENT) {
			if (categoryHash.get(UnkCategoryEnum.UNKKTG_SHOP) != null)
				msg = "Document can not be combined with shop";
			else if (categoryHash.get(UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN) != null)
				msg = "Document can not be combined with variant type to variant assignment";
		} else if (category == UnkCategoryEnum.UNKKTG_SHOP) {
			// Shops exclude element, assignment, handled article or price, document, component and
			// variant assignment, checked in that order.
			if (categoryHash.get(UnkCategoryEnum.UNKKTG_ELEMENT) != null)
				msg = "Shop can not be combined with element";
			else if (categoryHash.get(UnkCategoryEnum.UNKKTG_ARTASSIGN) != null || ((categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_ARTICLE)) != null && categoryDef.mayHandle())
					|| ((categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_PRICE)) != null && categoryDef.mayHandle())) {
				msg = "Shop can not be combined with article or price";
			} else if (categoryHash.get(UnkCategoryEnum.UNKKTG_DOCUMENT) != null)
				msg = "Shop can not be combined with document";
			else if (categoryHash.get(UnkCategoryEnum.UNKKTG_COMPONENT) != null)
				msg = "Shop can not be combined with component";
			else if (categoryHash.get(UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN) != null)
				msg = "Shop can not be combined with variant type to variant assignment";
		}
		return msg;
	}

	/**
	 * Add a definition for category.
	 * 
	 * @param category
	 *            category
	 * @throws ComoException
	 *             error from LFC
	 */
	private void addCategory(UnkCategoryEnum category) throws ComoException {

		ImportCategoryDef categoryDef;

		// Registering twice is a no-op, so callers may call this for categories already present.
		if ((categoryDef = categoryHash.get(category)) != null)
			return; // already added
		ComoException except = null;
		IntArray uniqueFields = null;
		int[] uniqueArr = null;
		boolean workFlow = false;

		if (category == UnkCategoryEnum.UNKKTG_DOCUMENT ||
				(eleWorkflow && category == UnkCategoryEnum.UNKKTG_ELEMENT))
			workFlow = true;
		try {
			uniqueFields = getUniqueFields(category);
		} catch (Exception e) {
			if (e instanceof ComoException)
				except = (ComoException) e;
		}
		if (uniqueFields != null && uniqueFields.size() > 0)
			uniqueArr = uniqueFields.toArray();
		categoryDef = new ImportCategoryDef(category, uniqueArr, workFlow);
		categoryHash.put(category, categoryDef);
		if (except != null)
			throw except;
	}

	/**
	 * Check if category can be handled because of other category
	 * 
	 * Articles and price depend on component
	 * 
	 * @param category
	 *            category
	 * @return category can be handled
	 */
	public boolean mayHandleCategory(UnkCategoryEnum category) {

		boolean ret = true;

		// Articles and prices are blocked while a handled component category exists; every other
		// category may be handled.
		if (category == UnkCategoryEnum.UNKKTG_ARTICLE || category == UnkCategoryEnum.UNKKTG_PRICE) {
			ImportCategoryDef categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_COMPONENT);
			if (categoryDef != null && categoryDef.mayHandle())
				ret = false;
		}
		return ret;
	}

	/**
	 * Define categiry access.
	 * 
	 * @param category
	 *            category
	 * @param insert
	 *            enable entry insert
	 * @param update
	 *            enable entry update
	 * @param skipEmptyKey
	 *            skip empty keys
	 * @param delMode
	 *            delete mode
	 * @param deleteLogical
	 *            only logical delete
	 * @throws ComoException
	 *             error from LFC
	 */
	public void setCategory(UnkCategoryEnum category, boolean insert, boolean update, boolean skipEmptyKey, UnkDeleteEnum delMode, boolean deleteLogical) throws ComoException {

		ImportCategoryDef categoryDef;
		boolean isNew = false;
		int delField = UNDEFINED_FIELD_INDEX;

		categoryDef = categoryHash.get(category);

		// Requested actions are first reduced to what the capability table allows for this
		// category.
		if (!ImpConfigCapability.mayInsert(category))
			insert = false;
		if (!ImpConfigCapability.maySkipEmptyKey(category))
			skipEmptyKey = false;
		if (!ImpConfigCapability.mayDelete(category)) {
			delMode = UnkDeleteEnum.UNKDEL_NONE;
		} else if (!ImpConfigCapability.mayLogicalDelete(category)) {
			deleteLogical = false;
		}

		// Any delete request on variants becomes explicit delete.
		if (category == UnkCategoryEnum.UNKKTG_CATVARIANT && delMode != UnkDeleteEnum.UNKDEL_NONE)
			delMode = UnkDeleteEnum.UNKDEL_EXPLICIT; // for import always explicit delete for cat var

		// Blocked categories, e.g. article next to a handled component, lose every action.
		if (!mayHandleCategory(category)) {
			insert = false;
			update = false;
			skipEmptyKey = false;
			delMode = UnkDeleteEnum.UNKDEL_NONE;
			deleteLogical = false;
		}

		// A missing category is created only when import is allowed, some action is requested and
		// checkAddCategory finds no conflict; a conflict throws ComoException.
		if (categoryDef == null) {
			if (ImpConfigCapability.mayImport(category)) {
				if (insert || update || delMode != UnkDeleteEnum.UNKDEL_NONE) {
					String msg = checkAddCategory(category);
					if (msg != null) {
						throw new ComoException(msg, ErrorType.IMPORT_CONFIGINVALID);
					}
					addCategory(category);
					categoryDef = categoryHash.get(category);
					isNew = true;
				}
			}
		} else {
			// An existing category keeps its current delete field; a new one uses
			// UNDEFINED_FIELD_INDEX.
			delField = categoryDef.getDelField();
		}
		if (categoryDef != null) {
			categoryDef.setInsertFlag(insert);
			categoryDef.updateFlag = update;
			categoryDef.setSkipEmptyKey(skipEmptyKey);
			categoryDef.setDelMode(delMode, delField, deleteLogical);
			// For an existing category, turning update off lets setUpdateFlag recompute it; the
			// category is removed when it has no action, no key and is not needed.
			if (!isNew) {
				if (!update)
					categoryDef.setUpdateFlag();
				categoryDef.cleanUp(null, null, true);
				if (!insert && !update && delMode == UnkDeleteEnum.UNKDEL_NONE && !categoryDef.hasKey() && !needCategory(category)) // force removal of unused category
					categoryHash.remove(category);
			}
		}

	}

	/**
	 * Use all fields from dataset for category including custom fields.
	 * 
	 * @param category
	 *            category
	 */
	public void setAllFields(UnkCategoryEnum category) {

		ImportCategoryDef categoryDef;
		categoryDef = categoryHash.get(category);
		// Does nothing when the category is not registered.
		if (categoryDef != null)
			categoryDef.setAllFields();
	}

	/**
	 * Clear all field definitions to start fresh.
	 * 
	 */
	public void clearAllFields() {

		ImportCategoryDef categoryDef;
		Collection<ImportCategoryDef> categoryDefs = categoryHash.values();
		Iterator<ImportCategoryDef> categoryIter = categoryDefs.iterator();
		while (categoryIter.hasNext()) {
			categoryDef = categoryIter.next();
			categoryDef.clearAllFields();
		}
	}

	/**
	 * Get list of all defined fields.
	 * 
	 * @return list of fields
	 * @throws ComoException
	 *             error from LFC
	 */
	public List<EditImportField> getDefinedFields() throws ComoException {

		List<EditImportField> fieldList = new ArrayList<EditImportField>();
		ImportCategoryDef categoryDef;
		Collection<ImportCategoryDef> categoryDefs = categoryHash.values();
		Set<EditImportField> confSet = new HashSet<EditImportField>();

		// Foreign keys are rebuilt and needed categories added first, because the placeholders
		// below depend on both.
		setForeignKeys();
		addMissingCategories();

		Iterator<ImportCategoryDef> categoryIter = categoryDefs.iterator();
		while (categoryIter.hasNext()) {
			categoryDef = categoryIter.next();
			boolean mayHandle = mayHandleCategory(categoryDef.getCategory());
			categoryDef.addDefinedFields(fieldList, mayHandle);
		}

		confSet.addAll(fieldList);

		EditImportField field;
		// With no default catalog and no catalog key, a katinac key placeholder is offered unless
		// an equal field is already listed.
		if (baseConfig.getUntData().getUntkatkeyi() == 0 && categoryHash.get(UnkCategoryEnum.UNKKTG_CATALOG) != null && !categoryHash.get(UnkCategoryEnum.UNKKTG_CATALOG).hasKey()) {
			field = new EditImportField(UnkCategoryEnum.UNKKTG_CATALOG, "katinac", 22);
			if (!confSet.contains(field)) {
				field.setKey(true);
				fieldList.add(field);
			}
		}

		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_CATALOG);
		// Each needed key that foreignHash cannot resolve gets a placeholder field at the given
		// row index, so the editor shows it as still to be mapped.
		if (categoryDef != null && categoryDef.mayInsert()) {
			if (getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_KATKAVKEY) == null) {
				field = new EditImportField(categoryDef.getCategory(), "katkavkeyi", 4);
				fieldList.add(field);
			}
		}

		if (needAtykey() && getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_ATYKEY) == null) {
			field = new EditImportField(UnkCategoryEnum.UNKKTG_ARTICLE, "artatykeyi", 4);
			fieldList.add(field);
		}

		if (needEtykey(fieldList) && getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_ETYKEY) == null) {
			field = new EditImportField(UnkCategoryEnum.UNKKTG_ELEMENT, "proetykeyi", 3);
			fieldList.add(field);
		}

		// The template placeholder goes to the document as dokvgbkeyi, otherwise to the element or
		// component as VGB.
		if (needVgbkey() && getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_VGBKEY) == null) {
			categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_DOCUMENT);
			if (categoryDef != null) {
				field = new EditImportField(categoryDef.getCategory(), "dokvgbkeyi", 3);
				fieldList.add(field);
			} else {
				categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_ELEMENT);
				if (categoryDef == null)
					categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_COMPONENT);
				if (categoryDef != null) {
					field = new EditImportField(categoryDef.getCategory(), "VGB", UNDEFINED_FIELD_INDEX);
					fieldList.add(field);
				}
			}
		}

		// Handled document and variant assignment categories without keys get a key placeholder
		// field.
		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_DOCUMENT);
		if (categoryDef != null && categoryDef.mayHandle() && !categoryDef.hasKey()) {
			field = new EditImportField(categoryDef.getCategory(), "doksnei", 7);
			field.setKey(true);
			fieldList.add(field);
		}

		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN);
		if (categoryDef != null && categoryDef.mayHandle() && !categoryDef.hasKey()) {
			field = new EditImportField(categoryDef.getCategory(), "kkzkvtkeyi", 1);
			field.setKey(true);
			fieldList.add(field);
		}
		
	    // Property-type maps always list SOURCEPROPTYPE and TARGETPROPTYPE, added only when no
	    // field of that name exists yet.
	    categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_PROPERTY_TYPE);
        if (categoryDef != null) {
            
            if (!fieldList.stream().anyMatch(f -> (f.getName().equals("SOURCEPROPTYPE")))) {
                field = new EditImportField(categoryDef.getCategory(), "SOURCEPROPTYPE", UNDEFINED_FIELD_INDEX);
                fieldList.add(field);
            }
            if (!fieldList.stream().anyMatch(f -> (f.getName().equals("TARGETPROPTYPE")))) {
                field = new EditImportField(categoryDef.getCategory(), "TARGETPROPTYPE", UNDEFINED_FIELD_INDEX);
                fieldList.add(field);
            }
        }

		// The result is sorted by EditImportField's natural order, not by category map order.
		Collections.sort(fieldList);
		return fieldList;
	}

	/**
	 * Get all used categories for field dialog
	 * 
	 * @return category list
	 * @throws ComoException
	 *             error from LFC
	 */
	public UnkCategoryEnum[] getFieldCategories() throws ComoException {

		// Adds needed categories first; the order of the result follows HashMap iteration and is
		// not fixed.
		addMissingCategories();
		List<UnkCategoryEnum> categoryList = new ArrayList<UnkCategoryEnum>();
		Collection<ImportCategoryDef> categoryDefs = categoryHash.values();
		Iterator<ImportCategoryDef> categoryIter = categoryDefs.iterator();
		while (categoryIter.hasNext()) {
			ImportCategoryDef categoryDef;
			categoryDef = categoryIter.next();
			categoryList.add(categoryDef.getCategory());
		}
		return categoryList.toArray(new UnkCategoryEnum[categoryList.size()]);
	}

	/**
	 * Get list of fields that are not used yet for category
	 * 
	 * @param category
	 *            category
	 * @return list of fields
	 */
	public List<EditImportField> getAvailableFields(UnkCategoryEnum category) {

		List<EditImportField> fieldList = new ArrayList<EditImportField>();
		ImportCategoryDef categoryDef;

		categoryDef = categoryHash.get(category);
		boolean mayHandle = mayHandleCategory(category);
		// Returns an empty list when the category is absent or already uses all fields.
		if (categoryDef != null && !categoryDef.isAllFields()) {
			categoryDef.addAvailableFields(fieldList, mayHandle);
			Collections.sort(fieldList);
		}

		return fieldList;
	}

	/**
	 * Set field defintion.
	 * 
	 * Field definition is removed if field is not used
	 * 
	 * @param field
	 *            field defintion
	 * @throws ComoException
	 *             error from LFC
	 */
	public void setField(EditImportField field) throws ComoException {

		// Fields the capability table rejects are ignored without message.
		if (ImpConfigCapability.mayFieldImport(field.getCategory(), field.getName())) {

			ImportCategoryDef categoryDef = categoryHash.get(field.getCategory());
			// A missing category is created empty on demand when import is allowed and it
			// conflicts with nothing; a failing unique-key lookup throws before anything is
			// registered.
			if (categoryDef == null && ImpConfigCapability.mayImport(field.getCategory())) {
				if (checkAddCategory(field.getCategory()) == null) {
					// create empty category def
					int[] uniqueArr = null;
					IntArray uniqueFields = getUniqueFields(field.getCategory());
					boolean workFlow = false;
					
					if (field.getCategory() == UnkCategoryEnum.UNKKTG_DOCUMENT ||
							(eleWorkflow && field.getCategory() == UnkCategoryEnum.UNKKTG_ELEMENT))
						workFlow = true;
					if (uniqueFields.size() > 0)
						uniqueArr = uniqueFields.toArray();
					categoryDef = new ImportCategoryDef(field.getCategory(), uniqueArr, workFlow);
					categoryHash.put(field.getCategory(), categoryDef);
				}
			}
			if (categoryDef != null) {
				IFields fieldDefs = null;
				// Catalog-type user definitions are passed only for rows in the user-field range.
				if (isConfigurableField(field.getCategory(), field.getRowIndex()))
					fieldDefs = getUserFields(field.getCategory());
				categoryDef.setField(field, fieldDefs);
				// A category that ends up empty, unhandled and not needed is removed again.
				if (categoryDef.isEmpty() && !categoryDef.mayHandle() && !needCategory(categoryDef.getCategory())) {
					categoryHash.remove(categoryDef.getCategory()); // remove empty category
				}
			}

		}
	}

	/**
	 * Get list of all definable foreign keys.
	 * 
	 * @return list of foreign keys
	 */
	public ImpForeignKeyEnum[] getDefinableKeys() {

		Set<ImpForeignKeyEnum> keySet = new HashSet<ImpForeignKeyEnum>();
		ImportCategoryDef categoryDef;

		// The fixed catalog and variant type keys are always definable; the others depend on each
		// category's insert or change flags.
		keySet.add(ImpForeignKeyEnum.IMPFIXED_KATKEY);
		keySet.add(ImpForeignKeyEnum.IMPFIXED_KVTKEY);

		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_CATALOG);
		if (categoryDef != null && categoryDef.mayInsert())
			keySet.add(ImpForeignKeyEnum.IMPFOREIGN_KATKAVKEY);

		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_DOCUMENT);
		if (categoryDef != null) {
			if (categoryDef.mayInsert()) {
				keySet.add(ImpForeignKeyEnum.IMPFOREIGN_VGBKEY);
				keySet.add(ImpForeignKeyEnum.IMPFOREIGN_DOKABPKEY);
				keySet.add(ImpForeignKeyEnum.IMPDEFAULT_DOKAGRKEY);
			}
			if (categoryDef.mayChange()) {
				keySet.add(ImpForeignKeyEnum.IMPFOREIGN_DOKZPLKEY);
			}
		}

		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_ELEMENT);
		if (categoryDef != null) {
			if (categoryDef.mayInsert()) {
				keySet.add(ImpForeignKeyEnum.IMPFOREIGN_ETYKEY);
				if (eleWorkflow) {
					keySet.add(ImpForeignKeyEnum.IMPFOREIGN_PROABPKEY);
					keySet.add(ImpForeignKeyEnum.IMPDEFAULT_PROAGRKEY);
				}
			}
			if (categoryDef.mayChange()) {
				keySet.add(ImpForeignKeyEnum.IMPFOREIGN_VGBKEY);
				keySet.add(ImpForeignKeyEnum.IMPFOREIGN_PROZPLKEY);
			}
		}

		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_ARTICLE);
		if (categoryDef != null && categoryDef.mayInsert())
			keySet.add(ImpForeignKeyEnum.IMPFOREIGN_ATYKEY);

		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_COMPONENT);
		if (categoryDef != null && categoryDef.mayInsert())
			keySet.add(ImpForeignKeyEnum.IMPFOREIGN_VGBKEY);

		// Built from a HashSet, so the array order is not fixed.
		return keySet.toArray(new ImpForeignKeyEnum[keySet.size()]);
	}

	/**
	 * Get the default for a foreign key
	 * 
	 * @param keyEnum
	 *            key to get
	 * @return key
	 */
	public int getFixedKey(ImpForeignKeyEnum keyEnum) {

		// Returns -1 for any key type not listed below.
		int key = -1;
		UntData untData = baseConfig.getUntData();

		switch (keyEnum) {
		case IMPFIXED_KATKEY:
			key = untData.getUntkatkeyi();
			break;
		// The fixed variant type key and the catalog's variant key share the field untkvtkeyi.
		case IMPFIXED_KVTKEY:
		case IMPFOREIGN_KATKAVKEY:
			key = untData.getUntkvtkeyi();
			break;
		case IMPFOREIGN_VGBKEY:
			key = untData.getUntvgbkeyi();
			break;
		case IMPFOREIGN_ATYKEY:
			key = untData.getUntatykeyi();
			break;
		case IMPFOREIGN_ETYKEY:
			key = untData.getUntetykeyi();
			break;
		case IMPFOREIGN_DOKABPKEY:
			key = untData.getUntabpkeyi();
			break;
		case IMPFOREIGN_DOKZPLKEY:
			key = untData.getUntzplkeyi();
			break;
		case IMPDEFAULT_DOKAGRKEY:
			key = untData.getUntagrkeyi();
			break;
		case IMPFOREIGN_PROABPKEY:
			key = untData.getUntpabkeyi();
			break;
		case IMPFOREIGN_PROZPLKEY:
			key = untData.getUntpzpkeyi();
			break;
		case IMPDEFAULT_PROAGRKEY:
			key = untData.getUntparkeyi();
			break;
		default:
			break;
		}
		return key;
	}

	/**
	 * Set the default for a foreign key
	 * 
	 * @param keyEnum
	 *            key to set
	 * @param key
	 *            foreign or default key
	 */
	public void setFixedKey(ImpForeignKeyEnum keyEnum, int key) {

		UntData untData = baseConfig.getUntData();
		switch (keyEnum) {
		case IMPFIXED_KATKEY:
			untData.setUntkatkeyi(key);
			break;
		case IMPFIXED_KVTKEY:
		case IMPFOREIGN_KATKAVKEY:
			untData.setUntkvtkeyi(key);
			break;
		case IMPFOREIGN_VGBKEY:
			untData.setUntvgbkeyi(key);
			break;
		case IMPFOREIGN_ATYKEY:
			untData.setUntatykeyi(key);
			break;
		case IMPFOREIGN_ETYKEY:
			untData.setUntetykeyi(key);
			break;
		// Workflow defaults are written both to UntData and, when the document or element
		// definition has workflow, to its workflow definition, so a running edit sees the change
		// immediately.
		case IMPFOREIGN_DOKABPKEY:
		{
			untData.setUntabpkeyi(key);
			ImportCategoryDef categoryDef = getCategoryDef( UnkCategoryEnum.UNKKTG_DOCUMENT );
			if (categoryDef != null && categoryDef.workflowDef != null)
				categoryDef.workflowDef.setDefAbpKey( key );
			break;
		}
		case IMPFOREIGN_DOKZPLKEY:
		{
			untData.setUntzplkeyi(key);
			ImportCategoryDef categoryDef = getCategoryDef( UnkCategoryEnum.UNKKTG_DOCUMENT );
			if (categoryDef != null && categoryDef.workflowDef != null)
				categoryDef.workflowDef.setDefZplKey( key );
			break;
		}
		case IMPDEFAULT_DOKAGRKEY:
		{
			untData.setUntagrkeyi(key);
			ImportCategoryDef categoryDef = getCategoryDef( UnkCategoryEnum.UNKKTG_DOCUMENT );
			if (categoryDef != null && categoryDef.workflowDef != null)
				categoryDef.workflowDef.defAgrKey = key;
			break;
		}
		case IMPFOREIGN_PROABPKEY:
		{
			untData.setUntpabkeyi(key);
			ImportCategoryDef categoryDef = getCategoryDef( UnkCategoryEnum.UNKKTG_ELEMENT );
			if (categoryDef != null && categoryDef.workflowDef != null)
				categoryDef.workflowDef.setDefAbpKey( key );
			break;
		}
		case IMPFOREIGN_PROZPLKEY:
		{
			untData.setUntpzpkeyi(key);
			ImportCategoryDef categoryDef = getCategoryDef( UnkCategoryEnum.UNKKTG_ELEMENT );
			if (categoryDef != null && categoryDef.workflowDef != null)
				categoryDef.workflowDef.setDefZplKey( key );
			break;
		}
		case IMPDEFAULT_PROAGRKEY:
		{
			untData.setUntparkeyi(key);
			ImportCategoryDef categoryDef = getCategoryDef( UnkCategoryEnum.UNKKTG_ELEMENT );
			if (categoryDef != null && categoryDef.workflowDef != null)
				categoryDef.workflowDef.defAgrKey = key;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Get list of all definable string fields.
	 * 
	 * @return list of string fields
	 */
	public int[] getDefinableStringFields() {
		IntArray fieldArr = new IntArray();

		// Fixed unt row indices always offered; further ones depend on the categories present. The
		// list is sorted before it is returned.
		fieldArr.add(15);
		fieldArr.add(16);
		fieldArr.add(17);
		fieldArr.add(18);
		fieldArr.add(19);
		fieldArr.add(20);
		fieldArr.add(21);
		fieldArr.add(22);
		fieldArr.add(29);
		if (categoryHash.get(UnkCategoryEnum.UNKKTG_ARTICLE) != null || categoryHash.get(UnkCategoryEnum.UNKKTG_ELEMENT) != null || categoryHash.get(UnkCategoryEnum.UNKKTG_DOCUMENT) != null) {
			fieldArr.add(27);
			fieldArr.add(28);
			fieldArr.add(35);
		}
		if (categoryHash.get(UnkCategoryEnum.UNKKTG_COMPONENT) != null)
			fieldArr.add(25);
		fieldArr.sort();

		return fieldArr.getArray();
	}

	/**
	 * Get value of string field
	 * 
	 * @param untRowIdx
	 *            table field index
	 * @return value
	 */
	public String getUntStringValue(int untRowIdx) {
		String result;

		// Row 22 is read through the string-quote accessor; other rows must exist and have column
		// type 14, otherwise this throws.
		if (untRowIdx == 22) {
			result = baseConfig.getStringQuote();
		} else if (untRowIdx >= 0 && untRowIdx < UntData.numUntFields() && UntData.getUntFieldType(untRowIdx) == 14) {
			result = baseConfig.getUntData().getStringField(untRowIdx);
		} else {
			throw new IllegalArgumentException("Invalid row index for string in table unt");
		}
		return result;
	}

	/**
	 * Set value of string field
	 * 
	 * @param untRowIdx
	 *            table field index
	 * @param value
	 *            value
	 */
	public void setUntStringValue(int untRowIdx, String value) {
		// Row 22 is written through the string-quote setter; other rows are written only when they
		// exist and have type 14, and any other row is ignored without error.
		if (untRowIdx == 22) {
			baseConfig.setStringQuote(value);
		} else if (untRowIdx >= 0 && untRowIdx < UntData.numUntFields()) {
			UntData untData = baseConfig.getUntData();
			if (untData.getFieldType(untRowIdx) == 14)
				untData.setStringField(untRowIdx, value);
		}
	}

	/**
	 * Get list of all definable integer fields.
	 * 
	 * @return list of integer fields
	 */
	public int[] getDefinableIntFields() {

		IntArray fieldArr = new IntArray();
		ImportCategoryDef categoryDef;

		// Row 36 is always offered; rows 32 and 33 only when elements or documents are inserted.
		fieldArr.add(36);

		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_ELEMENT);
		if (categoryDef != null && categoryDef.mayInsert()) {
			fieldArr.add(32);
		}
		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_DOCUMENT);
		if (categoryDef != null && categoryDef.mayInsert()) {
			fieldArr.add(33);
		}

		return fieldArr.getArray();
	}

	/**
	 * Get value of integer field
	 * 
	 * @param untRowIdx
	 *            table field index
	 * @return value
	 */
	public int getUntIntValue(int untRowIdx) {

		UntData untData = baseConfig.getUntData();

		int result = 0;
		// Only type 1 (short) and type 2 (int) rows are valid; any other type or an index out of
		// range throws IllegalArgumentException.
		if (untRowIdx >= 0 && untRowIdx < untData.numFields()) {
			switch (untData.getFieldType(untRowIdx)) {
			case 1:
				result = untData.getShortField(untRowIdx);
				break;
			case 2:
				result = untData.getLongField(untRowIdx);
				break;
			default:
				throw new IllegalArgumentException("Invalid row type for unt field: " + untRowIdx);
			}
		} else {
			throw new IllegalArgumentException("Invalid row index for int in table unt");
		}
		return result;
	}

	/**
	 * Set value of integer field
	 * 
	 * @param untRowIdx
	 *            table field index
	 * @param value
	 *            value
	 */
	public void setUntIntValue(int untRowIdx, int value) {

		UntData untData = baseConfig.getUntData();

		if (untRowIdx >= 0 && untRowIdx < untData.numFields()) {
			switch (untData.getFieldType(untRowIdx)) {
			case 1:
				// Values are cast to short for type 1 rows, e.g. 70000 is stored as 4464. An
				// out-of-range index is ignored, while a wrong row type still throws.
				untData.setShortField(untRowIdx, (short) value);
				break;
			case 2:
				untData.setLongField(untRowIdx, value);
				break;
			default:
				throw new IllegalArgumentException("Invalid row type for unt field: " + untRowIdx);
			}
		}
	}

	/**
	 * Get global flags that may be defined
	 * 
	 * @return flag mask
	 */
	public int getImportFlagMask() {
		int flagMask = 0;
		ImportCategoryDef categoryDef;

		// Starts from a fixed base mask; each present category and its insert, change or handle
		// flags OR further bits into it.
		flagMask = 67698747;

		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_DOCUMENT);
		if (categoryDef != null && categoryDef.mayInsert()) {
			flagMask |= 0xe00000;
		}

		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_ELEMENT);
		if (categoryDef != null) {
			if (categoryDef.mayInsert()) {
				flagMask |= 0x20020000;
			}
			if (categoryDef.mayChange()) {
				flagMask |= 0x80002540;
			}
			if (categoryDef.mayHandle()) {
				flagMask |= 0x80004200;
			}
			// Price bits are offered only together with an element category and when prices are
			// not blocked by a component.
			if (categoryHash.get(UnkCategoryEnum.UNKKTG_PRICE) != null && mayHandleCategory(UnkCategoryEnum.UNKKTG_PRICE)) {
				flagMask |= 0x3000000;
			}
		}

		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_ARTICLE);
		if (categoryDef != null) {
			flagMask |= 0x40000000;
			if (mayHandleCategory(UnkCategoryEnum.UNKKTG_ARTICLE)) {
				flagMask |= 0x1000;
			}
			if (categoryDef.mayInsert()) {
				flagMask |= 0x8000;
			}
			if (categoryDef.mayChange()) {
				flagMask |= 0x8000804;
			}
		}

		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_CATALOG);
		if (categoryDef != null) {
			flagMask |= 0x100000;
		}

		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_COMPONENT);
		if (categoryDef != null) {
			flagMask |= 0x10000000;
		}

		return flagMask;
	}

	/**
	 * Set global import flags
	 * 
	 * @param flags
	 *            flag mask
	 */
	public void setImportFlags(int flags) {

		// Bits outside getImportFlagMask are dropped, so flags depend on the categories present at
		// call time.
		flags &= getImportFlagMask();

		// Bit 0x4000 wins over bit 0x2000, e.g. 0x6000 is stored as 0x4000.
		if ((flags & 0x4000) != 0) {
			flags &= ~0x2000;
		}

		if ((flags & 0x1000000) == 0) {
			// 0xfdffffff clears bit 0x2000000 unless 0x1000000 is set; 0xdfffffff clears bit
			// 0x20000000 unless 0x40 is set.
			flags &= 0xfdffffff;
		}

		if ((flags & 0x40) == 0) {
			flags &= 0xdfffffff;
		}

		baseConfig.getUntData().setUntflgi(flags);
	}

	/**
	 * Get global flags2 that may be defined
	 * 
	 * @return flag mask
	 */
	public int getImportFlag2Mask() {
		// Integer.MIN_VALUE is bit 0x80000000, so the mask is the top three bits, 0xE0000000.
		int flagMask = Integer.MIN_VALUE;
		
		flagMask |= 0x40000000;
		flagMask |= 0x20000000;

		return flagMask;
	}

	/**
	 * Set global flags2
	 * 
	 * @param flags
	 *            flag mask
	 */
	public void setImportFlags2(int flags) {

		flags &= getImportFlag2Mask();

		baseConfig.getUntData().setUntfg2i(flags);
	}

	/**
	 * Set global flags3
	 * 
	 * @param flags
	 *            flag mask
	 */
	public void setImportFlags3(int flags) {

	    // No mask is applied; the value is stored as given.
	    baseConfig.getUntData().setUntfg3i(flags);
	}

	/**
	 * Get category flags that may be defined
	 * 
	 * @param category
	 *            category
	 * @return flag mask
	 */
	public int getCategoryFlagMask(UnkCategoryEnum category) {
		int flagMask = 0;
		// Only the component category has definable flags, and only while it exists.
		if (category == UnkCategoryEnum.UNKKTG_COMPONENT && categoryHash.get(UnkCategoryEnum.UNKKTG_COMPONENT) != null) {
			flagMask = UnkImportFlags.UNKIMP_INS_NEW_ONLY | UnkImportFlags.UNKIMP_REPLACE_RAWTEXT;
		}
		return flagMask;
	}

	/**
	 * Get flags for category for definition of taken action
	 * 
	 * @param category
	 *            category
	 * @return flags
	 */
	public int getCategoryFlags(UnkCategoryEnum category) {
		int flags = 0;

		if (category == UnkCategoryEnum.UNKKTG_COMPONENT) {
			ImportCategoryDef categoryDef;

			categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_COMPONENT);

			if (categoryDef != null)
				flags = categoryDef.getUnkFlags();
		}
		return flags;
	}

	/**
	 * Set flags for category.
	 * 
	 * @param category
	 *            category
	 * @param flags
	 *            flags
	 */
	public void setCategoryFlags(UnkCategoryEnum category, int flags) {

		if (category == UnkCategoryEnum.UNKKTG_COMPONENT) {
			ImportCategoryDef categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_COMPONENT);
			if (categoryDef != null) {
				categoryDef.setUnkFlags(flags);
			}
		}
	}

	/**
	 * Get configuration that is not handled automatically.
	 * 
	 * @return config
	 */
	public IConfigSection getUcnConfig() {
		return baseConfig.getConfig();
	}

	/**
	 * Get list of configurable optional ucn sections
	 * 
	 * @return list of sections
	 */
	public String[] getUcnSections() {
		List<String> sectionList = new ArrayList<String>();
		ImportCategoryDef categoryDef;

		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_DOCUMENT);
		// Document copy sections are offered only when documents are inserted and flag bit
		// 0x400000 is set.
		if (categoryDef != null && categoryDef.mayInsert() && (getImportFlags() & 0x400000) != 0) {
			sectionList.add("DocumentPickup");
			sectionList.add("DocumentPickupMapping");
			sectionList.add("DocumentCopyFieldSettings");
		}

		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_ELEMENT);
		// Element configurations always get the position number and shop sections; pickup,
		// component pickup and layout sections depend on flag bits 0x20000, 0x40 and 0x4000 or
		// 0x2000.
		if (categoryDef != null) {
			sectionList.add("PositionNumbers");
			sectionList.add("Shops");

			if ((getImportFlags() & 0x20000) != 0) {
				sectionList.add("ElementPickup");
				sectionList.add("ElementFieldCopier");
			}
			if ((getImportFlags() & 0x40) != 0) {
				sectionList.add("ComponentPickupConfigurations");
				sectionList.add("ComponentPickup");
			}
			if ((getImportFlags() & 0x4000) != 0 || (getImportFlags() & 0x2000) != 0) {
				sectionList.add("ImportLayout");
				sectionList.add("Layout");
			}
		}

		categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_ARTICLE);
		if (categoryDef != null && (getImportFlags() & 0x1000) != 0) {
			sectionList.add("ArticlePickup");
		}

		return sectionList.toArray(new String[sectionList.size()]);
	}

	/**
	 * Validate configuration and remove unused information that is preprocessed.
	 * 
	 * @param allSteps
	 *            also update internal update flags
	 * @return true if no errors have been detected
	 */
	public boolean validate(boolean allSteps) {

		warnings.clear();
		errors.clear();

		// Starts from empty message lists so results reflect only this run; a configuration needs
		// a name.
		if (baseConfig.getUntData().getUntbezc().isEmpty())
			errors.add(resMgr.getText(StdImport2ConfigResId.ErrNoImpName));

		try {
			ImportCategoryDef categoryDef;
			int katKeyField = -10; // no catalog key field available
			int kavKeyField = -10; // no variant key field available
			Collection<ImportCategoryDef> categoryDefs = categoryHash.values();
			Iterator<ImportCategoryDef> categoryIter = categoryDefs.iterator();

			if ((categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_CATALOG)) != null) {
				IntArray keyFields = categoryDef.getKeyFields();
				if (keyFields != null && keyFields.size() == 1)
					katKeyField = keyFields.get(0);
			}
			// A single variant key column is preferred; the variant type's single key is used only
			// when the variant has none.
			if ((categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_CATVARIANT)) != null) {
				IntArray keyFields = categoryDef.getKeyFields();
				if (keyFields != null && keyFields.size() == 1)
					kavKeyField = keyFields.get(0);
			}
			if (kavKeyField < 0) {
				if ((categoryDef = categoryHash.get(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE)) != null) {
					IntArray keyFields = categoryDef.getKeyFields();
					if (keyFields != null && keyFields.size() == 1)
						kavKeyField = keyFields.get(0);
				}
			}

			while (categoryIter.hasNext()) {
				categoryDef = categoryIter.next();
				// Blocked categories are cleaned with the false flag first; allSteps also
				// recomputes update flags of allowed ones.
				boolean mayHandle = mayHandleCategory(categoryDef.getCategory());
				if (!mayHandle)
					categoryDef.cleanUp(warnings, resMgr, false);
				else if (allSteps)
					categoryDef.setUpdateFlag();
				// Categories with actions, keys or a need are cleaned and checked; others are only
				// reported as unused here, while cleanUp actually removes them.
				if (categoryDef.mayHandle() || categoryDef.hasKey() || needCategory(categoryDef.getCategory())) {
					categoryDef.cleanUp(warnings, resMgr, true); // remove empty field defs
					categoryDef.check(katKeyField, kavKeyField, warnings, errors, resMgr, this);
				} else {
					warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnRemovedUnusedDefs), new Object[] { TransferBaseConfig.getTableName(categoryDef.getCategory()) }));
				}
			}

			setForeignKeys();
			checkConsistency();

		} catch (Exception e) {
			// Any exception during the checks becomes one error message, so validate itself does
			// not throw.
			errors.add(e.getMessage());
		}

		return errors.isEmpty();
	}

	/**
	 * Finally remove not used or uncompleted definitions from configuration.
	 * 
	 * Note: structure of definition may change !
	 * 
	 */
	public void cleanUp() {
		// Same passes as validate, but update flags are always recomputed and unused categories
		// are removed through the iterator, which removes them from categoryHash.
		ImportCategoryDef categoryDef;
		Collection<ImportCategoryDef> categoryDefs = categoryHash.values();
		Iterator<ImportCategoryDef> categoryIter = categoryDefs.iterator();
		while (categoryIter.hasNext()) {
			categoryDef = categoryIter.next();
			boolean mayHandle = mayHandleCategory(categoryDef.getCategory());
			if (!mayHandle)
				categoryDef.cleanUp(warnings, resMgr, false);
			else
				categoryDef.setUpdateFlag();
			if (categoryDef.mayHandle() || categoryDef.hasKey() || needCategory(categoryDef.getCategory()))
				categoryDef.cleanUp(warnings, resMgr, true); // remove empty field defs
			else {
				warnings.add(CMResourceFormat.bind(resMgr.getText(StdImport2ConfigResId.WarnRemovedUnusedDefs), new Object[] { TransferBaseConfig.getTableName(categoryDef.getCategory()) }));
				categoryIter.remove();
			}
		}
	}

	/**
	 * Create TransferBaseConfig from import config definition
	 * 
	 * @return config definition
	 */
	public TransferBaseConfig createBaseConfig() {

		TransferBaseConfig baseConfigLocal = new TransferBaseConfig();
		ImportCategoryDef categoryDef;

		Collection<ImportCategoryDef> categoryDefs = categoryHash.values();
		// clearAllFields, validate(true) and cleanUp run before copying, so the result holds only
		// checked and used categories; messages stay readable through getWarnings and getErrors.
		clearAllFields();
		validate(true);
		cleanUp();

		// The current UntData is handed to the new configuration as it is after validation.
		baseConfigLocal.setUntData(baseConfig.getUntData());

		Iterator<ImportCategoryDef> categoryIter = categoryDefs.iterator();
		while (categoryIter.hasNext()) {
			categoryDef = categoryIter.next();
			// Categories with neither actions nor key fields write nothing.
			if (!categoryDef.mayHandle() && !categoryDef.hasKey())
				continue; // skip tables without fields and key fields
			categoryDef.fillBaseConfig(baseConfigLocal);
		}

		// The stored configuration data is carried over unchanged from baseConfig.
		UcnData[] ucnDataArr = baseConfig.getUcnData();
		baseConfigLocal.setUcnData(ucnDataArr);

		return baseConfigLocal;
	}

	/**
	 * Get number of columns in file
	 * 
	 * @return file columns
	 */
	public int getColumnCount() {
		int fieldIdx;
		int numColumns = 0;

		// Column count is the highest field index over all transfer fields, e.g. fields at 1, 3
		// and 7 give 7; with no fields it is 0.
		for (TransferField field : baseConfig.getAllFields()) {
			fieldIdx = field.getFieldIndex();
			if (fieldIdx > numColumns)
				numColumns = fieldIdx;
		}

		return numColumns;
	}

	public IMasterDataAccessor getRuntimeData() {
		return runtimeData;
	}

	public String[] getLagoCnfData() {
		return lagoCnfData;
	}

	public List<TransferField> getKeyFields() {
		// Stream.toList returns an unmodifiable list of the stored fields whose key flag is set.
		return Arrays.stream(baseConfig.getAllFields()).filter(TransferField::getKeyFlag).toList();
	}
	
	public boolean isUpdateArticleTypeForArticle() {
	    // Reads bit 8 of the third flag word; the next method reads bit 32 of it.
	    return FlagTools.isFlag( getImportFlags3(), 8 );
	}
	
    public boolean isCompletePropertiesOfHierarchicalMenus() {
        return FlagTools.isFlag(getImportFlags3(), 32);
    }
    
    public boolean isCreateDefaultPrice() {
        Boolean value = null;
        IConfigSection section = getCentralConfig().getSection("Articles");
        if (section != null) {
            value = section.getBoolean("CreatePriceWithArticle");
        }

        // Prices are created with articles unless the Articles section sets CreatePriceWithArticle
        // to false.
        return value == null || value.booleanValue();
    }

    public FieldScopeEnum getPropertyTypeFieldScopePreset() {
        FieldScopeEnum scope = FieldScopeEnum.getEnum(baseConfig.getUntData().getUntscos());
        // An unknown or unset scope value falls back to SCOPE_VARIANT.
        return scope == null ? FieldScopeEnum.SCOPE_VARIANT : scope;
    }

    public void setPropertyTypeFieldScopePreset(FieldScopeEnum scope) {
        // null is stored as 0, which the getter then reads as SCOPE_VARIANT unless 0 is itself a
        // known scope.
        short scopeVal = scope == null ? (short) 0 : scope.value;
        baseConfig.getUntData().setUntscos(scopeVal);
    }

    public HirKeyObj getPropertyCategoryPreset() {
        int hirKey = baseConfig.getUntData().getUntftckeyi();
        // Only a positive stored key yields a category object, built with second value 0; 0 or
        // less means no preset.
        return hirKey > 0 ? new HirKeyObj(hirKey, 0) : null;
    }

    public void setPropertyCategoryPreset(HirKeyObj category) {
        // null clears the preset by storing 0.
        baseConfig.getUntData().setUntftckeyi(category == null ? 0 : category.getHirkeyi());
    }
}
