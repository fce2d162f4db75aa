package com.drasalor.lago.lfc.articletype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.resources.ArticlesResources;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.deprecated.UserFieldTools;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * This class loads the fields of the article type related to the {@link ArticleType} objects like user fields.
 *
 */
public class ArticleTypeFieldsLoader
{    
    private final SQLAccess               sqlAccess;
    private final IMasterDataAccessor     masterAccessor;
    private final UserFieldTools          tools;
    private final IFieldsResourcesAccessor fieldsResourcesAccessor;
    private Locale locale;
    
    
    /**
     * The default constructor of the User field loader 
     * @param sqlAccess the database a connection
     * @param masterDataAccessor the master accessor
     * @param locale the local text messages
     * @throws ComoException in case of error during initializing the loader
     */
    public ArticleTypeFieldsLoader(SQLAccess sqlAccess, IMasterDataAccessor masterDataAccessor, Locale locale) throws ComoException
    {
        super();
        this.sqlAccess = sqlAccess;
        this.masterAccessor = masterDataAccessor;
        this.locale = locale;
        // Failures here are rethrown as an unchecked RuntimeException, so callers never get the
        // declared ComoException from construction.
        try
        {
            this.tools = new UserFieldTools(this.sqlAccess, this.masterAccessor, this.locale);
            this.fieldsResourcesAccessor = this.masterAccessor.getFieldsResourcesAccessor();
        }
        catch (ComoException e)
        { throw new RuntimeException("Can't load the fields resources", e); }
    }
    
    /**
     * get the user fields of the article type object.  
     * @param articleType the article type
     * @param includeUndefined whether undefined user fields are added as well
     * @param includeFixed whether the fixed fields are added as well
     * @return the user defined fields of the article type object
     * @throws ComoException in case of error during looking for the data
     */
    public List<UserFieldTO> getFields(ArticleType articleType, Boolean includeUndefined, Boolean includeFixed) throws ComoException
    {
    	List<UserFieldTO> retFields = null;
    	retFields = new ArrayList<UserFieldTO>();    	
    	
    	// includeFixed and includeUndefined are Boolean; a null value throws NullPointerException
    	// on unboxing.
    	if(includeFixed)
    	{
    		// The order 9, 10, 7, 8 decides the list order and matches the resource ids artNumber,
    		// orderNumber, name and info in addFixedFieldImpl.
    		this.addFixedField(articleType, 9, retFields);
    		this.addFixedField(articleType, 10, retFields);
    		this.addFixedField(articleType, 7, retFields);
    		this.addFixedField(articleType, 8, retFields);
    		
    	}
    	
    	// User field indexes 13 through 22 give ten slots; each is added in this order, and only
    	// if it exists or includeUndefined is set.
    	this.addUserField(articleType, 13, retFields, includeUndefined);
    	this.addUserField(articleType, 14, retFields, includeUndefined);
    	this.addUserField(articleType, 15, retFields, includeUndefined);
    	this.addUserField(articleType, 16, retFields, includeUndefined);
        this.addUserField(articleType, 17, retFields, includeUndefined);
        this.addUserField(articleType, 18, retFields, includeUndefined);
        this.addUserField(articleType, 19, retFields, includeUndefined);
        this.addUserField(articleType, 20, retFields, includeUndefined);
        this.addUserField(articleType, 21, retFields, includeUndefined);
        this.addUserField(articleType, 22, retFields, includeUndefined);
        
    	return retFields;
    }
    
    /**
     * Adds the user field with the given index to the list.
     * @param articleType the article type
     * @param idx the field index
     * @param userFields the list to add to
     * @param includeUndefined whether an undefined field is added as well
     * @throws ComoException in case of error
     */
    private void addUserField(ArticleType articleType, int idx, List<UserFieldTO> userFields, Boolean includeUndefined) throws ComoException 
    {
        UserFieldTO userField = null;
        ILagoField  lagoField = null;
        
        //-- get the field 
        lagoField = articleType.getField(idx);
        
        //-- see if we need to add undefined fields
        if(lagoField == null && includeUndefined)
        { lagoField = ArticleType.createArticleUserField(idx); }

        // idx - 13 gives the position of the user field, for example 13 gives 0 and 22 gives 9.
        if(lagoField !=null)
        {
            //-- get the transfer object
            userField = this.tools.getUserField(lagoField, idx - 13, idx, null);
            
            //-- get the translation
            userField.setLocalizedName(this.fieldsResourcesAccessor.getResourceText(LagoFieldResourceTypeEnum.ArticleType, articleType.getArticleTypeDataKey().getAtykeyi(), userField.getRealDBModelName(), this.locale));

            //set if the field is a fixed field or not
            userField.setFixedField(userField.getRealDBModelIndex() < 13);            
            
            //-- add it
            userFields.add(userField);
        }
    }
    
