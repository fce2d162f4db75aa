/*
 * Handles catalog prices for one session id: it loads them through DAOMgr, creates, updates,
 * deletes and copies them, and looks up their catalog variants. Most methods open an SQLAccess for
 * the call, hand it to a price helper, and close it through try-with-resources. Prices that are
 * created or updated are put into ManagerCache, and creation also sends a PriceCreatedMsg wrapped
 * in a SidMsg. The first PriceMgr constructed registers one static Listener with ManagerCache. It
 * reacts to price delete and update messages by evicting cached prices that share the article key
 * and price number with a key in the message.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.blob.story.ContextConverterDataProvider;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.price.PriceArrayCreator;
import com.drasalor.lago.lfc.price.PriceArrayUpdater;
import com.drasalor.lago.lfc.price.PriceEraser;
import com.drasalor.lago.lfc.price.PriceForwardScope;
import com.drasalor.lago.lfc.price.PriceLoader;
import com.drasalor.lago.lfc.price.copy.PriceChangeLog;
import com.drasalor.lago.lfc.price.copy.PriceCopier;
import com.drasalor.lago.lfc.price.copy.PriceCopySettings;
import com.drasalor.lago.lfc.price.hidden.PezDispenser;
import com.drasalor.lago.lfc.price.number.PriceNumberAllocator;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.managers.util.MgrUpdate;
import com.drasalor.lago.messages.PriceCreatedMsg;
import com.drasalor.lago.messages.PriceDeletedMsg;
import com.drasalor.lago.messages.PriceUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** This class provides operations on catalog prices data set.
 *
 */
public class PriceMgr implements IMgr {

  /**
   * Eviction filter for ManagerCache. It collects article key and price number pairs and then
   * approves removal of any cached item whose id is a PrsKeyObj with a matching pair.
   */
  private static class CacheCleaner implements Cache.IEvict {

    /**
     * Keys are stored with variant 0, so two message keys that differ only in variant collapse
     * into one entry of the HashSet.
     */
    Set<PrsKeyObj> priceKeys;
    /**
     * One probe key is reused for every mayEvict call instead of allocating per cached item. Only
     * article key and price number are copied into it, so its variant stays as the no-argument
     * constructor left it.
     */
    PrsKeyObj curPrice;

    CacheCleaner() {
      curPrice = new PrsKeyObj();
      priceKeys = new HashSet<>();
    }

    /**
     * Copies article key and price number with variant 0. The parameter is a single key despite
     * its plural name.
     */
    public void addPriceKey(PrsKeyObj priceKeys) {
      this.priceKeys.add(new PrsKeyObj(priceKeys.getPrsartkeyi(), 0, priceKeys.getPrsnums()));
    }

    /**
     * Returns false for items whose id is not a PrsKeyObj, so other kinds of cached data are kept.
     * Example: messages for article 10 with price number 2 evict cached prices 10/any/2 when the
     * probe's variant equals the stored 0.
     */
    public boolean mayEvict(ICacheable item) {
      Object key = item.getId();
      if (key instanceof PrsKeyObj) {
        PrsKeyObj prsKey = (PrsKeyObj) key;

        curPrice.setPrsartkeyi(prsKey.getPrsartkeyi());
        curPrice.setPrsnums(prsKey.getPrsnums());

        if (priceKeys.contains(curPrice)) {
          return true;
        }
      }

      return false;
    }
  }

  /**
   * Instance adapter for ManagerCache, which needs a listener object. It forwards every message to
   * the static receive.
   */
  private static class Listener implements IMsgListener {
    public Listener() {
    }

		@Override
		public void receive(IMsg message) {
			PriceMgr.receive(message);
		}
  }

  /**
   * Runs a price update through MgrUpdate. This class supplies the database step and the
   * PriceUpdatedMsg that announces the changed keys.
   */
  private static class PriceUpdate extends MgrUpdate<PrsData , PrsKeyObj> {
    private final String sid;

    public PriceUpdate(String sid , PrsData[] originalData , PrsData[] editedData) {
      super(sid , originalData, editedData);

      this.sid = sid;
    }

    /**
     * Builds the message from the primary keys of the given prices.
     */
    @Override
    protected DataSetMsg<PrsKeyObj> getMessage(PrsData[] data) {
      return new PriceUpdatedMsg(DataSetHelper.getPrimaryKeyArr(data, PrsKeyObj.class));
    }

