package com.drasalor.lago.lfc.price.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.copy.BidirectionalMap;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.copy.mapping.PriceCopyMapBuilder;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.number.PriceNumberAllocator;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

/**
 * Builds the source-to-target price mapping for the target articles and hands it to
 * PriceArrayCopier.
 */
public class PriceCopier {

    private final SQLAccess acc;
    private final IMasterDataAccessor runtimeData;
    private final CatalogInfoAccessor variantInfo;
    private final ArticleInfoAccessor articleInfo;
    private final PriceNumberAllocator priceNumberAllocator;
    
    public PriceCopier(SQLAccess acc, IMasterDataAccessor runtimeData, CatalogInfoAccessor variantInfo, ArticleInfoAccessor articleInfo,
            PriceNumberAllocator priceNumberAllocator) {
        super();
        this.acc = acc;
        this.runtimeData = runtimeData;
        this.variantInfo = variantInfo;
        this.articleInfo = articleInfo;
        this.priceNumberAllocator = priceNumberAllocator;
    }

    /**
     * Kopiert die Quellpreise auf die Zielartikel und -varianten.
     * @throws ComoException 
     */
    public PriceChangeLog copy(PrsKeyObj[] sourcePriceKeys, ArticleList targetArtKeys, PriceCopySettings priceCopySettings, KavKeyObj[] targetVariants) throws ComoException{
   
        // Laden der Varianten- und Artikelinfos der Zielartikel
      this.variantInfo.add(targetArtKeys.getArticleKeys());
      // Variant and article info of the targets are loaded first, since the array copier reads
      // them through these shared accessors.
      this.articleInfo.loadArticles(targetArtKeys.getArticleKeys());
        
        // build the copy map
        PriceCopyMapBuilder builder = new PriceCopyMapBuilder(this.acc, targetArtKeys.getArticleKeys());

            
        // Copy mode and target variants decide which source price goes to which target price key.
        CopyMap<PrsKeyObj> copyMap = builder.buildCopyMap(priceCopySettings.getCopyMode(), sourcePriceKeys, targetVariants);
        
        // create a bidirectional map from the target unique price keys as key to the source price keys as index
        BidirectionalMap uniquePriceMappings = copyMap.asBidirectionalMap();
        
        // check if there are any price mappings to process
        if (uniquePriceMappings.isEmpty()) {
            // Nothing to map: an empty log is returned and no price numbers are allocated.
            return new PriceChangeLog();
        }
        
        // the target price numbers are not allocated yet
        // allocate new price number if requested
                 
        PriceArrayCopier copier = new PriceArrayCopier(this.acc, this.runtimeData, this.variantInfo, this.articleInfo, this.priceNumberAllocator);
        
        // Price numbers are allocated or checked per price inside the array copier, per the
        // settings.
        return copier.copy(uniquePriceMappings, priceCopySettings);       
    }
    
}
