/*
 * Loads catalog rows and turns them into Catalogs transport objects for web services. Catalog keys
 * come from paged temp files written per request, from a query by catalog type, or from a season
 * filter limited by the caller's rights. Every path ends in fillCatalogs, which hands the loaded
 * KatData rows to a CatalogPacker built with the same database access, master data and locale. The
 * class also lists the ten catalog user fields of a catalog type with localized names. The master
 * accessor supplies the temp directory, locale, rights checker and user name used throughout.
 */
package com.drasalor.webservices.common.lfc.catalog;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.filter.CatalogFilter;
import com.drasalor.lago.lfc.propertytype.deprecated.UserFieldTools;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.SingleKey;
import com.drasalor.webservices.common.model.catalog.Catalog;
import com.drasalor.webservices.common.model.catalog.Catalogs;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The CatalogsLoader class allows to retrieve catalogs from database. The
 * classes methods return catalog transport objects (web services model).
 * 
 * 
 */
public class CatalogsLoader {

	// members
	private final SQLAccess sqlAccess;
	/**
	 * Source of the temp directory, locale, rights checker, user name and master data used by the
	 * public methods.
	 */
	private final IMasterAccessor masterAccessor;
	/**
	 * Resolved once in the constructor and reused by addUserFieldImpl to localize user field
	 * names.
	 */
	private final IFieldsResourcesAccessor fieldsResourcesAccessor;

	// fields
	static final String dir_all_catalogs = "All_catalogs";
	/**
	 * Entries per page; the same value is passed both when building a page's file name and when
	 * reading its entries.
	 */
	public static final int catalogsProPage = 50;

	// queries
	private static final String getAll_SQL_byKty = 
			"SELECT %A " +                    
					"FROM kat " +                    
					"WHERE katktykeyi = :1 " +        
					"ORDER BY katbezc";  

	/**
	 * stores the master data accessor for later reference then loads the
	 * fields resources accessor
	 * 
	 * @param sqlAccess
	 *            database accessor
	 * @param masterAcc
	 *            master data accessor
	 */
	public CatalogsLoader(SQLAccess sqlAccess, IMasterAccessor masterAcc) {
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAcc;
		// The checked ComoException is rethrown unchecked, so a failure to reach the fields
		// resources shows up when the loader is constructed rather than later in getUserFields.
		try {
			this.fieldsResourcesAccessor = this.masterAccessor.getMasterDataAccessor().getFieldsResourcesAccessor();
		} catch (ComoException e) {
			throw new RuntimeException("Can't load the fields resources", e);
		}
	}

	/**
	 * Turns loaded entries into catalog keys in the same order. Each entry's key must be a
	 * SingleKey, otherwise the cast throws ClassCastException; an empty entry array gives an empty
	 * key array.
	 */
	private KatKeyObj[] collectCatKeys(Entry[] entries) {
		KatKeyObj[] catKeys = null;
		KatKeyObj catKey = null;
		SingleKey katKey = null;

		catKeys = new KatKeyObj[entries.length];
		for (int i = 0; i < entries.length; i++) {
			Entry entry = entries[i];
			katKey = (SingleKey) entry.getKey();
			catKey = new KatKeyObj(katKey.getKey());
			catKeys[i] = catKey;
		}
		return catKeys;
	}

	/**
	 * Returns all catalogs for the specified page for the specified request
	 * 
	 * @param requestUID
	 *            the client id
	 * @param pageNumber
	 *            specified page number
	 * @param fillFields
	 *            the fields to be filled
	 * @return catalog transport objects
	 * @throws ComoException
	 *             severe error occurred
	 */
	public Catalogs getCatalogs(int requestUID, int pageNumber, CatTableRowFieldsEnum[] fillFields) throws ComoException {
		String fileName = null;
		Entry[] entries = null;
		KatKeyObj[] katKeys = null;
		Catalogs catalogs = null;
		int relativePageNumber = 0;

		// get page
		relativePageNumber = LoaderTools.getRelativePageNumber(pageNumber, catalogsProPage);
		// The file name is built from the absolute page number, while loadEntries receives the
		// relative page number computed just above.
		fileName = LoaderTools.getPagedFileName(this.masterAccessor.getUserTempDirectory(), dir_all_catalogs,
				catalogsProPage, requestUID, pageNumber);
		entries = LoaderTools.loadEntries(fileName, relativePageNumber, new CatalogEntryCreator(), catalogsProPage);

		// load objects
		katKeys = collectCatKeys(entries);
		// The key array, which may be empty, goes through the key-based overload; when no rows
		// come back, fillCatalogs returns null instead of an empty Catalogs.
		catalogs = getCatalogs(katKeys, fillFields);

		return catalogs;
	}

