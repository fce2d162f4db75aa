package com.drasalor.lago.lfc.article.copy;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.copy.AbstractVariantMapCreator;
import com.drasalor.lago.lfc.copy.ArtBaseKeyAccessor;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.List;

/**
 * 
 * The article copy variant map creator accesses the database, and (in the direction bottom up using the 
 * {@link ArticleList#getArticleBaseKeys()}) finds, if the source art variants that were given in {@link #sourceArtKeys}
 * map to the target variants defined in the constructor.
 */
public final class ArticleVariantMapCreator extends AbstractVariantMapCreator {

   /**
    * The article keys to take as a basis for the creation of the mapping.
    */
   private final ArticleList sourceArtKeys;

   /**
    * The target variants for which the mapping is to be created.
    */
   private final KavKeyObj[] targetVariantKeys;
   
   /**
    * The accessor to catalog info.
    */
   private CatalogInfoAccessor catalogVariantInfo;
   
   /**
    * The accessor to article info.
    */
   private ArticleInfoAccessor articleInfo;

   /**
    * Whether fallback mapping is enabled.
    */
   private boolean fallbackMappingEnabled;

   /**
    * Constructor of the variant map creator with given source article keys and target variants.
    * 
    * @param catalogVariantInfo
    *           The accessor to catalog info.
    * @param articleInfo
    *           The accessor to article info.
    * @param sourceArtKeys
    *           The article keys to take as a basis for the creation of the mapping.
    * @param targetVariantKeys
    *           The target variant keys for which the mapping is to be created.
    * @param fallbackMappingEnabled
    *           Whether fallback mapping is enabled.
    */
   public ArticleVariantMapCreator(CatalogInfoAccessor catalogVariantInfo, ArticleInfoAccessor articleInfo, ArticleList sourceArtKeys, KavKeyObj[] targetVariantKeys, boolean fallbackMappingEnabled) {
      super(catalogVariantInfo);
      
      this.catalogVariantInfo = catalogVariantInfo;
      this.articleInfo = articleInfo;
      this.sourceArtKeys = sourceArtKeys;
      this.targetVariantKeys = targetVariantKeys;
      this.fallbackMappingEnabled = fallbackMappingEnabled;
   }

   /**
    * Creates and returns the <code>BaseKeyMap</code> that is used as a basis for the variant mapping.
    * 
    * @return A <code>BaseKeyMap</code> instance with an {@link ArtBaseKeyAccessor}, empty if no source articles have been set.
    * @throws ComoException
    *            Is thrown to propagate any occurring exception.
    */
   public BaseKeyMap create() throws ComoException {
      final BaseKeyMap map = new BaseKeyMap(new ArtBaseKeyAccessor());

      // No source articles gives an empty map, not an error.
      if (this.sourceArtKeys.isEmpty()) {
         return map;
      }

      // We assume, that all these articles are in one catalog
      final KatKeyObj sourceCatKey = catalogVariantInfo.getCatalog(new KavKeyObj(sourceArtKeys.get(0).getArtkavkeyi()));

      // Can be less, if same base article has multiple variants in this list.
      final List sourceBaseArtKeys = sourceArtKeys.getArticleBaseKeys();
      for (int i = 0; i < sourceBaseArtKeys.size(); i++) {
         final Integer baseKey = (Integer) sourceBaseArtKeys.get(i);

         // Get the list of all variants of this article

         final List sourceVariants = articleInfo.getArticleVariants(baseKey, sourceCatKey);
         if (sourceVariants == null) {
            // A null variant list aborts the whole mapping; an empty list only leaves this article
            // unmapped.
            throw new ComoException("The source article " + baseKey.intValue() + " could not be found.", ErrorType.ARTICLE_NOT_FOUND);
         }

         for (int j = 0; j < targetVariantKeys.length; j++) {
            final KavKeyObj curTargetKavKey = targetVariantKeys[j];
            // Target and source keys share the base article key, so the mapping never crosses
            // articles.
            final ArtKeyObj targetArtKey = new ArtKeyObj(baseKey.intValue(), curTargetKavKey.getKavkeyi());

            // Target variants without a candidate get no entry, so the map can hold fewer than
            // bases times targets entries, e.g. at most 2 x 3 = 6.
            final List sourceVariantCandidates = getSourceVariantCandidates(sourceVariants, curTargetKavKey);
            if (!sourceVariantCandidates.isEmpty()) {
               // Only the first candidate is used; the candidate order decides which source
               // variant is taken.
               final ArtKeyObj sourceArtKey = new ArtKeyObj(baseKey.intValue(), ((KavKeyObj) sourceVariantCandidates.get(0)).getKavkeyi());

               map.put(targetArtKey, sourceArtKey);
            }
         }
      }
      return map;
   }
   
   
   @Override
   public boolean isFallbackMappingEnabled(){
      // Reports the flag given to the constructor.
      return fallbackMappingEnabled;
   }
   
}
