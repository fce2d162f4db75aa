package com.drasalor.webservices.common.lfc.projectvariant;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.deprecated.UserFieldTools;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.SingleKey;
import com.drasalor.webservices.common.transfers.objects.CatalogVariantTO;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Loads a list of catalog variants.
 * Please note: A few fields (like uservarchar1) are excluded, if they're not defined for the given
 * catalog type.
 */
public class CatalogVariantsLoader {

	private final SQLAccess sqlAccess;				// the SQL access object.
	private final IMasterDataAccessor masterDataAccessor;	// the master data accessor. 
	private final IFieldsResourcesAccessor fieldsResourcesAccessor; // the field resources accessor. 
	private final Locale locale; 			// the locale in which the catalog field names shall be returned.
	private final RightsChecker checker;	// the rights checker
	

	
	// SQL commands

	private static final String getCavKeysSQLCmd =					// Get the kav key of a catalog variants for a given catalog.
            "SELECT kavkeyi, kavkvtkeyi" +
	           " FROM kav WHERE kavkatkeyi = :1" ;
	
    /**
     * The sub directory of the temp directory, which holds the unsorted catalog variants. 
     */
    static final String dir_all_catalog_variants = "All_catalog_variants";				// Directory that holds all catalog variants.
                                                                                                                 						

    
    /**
     * The proposed maximum number of variants of a page.
     */
    public static final int variantsProPage = 50;

	/**
	 * The constructor looks up the fields resources accessor right away. A checked ComoException
	 * is wrapped in a RuntimeException, so a loader is never created without that accessor.
	 */
	public CatalogVariantsLoader(SQLAccess sqlAccess, IMasterDataAccessor accessor, Locale locale, RightsChecker checker) {
		this.sqlAccess = sqlAccess;
		this.masterDataAccessor = accessor;
		this.locale = locale;
		this.checker = checker;
		try {
			this.fieldsResourcesAccessor = masterDataAccessor.getFieldsResourcesAccessor();
		} catch (ComoException e) {
			throw new RuntimeException("Can't load the fields resources", e);
		}
	}
	
    /**
     * Create a KavKeyObj array for the given entries. 
     * @param entries (IN) - the entries, that are within the current page.
     * @return the created KavKeyObj array.
     */
    private KavKeyObj[] collectCavKeys(Entry[] entries)
    {
        KavKeyObj[] cavKeys = null;
        
        // The result has one key per entry, in the same order, so the page order from the paged
        // file is kept. An empty entries array gives an empty key array.
        cavKeys = new KavKeyObj[entries.length];
        for ( int i=0; i < entries.length; i++ )
        {
            Entry entry = entries[i];
            // Every entry key must be a SingleKey, or the cast throws ClassCastException.
            SingleKey key = (SingleKey)entry.getKey();
            cavKeys[i] = new KavKeyObj(key.getKey());
        }
        
        return cavKeys;
    }

	/**
     * Get the complete information of all variants within the given page, the page may have different sort sequence.
	 * @param userTempDir (IN)- the name of the user temp directory.
	 * @param requestUID  (IN) - the request UID.
	 * @param pageNumber  (IN) - the page number.
	 * @param fillFields  (IN) - the given fields shall be filled by the method. 
	 * @return - all variant TO for the given page.
	 * @throws ComoException - thrown, if an error occurred.
	 */
	public CatalogVariantTO[] getCatalogVariants(String userTempDir, int requestUID, int pageNumber, int[] fillFields) throws ComoException
	{
		String fileName = null;
		Entry[] entries = null;
	    KavKeyObj[] kavKeys = null;
		CatalogVariantTO[] variants = null;
		int relativePageNumber = 0;
		
	    // This is the page's position inside the paged file. Both it and the file name are derived
	    // from pageNumber with variantsProPage, so all three must use the same page size.
	    relativePageNumber = LoaderTools.getRelativePageNumber (pageNumber,  variantsProPage);	

		// The file lives in the dir_all_catalog_variants sub directory for this requestUID, which
		// is where CatalogVariantsPreLoader writes it. The same requestUID must be passed to both.
		fileName = LoaderTools.getPagedFileName(userTempDir, dir_all_catalog_variants, variantsProPage, requestUID, pageNumber);
		entries = LoaderTools.loadEntries(fileName, relativePageNumber, new CatalogVariantEntryCreator(), variantsProPage);
        kavKeys = collectCavKeys(entries);	
        variants = getCatalogVariants(kavKeys, fillFields);
		
		return variants;
	}
	
