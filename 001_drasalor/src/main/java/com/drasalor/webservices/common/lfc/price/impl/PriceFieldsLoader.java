/*
 * Builds lists of UserFieldTO entries that describe the price fields of an article type or catalog
 * type, each with a localized display name. The constructor prepares the shared UserFieldTools and
 * resource accessor that every loader method then uses. getFields walks fixed index 4 and user
 * indices 5 to 24 in ascending order, so the returned list keeps that order. Indices taken from
 * the article type are labelled with ArticleType resources, while fixed fields are labelled with
 * CatalogType resources.
 */
package com.drasalor.webservices.common.lfc.price.impl;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.propertytype.deprecated.UserFieldTools;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.price.resources.PricesResources;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class  PriceFieldsLoader
{
    private final SQLAccess sqlAccess;
    private final IMasterAccessor masterAccessor;
    private final UserFieldTools tools;
    private final IFieldsResourcesAccessor fieldsResourcesAccessor;

    
    public PriceFieldsLoader(final SQLAccess sqlAccess,
                                    final IMasterAccessor masterAccessor) throws ComoException
    {
        this.sqlAccess = sqlAccess;
        this.masterAccessor = masterAccessor;
        // Both lookups depend on the master data accessor; a ComoException from either becomes an
        // unchecked RuntimeException, so callers never receive a half-built loader.
        try
        {
            
            this.tools = new UserFieldTools(this.sqlAccess,this.masterAccessor.getMasterDataAccessor(),this.masterAccessor.getLocale());
            this.fieldsResourcesAccessor = this.masterAccessor.getMasterDataAccessor().getFieldsResourcesAccessor();
        }
        catch(ComoException e)
        {
            throw new RuntimeException("Can't load the fields resources", e);
        }
    }
    
    
    /**
     * Both Boolean flags are unboxed, so passing null throws a NullPointerException. Fields that
     * the type does not define are skipped unless includeUndefined is true. For example, if only
     * indices 4 and 7 are defined and both flags are true, the list holds the fixed field followed
     * by twenty user entries for indices 5 to 24.
     */
    public List<UserFieldTO> getFields(final ArticleType type, final Boolean includeUndefined, final Boolean includeFixed) throws ComoException
    {
        List<UserFieldTO> retFields = null;
         retFields = new ArrayList<UserFieldTO>();
        //global prices
        if(includeFixed)
            addFixedField(type, 4, retFields);
        
        //userfields
        addUserField(type, 5, retFields, includeUndefined);
        addUserField(type, 6, retFields, includeUndefined);
        addUserField(type, 7, retFields, includeUndefined);
        addUserField(type, 8, retFields, includeUndefined);
        addUserField(type, 9, retFields, includeUndefined);
        addUserField(type, 10, retFields, includeUndefined);
        addUserField(type, 11, retFields, includeUndefined);
        addUserField(type, 12, retFields, includeUndefined);
        addUserField(type, 13, retFields, includeUndefined);
        addUserField(type, 14, retFields, includeUndefined);
        addUserField(type, 15, retFields, includeUndefined);
        addUserField(type, 16, retFields, includeUndefined);
        addUserField(type, 17, retFields, includeUndefined);
        addUserField(type, 18, retFields, includeUndefined);
        addUserField(type, 19, retFields, includeUndefined);
        addUserField(type, 20, retFields, includeUndefined);
        addUserField(type, 21, retFields, includeUndefined);
        addUserField(type, 22, retFields, includeUndefined);
        addUserField(type, 23, retFields, includeUndefined);
        addUserField(type, 24, retFields, includeUndefined);
        
        return retFields;
    }
    
    /**
     * Appends the user price field at idx, or nothing when it is absent and includeUndefined is
     * false. When includeUndefined is true, a placeholder created by ArticleType is used for an
     * undefined index.
     */
    private void addUserField(final ArticleType type,final int idx, final List<UserFieldTO> array, final Boolean includeUndefined) throws ComoException
    {
        UserFieldTO userField = null;
        ILagoField lagoField = null;
        
        
        
        lagoField = type.getPriceField(idx);  
        if(lagoField==null && includeUndefined){
            lagoField = ArticleType.createPriceUserField(idx);
        }
                
        if(lagoField!=null)
        {
            // idx - 5 turns price indices 5 to 24 into a zero-based position 0 to 19. For example,
            // idx 12 passes 7.
            userField = this.tools.getUserField(lagoField,idx - 5 ,idx,null);
            // The name is looked up under the article type's own key and the field's database
            // model name, so each article type can label the same index differently.
            userField.setLocalizedName(this.fieldsResourcesAccessor.getResourceText(LagoFieldResourceTypeEnum.ArticleType, type.getArticleTypeDataKey().getAtykeyi(), userField.getRealDBModelName(),this.masterAccessor.getLocale()) );
            array.add(userField);
        }
    }
    
    /**
     * Unlike user fields, an undefined fixed field is never replaced by a placeholder; it is
     * simply left out.
     */
    private void addFixedField(final ArticleType type,final int idx, final List<UserFieldTO> array) throws ComoException
    {
        ILagoField lagoField = null;
        UserFieldTO userField = null;
        lagoField = type.getPriceField(idx);    
        if(lagoField!=null)
        {
            userField = addFixedFieldImpl(lagoField,idx);
            // The label comes from the catalog type key held in the article type data, not from
            // the article type key.
            userField.setLocalizedName(this.fieldsResourcesAccessor.getResourceText(LagoFieldResourceTypeEnum.CatalogType, type.getArticleTypeData().getAtyktykeyi() , userField.getRealDBModelName(),this.masterAccessor.getLocale()) );
            array.add(userField);
        }
    }
    
    
    /**
     * Only idx 4 gets an alternative name, read from PricesResources in the accessor's locale.
     * Every other index passes null. The position argument is always 0.
     */
    public  UserFieldTO addFixedFieldImpl(final ILagoField lagoField,final int idx) throws ComoException
    {
        String alternativeNameResId = null;
        String alternativeName      = null;
        if(idx==4)
            alternativeNameResId = PricesResources.price;
        if(alternativeNameResId!=null)
        {
            alternativeName      = Utils.getResourceString(PricesResources.class,this.masterAccessor.getLocale(),alternativeNameResId);
        }
        return this.tools.getUserField(lagoField,0 ,idx,alternativeName);
    
    }
    
    /**
     * Builds the fixed price fields from ArticleType's template array, so no article type is
     * needed. If the array is null, an empty list is returned.
     */
    public List<UserFieldTO> getGlobalFixedFields(final KtyKeyObj catalogTypeKey) throws ComoException
    {
        List<UserFieldTO> fixedFields = null;
        UserFieldTO tempField = null;
        ILagoField[] lagoFields = null;

        fixedFields = new ArrayList<UserFieldTO>();
        lagoFields  = ArticleType.createPriceFixedFields();
        for (int i = 0; lagoFields!=null && i < lagoFields.length; i++)
        {
            // The array position is passed as idx, so only the element at position 4 receives the
            // alternative price name.
            tempField = addFixedFieldImpl(lagoFields[i],i);
            tempField.setLocalizedName(this.fieldsResourcesAccessor.getResourceText(LagoFieldResourceTypeEnum.CatalogType, catalogTypeKey.getKtykeyi() , tempField.getRealDBModelName(),this.masterAccessor.getLocale()) );
            fixedFields.add(tempField);
        }
        return fixedFields;
    }
    

    
}