	/**
	 * Returns the catalogs of all pages for the specified request
	 */
	public Catalogs getCatalogsAllPages(int requestUID, CatTableRowFieldsEnum[] fillFields) throws ComoException {
		String[] fileNames = null;
		Entry[] entries = null;
		KatKeyObj[] katKeys = null;
		Catalogs catalogs = null;
		List<KatKeyObj> list = null;
		CatalogEntryCreator creator = null;

		list = new ArrayList<KatKeyObj>();
		// Every paged file written for this request is read in array order, and the keys of all
		// files are joined into one list that is loaded with a single call.
		fileNames = LoaderTools.getAllPagedFileNames(this.masterAccessor.getUserTempDirectory(), dir_all_catalogs, requestUID);
		creator = new CatalogEntryCreator();

		for (int i = 0; i < fileNames.length; i++) {
			// Passes -1 where the single-page method passes a relative page number, and reuses one
			// creator instance for every file.
			entries = LoaderTools.loadEntries(fileNames[i], -1, creator, catalogsProPage);
			katKeys = collectCatKeys(entries);
			for (int j = 0; j < katKeys.length; j++) {
				list.add(katKeys[j]);
			}
		}

		// The joined list is copied into a typed array for the key-based getCatalogs.
		catalogs = this.getCatalogs(list.toArray(new KatKeyObj[list.size()]), fillFields);
		return catalogs;
	}

	/**
	 * Returns all catalogs for the specified catalog keys
	 * 
	 * @param catKeys
	 *            the catalogs keys
	 * @param fillFields
	 *            the fields to be filled
	 * @return catalog transport objects
	 * @throws ComoException
	 *             severe error occurred
	 */
	public Catalogs getCatalogs(KatKeyObj[] catKeys, CatTableRowFieldsEnum[] fillFields) throws ComoException {
		// Rows are loaded by key through DataSetLoader.loadSorted and then packed; the same
		// sqlAccess is handed on to the packer.
		DataSetLoader loader = new DataSetLoader(this.sqlAccess);
		KatData[] katDatas = loader.loadSorted(catKeys, KatData.class);

		return fillCatalogs(katDatas, fillFields);
	}

	/**
	 * Fills catalogs with the specified fields
	 * 
	 * @param datas
	 *            basic fields
	 * @param fields
	 *            fields to be filled
	 * @return filled catalogs
	 * @throws ComoException
	 *             severe error occurred
	 */
	private Catalogs fillCatalogs(KatData[] datas, CatTableRowFieldsEnum[] fields) throws ComoException {
		CatalogPacker packer = null;
		Catalog catalogs[] = null;
		Catalogs catalogsObj = null;

		packer = new CatalogPacker(this.sqlAccess, this.masterAccessor.getMasterDataAccessor(), this.masterAccessor
				.getLocale());

		// Callers pass loader or query results straight through, so a null datas array skips
		// packing and leads to a null result.
		if (datas != null) {
			catalogs = packer.fillCatalogContext(datas, fields);
		}

		// No rows means no Catalogs object: callers get null, not an empty container, for example
		// for a season with no visible catalogs.
		if (catalogs != null && catalogs.length > 0) {
			catalogsObj = new Catalogs();
			catalogsObj.setCatalogs(catalogs);
		}
		return catalogsObj;
	}

	/**
	 * Returns all catalogs specified by the {@code ctyKey}
	 * 
	 * @param ctyKey
	 *            catalog type of the catalogs to be loaded
	 * @param fields
	 *            the fields to be filled
	 * @return catalog transport objects
	 * @throws ComoException
	 *             severe error occurred
	 */
	public Catalogs getCatalogsForType(KtyKeyObj ctyKey, CatTableRowFieldsEnum[] fields) throws ComoException {
		KatData[] katDatas = null;

		try {
			// Selects every kat row of the given catalog type; the key is bound to the :1
			// placeholder at index 0.
			Query<KatData> query = new Query<KatData>(getAll_SQL_byKty, KatData.class, this.sqlAccess);
			query.bind(0, ctyKey.getKtykeyi());
			List<KatData> result = query.list();
			// The SQL ORDER BY is followed by an in-memory sort with a comparator built from the
			// master accessor's locale, so the final order comes from this comparator.
			Collections.sort(result, new DataSetStringComparator(this.masterAccessor.getLocale(), 8));
			katDatas = result.toArray(new KatData[result.size()]);
		} catch (Exception e) {
			throw new ComoException("Could not execute query", ErrorType.SERVICES_INTERNAL_ERROR, e);
		}

		return fillCatalogs(katDatas, fields);
	}