	/**
	 * Get the complete information of all variants with the given variant keys.
	 * @param cavKeys (IN) - the variant keys.
	 * @param fillFields (IN) - the given fields shall be filled by the method. 
	 * @return - all variant TO's  of the given variants.
	 * @throws ComoException
	 */
	public CatalogVariantTO[] getCatalogVariants(KavKeyObj[] cavKeys, int[] fillFields) throws ComoException
	{	
		KavData[] kavDatas = null;
		CatalogVariantTO[] variants = null;
		CatalogVariantPacker packer = null;
		DataSetLoader loader = null;

		loader = new DataSetLoader(sqlAccess);
		packer = new CatalogVariantPacker(sqlAccess, masterDataAccessor, locale, true); // for placeholder or real catalog
		
		/* load the data */
		
		kavDatas = loader.loadSorted(cavKeys, KavData.class);      

		// The loader may return null. In that case the packer is skipped.
		if ( kavDatas != null)
			variants = packer.fillCatalogVariantContext(kavDatas, fillFields);
		
		// Callers always get a non null array, which is empty when nothing was loaded.
		if ( variants == null)
			variants = new CatalogVariantTO[0];
		
		return variants;
	}
	
	/**
     * Get the complete information of all variants for a given catalog number.
	 * @param catKey (IN) - the catalog number.
	 * @param fillFields (IN) - the given fields shall be filled by the method. 
	 * @return all variant TO's of the given catalog.
	 * @throws ComoException - thrown if a database error occurred.
	 */
	public CatalogVariantTO[] getCatalogVariants(KatKeyObj catKey, int[] fillFields) throws ComoException {
	
		KavData[] kavDatas = null;
		KavKeyObj[] cavKeys = null;
		CatalogVariantTO[] variants = null;
		CatalogVariantPacker packer = null;
		DataSetLoader loader = null;

		// Only variants of types the rights checker allows are included. See getKavKeys.
		cavKeys = getKavKeys(catKey);

		loader = new DataSetLoader(sqlAccess);
		packer = new CatalogVariantPacker(sqlAccess, masterDataAccessor, locale, true); // for placeholder or real catalog
		
		/* load the data */
		
		kavDatas = loader.loadSorted(cavKeys, KavData.class);      

		if ( kavDatas != null)
			variants = packer.fillCatalogVariantContext(kavDatas, fillFields);

		// sort the datasets
		
		if ( variants != null && variants.length > 0)
			Arrays.sort (variants,  new CatalogVariantComparator(locale));
		
		if ( variants == null)
			variants = new CatalogVariantTO[0];
			
		return variants;
	
	}
	
	/**
	 * Get all kav keys from database, which describes the given catalog. 
	 * @param katKey (IN) the catalog.
	 * @return the generated kav key array.
	 * @throws ComoException thrown if a database error occurs.
	 */
	public KavKeyObj[] getKavKeys(KatKeyObj katKey) throws ComoException 
	{		
		List<KavKeyObj> list = null;

		/* get the kav keys */

		list = new ArrayList<KavKeyObj>();
		sqlAccess.compile(getCavKeysSQLCmd);
		// Bind index 0 fills the :1 placeholder.
		sqlAccess.bind(0, katKey.getKatkeyi());
		sqlAccess.execute();
		// The finally block ends the select even if fetch, reading a value or the rights check
		// throws.
		try {
			while (sqlAccess.fetch()) {		  
				/* skip the variant, if no rights to this variant type */
				int kvtkeyi = sqlAccess.getLongValue(1);
				// Variants of inaccessible types are dropped without notice, so the result may be
				// shorter than the row count.
				if(! checker.mayAccessCatalogVariantType(new KvtKeyObj(kvtkeyi)))
					continue;
								
				list.add(new KavKeyObj(sqlAccess.getLongValue(0)));
			}
		} finally {
			sqlAccess.endSelect();
		}
		
		// No rows, or no accessible rows, gives an empty array, not null.
		return list.toArray(new KavKeyObj[list.size()]);
	}
	

	
	/**
	 * Gets the catalog variant user fields (defined for the given catalog type).
	 * Undefined catalog variant user fields are only included if includeUndefined is true.
	 * @param catTypeKey (IN) - key of the catalog type, which user fields shall be determined.
	 * @param includeUndefined (IN) - if undefined user fields shall also be included.
	 * @return the found user fields, if any. If no field is found, an (array with) length == 0 is returned.
	 * @throws ComoException - thrown if an error happens.
	 */
	
