/*
 * Loads the user-field definitions of several kinds of master data and turns them into admin
 * transfer objects: article, price, element, property and catalog types, catalog variants,
 * document pages, documents, media types and printing plants. Each public method builds its own
 * loader from the shared SQL access and master accessor, fetches a UserFieldTO array and maps
 * every entry through UtilsUserFieldsConverter. Article, price and element fields also get unique
 * flags, matched by the real DB model index, and article and price fields are locked unless the
 * article type owns them. Assigned property fields are built per property type assigned to an
 * article type, with mandatory, locked and five fixed-field flags plus their localized text. The
 * only state is the two injected accessors, so methods can be called in any order.
 */
package com.drasalor.webservices.common.lfc.userfieldsadmin;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeFieldsLoader;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.articletype.ArticleTypesLoader;
import com.drasalor.lago.lfc.articletype.FieldFlags;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.propertytype.deprecated.PropertyTypesLoader;
import com.drasalor.lago.lfc.propertytype.deprecated.UserFieldTools;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.webservices.loaders.mediatype.MediaTypesLoader;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.PropFixedFieldsEnum;
import com.drasalor.webservices.common.lfc.catalog.CatalogsLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.docpages.DocPagesLoader;
import com.drasalor.webservices.common.lfc.document.DocumentsLoader;
import com.drasalor.webservices.common.lfc.elementtype.ElementTypesLoader;
import com.drasalor.webservices.common.lfc.elementtype.impl.ElementTypeFieldsLoader;
import com.drasalor.webservices.common.lfc.price.PricesLoader;
import com.drasalor.webservices.common.lfc.price.impl.PriceFieldsLoader;
import com.drasalor.webservices.common.lfc.printingplantdefinitions.PrintingPlantDefinitionsLoader;
import com.drasalor.webservices.common.lfc.projectvariant.CatalogVariantsLoader;
import com.drasalor.webservices.common.lfc.uniqueness.UniquenessLoader;
import com.drasalor.webservices.common.lfc.userfieldsadmin.resources.UserFieldsAdminResources;
import com.drasalor.webservices.common.model.uniqueness.FieldsUniqueness;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminArticleUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminAssignedPropertyUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminCatalogUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminCatalogVariantUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminDocumentPagesUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminDocumentUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminElementUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminMediaUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPriceUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPrintingPlantUserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPropertyUserFieldTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a fresh loader on every call from the injected SQL access and master accessor, so
 * results are never cached between calls and each call sees current data.
 */
public class UserFieldsAdminLoader
{
	/** access to the sql database */
    private final SQLAccess sqlAccess;
    /** access to the master data layer */
    private final IMasterAccessor masterAccessor;