	/**
	 * Returns all catalogs specified by the {@code seasonKey}
	 * 
	 * @param seasonKey
	 *            season for which catalogs should be loaded
	 * @return catalog transport objects
	 * @throws ComoException
	 *             severe error occurred
	 */
	public Catalogs getCatalogsForSeason(SaiKeyObj seasonKey, CatTableRowFieldsEnum[] fields) throws ComoException {
		CatalogFilter filter = null;
		SearchItemData[] searchItems = null;
		SortItemData[] sortData = null;
		KatKeyObj[] katKeys = null;

		// One sort item, plus one search item on kat.katsaikeyi holding the season key, make up
		// the filter request.
		sortData = new SortItemData[1];
		sortData[0] = new SortItemData();
		sortData[0].setField((short) 12);

		filter = new CatalogFilter(this.sqlAccess);

		searchItems = new SearchItemData[1];
		searchItems[0] = SearchItemDataExt.create("kat", "katsaikeyi", (short) 1,
				seasonKey.getSaikeyi(), 0);

		RightsChecker rightsChecker = this.masterAccessor.getRightsChecker();

		CltKeyObj[] clukeys;
		// Users allowed to see all clusters pass null in place of the list of accessible clusters.
		if (rightsChecker.maySeeAllClusters()) {
			clukeys = null;
		} else {
			clukeys = rightsChecker.getAccessibleClusters();
		}

		// Each boolean restriction is true exactly when the user lacks the matching right, and the
		// project-administration right feeds two of them. The user's name is passed as a BnuKeyObj
		// only when not all documents are visible.
		katKeys = filter.getKatKeys(null, clukeys, rightsChecker.getAccessibleKats(), null,
				rightsChecker.createDocumentRightsChecker().maySeeAllDocuments() ? null : new BnuKeyObj(this.masterAccessor.getUserName()),
				rightsChecker.mayAdministrateProjects() ? false : true,
				rightsChecker.mayAdministrateProjects() ? false : true,
				rightsChecker.maySeeArchivedCatalogs() ? false : true,
				rightsChecker.maySeeDoneCatalogs() ? false : true, searchItems, sortData);

		// A null key result becomes an empty array so getCatalogs always gets an array; an empty
		// result then ends as null from fillCatalogs.
		if (katKeys == null) {
			katKeys = new KatKeyObj[0];
		}

		return getCatalogs(katKeys, fields);
	}

	/**
	 * Returns the catalog user fields of a catalog type in field-id order, each with a localized
	 * name. Fields not defined for the type are left out unless includeUndefined is true, and an
	 * unknown type gives an empty array rather than null.
	 */
	public UserFieldTO[] getUserFields(KtyKeyObj catTypeKey, Boolean includeUndefined) throws ComoException {
		List<UserFieldTO> fields = null;
		UserFieldTools userFieldTools = null;
		CatalogType type = null;

		fields = new ArrayList<UserFieldTO>();

		type = this.masterAccessor.getMasterDataAccessor().getCatalogType(catTypeKey);

		if (type != null) {
			userFieldTools = new UserFieldTools(this.sqlAccess, this.masterAccessor.getMasterDataAccessor(),
					this.masterAccessor.getLocale());

			// catalog user fields 1 to 10 have the field ids 23 to 32
			addUserFieldImpl(type, 23, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 24, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 25, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 26, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 27, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 28, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 29, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 30, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 31, userFieldTools, fields, includeUndefined);
			addUserFieldImpl(type, 32, userFieldTools, fields, includeUndefined);
		}

		return fields.toArray(new UserFieldTO[fields.size()]);
	}

	/**
	 * Adds one user field for field id idx; idx - 23 maps ids 23 to 32 onto positions 0 to 9, so
	 * id 27 gives position 4, the fifth user field.
	 */
	private void addUserFieldImpl(CatalogType type, int idx, UserFieldTools tools, List<UserFieldTO> array,
			Boolean includeUndefined) throws ComoException {
		UserFieldTO userField = null;
		ILagoField lagoField = null;

		lagoField = type.getCatalogFields().getField(idx);
		// A missing definition is replaced by a placeholder field only when includeUndefined is
		// set; otherwise nothing is added for this id.
		if (null == lagoField && includeUndefined) {
			lagoField = createEmptyUserField(idx);
		}

		if (null != lagoField) {
			userField = tools.getUserField(lagoField, (idx - 23), idx, null);
			// The localized name is looked up by catalog type key and by the field's database
			// model name, in the master accessor's locale.
			userField.setLocalizedName(this.fieldsResourcesAccessor.getResourceText(LagoFieldResourceTypeEnum.CatalogType,
					type.getCatalogTypeDataKey().getKtykeyi(),  userField.getRealDBModelName(), this.masterAccessor.getLocale()));
			array.add(userField);
		}
	}

	/**
	 * Builds an editable, non-placeholder field of the unused type whose database name comes from
	 * KatData.getKatFieldName, so undefined user fields can still be listed.
	 */
	private ILagoField createEmptyUserField(int fieldId) {
		AbstractLagoField retField = null;
		int flags = 0;

		if (fieldId < 23 && fieldId > 32) {
			return retField;
		}

		// Flags start at zero and each setter returns the updated bit set, so each result must be
		// assigned back.
		flags = LagoFieldFlags.setEditable(flags);
		flags = LagoFieldFlags.setNotPlaceholder(flags);

		retField = new AbstractLagoField("unused", FieldTypesEnum.FIELDTYPE_UNUSED, 0, 0, flags, (short) 0, "",
				KatData.getKatFieldName(fieldId), "", FieldScopeEnum.SCOPE_VARIANT);

		return retField;
	}

}
