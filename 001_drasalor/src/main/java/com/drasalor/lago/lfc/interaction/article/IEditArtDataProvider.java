/*
 * Declares the data access the article editor works against. It covers loaders for the article,
 * price and property tables, plus the cache, cursor factory and rights checkers. It also covers
 * user-field definition providers, master data lookups, and methods that add, update and delete
 * articles, properties, prices and asset or element assignments. Most write and lookup methods can
 * raise ComoException. Besides abstract methods it carries two constants and the static helper
 * convertToArtKeys, which turns comma-separated row keys into ArtKeyObj values without an
 * implementing instance.
 */
package com.drasalor.lago.lfc.interaction.article;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoriesHierarchyAccessor;
import com.drasalor.lago.lfc.rights.ArticleRightsChecker;
import com.drasalor.lago.lfc.rights.PropertyRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.PriceTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.PropertyTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface IEditArtDataProvider extends IUncheckedDataSetLoader 
{
   /**
    * Each table factory returns an IBasicDataLoader producing StructuredDataTO from the given
    * initialization input.
    */
   public IBasicDataLoader<StructuredDataTO> createArticleTable(final ArticleTableInitializationTO input, final boolean firstFlag, final boolean secondFlag);

   public IBasicDataLoader<StructuredDataTO> createPriceTable(final PriceTableInitializationTO input, final boolean flag);

   public IBasicDataLoader<StructuredDataTO> createPropertyTable(final PropertyTableInitializationTO input);

   public CMCursorFactory getCursorFactory();
   
   public Cache getCache();
   
   public Collection<KavData> getAllCatalogVariants(KatKeyObj kat_key);
   
   public ArticleRightsChecker getArticleRightsChecker();
   
   public PropertyRightsChecker getPropertyRightsChecker();
   
   
   /**
    * Two ways to obtain user-field definitions: this one by KtyKeyObj and AtyKeyObj, the next by
    * KtyKeyObj, a root FtyKeyObj category and a locale.
    */
   public IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(KtyKeyObj kty_key, AtyKeyObj aty_key);

   public IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(KtyKeyObj kty_key, FtyKeyObj rootCategory, final Locale locale);

   public Collection<BnuData> getAllUsers(CltKeyObj[] clients);
   
   public BnuKeyObj getCurrentUser();

   public Locale getLocale();

   
   public ArtData[] addArticleVariants(List<ArtData> articleDatas, Map<FtyKeyObj, AflData> newPropertySet,
            String primaryStyleName) throws ComoException;
   
   public ArtData[] addArticles(final ArtData baseArticle, final String styleNumber, final KavKeyObj[] kavKeys) throws ComoException;

   public ArtData[] updateArticles(ArtData[] olds, ArtData[] news) throws ComoException;
   
   public IMasterDataAccessor getMasterDataAccessor();
   
   public List<AtyData> getArticleTypes(KtyKeyObj kty_key) throws ComoException;
   
   public List<DepData> getDepartments(KtyKeyObj kty_key) throws ComoException;
   
   public PropertyCategoriesHierarchyAccessor<FtyKeyObj> getAllCategories(KtyKeyObj kty_key) throws ComoException;
   
   public IPlaceholderDataProvider getPlaceHolderDataProvider();

   public AezData[] getElementAssignments(ArtKeyObj[] artKeys);

   public String getBozPreviewURL(ArtKeyObj artKey)throws ComoException;

   Date getCurrentDate()throws ComoException;

   public AflData getAflData(AflKeyObj aflKey);

   public List<AflData> getAflDatas(AflKeyObj aflKey);

   public FtyData getFtyData(FtyKeyObj key);

   public ArticleType getArticleType(AflKeyObj aflKey);

   public void updateProperties(AflData[] olds, AflData[] news) throws ComoException;

   public AflData[] addProperties(List<AflData> news) throws ComoException ;

   public List<AflData> getAflDatas(final PropertyTableInitializationTO input);

   public List<MediaTO> getAssetAssignments(final List<ArtData> artDatas, final LagoUser currentUser,
            final String assetAssignementContext, boolean initializeOnly) throws ComoException;

   IMasterAccessor getMasterAccessor();

   RightsChecker getRightsChecker();
   
   boolean mayDeleteArticles(List<ArtKeyObj> articleKeys) throws ComoException;

   List<ArtKeyObj> deleteArticles(List<ArtKeyObj> articleRowKeys, KatKeyObj katKey, boolean removeOrphanedElements, boolean force) throws ComoException;

   void deleteAssetAssignments(List<ArtKeyObj> relatedArticleKeys, List<BldKeyObj> bldKeys) throws ComoException;
      
   /**
    * Separator between the article key and the variant key in the row-key strings parsed by
    * convertToArtKeys.
    */
   public static final String DELIMITER = ",";
   
   /**
    * Interface fields are implicitly public, static and final, so this is one shared constant
    * rather than per-implementation state.
    */
   final int ASSET_ASSIGNMENTS_HEIGHT = 350;

   /**
    * Converts row keys of the form "artKey,kavKey" to article keys. If the first row key has variant 0,
    * each article key is created for every selected project variant instead.
    */
   public static List<ArtKeyObj> convertToArtKeys(final List<String> articleRowKeys, final List<KavKeyObj> selectedProjectVariants) {
      // Assigned exactly once in whichever branch runs below, which lets the declaration stay
      // final.
      final List<ArtKeyObj> artKeys;
      if (articleRowKeys != null && !articleRowKeys.isEmpty()) {
         artKeys = new ArrayList<ArtKeyObj>();
         // Only the first row key decides the branch, and it must contain a DELIMITER or indexing
         // [1] throws. When its variant part is "0" and variants are selected, each row's own
         // variant part is ignored.
         if (articleRowKeys.get(0).split(DELIMITER)[1].equals("0") && (selectedProjectVariants != null && !selectedProjectVariants.isEmpty())) {
            // Expands the rows once per selected variant, grouped by variant. For example, rows
            // "12,0" and "15,0" with variants 3 and 5 give the keys 12/3, 15/3, 12/5 and 15/5.
            for (final KavKeyObj projectVariant : selectedProjectVariants) {
               final int kavKeyi = projectVariant.getKavkeyi();
               final List<ArtKeyObj> keys = articleRowKeys.stream().map(item -> item.split(IEditArtDataProvider.DELIMITER)).filter(splits -> {
                  // Rows that don't split into exactly two parts, or whose article part contains a
                  // non-digit, are dropped without raising an error.
                  return splits.length == 2 && splits[0].chars().allMatch(Character::isDigit);
               }).map(splits -> {
                  return new ArtKeyObj(Integer.parseInt(splits[0]), kavKeyi);
               }).toList();
               artKeys.addAll(keys);
            }
         }
         else {
            // Here each row keeps its own variant: "12,4" becomes article 12 with variant 4, while
            // "12,x" and "12" are dropped.
            final List<ArtKeyObj> keys = articleRowKeys.stream().map(item -> item.split(IEditArtDataProvider.DELIMITER)).filter(splits -> {
               return splits.length == 2 && splits[0].chars().allMatch(Character::isDigit) && splits[1].chars().allMatch(Character::isDigit);
            }).map(splits -> {
               return new ArtKeyObj(Integer.parseInt(splits[0]), Integer.parseInt(splits[1]));
            }).toList();
            artKeys.addAll(keys);
         }
      }
      else {
         // Null or empty input yields an immutable empty list, whereas the other branches return a
         // mutable ArrayList, so callers must not add to the result in this case.
         artKeys = Collections.emptyList();
      }
      return artKeys;
   }

   public void deleteArticleAssignment(final List<AezKeyObj> aezKeys) throws ComoException;
   
   public boolean mayDeleteArticleProperties(final List<AflKeyObj> aflKeys, final boolean allAte) throws ComoException;
   
   public boolean mayDeletePrices(final List<PrsKeyObj> prsKeys, final boolean forceDelete) throws ComoException;
   
   public List<AflKeyObj> deleteArticleProperties(final List<AflKeyObj> aflKeys, final boolean removeUnused) throws ComoException;
   
   public void deletePrices(List<PrsKeyObj> prsKeys, boolean removeUnused) throws ComoException;
   
   void activateArticleVariants(List<ArtKeyObj> artKeys) throws ComoException;
   
}
