/*
 * Copies price data from a source article onto a target article. runPickup pairs target and source
 * prices with a self-join on the prs table, then loads the pairs. For each target it takes the
 * first source candidate, copies the configured fields onto a clone, and writes the originals and
 * clones together. Price attributes are synced per pair when an attribute list is configured. In
 * CREATE_PRICES_AND_PRICE_ATTRIBUTES mode, source prices with no key match on the target are also
 * copied as new prices. Key changes from every runPickup call on one instance accumulate in
 * priceChangeLog.
 */
package com.drasalor.lago.lfc.pickup.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.FieldComparator;
import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CollectionTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.copy.BidirectionalMap;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.copy.mapping.PriceCopyMapBuilder;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.PriceArrayUpdater;
import com.drasalor.lago.lfc.price.PriceLoader;
import com.drasalor.lago.lfc.price.copy.PriceArrayCopier;
import com.drasalor.lago.lfc.price.copy.PriceChangeLog;
import com.drasalor.lago.lfc.price.copy.PriceCopySettings;
import com.drasalor.lago.lfc.price.number.PriceNumberAllocator;
import com.drasalor.lago.lfc.property.generic.GenericPropertyCreator;
import com.drasalor.lago.lfc.property.generic.GenericPropertyLoader;
import com.drasalor.lago.lfc.property.generic.GenericPropertyUpdater;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PricePickup extends AbstractPickup {
  
  /**
   * Never reset here, so it collects the changes of all runPickup calls made on this instance.
   */
  private PriceChangeLog priceChangeLog = new PriceChangeLog();
  
  public PricePickup(SQLAccess sqlAcc, IMasterDataAccessor masterDataCache, ArtPickupSettings settings) {
    super(sqlAcc, masterDataCache, settings);
  }
 
  
  /**
   * Field sync always runs; new prices are only created afterwards, so prices created in this call
   * are not field-synced again.
   */
  public void runPickup(ArtData targetArticle, ArtData sourceArticle) throws ComoException {      
    ListMap<PrsKeyObj, PrsKeyObj> pricePairKeys = new ListMap<PrsKeyObj, PrsKeyObj>();
    
    // Joining kav on both sides pairs a target price only with source prices whose variants share
    // the same kavkvtkeyi; article and variant keys are concatenated directly into the SQL text.
    String command = 
      "SELECT "+
        "dest_prs.prsartkeyi, dest_prs.prskavkeyi, dest_prs.prsnums, "+
        "src_prs.prsartkeyi, src_prs.prskavkeyi, src_prs.prsnums "+
       " FROM prs dest_prs, prs src_prs, kav dest_kav, kav src_kav"+
       " WHERE dest_prs.prsartkeyi = "+targetArticle.getArtkeyi()+
               " AND dest_prs.prskavkeyi = "+targetArticle.getArtkavkeyi()+
               " AND src_prs.prsartkeyi = "+sourceArticle.getArtkeyi()+
               " AND src_prs.prskavkeyi = "+sourceArticle.getArtkavkeyi()+
               " AND dest_kav.kavkeyi = dest_prs.prskavkeyi AND src_kav.kavkeyi = src_prs.prskavkeyi "+
               " AND src_kav.kavkvtkeyi = dest_kav.kavkvtkeyi";
    // price keys
    for (String priceField : settings.getPriceKey()) {
      // Each configured price key field adds an equality condition, so a pair must agree on every
      // key field.
      command += " AND src_prs."+priceField+" = dest_prs."+priceField+" ";
    }
    command += 
        "ORDER BY dest_prs.prsartkeyi, dest_prs.prskavkeyi, dest_prs.prsnums, src_prs.prsartkeyi, src_prs.prskavkeyi, src_prs.prsnums";
    
    sqlAcc.compile(command);
    sqlAcc.execute();
    
    // One target key can gather several source keys, for example when two source prices agree on
    // all key fields; they end up in the same list.
    while (sqlAcc.fetch()) {
      // Columns 0 to 2 form the target key and columns 3 to 5 the source key; the price number is
      // narrowed to short.
      PrsKeyObj targetPrice = new PrsKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1), (short)sqlAcc.getLongValue(2));
      PrsKeyObj sourcePrice = new PrsKeyObj(sqlAcc.getLongValue(3), sqlAcc.getLongValue(4), (short)sqlAcc.getLongValue(5));
      pricePairKeys.add(targetPrice, sourcePrice);
    }
    
    ListMap<PrsData, PrsData> pricePairs = loadDataSets(pricePairKeys);
    syncPriceFields(pricePairs);
    if (settings.getPickupPriceMode() == ArtPickupSettings.PickupPriceAflMode.CREATE_PRICES_AND_PRICE_ATTRIBUTES) {
      copyMissingPrices(targetArticle, sourceArticle);      
    }
  }
  
  /**
   * originalPrices and pricesToSave are filled in step, so index i in both refers to the same
   * price, which savePricesToDb relies on.
   */
  private void syncPriceFields(ListMap<PrsData, PrsData> pricePairs) throws ComoException {
    List<PrsData> pricesToSave = new ArrayList<PrsData>();
    List<PrsData> originalPrices = new ArrayList<PrsData>();
    
    for (PrsData targetPrice : pricePairs.keySet()) {
      List<PrsData> sourcePriceCandidates = pricePairs.get(targetPrice);
      // A null result, from an empty candidate list, leaves that target price out of the update
      // entirely.
      PrsData sourcePrice = votePrice(sourcePriceCandidates);
      
      if (sourcePrice != null) {
        PrsData targetPriceChanged = copyPrsFields(targetPrice, sourcePrice);
        pricesToSave.add(targetPriceChanged);
        originalPrices.add(targetPrice);
      }
    }
    
    savePricesToDb(originalPrices, pricesToSave);
  }

  private PrsData copyPrsFields(PrsData targetPrice, PrsData sourcePrice) throws ComoException {
    // The clone receives the copied values while targetPrice stays untouched as the before-image
    // passed to the updater.
    PrsData changed = targetPrice.clone();
    
    ArticlePickup.log(Logger.APPLICATION, 3, 
                      "Copying price fields "+targetPrice.getPrsartkeyi()+", "+targetPrice.getPrskavkeyi()+", "+targetPrice.getPrsnums()+
                       " <- "+sourcePrice.getPrsartkeyi()+", "+sourcePrice.getPrskavkeyi()+", "+sourcePrice.getPrsnums());    
    // A bad field name or copy failure is only logged, and the remaining fields are still copied.
    for (String copyPrsField : settings.getPickupPriceFieldList()) {
      try {
        int prsFldIdx = PrsData.findPrsField(copyPrsField);
        FieldCopier.copyField(prsFldIdx, sourcePrice, changed);
      } catch (IllegalArgumentException e) {
        Logger.APPLICATION.error("Wrong price field specified in setting 'pickupPriceFields'.", e);
      } catch (Exception e) {
        Logger.APPLICATION.error("Error on copying fields.", e);
      }      
    }
    // afl
    if (settings.getPickupPriceAttributeList()!=null && settings.getPickupPriceAttributeList().length > 0) {
      // Attributes are synced using the key of the target price as it was before any copied field
      // changed it.
      syncPriceAttr(targetPrice.createKeyObj(), sourcePrice.createKeyObj());
    }
    
    return changed;
  }

  private void savePricesToDb(List<PrsData> originalPrices, List<PrsData> pricesToSave) throws ComoException {
    PriceArrayUpdater updater = new PriceArrayUpdater(sqlAcc, masterDataCache, false, false, true);
    updater.setPrices(originalPrices.toArray(new PrsData[]{}), pricesToSave.toArray(new PrsData[]{}));
    updater.update();
    // log price changes
    for (int i=0;i<originalPrices.size();i++) {
      // The key of each saved dataset is logged against its key before the copy; they differ only
      // if a copied field is part of the key.
      priceChangeLog.addNewPriceKey(pricesToSave.get(i).createKeyObj(), originalPrices.get(i).createKeyObj());
    }
  }
  
  /**
   * A source price counts as missing when no target price equals it on all price key fields;
   * missing ones are copied through a copy map into the target variant.
   */
  private void copyMissingPrices(ArtData targetArticle, ArtData sourceArticle) throws ComoException {
    PriceLoader priceLoader = new PriceLoader(sqlAcc);
    PrsData[] targetPrices = priceLoader.getAll(Arrays.<ArtKeyObj>asList(targetArticle.createKeyObj()));
    PrsData[] sourcePrices = priceLoader.getAll(Arrays.<ArtKeyObj>asList(sourceArticle.createKeyObj()));
    List<PrsKeyObj> copyList = new ArrayList<PrsKeyObj>();
    
    // Compares every source price with every target price; with an empty price key list,
    // priceKeyMatch always returns true, so any target price at all marks every source price as
    // present.
    for (PrsData s : sourcePrices) {
      boolean matchFound = false;
      for (PrsData t : targetPrices) {
        if (priceKeyMatch(t, s)) {
          matchFound = true;
          break;
        }
      }
      if (!matchFound) {
        copyList.add(s.createKeyObj());
      }
    }
    
    // copy missing
    if (copyList.isEmpty()) {
      // Nothing to copy, so the catalog and article info loading below is skipped.
      return;
    }
    // Catalog and article info for the target are loaded up front because the copier needs them.
    ArtKeyObj[] targetArtKeys = new ArtKeyObj[]{targetArticle.createKeyObj()};
    CatalogInfoAccessor variantInfo = new CatalogInfoAccessor(sqlAcc);
    variantInfo.add(targetArtKeys);
    ArticleInfoAccessor articleInfo = new ArticleInfoAccessor(sqlAcc, variantInfo);
    articleInfo.loadArticles(targetArtKeys);
    
    PriceCopySettings priceCopySettings = new PriceCopySettings(CopyMode.STRAIGHT_PREFERRED);
    
    PriceCopyMapBuilder builder = new PriceCopyMapBuilder(sqlAcc, targetArtKeys);
    
    CopyMap<PrsKeyObj> copyMap = builder
        .buildCopyMap(priceCopySettings.getCopyMode(), 
            copyList.toArray(new PrsKeyObj[]{}), 
            new KavKeyObj[]{new KavKeyObj(targetArticle.getArtkavkeyi())});
    
    BidirectionalMap uniquePriceMappings = copyMap.asBidirectionalMap();
    // The copy map may resolve no mapping for the requested prices, in which case nothing is
    // copied.
    if (uniquePriceMappings.isEmpty()) return;
    
    PriceNumberAllocator priceNumberAllocator = new PriceNumberAllocator(sqlAcc);
    PriceArrayCopier priceArrCopier = 
        new PriceArrayCopier(sqlAcc, masterDataCache, variantInfo, articleInfo, priceNumberAllocator);
    // New target price numbers come from priceNumberAllocator; the returned log maps each new
    // target key to its source key.
    PriceChangeLog curChangeLog = priceArrCopier.copy(uniquePriceMappings, priceCopySettings);
    // append triple key
    priceChangeLog.addAll(curChangeLog);
    
    if (settings.getPickupPriceMode() == ArtPickupSettings.PickupPriceAflMode.CREATE_PRICES_AND_PRICE_ATTRIBUTES) {
      // Each newly created target price receives the attributes of the source price it was copied
      // from.
      for (Object targetPrsKeyObj : curChangeLog.getNewPriceKeys().keyList()) {
        PrsKeyObj targetPrsKey = (PrsKeyObj)targetPrsKeyObj;
        PrsKeyObj sourcePrsKey = (PrsKeyObj)curChangeLog.getNewPriceKeys().get(targetPrsKey);      
        syncPriceAttr(targetPrsKey, sourcePrsKey);
      }      
    }
  }
  
  /**
   * Returns true only if all configured key fields are equal; an empty key list yields true.
   */
  private boolean priceKeyMatch(PrsData price1, PrsData price2) {
    for (String field : settings.getPriceKey()) {
      int prsFld = PrsData.findPrsField(field);
      if (!FieldComparator.equalsField(price1, price2, prsFld)) {
        return false;
      }
    }

    return true;
  }
  
  /**
   * Configured attributes are matched by property type name. An existing target attribute with the
   * same type gets its value overwritten. A missing one is inserted only in
   * CREATE_PRICES_AND_PRICE_ATTRIBUTES mode.
   */
  private void syncPriceAttr(PrsKeyObj targetPrice, PrsKeyObj sourcePrice) throws ComoException {
    GenericPropertyLoader pflLoader = new GenericPropertyLoader(sqlAcc);
    GenericPropertyCreator pflCreator = new GenericPropertyCreator(sqlAcc);
    List<PflData> targetPriceAttr = pflLoader.getPriceProperties(targetPrice);
    List<PflData> sourcePriceAttr = pflLoader.getPriceProperties(sourcePrice);
    List<PflData> changedPfl = new ArrayList<PflData>();

    if (settings.getPickupPriceAttributeList()!=null && settings.getPickupPriceAttributeList().length>0) {
      for (PflData sourcePfl : sourcePriceAttr) {
        // The property type is loaded so its name, ptybezc, can be checked against the configured
        // attribute names.
        PtyData sourcePty = ((PtyData)dataSetLoader.load(new PtyKeyObj(sourcePfl.getPflptykeyi())));
        if (CollectionTools.containsAny(Arrays.asList(settings.getPickupPriceAttributeList()), 
                                        Arrays.asList(sourcePty.getPtybezc()))) {
          boolean foundMatch = false;
          for (PflData targetPfl : targetPriceAttr) {
            // Only the first target attribute with the same property type key is overwritten.
            if (targetPfl.getPflptykeyi()==sourcePty.getPtykeyi()) {
              // copy value
              foundMatch = true;
              FieldCopier.copyField(5, sourcePfl, targetPfl);
              // A clone is stored, so later changes to targetPfl do not affect what gets written.
              changedPfl.add(targetPfl.clone());
              break;
            }
          }
          
          if (!foundMatch && settings.getPickupPriceMode() == ArtPickupSettings.PickupPriceAflMode.CREATE_PRICES_AND_PRICE_ATTRIBUTES) {
            // no attr, insert
            PflData copied = sourcePfl.clone();
            // The copied attribute is re-pointed at the target price: its article, price number
            // and variant, with the date set to the current database date.
            copied.setPflobjkeyi(targetPrice.getPrsartkeyi());
            copied.setPflosckeyi(targetPrice.getPrsnums());
            copied.setPflvarkeyi(targetPrice.getPrskavkeyi());
            copied.setPfldlad(sqlAcc.getCurrentDate());
            
            pflCreator.insert(copied);
            changedPfl.add(copied);
          }
        }        
      }
    }
    
    // Both overwritten and newly inserted attributes go through GenericPropertyUpdater, so an
    // inserted row is updated again right after its insert.
    if (changedPfl.size() > 0) {
      for (PflData t : changedPfl) {
        GenericPropertyUpdater.update(sqlAcc, t);
      }
    }    
  }
  
  /**
   * Always picks the first candidate in list order; the other candidates are ignored.
   */
  private PrsData votePrice(List<PrsData> sourcePriceCandidates) {
    if (sourcePriceCandidates.size()>0) {
      return sourcePriceCandidates.get(0);
    }
    return null;
  }
}
