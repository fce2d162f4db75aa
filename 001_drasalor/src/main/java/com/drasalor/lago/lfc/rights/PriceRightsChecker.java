/*
 * Decides whether the current user may edit, delete or create prices identified by PrsKeyObj keys.
 * It draws on the shared RightsChecker's data provider, wob provider and user rights, and applies
 * the matching Validators entry for each operation. Edit checks first load the keys into a
 * PriceInfo that is built once and cached; it reports read-only state, privileged fields and
 * per-field scope objects. Next the catalog variants of the keys are validated, and then each
 * field is checked on its own. The protected overrides expand keys into all their variants, gather
 * the wobs of the owning articles and derive catalog-variant and base keys for the inherited
 * mayAccessObjects logic. The cached PriceInfo and the inner ArticleRightsChecker stay in place
 * until clear() is called.
 */
package com.drasalor.lago.lfc.rights;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.rights.scope.PriceInfo;
import com.drasalor.lago.lfc.rights.validators.StatusContext;
import com.drasalor.lago.lfc.rights.validators.Validators;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PriceRightsChecker extends AbstractItemRightsChecker<PrsKeyObj> implements IFieldRightsChecker<PrsKeyObj>, IFieldRightsChecker.IBulkFieldRightsChecker<PrsKeyObj>
{
    /**
     * Built from the same RightsChecker in the constructor and reset together with the price cache
     * in clear().
     */
    ArticleRightsChecker      articleRightsChecker;
    /**
     * Created lazily by getPriceInfo() and dropped by clear(); every check reloads it via
     * setItems, so its contents match the keys of the latest call.
     */
    PriceInfo                 priceInfo;

    PriceRightsChecker( RightsChecker rightsChecker )
    {
        super( rightsChecker );
        
        articleRightsChecker = new ArticleRightsChecker( rightsChecker );
    }
    
    /**
     * The next check then builds a new PriceInfo, which re-reads the providers and the scoping
     * flag from the RightsChecker.
     */
    public void clear()
    {
        priceInfo = null;        
        articleRightsChecker.clear();
    }


    /**
     * Expands each key into all price variants that share its article key and price number within
     * the catalog of its catalog variant. A variant already returned is removed from the working
     * list, so it is not queried a second time.
     */
    @Override
    protected List<PrsKeyObj> getItemVariants(List<PrsKeyObj> pricekeys) throws ComoException
    {
    	// Works on a copy, so the removals below leave the caller's list untouched.
    	List<PrsKeyObj> shopKeys = new ArrayList<PrsKeyObj>(pricekeys);
    	List<PrsKeyObj> pricevars = new ArrayList<PrsKeyObj>();

    	for (int i = 0; i < shopKeys.size(); i++) {
    		PrsKeyObj[] pricevar = rightsChecker.getDataProvider().getPriceVariants(
						shopKeys.get(i).getPrsartkeyi(),
						shopKeys.get(i).getPrsnums(),
						rightsChecker.getKatFromKav(new KavKeyObj(shopKeys.get(i).getPrskavkeyi()))
    						);
    	
	        for (int j = 0; j < pricevar.length; j++)
	        {
	        	pricevars.add(pricevar[j]);
	        	// When a removed key sat at or before the cursor, i is stepped back so the loop's
	        	// i++ lands on the next unprocessed key. Example: for [A,B,C] at i=0, the variants
	        	// of A are A and C. Removing A (index 0) sets i to -1, and removing C (now index
	        	// 1) leaves i alone. That leaves [B], and i++ gives 0, which is B.
	        	int removedIndex = shopKeys.indexOf(pricevar[j]);
	        	if (removedIndex >= 0 && removedIndex <= i)
	        		i--;
	        	shopKeys.remove(pricevar[j]);
	        }
    	}
    	return pricevars;
    }
    

    /**
     * Reduces the prices to distinct (article key, catalog variant) pairs in first-seen order and
     * fetches the wobs of those articles in one provider call. Distinctness relies on
     * ArtKeyObj.equals.
     */
    @Override
    protected WobList getItemWobs(List<PrsKeyObj> pricekeys) throws ComoException
    {
    	List<ArtKeyObj> artKeys = new ArrayList<ArtKeyObj>();

    	for (int i = 0; i < pricekeys.size(); i++) {
    		PrsKeyObj curPrice = pricekeys.get(i);
    		ArtKeyObj artKey = new ArtKeyObj(curPrice.getPrsartkeyi(), curPrice.getPrskavkeyi());
    		if (!artKeys.contains(artKey))
    			artKeys.add(artKey);
    	}
    	
        ArtKeyObj[] artArr = new ArtKeyObj[artKeys.size()] ;
        return(rightsChecker.getWobProvider().getWobsForArticles( artKeys.toArray(artArr) ));
    	
    }
    

    @Override
    protected int getItemCatalogVariant(PrsKeyObj itemKey)
    {
        return itemKey.getPrskavkeyi();
    }

    /**
     * Keeps the article key and price number and puts 0 in the catalog-variant slot. Two price
     * keys that differ only in catalog variant therefore produce base keys built from the same
     * values.
     */
    @Override
    protected Object getItemBaseKey(PrsKeyObj itemKey)
    {
        PrsKeyObj price = itemKey;
        return new PrsKeyObj( price.getPrsartkeyi(), 0, price.getPrsnums() );
    }

    
    /**
     * The isIgnoreScoping flag is read only when the instance is created; a later change needs
     * clear() to take effect.
     */
    private PriceInfo getPriceInfo()
    {
        if( null == priceInfo )
        {
            priceInfo = new PriceInfo( rightsChecker.getDataProvider(), rightsChecker.getWobProvider(), rightsChecker.isIgnoreScoping() );
        }
        return priceInfo;
    }

    
    /**
     * A read-only result from PriceInfo returns false without consulting the validator. Any
     * ComoException is logged and counts as denial.
     */
    public boolean mayEdit( PrsKeyObj[] pricekeys, boolean globalScope )
    {
        PriceInfo curPriceInfo = getPriceInfo();
        try
        {
            curPriceInfo.setItems( pricekeys );
            if( curPriceInfo.isReadOnly( rightsChecker.getUserInfo() ) )
                return false;
            else
                return mayAccessObjects( pricekeys, Validators.editPrice, globalScope );
        }
        catch( ComoException exc )
        {
            Logger.APPLICATION.error( exc );
            return false;
        }
    }

    
    @Override
    public boolean mayEditField( PrsKeyObj[] pricekeys, int fieldId )
    {
    	Map<Integer, Boolean> mayEditFields = mayEditFields(Arrays.asList(pricekeys), Arrays.asList(fieldId));
    	// The bulk call always holds an entry for the requested field, preset to false, so the
    	// lookup never returns null.
    	return mayEditFields.get(fieldId);
    }
    
    
    /**
     * The article type key is ignored; article types come from the PriceInfo loaded with the keys.
     */
    @Override
    public Map<Integer, Boolean> mayEditFields(List<PrsKeyObj> objectKeys, List<Integer> fieldIndexes, AtyKeyObj articleTypeKey)
    {
    	return mayEditFields(objectKeys, fieldIndexes);
    }
    
    
    /**
     * Returns for each given field whether it may be edited for all given prices.
     * 
     * The fields and behavior of the priviledged and non-priviledged Validators are hard coded.
     */    
    @Override
    public Map<Integer, Boolean> mayEditFields(List<PrsKeyObj> priceKeys, List<Integer> fieldIndexes) 
    {
    	// An empty field list yields an immutable empty map, whereas a null list is rejected by
    	// SafeGuard.
    	SafeGuard.notNull(fieldIndexes, "No fields set!");

    	if (fieldIndexes.isEmpty())
    		return Collections.emptyMap();
    	
        // Every requested field starts as false. A field that is skipped, out of scope, or not
        // reached because of an error keeps that value, and duplicate indexes collapse into one
        // entry.
        Map<Integer, Boolean> editabilityMap = new HashMap<Integer, Boolean>();    	
        for (Integer fieldIndex : fieldIndexes)
        	editabilityMap.put(fieldIndex, false);
    	
        // After this call the local variable and this.priceInfo refer to the same cached instance,
        // which the loop reads through the field.
        PriceInfo priceInfo = getPriceInfo();
        try
        {
        	PrsKeyObj[] priceKeysArray = priceKeys.toArray( new PrsKeyObj[priceKeys.size()]);
            // Must come before validateVariants and getArticleTypes, which both depend on the
            // loaded keys.
            priceInfo.setItems(priceKeysArray);

            IAccessValidator validator = Validators.editPrice;
            // validate variants 
            if (!validateVariants(priceKeysArray,validator))
            	return editabilityMap;

            // switch article type based read-only field ranges
            boolean mixedArticleTypes = 1 < priceInfo.getArticleTypes().size();
            
            for (Integer fieldIndex : fieldIndexes)
            {
            	// skip out of scope fields
            	switch (fieldIndex)
            	{
            	// Fields 0, 1, 2 and 26 are never checked and stay false.
            	case 0:
            	case 1:
            	case 2:
            	case 26: 
            		continue; // not in scope
            	// Fields 5 to 24 are skipped when the prices span more than one article type.
            	// Otherwise they fall out of the switch, since there is no break, and continue to
            	// the checks below.
            	case 5:
            	case 6:
            	case 7:
            	case 8:
            	case 9:
            	case 10:
            	case 11:
            	case 12:
            	case 13:
            	case 14:
            	case 15:
            	case 16:
            	case 17:
            	case 18:
            	case 19:
            	case 20:
            	case 21:
            	case 22:
            	case 23:
            	case 24:
            		if (mixedArticleTypes)
            			continue; // skip if more than one article type is selected
            		// go on with checking...
            	}

            	// skip read only fields in shop
            	if (this.priceInfo.isReadOnly( this.rightsChecker.getUserInfo(), fieldIndex ))
            		continue;
            	
                // The validator is chosen again for each field, so a privileged field does not
                // carry its validator over to the next one.
                if( this.priceInfo.isPrivileged( fieldIndex ) )
                    validator = Validators.editPricePriviledged;
                else
                    validator = Validators.editPrice;
                // Only the scope objects that PriceInfo reports for this field are validated, not
                // the full set of price keys.
                WobList woblist = this.priceInfo.getScopeObjects( fieldIndex );
                editabilityMap.put(fieldIndex, this.rightsChecker.validateObjects( woblist, validator ));
        	}
        }
        catch( ComoException exc )
        {
            // Fields checked before the exception keep their results; the rest stay false.
            Logger.APPLICATION.error( exc );
        }
        return editabilityMap;
    }
    
    /**
     * With no keys, only the validator's general right is tested against a neutral status.
     * Otherwise the distinct catalog variants of the keys are validated together, and an error
     * yields false.
     */
    private boolean validateVariants( PrsKeyObj[] prskeys, IAccessValidator validator )
    {
        if( null == prskeys || 0 == prskeys.length )
        {
            return validator.mayAccess( rightsChecker.getUserRights(), StatusContext.getNeutralInstance() );
        }
        
        try
        {
            Set<KavKeyObj> kavkeySet = new HashSet<KavKeyObj>();
            for( int i = 0; i < prskeys.length; i++ )
            {
                kavkeySet.add( new KavKeyObj( prskeys[i].getPrskavkeyi() ) );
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
     * Tests only the general edit right, with a neutral status and no specific prices.
     */
    public boolean mayEditPrices( )
    {
        return Validators.editPrice.mayAccess( rightsChecker.getUserRights(), StatusContext.getNeutralInstance() );
    }

    
    /**
     * Unlike mayEdit, there is no read-only check here; only the deletePrice validator applies.
     */
    public boolean mayDeletePrice( PrsKeyObj pricekey, boolean globalScope )
    {
        return mayAccessObjects( pricekey, Validators.deletePrice, globalScope );
    }

    
    public boolean mayDeletePrices( PrsKeyObj[] pricekeys, boolean globalScope )
    {
        return mayAccessObjects( pricekeys, Validators.deletePrice, globalScope );
    }


    /**
     * A null or empty array yields false. For each variant, the user needs access to its catalog
     * and to its variant type. In global scope the catalog key must also pass the variant-type
     * check. Finally, the createPrice validator must pass for an empty wob list. The first failure
     * or exception returns false.
     */
    public boolean mayCreatePrice( KavKeyObj[] kavkey, boolean globalScope )
    {
        if( kavkey == null || kavkey.length == 0 ) return false;
        
        for( KavKeyObj key : kavkey )
        {
            try
            {
                KatKeyObj katkey = rightsChecker.getKatFromKav( key );
                if( !rightsChecker.mayAccessCatalog( katkey ) ) return false;
                if( !rightsChecker.mayAccessCatalogVariantType( key ) ) return false;
                if( globalScope )
                {
                    if( !rightsChecker.mayAccessCatalogVariantType( katkey ) ) return false;
                }
                if( !rightsChecker.validateObjects( new WobList(), Validators.createPrice ) )
                    return false;
            }
            catch( ComoException exc )
            {
                Logger.APPLICATION.error( exc );
                return false;
            }
        }
        return true;
    }


    public boolean mayCreatePrice( KavKeyObj kavkey, boolean globalScope )
    {
        return mayCreatePrice( new KavKeyObj[] { kavkey } , globalScope );
    }

    
    /**
     * Uses the catalog variant stored in the article key.
     */
    public boolean mayCreatePrice( ArtKeyObj artKey, boolean globalScope )
    {
        return mayCreatePrice( new KavKeyObj[] { new KavKeyObj( artKey.getArtkavkeyi() ) }, globalScope );
    }
    
    
    /**
     * Duplicate catalog variants are merged by the set. An empty array passes no variants on,
     * which gives false.
     */
    public boolean mayCreatePrice( ArtKeyObj[] artkeys, boolean globalScope )
    {
        Set<KavKeyObj> kavKeys = new HashSet<KavKeyObj>();
        for( ArtKeyObj artKey : artkeys )
        {
            kavKeys.add( new KavKeyObj( artKey.getArtkavkeyi() ) );
        }
        return mayCreatePrice( kavKeys.toArray( new KavKeyObj[kavKeys.size()] ), globalScope );
    }
}
