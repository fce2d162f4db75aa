/*
 * Copies one price record onto a target price key. copyImpl clones the source, rewrites the key
 * and resets a few bookkeeping fields, and returns null when the target key equals the source key.
 * Otherwise it works out the reverse scopes between the two variants, translates menu fields to
 * the target variant type, and creates the price through PriceCreatorReverseScope. It then copies
 * the price's generic properties to the created record and synchronizes price validities for the
 * target key. The resetPrices flag keeps its value across calls, so it must be set before the
 * copies it should affect.
 */
package com.drasalor.lago.lfc.price.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.copy.AbstractFieldCopier;
import com.drasalor.lago.lfc.copy.MenuFieldMapper;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.PriceCreatorReverseScope;
import com.drasalor.lago.lfc.price.PriceReverseScope;
import com.drasalor.lago.lfc.price.PriceScope;
import com.drasalor.lago.lfc.price.validity.PriceValidityLoader;
import com.drasalor.lago.lfc.price.validity.PriceValiditySynchronizer;
import com.drasalor.lago.lfc.property.generic.GenericPropertyScopeCopier;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PvzKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.List;
import java.util.Set;

public class SinglePriceCopier {
    /**
     * Field ids handed to AbstractFieldCopier.update for menu translation; each is resolved
     * through the article type's price field definitions.
     */
    private static final int[] menuFieldCandidates = 
        new int[] { 5,6,7,8,9,10,11,12,13,14 };

    private final SQLAccess acc;
    private final IMasterDataAccessor runtimeData;
    private final CatalogInfoAccessor catalogVariantInfo;
    /**
     * False unless setResetPrices was called; when true, every copied price gets an empty prsprsc.
     */
    private boolean resetPrices;
    /**
     * Built once in the constructor and reused for every copy made by this instance.
     */
    private GenericPropertyScopeCopier pflCopier;

    public SinglePriceCopier(SQLAccess acc, IMasterDataAccessor runtimeData, CatalogInfoAccessor catalogVariantInfo, MenuFieldMapper menuFieldMapper) {
    	this.acc = acc;
    	this.runtimeData = runtimeData;
        this.catalogVariantInfo = catalogVariantInfo;
        this.pflCopier = new GenericPropertyScopeCopier(this.acc, this.runtimeData, this.catalogVariantInfo, menuFieldMapper);
    }

    public void setResetPrices(boolean resetPrices) {
        this.resetPrices = resetPrices;
    }

    /**
     * Returns the newly created price, or null when the target key is identical to the source key
     * and nothing is written.
     */
    public PrsData copy(PriceReverseScope scope, ScopeInfo scopeInfo, ArticleType articleType, PrsData sourcePrice, PrsKeyObj targetPriceKey) throws ComoException {
        return copyImpl(scope, scopeInfo, articleType, sourcePrice, targetPriceKey);
    }

    private PrsData copyImpl(PriceReverseScope scope, ScopeInfo scopeInfo, ArticleType articleType, PrsData sourcePrice, PrsKeyObj targetPriceKey) throws ComoException {
        // Starts from a PrsData built from the source, so only the fields set below differ from
        // it: the key parts, an empty prsimpc, a zero prsunjkeyi and the default prsdlad.
        PrsData targetPrice = new PrsData(sourcePrice);
        targetPrice.setPrsartkeyi(targetPriceKey.getPrsartkeyi());
        targetPrice.setPrskavkeyi(targetPriceKey.getPrskavkeyi());
        targetPrice.setPrsnums(targetPriceKey.getPrsnums());
        targetPrice.setPrsimpc("");
        targetPrice.setPrsunjkeyi(0);
        targetPrice.setPrsdlad(CMDate.getDefaultDate());

        if(this.resetPrices)
            targetPrice.setPrsprsc("");

        // All three key parts must match for the skip; e.g. source (10,kavA,1) to target
        // (10,kavA,1) returns null before any scope, menu, creation or validity work.
        if(targetPrice.getPrsartkeyi() == sourcePrice.getPrsartkeyi() &&
        		targetPrice.getPrskavkeyi() == sourcePrice.getPrskavkeyi() &&
        		targetPrice.getPrsnums() == sourcePrice.getPrsnums()) {
        	return null;
        }

        // Scopes are derived from the source variant to the target variant, out of all price
        // scopes.
        FieldScopeEnum[] scopes = catalogVariantInfo.getNeededReverseScopes(new KavKeyObj(sourcePrice.getPrskavkeyi()), new KavKeyObj(targetPriceKey.getPrskavkeyi()), PriceScope.allScopes);


        // Rewrites the menu fields of targetPrice in place so they fit the target variant type
        // before creation.
        MyMenuTranslator menuTranslator = new MyMenuTranslator(articleType);
        menuTranslator.translate(sourcePrice, targetPrice);

        // The created record, not targetPrice, supplies the key for the property copy, so
        // properties attach to what was actually stored.
        PriceCreatorReverseScope creator = new PriceCreatorReverseScope(acc, scope, scopeInfo, targetPrice, scopes);
        PrsData newPrice = creator.create();
        // The generic property owner key is built from each price key, with owner type Price and a
        // final component of 0.
        this.pflCopier.copy(newPflKeyObj(sourcePrice), newPflKeyObj(newPrice), articleType.getArticleTypeDataKey().getAtykeyi());

        // Runs only after the price exists, for the target key alone.
        synchronizedValidities(targetPriceKey);
        return newPrice;
    }

