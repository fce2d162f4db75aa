/*
 * Decides whether the current user may see, edit, administrate, delete or create article
 * properties, given as AflKeyObj keys or as property types (FtyKeyObj). Type-level checks go to
 * the user info from the shared RightsChecker, always behind the general editArticleProperty right
 * for editing. Item-level edit checks load the keys and an optional article type into a lazily
 * cached PropertyInfo. They reject read-only selections and then validate catalog variants and
 * per-field scope objects with the plain or privileged validator. The protected overrides expand
 * keys into property variants, collect article wobs and derive catalog-variant and base keys for
 * the inherited mayAccessObjects. clear() drops the cached PropertyInfo and resets the inner
 * ArticleRightsChecker.
 */
package com.drasalor.lago.lfc.rights;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.rights.scope.PropertyInfo;
import com.drasalor.lago.lfc.rights.validators.StatusContext;
import com.drasalor.lago.lfc.rights.validators.Validators;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PropertyRightsChecker extends AbstractItemRightsChecker<AflKeyObj> implements IFieldRightsChecker.IBulkFieldRightsChecker<AflKeyObj>
{
    ArticleRightsChecker      articleRightsChecker;
    /**
     * Built on first use by getPropertyInfo() and reloaded by each check through setItems, so it
     * reflects only the latest call's keys.
     */
    PropertyInfo              propertyInfo;

    PropertyRightsChecker(RightsChecker rightsChecker)
    {
        super( rightsChecker );

        articleRightsChecker = new ArticleRightsChecker( rightsChecker );
    }
    
    public void clear()
    {
        propertyInfo = null;
        articleRightsChecker.clear();
    }

    /**
     * Treats the copied keys as a queue. The head is taken and all property variants sharing its
     * article key and property type within its catalog are fetched. Those variants are then
     * removed from the queue. Each head is queried once even if it is not among its own variants,
     * because it is removed before the lookup. remove(Object) drops only the first match, so a
     * duplicated input key can be queried again.
     */
    @Override
    protected List<AflKeyObj> getItemVariants(List<AflKeyObj> aflkeys) throws ComoException
    {
    	List<AflKeyObj> shopKeys = new ArrayList<AflKeyObj>(aflkeys);
    	List<AflKeyObj> artkeyList = new ArrayList<AflKeyObj>();

    	while (!shopKeys.isEmpty()) {
    		AflKeyObj shopKey = shopKeys.remove(0);
    		AflKeyObj[] aflkeyArr = rightsChecker.getDataProvider().getPropertyVariants(
    								shopKey.getAflartkeyi(),
    								new FtyKeyObj(shopKey.getAflftykeyi()),
    								rightsChecker.getKatFromKav(new KavKeyObj(shopKey.getAflkavkeyi()))
    								);
    	
	        for (int j = 0; j < aflkeyArr.length; j++)
	        {
	        	artkeyList.add(aflkeyArr[j]);
	        	shopKeys.remove(aflkeyArr[j]);
	        }
    	}
    	return artkeyList;
    }

    /**
     * Turns the properties into distinct (article key, catalog variant) pairs in first-seen order
     * and asks the wob provider for their wobs in a single call.
     */
    @Override
    protected WobList getItemWobs(List<AflKeyObj> aflkeys) throws ComoException
    {
    	List<ArtKeyObj> artkeyList = new ArrayList<ArtKeyObj>();

    	for( int i = 0; i < aflkeys.size(); i++) {
    		AflKeyObj curProperty = aflkeys.get(i);
    		ArtKeyObj artkey = new ArtKeyObj(curProperty.getAflartkeyi(), curProperty.getAflkavkeyi());
    		if (!artkeyList.contains(artkey))
    			artkeyList.add(artkey);
    	}
    	
    	ArtKeyObj[] artArr = new ArtKeyObj[artkeyList.size()];
    	return rightsChecker.getWobProvider().getWobsForArticles(artkeyList.toArray(artArr));
    	
    }
    
    

    @Override
    protected int getItemCatalogVariant(AflKeyObj itemKey)
    {
        return itemKey.getAflkavkeyi();
    }

    /**
     * Keeps the article key and property type and puts 0 in the catalog-variant slot.
     */
    @Override
    protected Object getItemBaseKey(AflKeyObj itemKey)
    {
        AflKeyObj property = itemKey;
        return new AflKeyObj(property.getAflartkeyi(), 0, property.getAflftykeyi());
    }

    private PropertyInfo getPropertyInfo()
    {
        if (null == propertyInfo)
        {
            // The scoping flag is read only here, so a change needs clear() before it applies.
            propertyInfo = new PropertyInfo(rightsChecker.getDataProvider(), rightsChecker.getWobProvider() , rightsChecker.isIgnoreScoping());
        }
        return propertyInfo;
    }

    /**
     * The master-data right is required in every case. A user who may see all catalog types then
     * passes for any ftykey without a lookup. Otherwise, a missing catalog type or a lookup error
     * gives false.
     */
    public boolean mayAdministrate(FtyKeyObj ftykey)
    {
        // 1. Pruefe Recht "Stammdaten erlaubt"
        if (!rightsChecker.mayAdministrateStammData())
            return false;

        // 2. pruefe globalen Katalog Typ
        if (rightsChecker.maySeeAllCatalogTypes())
            return true;

        // 3. besorge zugehoerigen Katalog Typ zur Property
        try
        {
            KtyKeyObj ktykey = getMasterDataAccessor().getCatalogType(ftykey);
            if (null == ktykey)
                return false;
            // 4. pruefe Katalog Typ gegen Nutzerrechte
            return rightsChecker.mayAccessCatalogType(ktykey);
        }
        catch (ComoException exc)
        {
            Logger.APPLICATION.error(exc);
            return false;
        }
    }

    public boolean maySee(FtyKeyObj ftykey)
    {
        return rightsChecker.getUserInfo().maySee(ftykey);
    }

    /**
     * The general right to edit properties is checked before the per-type right from the user
     * info.
     */
    public boolean mayEdit(FtyKeyObj ftykey)
    {

        if (!mayEditProperties())
            return false;

        return rightsChecker.getUserInfo().mayEdit(ftykey);
    }

    public FtyKeyObj[] getVisiblePropertyTypes()
    {
        return rightsChecker.getUserInfo().getVisibleFtys();
    }

    /**
     * Keeps the input order and drops types the user may not see; a null array gives an empty
     * result.
     */
    public FtyKeyObj[] getVisiblePropertyTypes(FtyKeyObj[] ftykeys)
    {
        List<FtyKeyObj> ftykeysFiltered = new ArrayList<FtyKeyObj>();
        if (null != ftykeys)
        {
            for (int i = 0; i < ftykeys.length; i++)
            {
                if (maySee(ftykeys[i]))
                    ftykeysFiltered.add(ftykeys[i]);
            }
        }
        return ftykeysFiltered.toArray(new FtyKeyObj[ftykeysFiltered.size()]);
    }

    public FtyKeyObj[] getEditablePropertyTypes()
    {
        return rightsChecker.getUserInfo().getEditableFtys();
    }

    /**
     * Filters through mayEdit, so each element also needs the general editArticleProperty right.
     */
    public FtyKeyObj[] getEditablePropertyTypes(FtyKeyObj[] ftykeys)
    {
        List<FtyKeyObj> ftykeysFiltered = new ArrayList<FtyKeyObj>();
        if (null != ftykeys)
        {
            for (int i = 0; i < ftykeys.length; i++)
            {
                if (mayEdit(ftykeys[i]))
                    ftykeysFiltered.add(ftykeys[i]);
            }
        }
        return ftykeysFiltered.toArray(new FtyKeyObj[ftykeysFiltered.size()]);
    }

    public boolean mayEdit(AflKeyObj[] aflkeys)
    {
        return mayEdit(aflkeys, Validators.editArticleProperty, false);
    }

    /**
     * Shared by edit and delete. A read-only selection is refused before the validator runs, and
     * no article type is passed to setItems.
     */
    private boolean mayEdit(AflKeyObj[] aflkeys, IAccessValidator validator, boolean globalScope)
    {
        PropertyInfo curPropertyInfo = getPropertyInfo();
        try
        {
            curPropertyInfo.setItems(aflkeys, null);
            if (curPropertyInfo.isReadOnly(rightsChecker.getUserInfo()))
                return false;
            else
                return mayAccessObjects(aflkeys, validator, globalScope);
        }
        catch (ComoException exc)
        {
            Logger.APPLICATION.error(exc);
            return false;
        }
    }

    /**
     * The bulk result always contains the requested field, preset to false, so unboxing is safe
     * from null.
     */
    public boolean mayEditField(AflKeyObj[] propertyKeys, int fieldId)
    {
    	Map<Integer, Boolean> mayEditFields = mayEditFields(Arrays.asList(propertyKeys), Arrays.asList(fieldId));
    	return mayEditFields.get(fieldId);
    }
    
    @Override
    public Map<Integer, Boolean> mayEditFields(List<AflKeyObj> propertyKeys, List<Integer> fieldIndexes)
    {
    	// Passing null leaves the article types to be determined from the keys alone.
    	return mayEditFields(propertyKeys, fieldIndexes, null);
    }
    
    
    @Override
    public Map<Integer, Boolean> mayEditFields(List<AflKeyObj> propertyKeys, List<Integer> fieldIndexes, AtyKeyObj articleTypeKey) 
    {
        // Unlike the price checker, an empty field list is rejected by SafeGuard rather than
        // returning an empty map.
        SafeGuard.notEmptyCollection( fieldIndexes, "No fields set!" );

        // Fields that are skipped, read-only or not reached after an error keep false.
        Map<Integer, Boolean> editabilityMap = new HashMap<Integer, Boolean>();    	
        for (Integer fieldIndex : fieldIndexes)
        	editabilityMap.put(fieldIndex, false);

        // The local variable and this.propertyInfo point to the same cached instance, which the
        // loop reads through the field.
        PropertyInfo propertyInfo = getPropertyInfo();
        try
        {
        	AflKeyObj[] propertyKeysArray = propertyKeys.toArray( new AflKeyObj[propertyKeys.size()]);
        	
            // Loading the keys and article type must come before validateVariants and
            // getArticleTypes, which depend on them.
            propertyInfo.setItems(propertyKeysArray, articleTypeKey);

            IAccessValidator validator = Validators.editArticleProperty;
            
            // validate variants 
            if (!validateVariants(propertyKeysArray, validator))
            	return editabilityMap;

            // switch article type based read-only field ranges
            boolean mixedArticleTypes = 1 < propertyInfo.getArticleTypes().size();

            for (Integer fieldIndex : fieldIndexes)
            {
            	// skip out of scope fields
            	switch (fieldIndex)
            	{
            	// Fields 0, 1 and 4 are never checked and stay false.
            	case 0: 
            	case 1: 
            	case 4: 
            		continue; // not in scope
            	// Fields 3 and 7 to 11 are skipped when more than one article type is selected.
            	// Otherwise they fall through to the checks below.
            	case 3: 
            	case 7:
            	case 8:
            	case 9:
            	case 10:
            	case 11:
            		if (mixedArticleTypes)
            			continue; // skip if more than one article type is selected
            		// go on with checking...
            	}

            	// skip read only fields in shop
            	if (this.propertyInfo.isReadOnly( this.rightsChecker.getUserInfo(), fieldIndex ))
            		continue;                

                // The validator is picked per field, so a privileged choice does not leak into the
                // next field.
                if( this.propertyInfo.isPrivileged( fieldIndex ) )
                    validator = Validators.editArticlePropertyPriviledged;
                else
                    validator = Validators.editArticleProperty;
                // Only the scope objects that PropertyInfo reports for this field are validated.
                WobList woblist = this.propertyInfo.getScopeObjects( fieldIndex );
                editabilityMap.put(fieldIndex, rightsChecker.validateObjects( woblist, validator ));
        	}
        }
        catch( ComoException exc )
        {
            // Results already stored stay in place; remaining fields keep false.
            Logger.APPLICATION.error( exc );
        }
        return editabilityMap;
    }

    /**
     * With no keys, only the general right is tested against a neutral status. Otherwise the set
     * of distinct catalog variants is validated at once, and any error yields false.
     */
    private boolean validateVariants( AflKeyObj[] aflkeys, IAccessValidator validator )
    {
        if( null == aflkeys || 0 == aflkeys.length )
        {
            return validator.mayAccess( rightsChecker.getUserRights(), StatusContext.getNeutralInstance() );
        }
        
        try
        {
            Set<KavKeyObj> kavkeySet = new HashSet<KavKeyObj>();
            for( int i = 0; i < aflkeys.length; i++ )
            {
                kavkeySet.add( new KavKeyObj( aflkeys[i].getAflkavkeyi() ) );
            }
            boolean may = rightsChecker.validateVariants( kavkeySet.toArray( new KavKeyObj[kavkeySet.size()] ), validator );
            if( may ) return may;
            return false;
        }
        catch( ComoException exc )
        {
            Logger.APPLICATION.error( exc );
            return false;
        }           
    }


    /**
     * Tests the general edit right alone, with a neutral status and no specific properties.
     */
    public boolean mayEditProperties()
    {
        return Validators.editArticleProperty.mayAccess( rightsChecker.getUserRights(), StatusContext.getNeutralInstance() );
    }

    public boolean mayDeleteProperty(AflKeyObj propertyKey, boolean globalScope)
    {
        return mayDeleteProperties(new AflKeyObj[] { propertyKey }, globalScope);
    }

    /**
     * Goes through the edit path with the delete validator, so read-only properties cannot be
     * deleted.
     */
    public boolean mayDeleteProperties(AflKeyObj[] propertyKeys, boolean globalScope)
    {
        return mayEdit(propertyKeys, Validators.deleteArticleProperty, globalScope);
    }

    /**
     * A null or empty array yields false. Each catalog variant needs access to its catalog and
     * variant type, plus the catalog's variant type in global scope. The createArticleProperty
     * validator must also pass on an empty wob list. The first failure or exception returns false.
     */
    public boolean mayCreateProperty(KavKeyObj[] kavkeys, boolean globalScope)
    {
        if (kavkeys == null || kavkeys.length == 0)
            return false;

        for (KavKeyObj kavKey : kavkeys)
        {
            try
            {
                KatKeyObj katkey = rightsChecker.getKatFromKav(kavKey);
                if (!rightsChecker.mayAccessCatalog(katkey))
                    return false;
                if (!rightsChecker.mayAccessCatalogVariantType(kavKey))
                    return false;
                if (globalScope)
                {
                    if (!rightsChecker.mayAccessCatalogVariantType(katkey))
                        return false;
                }
                if (!rightsChecker.validateObjects(new WobList(), Validators.createArticleProperty))
                    return false;
            }
            catch (ComoException exc)
            {
                Logger.APPLICATION.error(exc);
                return false;
            }
        }
        return true;
    }

    /**
     * Takes the array overload, which maps the article to its catalog variant.
     */
    public boolean mayCreateProperty(ArtKeyObj artKey, boolean globalScope)
    {
        return mayCreateProperty(new ArtKeyObj[] { artKey }, globalScope);
    }

    /**
     * The set merges articles that share a catalog variant. An empty array gives false.
     */
    public boolean mayCreateProperty(ArtKeyObj[] artKeys, boolean globalScope)
    {
        Set<KavKeyObj> kavKeys = new HashSet<KavKeyObj>();
        for (ArtKeyObj artKey : artKeys)
        {
            KavKeyObj kavKey = new KavKeyObj(artKey.getArtkavkeyi());
            kavKeys.add(kavKey);
        }
        return mayCreateProperty(kavKeys.toArray(new KavKeyObj[kavKeys.size()]), globalScope);
    }    
}