    /** Creates a new instance of UserFieldsAdminLoader */
    public UserFieldsAdminLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor)
    {
        this.sqlAccess = sqlAccess;
        this.masterAccessor = masterAccessor;
    }
    
    //*** Article user fields
    public List<AdminArticleUserFieldTO> getArticleUserFields(AtyKeyObj articleTypeKey) throws ComoException
    {
    	List<AdminArticleUserFieldTO> userFields = null;
    	ArticleTypesLoader loader = null;
    	UniquenessLoader uniquenessLoader = null;
        UserFieldTO[] baseUserFields = null;
    	FieldsUniqueness fields = null;
    	KtyKeyObj catType = null;
    	ArticleType artType = null;
        
        loader = new ArticleTypesLoader(sqlAccess, masterAccessor.getMasterDataAccessor(), 
        		masterAccessor.getRightsChecker(), masterAccessor.getLocale());
        uniquenessLoader = new UniquenessLoader(sqlAccess, masterAccessor);
        
        // Finds the article type through its catalog type's hierarchy. If the catalog type or the
        // hierarchy is null, artType stays null and every field is locked further down.
        catType = masterAccessor.getMasterDataAccessor().getCatalogType(articleTypeKey);
        if(catType != null)
        {
        	ArticleTypeHierarchyAccessor hierarchy = null;

        	hierarchy = masterAccessor.getMasterDataAccessor().getArticleTypes(catType);
        	if(hierarchy != null)
        	{
        		artType = hierarchy.getArticleType(articleTypeKey);
        	}
        }
        
        // Uniqueness settings for the fields of this article type; their entries are matched to
        // fields by index in the second loop.
        fields = uniquenessLoader.getArticleFieldsUniqueness(articleTypeKey);
        
        baseUserFields = loader.getUserFields(articleTypeKey, true, true);
        // The converted list is filled in the same order as baseUserFields, so index i names the
        // same field in both; the loop below depends on that pairing.
        userFields = new ArrayList<AdminArticleUserFieldTO>();
        for(int i=0; i<baseUserFields.length; i++)
        {
        	userFields.add(UtilsUserFieldsConverter.convertToAdminArticle(baseUserFields[i]));
        }
        
        for(int i=0; i<baseUserFields.length; i++)
        {
        	// Linear search through the uniqueness entries. The first entry whose field index
        	// equals the field's real DB model index sets the unique flag and stops the search.
        	// For example, a field with real index 7 and entries with indices 3 and 7 matches the
        	// second entry. A field with no matching entry keeps the unique value the converter
        	// gave it.
        	for(int j=0; j<fields.getFieldsUniqueness().length; j++)
        	{
        		if(baseUserFields[i].getRealDBModelIndex() == fields.getFieldsUniqueness()[j].getFieldIdx())
        		{
        			userFields.get(i).setUnique(fields.getFieldsUniqueness()[j].isUnique());
        			break;
        		}
        	}
        	
            // A field stays editable only when the article type itself owns it. Fields it does not
            // own are locked, and so is every field when the article type could not be resolved.
            if(artType != null && artType.isOwnArticleField(baseUserFields[i].getRealDBModelIndex()))
            {
            	userFields.get(i).setLocked(false);
            }
            else
            {
            	userFields.get(i).setLocked(true);
            }
        }

        return userFields;
    }
    
    /**
     * Returns the loader's list unchanged: no admin conversion, no uniqueness merge and no lock
     * flags, unlike the per-type methods.
     */
    public List<UserFieldTO> getArticleGlobalFixedFields(KtyKeyObj catalogTypeKey) throws ComoException
    {
        List<UserFieldTO> fixedFields = null;
    	ArticleTypeFieldsLoader loader = null;

    	loader = new ArticleTypeFieldsLoader(sqlAccess, masterAccessor.getMasterDataAccessor(), masterAccessor.getLocale());
        fixedFields = loader.getGlobalFixedFields(catalogTypeKey);

        return fixedFields;
    }
    //*** Element user fields
    /**
     * Returns the global fixed fields of the element types of the
     * specified catalog type.
     * 
     * @param catalogTypeKey The key of the catalog type in the datastore 
     * for which to acquire the fixed fields.
     * @return List of global fixed fields of the elements.
     * @throws ComoException of problems during working with the datastore.
     */
    public List<UserFieldTO> getElementGlobalFixedFields(KtyKeyObj catalogTypeKey) throws ComoException
    {
        List<UserFieldTO> fixedFields = null;
    	ElementTypeFieldsLoader loader = null;

    	loader = new ElementTypeFieldsLoader(sqlAccess, masterAccessor.getLocale(), masterAccessor.getMasterDataAccessor());
        // The loader's result is passed through as plain UserFieldTO objects, with no uniqueness
        // or locking added.
        fixedFields = loader.getGlobalFixedFields(catalogTypeKey);

        return fixedFields;
    }    
    //*** Price user fields
    public List<AdminPriceUserFieldTO> getPriceUserFields(AtyKeyObj articleTypeKey) throws ComoException
    {
        List<AdminPriceUserFieldTO> userFields = null;
        PricesLoader loader = null;
        UniquenessLoader uniquenessLoader = null;
        UserFieldTO[] baseUserFields = null;
    	FieldsUniqueness fields = null;
    	KtyKeyObj catType = null;
    	ArticleType artType = null;
        
        // PricesLoader takes the whole master accessor and a DefaultFormatter built for the
        // accessor's locale, not the separate parts used by the article loader.
        loader = new PricesLoader(sqlAccess, masterAccessor, new DefaultFormatter(masterAccessor.getLocale()));
        uniquenessLoader = new UniquenessLoader(sqlAccess, masterAccessor);
        
        // Resolves the article type the same way as for article fields; the ownership check below
        // uses isOwnPriceField instead of isOwnArticleField.
        catType = masterAccessor.getMasterDataAccessor().getCatalogType(articleTypeKey);
        if(catType != null)
        {
        	ArticleTypeHierarchyAccessor hierarchy = null;

        	hierarchy = masterAccessor.getMasterDataAccessor().getArticleTypes(catType);
        	if(hierarchy != null)
        	{
        		artType = hierarchy.getArticleType(articleTypeKey);
        	}
        }
        
        // Price uniqueness is looked up by the article type key, not by a separate price key.
        fields = uniquenessLoader.getPriceFieldsUniqueness(articleTypeKey);
        
        baseUserFields = loader.getUserFields(articleTypeKey, true, true);
        userFields = new ArrayList<AdminPriceUserFieldTO>();
        for(int i=0; i<baseUserFields.length; i++)
        {
        	userFields.add(UtilsUserFieldsConverter.convertToAdminPrice(baseUserFields[i]));
        }
        
        // The same index matching as for article fields applies: the first uniqueness entry whose
        // field index equals the real DB model index wins, and unmatched fields keep the
        // converter's value.
        for(int i=0; i<baseUserFields.length; i++)
        {
        	for(int j=0; j<fields.getFieldsUniqueness().length; j++)
        	{
        		if(baseUserFields[i].getRealDBModelIndex() == fields.getFieldsUniqueness()[j].getFieldIdx())
        		{
        			userFields.get(i).setUnique(fields.getFieldsUniqueness()[j].isUnique());
        			break;
        		}
        	}
        	
            // A price field is editable only when the resolved article type owns it; otherwise, or
            // when artType is null, it is locked.
            if(artType != null && artType.isOwnPriceField(baseUserFields[i].getRealDBModelIndex()))
            {
            	userFields.get(i).setLocked(false);
            }
            else
            {
            	userFields.get(i).setLocked(true);
            }
        }

        return userFields;
    }
    
    public List<UserFieldTO> getPriceGlobalFixedFields(KtyKeyObj catalogTypeKey) throws ComoException
    {
        List<UserFieldTO> fixedFields = null;
    	PriceFieldsLoader loader = null;

    	loader = new PriceFieldsLoader(sqlAccess, masterAccessor);
        fixedFields = loader.getGlobalFixedFields(catalogTypeKey);

        return fixedFields;
    }
    //** Element Type user fields
    public List<AdminElementUserFieldTO> getElementUserFields(EtyKeyObj elementTypeKey) throws ComoException
    {
        List<AdminElementUserFieldTO> userFields = null;
        ElementTypesLoader loader = null;
        UniquenessLoader uniquenessLoader = null;
        UserFieldTO[] baseUserFields = null;
    	FieldsUniqueness fields = null;
        
        loader = new ElementTypesLoader(sqlAccess, masterAccessor.getLocale(), masterAccessor.getRightsChecker(), 
        		masterAccessor.getMasterDataAccessor());
        uniquenessLoader = new UniquenessLoader(sqlAccess, masterAccessor);
        
        fields = uniquenessLoader.getElementFieldsUniqueness(elementTypeKey);
        
        baseUserFields = loader.getUserFields(elementTypeKey, true, true);
        userFields = new ArrayList<AdminElementUserFieldTO>();
        for(int i=0; i<baseUserFields.length; i++)
        {
        	userFields.add(UtilsUserFieldsConverter.convertToAdminElement(baseUserFields[i]));
        }
        
        // Element fields get only the uniqueness merge. No ownership check is made, so the locked
        // flag stays as UtilsUserFieldsConverter set it.
        for(int i=0; i<baseUserFields.length; i++)
        {
        	for(int j=0; j<fields.getFieldsUniqueness().length; j++)
        	{
        		if(baseUserFields[i].getRealDBModelIndex() == fields.getFieldsUniqueness()[j].getFieldIdx())
        		{
        			userFields.get(i).setUnique(fields.getFieldsUniqueness()[j].isUnique());
        			break;
        		}
        	}
        }

        return userFields;
    }
    //*** Property Type user fields
    /**
     * Returns the user fields of the property type.
     * 
     * @param propertyTypeKey The key of the property type in the datastore 
     * for which to acquire the user fields.
     * @return List of user fields of the property type.
     * @throws ComoException of problems during working with the datastore.
     */
    public List<AdminPropertyUserFieldTO> getPropertyUserFields(FtyKeyObj propertyTypeKey) throws ComoException
    {
        List<AdminPropertyUserFieldTO> userFields = null;
        UserFieldTO[] baseUserFields = null;
        PropertyTypesLoader loader = null;
        
        loader = new PropertyTypesLoader(sqlAccess, masterAccessor.getMasterDataAccessor(), masterAccessor.getLocale());
        // Only one boolean argument is passed here. Property fields get plain conversion, with no
        // uniqueness or lock handling.
        baseUserFields = loader.getUserFields(propertyTypeKey, true);
        userFields = new ArrayList<AdminPropertyUserFieldTO>();
        for(int i=0; i<baseUserFields.length; i++)
        {
        	userFields.add(UtilsUserFieldsConverter.convertToAdminProperty(baseUserFields[i]));
        }

        return userFields;
    }
    //*** Catalog Type user fields
    public List<AdminCatalogUserFieldTO> getCatalogUserFields(KtyKeyObj catalogTypeKey) throws ComoException
    {
    	List<AdminCatalogUserFieldTO> userFields = null;
    	UserFieldTO[] baseUserFields = null;
    	CatalogsLoader loader = null;
        
        loader = new CatalogsLoader(sqlAccess, masterAccessor);
        // Catalog fields are loaded per catalog type and converted one by one, with no uniqueness
        // or lock handling.
        baseUserFields = loader.getUserFields(catalogTypeKey, true);
        userFields = new ArrayList<AdminCatalogUserFieldTO>();
        for(int i=0; i<baseUserFields.length; i++)
        {
        	userFields.add(UtilsUserFieldsConverter.convertToAdminCatalog(baseUserFields[i]));
        }

        return userFields;
    }
    //*** CatalogVariant user fields
    /**
     * Returns the catalog variant user fields of the specified catalog type.
     * 
     * @param catalogTypeKey The key of the catalog type in the 
     * datastore for which to acquire the user fields.
     * @return List of user fields of the catalog variants.
     * @throws ComoException of problems during working with the datastore.
     */
    public List<AdminCatalogVariantUserFieldTO> getCatalogVariantUserFields(KtyKeyObj catalogTypeKey) throws ComoException
    {
        List<AdminCatalogVariantUserFieldTO> userFields = null;
        UserFieldTO[] baseUserFields = null;
        CatalogVariantsLoader loader = null;
        
        loader = new CatalogVariantsLoader(sqlAccess, masterAccessor.getMasterDataAccessor(), 
        		masterAccessor.getLocale(), masterAccessor.getRightsChecker());
        // Catalog variant fields are keyed by the catalog type, so every variant of that type
        // shares this field list.
        baseUserFields = loader.getUserFields(catalogTypeKey, true);
        userFields = new ArrayList<AdminCatalogVariantUserFieldTO>();
        for(int i=0; i<baseUserFields.length; i++)
        {
        	userFields.add(UtilsUserFieldsConverter.convertToAdminCatalogVariant(baseUserFields[i]));
        }

        return userFields;
    }
    //*** CatalogDocumentPages user fields
    public List<AdminDocumentPagesUserFieldTO> getDocPagesUserFields(KtyKeyObj catalogTypeKey) throws ComoException
    {
    	List<AdminDocumentPagesUserFieldTO> userFields = null;
    	UserFieldTO[] baseUserFields = null;
    	DocPagesLoader loader = null;
        
        loader = new DocPagesLoader(sqlAccess, masterAccessor);
        // Document page fields are also keyed by the catalog type; each result entry maps to one
        // admin object in the same order.
        baseUserFields = loader.getUserFields(catalogTypeKey, true);
        userFields = new ArrayList<AdminDocumentPagesUserFieldTO>();
        for(int i=0; i<baseUserFields.length; i++)
        {
        	userFields.add(UtilsUserFieldsConverter.convertToAdminDocumentPages(baseUserFields[i]));
        }

        return userFields;
    }
    //*** CatalogDocument user fields
    public List<AdminDocumentUserFieldTO> getDocumentUserFields(KtyKeyObj catalogTypeKey) throws ComoException
    {
    	List<AdminDocumentUserFieldTO> userFields = null;
    	UserFieldTO[] baseUserFields = null;
    	DocumentsLoader loader = null;
        
        // DocumentsLoader gets its own new DataSetLoader over the same SQL access, besides the
        // master accessor.
        loader = new DocumentsLoader(sqlAccess, new DataSetLoader(sqlAccess), masterAccessor);
        baseUserFields = loader.getUserFields(catalogTypeKey, true);
        userFields = new ArrayList<AdminDocumentUserFieldTO>();
        for(int i=0; i<baseUserFields.length; i++)
        {
        	userFields.add(UtilsUserFieldsConverter.convertToAdminDocument(baseUserFields[i]));
        }

        return userFields;
    }    
    //*** Property user fields
    
	public List<AdminAssignedPropertyUserFieldTO> getAssignedPropertyUserFields(AtyKeyObj articleTypeKey) throws ComoException
	{
	    List<AdminAssignedPropertyUserFieldTO> userFields = null;
		List<UserFieldTO> baseUserFields = null;
		List<PropertyType> types = null;
		UserFieldTools userFieldTools = null;
		KtyKeyObj catType = null;
		ArticleType artType = null;
		FtyKeyObj propTypeKey = null;
		FieldFlags fieldFlags = null;

		baseUserFields = new ArrayList<UserFieldTO>();
		types = new ArrayList<PropertyType>();
		userFields = new ArrayList<AdminAssignedPropertyUserFieldTO>();
		userFieldTools = new UserFieldTools(sqlAccess, masterAccessor.getMasterDataAccessor(),
				masterAccessor.getLocale());
	        	
		catType = masterAccessor.getMasterDataAccessor().getCatalogType(articleTypeKey);
		// Property types are collected only when the catalog type resolves with a key above zero.
		// Otherwise types stays empty and an empty list is returned.
		if(catType != null && catType.getKtykeyi() > 0)
		{
			PropertyTypeAccessor propTypeAccessor = null;
			PropertyType propType = null;
			FtyKeyObj[] assignedKeys = null;

			// Resolves the article type and the property types of its catalog type. The hierarchy
			// returned by getArticleTypes is used directly, with no null check like the one in the
			// article and price methods.
			artType = masterAccessor.getMasterDataAccessor().getArticleTypes(catType).getArticleType(articleTypeKey);
			propTypeAccessor = masterAccessor.getMasterDataAccessor().getPropertyTypes(catType);

			if(artType != null)
			{
				assignedKeys = artType.getPropertyTypeKeys();
				// Keeps the order of the article type's assigned keys and skips any key the
				// property type accessor cannot resolve, so types can be shorter than
				// assignedKeys.
				for(int i=0; i<assignedKeys.length; i++)
				{
					propType = propTypeAccessor.getPropertyType(assignedKeys[i]);
					if(propType != null)
					{
						types.add(propType);                
					}
				}
			}
		}

		// The loop condition also tests artType, so nothing is added when the article type is
		// unknown, even if types were collected.
		for(int i=0; artType != null && i<types.size(); i++)
		{
		    AdminAssignedPropertyUserFieldTO propField = null;
		    
			propTypeKey = types.get(i).getPropertyTypeDataKey();
			// addAssignedPropertyTypeFieldImpl appends to baseUserFields, and the next line takes
			// the last element as this property type's field. This pairing assumes each call
			// appends exactly one entry.
			ArticleTypesLoader.addAssignedPropertyTypeFieldImpl(types.get(i), userFieldTools, baseUserFields);
			propField = UtilsUserFieldsConverter.convertToAdminAssignedProperty(baseUserFields.get(baseUserFields.size() - 1));
			propField.setPropertyKey(propTypeKey.getFtykeyi());
			// Mandatory comes from the article type's assignment, and the field is locked when the
			// article type does not own the property type itself.
			propField.setMandatory(artType.isMandatoryProperty(propTypeKey));
			propField.setLocked(!artType.isOwnPropertyType(propTypeKey));
			// Copies the five assignment flags, then turns each one into display text with
			// fillFixedField so clients get both the raw value and a localized label.
			fieldFlags = artType.getPropertyAssignmentFlags(propTypeKey);
			propField.setFixedField1(fieldFlags.getFlag1());
			propField.setFixedField2(fieldFlags.getFlag2());
			propField.setFixedField3(fieldFlags.getFlag3());
			propField.setFixedField4(fieldFlags.getFlag4());
			propField.setFixedField5(fieldFlags.getFlag5());
			propField.setFixedField1Str(fillFixedField(propField.getFixedField1()));
			propField.setFixedField2Str(fillFixedField(propField.getFixedField2()));
			propField.setFixedField3Str(fillFixedField(propField.getFixedField3()));
			propField.setFixedField4Str(fillFixedField(propField.getFixedField4()));
			propField.setFixedField5Str(fillFixedField(propField.getFixedField5()));

			userFields.add(propField);
		}

		return userFields;
	}

	/** Returns the localized display text of a fixed field flag value. */
	private String fillFixedField(int value) throws ComoException
	{
	    String messageId = null;
	    String retStr = null;
	    
		// Maps the flag value through PropFixedFieldsEnum. VALUE_UNUSED is shown as inherited, and
		// any other constant leaves messageId null.
		switch(PropFixedFieldsEnum.getEnum(value))
		{
			case VALUE_UNUSED:
				messageId = "fixedFieldValueInherited";
				break;
			case VALUE_YES:
				messageId = "fixedFieldValueYes";
				break;
			case VALUE_NO:
				messageId = "fixedFieldValueNo";
				break;
			default:
				break;
		}

		if(messageId != null)
		{
		    // Looks up the message text in the accessor's locale from the UserFieldsAdminResources
		    // bundle.
		    retStr = Utils.getResourceString(UserFieldsAdminResources.class, masterAccessor.getLocale(), messageId);
		}
		else
		{
		    // An unmapped flag gets this fixed, non-localized marker instead of a resource lookup.
		    retStr = "UNKNOWN !!!";
		}
		
		return retStr;
	}

    public List<AdminMediaUserFieldTO> getMediaUserFields(BtyKeyObj btyKeyObj) throws ComoException
    {
        List<AdminMediaUserFieldTO> userFields = null;
        UserFieldTO[] baseUserFields = null;
        MediaTypesLoader loader = new MediaTypesLoader(sqlAccess, masterAccessor.getLocale(), 
        		masterAccessor.getRightsChecker(), masterAccessor.getMasterDataAccessor());
        // Media type fields are loaded with just the key, with no extra flags, and converted with
        // no uniqueness or lock handling.
        baseUserFields = loader.getUserFields(btyKeyObj);
        userFields = new ArrayList<AdminMediaUserFieldTO>();
        for(int i=0; i<baseUserFields.length; i++)
        {
        	userFields.add(UtilsUserFieldsConverter.convertToAdminMediaType(baseUserFields[i]));
        }
        
    	return userFields;
    }
    
    public List<AdminPrintingPlantUserFieldTO> getPrintingPlantUserFields() throws ComoException
    {
        List<AdminPrintingPlantUserFieldTO> userFields = null;
        UserFieldTO[] baseUserFields = null;
        PrintingPlantDefinitionsLoader loader = null;
        
        loader = new PrintingPlantDefinitionsLoader(sqlAccess, masterAccessor);
        // Printing plant fields are not tied to any type key; the one loader call returns the
        // global printing-plant field set.
        baseUserFields = loader.getUserFields(true);
        userFields = new ArrayList<AdminPrintingPlantUserFieldTO>();
        for(int i=0; i<baseUserFields.length; i++)
        {
        	userFields.add(UtilsUserFieldsConverter.convertToAdminPrintingPlant(baseUserFields[i]));
        }

        return userFields;
    }    
}