    /**
     * Adds the fixed field with the given index to the list.
     * @param articleType the article type
     * @param idx the field index
     * @param userFields the list to add to
     * @throws ComoException in case of error
     */
    private void addFixedField(ArticleType articleType, int idx, List<UserFieldTO> userFields) throws ComoException
    {
        ILagoField  lagoField = null;
        UserFieldTO userField = null;

        //-- get the field  
        lagoField = articleType.getField(idx);
        
        if(lagoField !=null)
        {
            // Fixed field names are localized under the catalog type key, so all article types of
            // one catalog type share them. User fields use the article type key instead.
            userField = this.addFixedFieldImpl(lagoField, idx);

            //-- get the translation
            userField.setLocalizedName(this.fieldsResourcesAccessor.getResourceText(LagoFieldResourceTypeEnum.CatalogType, articleType.getArticleTypeData().getAtyktykeyi(), userField.getRealDBModelName(), this.locale));
            
            //set if the field is a fixed field or not
            userField.setFixedField(userField.getRealDBModelIndex() < 13);            

            //-- add it
            userFields.add(userField);
        }
    }

    /**
     * Creates the transfer object of a fixed field.
     * @param ktyFixedField the fixed field
     * @param idx the field index
     * @return the transfer object of the field
     * @throws ComoException in case of error
     */
    public UserFieldTO addFixedFieldImpl(ILagoField ktyFixedField, int idx) throws ComoException 
    {
        // Only indexes 7 to 10 get an alternative name from ArticlesResources; any other index
        // passes null to getUserField. Fixed fields always get position 0.
        String alternativeNameResId     =      null;
        String alternativeName          =      null;
        
        //-- if there is a special alternate name, get it from the resources modules
        if(idx == 9)
        { alternativeNameResId = "artNumber"; }
        else if (idx == 10)
        { alternativeNameResId = "orderNumber"; }
        else if (idx == 7)
        { alternativeNameResId = "name"; }
        else if (idx == 8)
        { alternativeNameResId = "info"; }
        
        if(alternativeNameResId!=null)
        { alternativeName = Utils.getResourceString(ArticlesResources.class, this.locale, alternativeNameResId); }

        //-- get the user field
        return this.tools.getUserField(ktyFixedField, 0, idx, alternativeName);
    }
    
    
    /**
     * Get the global fixed fields of a catalog type
     * @param ktyKeyObj the catalog type key to look for the fixed field definition
     * @return the global fixed field definition of catalog types
     * @throws ComoException in case of error during looking for the data
     */
    public List<UserFieldTO> getGlobalFixedFields(KtyKeyObj ktyKeyObj) throws ComoException
    {
        List<UserFieldTO> fixedFields = null;
        UserFieldTO tempField = null;
        
        
        ILagoField[] lagoFields = null;
        
        //initialize the fields
        fixedFields = new ArrayList<UserFieldTO>();
        
        //-- get the catalog type fixed fields
        lagoFields = ArticleType.createArticleFixedFields();
        // The array position i is used as the field index, so alternative names apply only to
        // entries at positions 7 to 10. A null array gives an empty list.
        for(int i =0; lagoFields != null && i<lagoFields.length;i++)
        {
            //-- get the user field
            tempField = this.addFixedFieldImpl(lagoFields[i], i);

            //-- get the translation
            tempField.setLocalizedName(this.fieldsResourcesAccessor.getResourceText(LagoFieldResourceTypeEnum.CatalogType, ktyKeyObj.getKtykeyi(), tempField.getRealDBModelName(), this.locale));
            
            //-- add it
            tempField.setFixedField(tempField.getRealDBModelIndex() < 13);            
            fixedFields.add(tempField);
        }

        return fixedFields;
    }
}
