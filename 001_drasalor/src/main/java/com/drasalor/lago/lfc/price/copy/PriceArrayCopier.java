/*
 * Copies a batch of prices given as a map from target price key to source price key. copy sorts
 * the target keys and fixes each target price number, either by a fresh allocation or through the
 * allocator's decision. It then reads the source row and hands it to a SinglePriceCopier, together
 * with the cached reverse scope and scope info of the target article. Each price the copier
 * returns is recorded in a PriceChangeLog, which copy returns.
 */
package com.drasalor.lago.lfc.price.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.copy.BidirectionalMap;
import com.drasalor.lago.lfc.copy.MenuFieldMapper;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.PriceReverseScope;
import com.drasalor.lago.lfc.price.number.PriceNumberAllocator;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class PriceArrayCopier {

    private SQLAccess acc;
    private IMasterDataAccessor runtimeData;
    private CatalogInfoAccessor variantInfo;
    private ArticleInfoAccessor articleInfo;
    private PriceNumberAllocator priceNumberAllocator;
    
    public PriceArrayCopier(SQLAccess acc, IMasterDataAccessor runtimeData, CatalogInfoAccessor variantInfo, ArticleInfoAccessor articleInfo,
            PriceNumberAllocator priceNumberAllocator) {
        super();
        this.acc = acc;
        this.runtimeData = runtimeData;
        this.variantInfo = variantInfo;
        this.articleInfo = articleInfo;
        this.priceNumberAllocator = priceNumberAllocator;
    }
    
    public PriceChangeLog copy(BidirectionalMap priceKeys, PriceCopySettings priceCopySettings) throws ComoException {
        PriceChangeLog changes = new PriceChangeLog();
        
        // An empty map returns an empty log without creating the copier.
        if (priceKeys.isEmpty()) {
            return changes;
        }
        
        SinglePriceCopier copier = new SinglePriceCopier(this.acc, this.runtimeData, this.variantInfo, new MenuFieldMapper(this.acc, this.runtimeData));
        
        // These caches live for this call only and hold one reverse scope per target article id
        // and one price scope info per article type.
        Map<Integer, PriceReverseScope> priceReverseScopes = new HashMap<Integer, PriceReverseScope>();
        Map<AtyKeyObj, ScopeInfo> priceScopeInfos = new HashMap<AtyKeyObj, ScopeInfo>();
        
        PrsKeyObj[] targetPriceKeys = (PrsKeyObj[]) priceKeys.keyArray(PrsKeyObj.class);
                
        // Orders by article id, then price number, then variant id, e.g. (7,1,20) comes before
        // (7,2,10), which comes before (8,1,5), so all targets of one article are processed
        // together.
        Arrays.sort(targetPriceKeys, new Comparator<PrsKeyObj>() {
            @Override
            public int compare(PrsKeyObj key1, PrsKeyObj key2) {
                int result = key1.getPrsartkeyi() - key2.getPrsartkeyi();
                
                if (0 == result) {
                    result = key1.getPrsnums() - key2.getPrsnums();
                }
                
                if (0 == result) {
                    result = key1.getPrskavkeyi() - key2.getPrskavkeyi();
                }
                
                return result;
            }
        });
        
        // One row object is reused for every source price; its key fields are overwritten before
        // each read.
        PrsData curPrice = new PrsData();
        
        for (int i = 0; i < targetPriceKeys.length; i++) {
            PrsKeyObj targetPriceKey = targetPriceKeys[i];
            // The source key is looked up before the target key's number is changed below.
            PrsKeyObj sourcePriceKey = (PrsKeyObj) priceKeys.get(targetPriceKey);
            // Either allocate a new price number or let the allocator decide whether the price is inserted

            if (priceCopySettings.allocateNewPriceKeys) {    
                short priceNumber = this.priceNumberAllocator.getPriceNumber(targetPriceKey);
        
                // This changes, in place, the key object taken from the map's key array.
                targetPriceKey.setPrsnums(priceNumber);
            } else {
                // Working on a clone keeps the key in priceKeys unchanged while the allocator sets
                // its number; when setPriceNumber returns false, the price is skipped.
                targetPriceKey = targetPriceKey.clone();
                boolean insert = this.priceNumberAllocator.setPriceNumber(targetPriceKey, sourcePriceKey);
                
                if (!insert) {
                    continue;
                }
            }

            curPrice.setPrsartkeyi(sourcePriceKey.getPrsartkeyi());
            curPrice.setPrskavkeyi(sourcePriceKey.getPrskavkeyi());
            curPrice.setPrsnums(sourcePriceKey.getPrsnums());

            // Only a source row that is found is copied; a missing one is skipped and gets no log
            // entry.
            boolean gotData = DataHandler.selRow(curPrice, this.acc);

            if (gotData) {
                Integer baseTargetArtKey = targetPriceKey.getPrsartkeyi();
                PriceReverseScope scope = priceReverseScopes.get(baseTargetArtKey);

                if (scope == null) {
                    scope = new PriceReverseScope(this.acc, this.runtimeData, this.variantInfo);

                    scope.init(baseTargetArtKey);
                    priceReverseScopes.put(baseTargetArtKey, scope);
                }

                // The target article's type selects the catalog type, the cached scope info and
                // the ArticleType passed to the copier.
                AtyKeyObj atyKey = this.articleInfo.getArticleType(baseTargetArtKey);
                KtyKeyObj ctyKey = this.runtimeData.getCatalogType(atyKey);
                
                ScopeInfo scopeInfo = priceScopeInfos.get(atyKey);

                if (scopeInfo == null) {
                    scopeInfo = this.runtimeData.getPriceScopeInfo(atyKey);

                    priceScopeInfos.put(atyKey, scopeInfo);
                }
                
                PrsData price = copier.copy(scope, scopeInfo, this.runtimeData.getArticleTypes(ctyKey).getArticleType(atyKey), curPrice, targetPriceKey);

                // Only prices the copier actually created are logged, keyed by the final target
                // key with its allocated number.
                if (price != null) {
                    changes.addNewPriceKey(targetPriceKey, sourcePriceKey);
                }
            }
        }
        
        return changes;
    }
    
}