	public UserFieldTO[] getUserFields (KtyKeyObj catTypeKey, Boolean includeUndefined) throws ComoException
	{
	    List<UserFieldTO> fields = null;
	    CatalogType type = null;
	
	    fields = new ArrayList<UserFieldTO>();
	    // An unknown catalog type gives an empty array.
	    type = masterDataAccessor.getCatalogType(catTypeKey);
	    if ( type != null)
	    {
		    UserFieldTools userFieldTools = null;

		    userFieldTools = new UserFieldTools(sqlAccess, masterDataAccessor, locale); 
		    
		    // Field ids 9 to 18 are the ten catalog variant user fields, with 9 being
		    // uservarchar1. Call order decides result order. The range must match the check in
		    // createEmptyUserField.
		    addUserFieldImpl(type, 9, userFieldTools, fields, includeUndefined);
            addUserFieldImpl(type, 10, userFieldTools, fields, includeUndefined);
            addUserFieldImpl(type, 11, userFieldTools, fields, includeUndefined);
            addUserFieldImpl(type, 12, userFieldTools, fields, includeUndefined);
            addUserFieldImpl(type, 13, userFieldTools, fields, includeUndefined);
            addUserFieldImpl(type, 14, userFieldTools, fields, includeUndefined);
            addUserFieldImpl(type, 15, userFieldTools, fields, includeUndefined);
            addUserFieldImpl(type, 16, userFieldTools, fields, includeUndefined);
            addUserFieldImpl(type, 17, userFieldTools, fields, includeUndefined);
            addUserFieldImpl(type, 18, userFieldTools, fields, includeUndefined);
	    }	
	    
		return fields.toArray(new UserFieldTO[fields.size()]);	
	}
	

	
	/**
	 * Try to get the catalog variant user field defined for the given catalog type.
	 * Determines the user field, if it exists, and adds it to 'fields'.
	 * If the field is defined by the catalog type, it's added; if not, an empty field 
	 * is added, if includeUndefined is true. Otherwise it's skipped.
	 * @param type (IN) - the catalog type, that defines the field.
	 * @param idx (IN) - the user field no., to begin with 9, i.e. uservarchar1.
	 * @param tools (IN) - the user field tools object, used for obtaining the user field TO.
	 * @param fields (IN/OUT) - the list, that holds the fields.
	 * @param includeUndefined (IN) - true, if undefined fields also shall be used.
	 * @throws ComoException thrown, if a error occurs.
	 */
	private void addUserFieldImpl(CatalogType type, int idx, UserFieldTools tools, List<UserFieldTO> fields, Boolean includeUndefined) throws ComoException
	{

	    UserFieldTO userField = null;
	    ILagoField lagoField = null;
	    
        lagoField = type.getCatalogVariantFields().getField(idx);
        
        // includeUndefined is unboxed here, so it must not be null when the type leaves a field
        // undefined. Otherwise a NullPointerException is thrown.
        if ( lagoField == null && includeUndefined)
        {
            lagoField = createEmptyUserField (idx);  
        }

	    if ( lagoField != null )
		{
            // The second argument is the zero based user field position, for example idx 9 gives 0
            // and idx 18 gives 9.
            userField = tools.getUserField(lagoField, idx - 9, idx, null);
            // The localized name comes from the catalog type's field resources, keyed by the DB
            // model name. It replaces the name set by the tools.
            userField.setLocalizedName(this.fieldsResourcesAccessor.getResourceText(LagoFieldResourceTypeEnum.CatalogType, type.getCatalogTypeDataKey().getKtykeyi(), userField.getRealDBModelName(), locale));
            fields.add(userField);
        }
	}

	/**
	 * Creates a dummy field for the given user field id. 
	 * @param fieldId (IN) - id of user field (i.e. 9 = uservarchar1). 
	 * @return the created lago field wrapper, or null if the field id is out of range.
	 */
	private ILagoField createEmptyUserField (int fieldId)
	{
		AbstractLagoField  retField = null;
		int flags = 0;

		/* check the field id */

		if( fieldId < 9 || fieldId > 18 )
			return retField;
		
		// The placeholder is marked editable and not a placeholder.
		flags = LagoFieldFlags.setEditable(flags);
		flags = LagoFieldFlags.setNotPlaceholder(flags);
		

		// The DB name comes from KavData.getKavFieldName, so the resource lookup in
		// addUserFieldImpl uses the real column name even for an undefined field.
		retField = new AbstractLagoField("unused", FieldTypesEnum.FIELDTYPE_UNUSED, 0, 0, flags, (short) 0, "", KavData.getKavFieldName(fieldId), "", FieldScopeEnum.SCOPE_VARIANT);

		return retField;
	}

}