    private void synchronizedValidities(PrsKeyObj targetPriceKey) throws ComoException {
        PriceValiditySynchronizer synchronizer = new PriceValiditySynchronizer(this.runtimeData, this.acc);
        // With no synchronized validities found, nothing further is read or changed.
        Set<PvzKeyObj> pvzKeys = synchronizer.getSynchronizedValidities(targetPriceKey);
        if(pvzKeys.isEmpty() == false) {
            // Read on every copy; only "Cheapest", in any letter case, selects the cheapest
            // validity, and any other value, including null, falls through to the common-used one.
            String priceOfferMode = this.runtimeData.getGlobalCentralConfigAccessor()
                .getValue("LAGO", "OfferManagement", "MultiplePriceMatchPickupMode", "Mode");
            
            if("Cheapest".equalsIgnoreCase(priceOfferMode)) {
                final PriceValidityLoader priceValidityLoader = new PriceValidityLoader(acc);
                final PrvData prvData = priceValidityLoader.getCheapest(pvzKeys);
                // Synchronization is limited to the single target variant.
                synchronizer.synchronize(prvData, List.of(new KavKeyObj(targetPriceKey.getPrskavkeyi())));
            }
            else {
                final PriceValidityLoader priceValidityLoader = new PriceValidityLoader(this.acc);
                final PrvData prvData = priceValidityLoader.getCommonUsed(pvzKeys);
                synchronizer.synchronize(prvData, List.of(new KavKeyObj(targetPriceKey.getPrskavkeyi())));
            }
        }
    }
    
    /**
     * Adapter that gives AbstractFieldCopier field definitions from the article type and menu
     * items from runtime data.
     */
    private final class MyMenuTranslator extends AbstractFieldCopier {
        ArticleType aty;

        public MyMenuTranslator(ArticleType aty) {
            this.aty = aty;
        }

        /**
         * The variant types for both sides are looked up from each price's own variant key.
         */
        public synchronized boolean translate(PrsData source, PrsData target) throws ComoException {
            return super.update(
                menuFieldCandidates,
                source, 
                catalogVariantInfo.getVariantType(new KavKeyObj(source.getPrskavkeyi())),
                target, 
                catalogVariantInfo.getVariantType(new KavKeyObj(target.getPrskavkeyi())));
        }

        protected ILagoField getFieldDefinition(int fieldId) throws ComoException {
            return aty.getPriceField(fieldId);
        }

        protected MniData[] getMenuItems(MnuKeyObj menuKey) throws ComoException {
            return runtimeData.getMenuAccessor().getMenuItems(menuKey);
        }
    };

    private PflKeyObj newPflKeyObj(PrsData prsData) {
        return new PflKeyObj(prsData.getPrsartkeyi(), GenericPropertyOwnerEnum.Price.value, prsData.getPrskavkeyi(), prsData.getPrsnums(), 0);
    }
}