    /**
     * Gets a cursor from the cursor factory rather than createStatement. Prices are set first,
     * then written, then the updater's result is read, all before the cursor is closed.
     */
    @Override
    protected PrsData[] update(PrsData[] original, PrsData[] updated) throws ComoException {
      try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
        PriceArrayUpdater priceArrayUpdater = new PriceArrayUpdater(sqlAcc, LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc), false, false, false);

        priceArrayUpdater.setPrices(original, updated);
        priceArrayUpdater.update();

        return priceArrayUpdater.getUpdatedPrices();
      }
    }
  }

  /**
   * Static flag shared by all sids, so only one Listener is registered no matter how many PriceMgr
   * instances are created.
   */
  private static boolean registeredListener = false;
  private final String sid;
  private final DAOMgr daoMgr;

  public PriceMgr(String sid) {
    this.sid = sid;
    this.daoMgr = new DAOMgr(this.sid);
    if (!registeredListener) {
      registeredListener = true;
			ManagerCache.getInstance().addListener(new Listener());
    }
  }

  @Override
  public String sid() {
    return sid;
  }

  /**
   * Only SidMsg wrappers are handled, and any other message is ignored. Of the wrapped messages,
   * only price deletes and updates cause eviction, so a PriceCreatedMsg leaves the cache
   * untouched.
   */
  static void receive(IMsg sidMessage) {
    if (!(sidMessage instanceof SidMsg)) {
      return;
    }

    IMsg message = ((SidMsg) sidMessage).getMessage();
    if (message instanceof PriceDeletedMsg || message instanceof PriceUpdatedMsg) {
      CacheCleaner cleaner = new CacheCleaner();
      DataSetMsg<?> dataSetMsg = (DataSetMsg<?>) message;

      // Every entry of the data set message is expected to be a PrsKeyObj. Each one is added to
      // the cleaner before a single eviction pass runs over the cache.
      for (int i = 0; i < dataSetMsg.size(); i++) {
        cleaner.addPriceKey((PrsKeyObj) dataSetMsg.get(i));
      }
      ManagerCache.getInstance().evict(cleaner);
    }
  }

  /**
   * A null result from DAOMgr yields an empty array, never null. The DataSet array is copied into
   * a PrsData array, which needs every loaded element to be a PrsData.
   */
  public PrsData[] loadPrices(PrsKeyObj[] prsKeyObjs, boolean loadDeep) throws ComoException {
    PrsData[] result = null;

    DataSet[] prices = daoMgr.loadAll(prsKeyObjs);
    if (prices == null) {
      result = new PrsData[0];
    } else {
      result = new PrsData[prices.length];
      System.arraycopy(prices, 0, result, 0, prices.length);
      // Deep loading gathers the distinct article keys (article plus variant) of the loaded prices
      // and loads them in one call. The returned array is not used, so the call matters only for
      // its effect inside DAOMgr. Example: prices for 5/2, 5/2 and 5/3 give two keys.
      if (loadDeep) {
        ArrayList<DataSetKey> shoppingBag = new ArrayList<DataSetKey>();
        DataSetKey key = null;
        for ( int i = 0; i < result.length; i++ ) {
          PrsData price = result[i];
          key = new ArtKeyObj(price.getPrsartkeyi(),price.getPrskavkeyi());
          if ( !shoppingBag.contains(key) ) {
            shoppingBag.add(key);
          }
        }
        DataSetKey[] keyArray = new DataSetKey[shoppingBag.size()];
        shoppingBag.toArray(keyArray);
        daoMgr.loadAll(keyArray);
      }
    }
    return result;
  }

  /** @return Catalog variant primary keys, which are in chosen scope with the pricenumbers, article number contained in prsKeyObj. */
  public KavKeyObj[] getScopeVariants(PrsKeyObj prsKeyObj, FieldScopeEnum scope) throws ComoException {
    // The variant scope needs no database: the answer is the price's own variant alone. Every
    // other scope is resolved by PriceForwardScope with settings read through the same statement.
    KavKeyObj[] result = null;
    if (scope == FieldScopeEnum.SCOPE_VARIANT) {
      result = new KavKeyObj[1];
      result[0] = new KavKeyObj(prsKeyObj.getPrskavkeyi());
      return result;
    } else {
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
        result = new PriceForwardScope(ScopeSettings.newInstance(sqlAcc)).getScopeVariants(sqlAcc, scope, prsKeyObj);
      }
    }
    return result;
  }

  /**
   * Lists the article's variants in the given catalog, turns each into an ArtKeyObj for this
   * article, and delegates to the array overload.
   */
  public KavKeyObj[] getPriceVariants(int artKey, short prsNum, KatKeyObj katKeyObj) throws ComoException {
    ArticleMgr artMgr = new ArticleMgr(sid);
    KavKeyObj[] artVariants = artMgr.getArticleVariants(artKey, katKeyObj);
    ArtKeyObj[] artKeys = new ArtKeyObj[artVariants.length];
    for (int i = 0; i < artVariants.length; i++) {
      artKeys[i] = new ArtKeyObj(artKey, artVariants[i].getKavkeyi());
    }
    return getPriceVariants(artKeys, prsNum, katKeyObj);
  }

  /** Searches all given articles for prices with prsnum and where the catalog (katKeyObj) is in the catalog variant's scope.
   * */
  public KavKeyObj[] getPriceVariants(ArtKeyObj[] artKeyObjs, short prsNum, KatKeyObj katKeyObj) throws ComoException {
    FilterPricesMgr filterPriceMgr = new FilterPricesMgr(sid);
    // One search condition on the field prsnums with the given price number, and no sorting.
    PrsKeyObj[] srcData = filterPriceMgr.getPriceKeys(artKeyObjs, new SearchItemData[] {SearchItemDataExt.create("", "prsnums", (short) 1 , prsNum, 0)}, new SortItemData[0]);
    // A null search result gives an empty array. Otherwise each matching price contributes its
    // variant key, in result order.
    if (srcData != null) {
      KavKeyObj[] priceVariantKeys = new KavKeyObj[srcData.length];
      for (int i = 0; i < srcData.length; i++) {
        KavKeyObj variantKey = new KavKeyObj(srcData[i].getPrskavkeyi());
        priceVariantKeys[i] = variantKey;
      }
      return priceVariantKeys;
    }
    return new KavKeyObj[0];
  }

  /**
   * Returns the keys that were erased. No cache eviction or message is sent here.
   */
  public PrsKeyObj[] delete(PrsKeyObj prsKeyObj, boolean allVariants) throws ComoException {
    PrsKeyObj[] result = null;
    if (allVariants) {
      // The price's variant is loaded only to find its catalog, which defines the set of variants
      // to erase.
      KavData kavdata = (KavData) daoMgr.load(new KavKeyObj(prsKeyObj.getPrskavkeyi()));
      KatKeyObj katKeyObj = new KatKeyObj(kavdata.getKavkatkeyi());

      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
        PriceLoader loader = new PriceLoader(sqlAcc);
        PriceEraser eraser = new PriceEraser(sqlAcc);
        // The keys must be read before eraseAllVariants runs, so the returned array still lists
        // the rows that are removed.
        List<PrsKeyObj> delKeys = loader.getAllVariantKeys(prsKeyObj.getPrsartkeyi(), prsKeyObj.getPrsnums(), katKeyObj);
        eraser.eraseAllVariants(prsKeyObj.getPrsartkeyi(), prsKeyObj.getPrsnums(), katKeyObj);
        result = delKeys.toArray(new PrsKeyObj[delKeys.size()]);
      }
    } else {
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
        PriceEraser eraser = new PriceEraser(sqlAcc);
        eraser.eraseVariant(prsKeyObj);
      }
      // For one variant, the input key is returned as it is, whether or not a row was found.
      result = new PrsKeyObj[] {prsKeyObj};
    }

    return result;
  }

  /**
   * Needs a price and at least one variant key, and throws IllegalArgumentException otherwise.
   */
  public PrsKeyObj[] addPrice(PrsData prsData, KavKeyObj[] kavKeyObjs) throws ComoException {
    if (prsData == null) {
      throw new IllegalArgumentException("The price must not be null");
    }
    if (kavKeyObjs == null || kavKeyObjs.length == 0) {
      throw new IllegalArgumentException("The catalog variants must be specified");
    }
    PrsData[] newPrs = null;
    PrsKeyObj[] newKeys = null;

    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      PriceArrayCreator creator = new PriceArrayCreator(sqlAcc, prsData, kavKeyObjs);
      creator.insert();
      newPrs = creator.getInsertedPrices();
    }

    // If the creator reports no inserted prices, null is returned and nothing is cached or
    // announced. Otherwise each new price is cached, and one message carries all the new keys.
    if (newPrs != null) {
      newKeys = new PrsKeyObj[newPrs.length];
      for (int i = 0; i < newPrs.length; i++) {
        newKeys[i] = newPrs[i].createKeyObj();

        ManagerCache.getInstance().put(newPrs[i]);
      }
      SidMsg message = new SidMsg(sid, new PriceCreatedMsg(newKeys));

      ManagerCache.getInstance().send(message);
    }

    return newKeys;
  }

  /** Updates the list prsDatas and returns all affected (inherited) prices
   * @param prsDatas updated prices
   * @return all affected prices (including the inherited ones)
   * */
  public PrsData[] updatePrices(final PrsData[] prsDatas, final PrsData[] oriPrsDatas) throws ComoException {
    // An empty or null array on either side returns null without touching the database. Both
    // arrays must then have the same length, paired by index.
    if (prsDatas == null || prsDatas.length == 0) {
      return null;
    }
    if (oriPrsDatas == null || oriPrsDatas.length == 0) {
      return null;
    }
    SafeGuard.isTrue(prsDatas.length == oriPrsDatas.length, "The amount of price and original prices must be the same");

    // PriceUpdate takes the originals before the edits, the reverse of this method's parameter
    // order.
    PriceUpdate update = new PriceUpdate(sid, oriPrsDatas, prsDatas);
    PrsData[] updatedPrs = update.call();
    // Every price the update returns, including inherited ones, replaces its entry in
    // ManagerCache.
    if (updatedPrs != null) {
      for (int i = 0; i < updatedPrs.length; i++) {
        ManagerCache.getInstance().put(updatedPrs[i]);
      }
    }
    return updatedPrs;
  }

  /** Returns a list of all prices, which are related to the given list of articles.*/
  public PrsData[] getArticlePrices(List<ArtKeyObj> artKeyList) throws ComoException {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      PriceLoader loader = new PriceLoader(sqlAcc);
      return loader.getAll(artKeyList);
    }
  }

  /**
   * Only newly created price keys are reloaded, and only when the flag is set. A null change log
   * does nothing.
   */
  private void processChangeLog(PriceChangeLog changeLog, boolean loadNewPrices) throws ComoException {
    if (changeLog != null) {
      List<PrsKeyObj> pricesToLoad = new ArrayList<PrsKeyObj>();
      if (loadNewPrices) {
        pricesToLoad.addAll(changeLog.getNewPriceKeys().keyList());
      }
      if (pricesToLoad.size() > 0) {
        PrsKeyObj[] arr = pricesToLoad.toArray(new PrsKeyObj[pricesToLoad.size()]);
        daoMgr.loadAll(arr);
      }
    }
  }

  /**
   * The copier and all its accessors share one statement. After it closes, the new prices from the
   * change log are loaded through DAOMgr.
   */
  public PriceChangeLog copyPrices(PrsKeyObj[] sourcePrices, ArtKeyObj[] targetArticles, boolean allocateNewPricenumbers, CopyMode copyMode, KavKeyObj[] kavKeyObjs) throws ComoException {
    PriceChangeLog changeLog = null;

    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      CatalogInfoAccessor catalogInfo = new CatalogInfoAccessor(sqlAcc);
      PriceCopier copier = new PriceCopier(sqlAcc, LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc), catalogInfo, new ArticleInfoAccessor(sqlAcc, catalogInfo), new PriceNumberAllocator(sqlAcc));
      PriceCopySettings priceCopySettings = new PriceCopySettings(copyMode);
      priceCopySettings.allocateNewPriceKeys = allocateNewPricenumbers;
      changeLog = copier.copy(sourcePrices, new ArticleList(targetArticles), priceCopySettings, kavKeyObjs);
    }

    processChangeLog(changeLog, true);

    return changeLog;
  }

  public int getFlashPriceNum(ArtKeyObj artKeyObj, PrsKeyObj flashPrice) throws ComoException {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      ContextConverterDataProvider ccdp = new ContextConverterDataProvider(sqlAcc);
      return ccdp.getFlashPriceNum(artKeyObj, flashPrice);
    }
  }

  public PrsData[] getFirstPrices(ArtKeyObj[] artKeyObjs) throws ComoException {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      PriceLoader loader = new PriceLoader(sqlAcc);
      return loader.getFirstPrices(artKeyObjs);
    }
  }

  public Set<PrsKeyObj> getAssignedPrices(List<ProKeyObj> proKeyList) throws ComoException {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
      PezDispenser dispenser = new PezDispenser(sqlAcc);
      // Only the value set of the dispenser's result is returned.
      return dispenser.getAssignedPrices(proKeyList).valueSet();
    }
  }


}
