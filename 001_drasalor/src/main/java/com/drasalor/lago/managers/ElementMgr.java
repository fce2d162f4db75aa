/*
 * Gives one session, identified by its sid, a facade over element records. Most methods open a SQL
 * access for that session, hand the work to a specialised helper such as a copier, page mover,
 * splitter, synchronizer, eraser or loader, and then bring the shared ManagerCache in line with
 * the result. Writes end by evicting or reloading the touched records through DAOMgr and by
 * sending change messages, mostly wrapped in a SidMsg carrying this sid. A single static Listener,
 * registered by the first instance, feeds those messages back into receive, which evicts the
 * cached elements, their description blobs and their components for every updated or deleted
 * element key. Split-element information is cached per project as a bag that merge and split evict
 * again.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.DefaultCacheBag;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeMsgBroadcaster;
import com.drasalor.lago.lfc.document.variants.DocumentVariantsLoader;
import com.drasalor.lago.lfc.element.Element;
import com.drasalor.lago.lfc.element.ElementArranger;
import com.drasalor.lago.lfc.element.ElementArrayCreator;
import com.drasalor.lago.lfc.element.ElementArrayUpdater;
import com.drasalor.lago.lfc.element.ElementByArticleCreator;
import com.drasalor.lago.lfc.element.ElementDescription;
import com.drasalor.lago.lfc.element.ElementEquivalencyHandler;
import com.drasalor.lago.lfc.element.ElementForwardScope;
import com.drasalor.lago.lfc.element.ElementList;
import com.drasalor.lago.lfc.element.ElementPageMover;
import com.drasalor.lago.lfc.element.ElementReferenceLoader;
import com.drasalor.lago.lfc.element.ElementTools;
import com.drasalor.lago.lfc.element.GroupElementCreator;
import com.drasalor.lago.lfc.element.LogicalElementEraser;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.element.PictureData;
import com.drasalor.lago.lfc.element.PictureFilter;
import com.drasalor.lago.lfc.element.RootReferenceElementLoader;
import com.drasalor.lago.lfc.element.configuration.ElementConfigurationCreator;
import com.drasalor.lago.lfc.element.configuration.ElementConfigurationLoader;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopier;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.element.similaritysearch.ElementSimilaritySearch;
import com.drasalor.lago.lfc.element.similaritysearch.FoundElementPairs;
import com.drasalor.lago.lfc.element.split.ElementSplitChangeLog;
import com.drasalor.lago.lfc.element.split.ElementSplitConfig;
import com.drasalor.lago.lfc.element.split.ElementSplitInfoLoader;
import com.drasalor.lago.lfc.element.split.ElementSplitter;
import com.drasalor.lago.lfc.element.split.IElementSplitter;
import com.drasalor.lago.lfc.element.synchronize.ElementSynchronizer;
import com.drasalor.lago.lfc.element.synchronize.IElementSynchronizer;
import com.drasalor.lago.lfc.element.synchronize.RajaElementSync;
import com.drasalor.lago.lfc.element.synchronize.RajaElementSyncSettings;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.imagename.ImageNaming;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.config.DefaultLoggingHandler;
import com.drasalor.lago.lfc.pickup.element.DataSettings;
import com.drasalor.lago.lfc.pickup.element.ElementPickup;
import com.drasalor.lago.lfc.pickup.element.Settings;
import com.drasalor.lago.lfc.price.FlashPriceUtil;
import com.drasalor.lago.lfc.price.KauflandUpdate;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.managers.util.MgrUpdate;
import com.drasalor.lago.messages.ArticleCreatedMsg;
import com.drasalor.lago.messages.ComponentCreatedMsg;
import com.drasalor.lago.messages.ComponentDeletedMsg;
import com.drasalor.lago.messages.ComponentUpdatedMsg;
import com.drasalor.lago.messages.ElementCreatedMsg;
import com.drasalor.lago.messages.ElementDeletedMsg;
import com.drasalor.lago.messages.ElementUpdatedMsg;
import com.drasalor.lago.messages.PriceUpdatedMsg;
import com.drasalor.lago.messages.ShopAssignmentCreatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RszKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.datasets.SynchronizeData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.session.LagoUserSession;
import com.drasalor.lago.webservices.clients.StatefulWebServiceClientFactory;
import com.drasalor.lago.webservices.clients.copy.CopyRestResourceClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Manager class dealing with elements.
 */
public class ElementMgr implements IMgr, IElementSynchronizer, IElementSplitter
{
   /**
    * Cache eviction predicate for one batch of element keys, deciding which cached elements,
    * element description blobs and components to drop. receive builds one per incoming message and
    * hands it to ManagerCache.evict, which asks it about each cached item.
    */
   static private class CacheCleaner implements Cache.IEvict
   {
	  /**
	   * Element numbers to evict, each stored with a variant of 0 so that all variants of one
	   * element collapse into a single entry.
	   */
	  Set<ProKeyObj> elementKeys = new HashSet<>();
	  /**
	   * Flags choosing which record kinds this cleaner may touch: element rows with their
	   * description blobs, and components with component blobs.
	   */
	  boolean evictElements, evictComponents;
	  /**
	   * Probe key reused by every mayEvict call. Only its element number is overwritten, so
	   * lookups rely on its untouched variant part matching the 0 that addElementKey stores. Each
	   * call therefore changes this instance's state.
	   */
	  ProKeyObj curProKey = new ProKeyObj();

	  CacheCleaner(boolean evictElements, boolean evictComponents)
	  {
		 this.evictElements = evictElements;
		 this.evictComponents = evictComponents;
	  }

	  /**
	   * Drops the variant. Keys (7, 3) and (7, 5) both become (7, 0), so the set holds one entry
	   * and every cached variant of element 7 matches it.
	   */
	  public void addElementKey(ProKeyObj elementKey)
	  {
		 this.elementKeys.add(new ProKeyObj(elementKey.getProkeyi(), 0));
	  }

	  @Override
	  public boolean mayEvict(ICacheable item)
	  {
		 // Checks run in a fixed order: element rows, element description blobs, component rows,
		 // then component blobs. A blob key that is not an element description falls through to
		 // the component checks.
		 Object key = item.getId();
		 if (evictElements && key instanceof ProKeyObj)
		 {
			ProKeyObj proKey = (ProKeyObj) key;
			curProKey.setProkeyi(proKey.getProkeyi());
			return elementKeys.contains(curProKey);
		 }
		 // Description blobs name their owner in bloobjkeyi, so for BLOB_PROMEM that field is the
		 // element number compared against the set.
		 if (evictElements && key instanceof BloKeyObj)
		 {
			BloKeyObj bloKey = (BloKeyObj) key;
			if (bloKey.getBlotyps() == BlobTypeEnum.BLOB_PROMEM.value)
			{
			   this.curProKey.setProkeyi(bloKey.getBloobjkeyi());
			   return this.elementKeys.contains(curProKey);
			}
		 }
		 // Components are matched through the owning element recorded in the data (komprokeyi),
		 // not through their own key, so the cached item itself must be a KomData.
		 if (evictComponents && (key instanceof KomKeyObj) && (item instanceof KomData))
		 {
			KomData komData = (KomData) item;
			this.curProKey.setProkeyi(komData.getKomprokeyi());
			return this.elementKeys.contains(curProKey);
		 }
		 // Whenever components are cleaned, every cached BLOB_KOMKOM blob is evicted, whichever
		 // element it belongs to.
		 if (evictComponents && (key instanceof BloKeyObj))
		 {
			BloKeyObj bloKey = (BloKeyObj) key;
			if (bloKey.getBlotyps() == BlobTypeEnum.BLOB_KOMKOM.value)
			{
			   return true;
			}
		 }
		 return false;
	  }
   }

   /**
    * Eviction predicate for cached PpzData rows linked to moved elements. moveElements fills
    * mayaffected and then runs this predicate over the whole cache.
    */
   static class CacheCleanerPpzData implements Cache.IEvict
   {
	  /**
	   * Full element keys, number and variant, of the elements the page mover changed.
	   */
	  final HashSet<ProKeyObj> mayaffected = new HashSet<>();
	  /**
	   * Reused probe key; both its variant and its element number are set for each item tested.
	   */
	  final ProKeyObj prokey = new ProKeyObj();

	  @Override
	  public boolean mayEvict(ICacheable item)
	  {
		 if (item instanceof PpzData)
		 {
			PpzData ppzData = (PpzData) item;
			// A row matches when its variant together with either its ppzprokeyi or its ppzsubkeyi
			// forms a changed key. For example, with (7, 3) in the set, a row with variant 3 and
			// subkey 7 is evicted even if its ppzprokeyi is 9.
			this.prokey.setProkavkeyi(ppzData.getPpzkavkeyi());
			this.prokey.setProkeyi(ppzData.getPpzprokeyi());
			if (this.mayaffected.contains(this.prokey)) return true;
			this.prokey.setProkeyi(ppzData.getPpzsubkeyi());
			return this.mayaffected.contains(this.prokey);
		 }
		 return false;
	  }
   }

   /**
    * Bridges the cache's message channel to the static receive. init registers it only once for
    * the whole process.
    */
   private static class Listener implements IMsgListener
   {
	  @Override
	  public void receive(IMsg message)
	  {
		 ElementMgr.receive(message);
	  }
   }

   /**
    * Update job for element rows together with their description blobs, run through MgrUpdate.call
    * from updateElements. The original and edited row arrays are paired by index with the two blob
    * arrays.
    */
   private static class ElementUpdate extends MgrUpdate<ProData, ProKeyObj>
   {
	  private final String sid;
	  private final BloData[] originalDesc;
	  private final BloData[] updatedDesc;
	  /**
	   * Cleared and refilled on every update with the descriptions read back from the database.
	   */
	  private final List<DataSet> updatedData;

	  public ElementUpdate(String sid, ProData[] original, ProData[] update, BloData[] originalDesc,
		 BloData[] updatedDesc)
	  {
		 super(sid, original, update);
		 this.sid = sid;
		 this.originalDesc = originalDesc;
		 this.updatedDesc = updatedDesc;
		 this.updatedData = new ArrayList<>();
	  }

	  @Override
	  protected DataSetMsg<ProKeyObj> getMessage(final ProData[] dataSet)
	  {
		 // Builds the outgoing update message from the primary keys of the given rows.
		 return new ElementUpdatedMsg(DataSetHelper.getPrimaryKeyArr(dataSet, ProKeyObj.class));
	  }

	  @Override
	  protected ProData[] update(final ProData[] original, final ProData[] updated) throws ComoException
	  {
		 // Pairs each row with its description, hands the original and edited pairs to
		 // ElementArrayUpdater, and then re-reads every edited row and description. The returned
		 // rows therefore reflect what the database stored rather than what the caller sent.
		 List<ProData> elements = new ArrayList<>();
		 this.updatedData.clear();
		 try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		 {
			// These checks run inside the try, so the cursor is still closed if SafeGuard throws
			// on a null array.
			SafeGuard.notNull(original, "The original elements must not be null");
			SafeGuard.notNull(updated, "The edited elements must not be null");

			Element[] origElements = new Element[original.length];
			Element[] editElements = new Element[updated.length];
			boolean keepCmpPlacement = true;

			for (int i = 0; i < original.length; i++)
			{
			   origElements[i] = new Element();
			   origElements[i].setElement(original[i]);
			   // Indexing originalDesc by the row index needs it to be at least as long as
			   // original; updateElements guarantees equal lengths before building this job.
			   origElements[i].setDescription(this.originalDesc[i]);
			}

			for (int i = 0; i < updated.length; i++)
			{
			   editElements[i] = new Element();
			   editElements[i].setElement(updated[i]);
			   editElements[i].setDescription(this.updatedDesc[i]);
			}

			final ElementArrayUpdater updater = new ElementArrayUpdater(sqlAcc, false, false, false, true);
			updater.setElements(origElements, editElements);
			updater.update();

			for (int i = 0; i < updated.length; i++)
			{
			   // Only the primary key (prokeyi, prokavkeyi) is set, so selRow fills the rest of
			   // the row from the database.
			   ProData storedElement = new ProData();
			   storedElement.setProkeyi(updated[i].getProkeyi());
			   storedElement.setProkavkeyi(updated[i].getProkavkeyi());

			   DataHandler.selRow(storedElement, sqlAcc);
			   elements.add(storedElement);

			   // The description is reloaded by the owner key stored in the edited blob
			   // (bloobjkeyi, blokavkeyi), not by the row's key.
			   BloData storedDescription = ElementDescription.load(sqlAcc,
				  new ProKeyObj(this.updatedDesc[i].getBloobjkeyi(), this.updatedDesc[i].getBlokavkeyi()));
			   this.updatedData.add(storedDescription);
			}
		 }
		 // Reloaded rows come back in the same order as the edited input.
		 return elements.toArray(new ProData[elements.size()]);
	  }
   }

   private final String sid;
   /**
    * Static, so only the first ElementMgr in the process registers a Listener. receive does not
    * look at the sid, so that one listener handles messages of every session.
    */
   private static boolean registeredListener = false;
   /**
    * Record loader bound to this session. It is created in init and used for all DAOMgr-based
    * loads below.
    */
   private DAOMgr daoMgr = null;

   public ElementMgr(final String sid)
   {
	  super();
	  this.sid = sid;
	  this.init();
   }

   private void init()
   {
	  // init runs from the constructor, so every method can rely on daoMgr being set.
	  this.daoMgr = new DAOMgr(this.sid());
	  if (!ElementMgr.registeredListener)
	  {
		 ElementMgr.registeredListener = true;
		 ManagerCache.getInstance().addListener(new Listener());
	  }
   }

   @Override
   public String sid()
   {
	  return this.sid;
   }

   /**
    * Only SidMsg envelopes are handled, and the wrapped message decides the action. Deleted and
    * updated element messages evict those elements (every variant of each element number), their
    * description blobs, their components and all component blobs. Other message types are ignored.
    */
   static void receive(IMsg sidMessage)
   {
	  // Messages sent without a SidMsg wrapper, such as the ones from moveElements, pass through
	  // here without any eviction.
	  if (!(sidMessage instanceof SidMsg)) return;
	  IMsg message = ((SidMsg) sidMessage).getMessage();
	  if (message instanceof ElementDeletedMsg || message instanceof ElementUpdatedMsg)
	  {
		 CacheCleaner cleaner = new CacheCleaner(true, true);
		 // Both accepted message types are DataSetMsg instances. The loop casts each entry to
		 // ProKeyObj, so such messages must carry element keys.
		 DataSetMsg<?> dataSetMsg = (DataSetMsg<?>) message;
		 for (int i = 0; i < dataSetMsg.size(); i++)
			cleaner.addElementKey((ProKeyObj) dataSetMsg.get(i));
		 ManagerCache.getInstance().evict(cleaner);
	  }
   }

   /**
    * Returns the element rows in the order DAOMgr returns them, or an empty array when it returns
    * null. With loadDeep it also loads every record the elements point to (catalog, variant,
    * category, article, price, area, structure and type) through DAOMgr in one batch.
    */
   public ProData[] loadElements(final ProKeyObj[] elementKeys, final boolean loadDeep) throws ComoException
   {
	  ProData[] result = null;
	  final DataSet[] elements = this.daoMgr.loadAll(elementKeys);
	  if (elements == null) return new ProData[0];

	  result = new ProData[elements.length];
	  // arraycopy checks element types at runtime, so any returned record that is not a ProData
	  // raises ArrayStoreException.
	  System.arraycopy(elements, 0, result, 0, elements.length);

	  if (loadDeep)
	  {
		 // A set, so a catalog or variant shared by many elements is requested once. For example,
		 // ten elements of one catalog and one variant contribute a single KatKeyObj and a single
		 // KavKeyObj.
		 Set<DataSetKey> shoppingBag = new HashSet<>();
		 DataSetKey key = null;
		 for (int i = 0; i < result.length; i++)
		 {
			ProData element = result[i];
			key = new KatKeyObj(element.getProkatkeyi());
			shoppingBag.add(key);
			key = new KavKeyObj(element.getProkavkeyi());
			shoppingBag.add(key);
			// A zero foreign key means the reference is unset, and it is skipped. Catalog and
			// variant keys are always added.
			if (element.getProrafkeyi() != 0)
			{
			   key = new RafKeyObj(element.getProrafkeyi());
			   shoppingBag.add(key);
			}
			if (element.getProartkeyi() != 0)
			{
			   key = new ArtKeyObj(element.getProartkeyi(), element.getProkavkeyi());
			   shoppingBag.add(key);
			   // A price key needs the article as well, so it is only added when the element has
			   // an article and a positive prsnums value.
			   if (element.getProprsnums() > 0)
			   {
				  key = new PrsKeyObj(element.getProartkeyi(), element.getProkavkeyi(), element.getProprsnums());
				  shoppingBag.add(key);
			   }
			}
			if (element.getProrszkeyi() != 0)
			{
			   key = new RszKeyObj(element.getProrszkeyi());
			   shoppingBag.add(key);
			}
			if (element.getProstrkeyi() != 0)
			{
			   key = new StrKeyObj(element.getProstrkeyi());
			   shoppingBag.add(key);
			}
			if (element.getProetykeyi() != 0)
			{
			   key = new EtyKeyObj(element.getProetykeyi());
			   shoppingBag.add(key);
			}
		 }
		 DataSetKey[] keyArray = new DataSetKey[shoppingBag.size()];
		 shoppingBag.toArray(keyArray);
		 // The loaded records are not kept here; this call only fetches them through DAOMgr ahead
		 // of later use.
		 this.daoMgr.loadAll(keyArray);
	  }

	  return result;
   }

   /**
    * Tries ManagerCache first with the exact key. On a miss, or when there is no cache, it loads
    * through getElements and returns the first row, or null when nothing is found.
    */
   public ProData getElement(final ProKeyObj elementKey) throws ComoException
   {
	  Cache cache = ManagerCache.getInstance();
	  if (cache != null)
	  {
		 ProData element = (ProData) cache.get(elementKey);
		 if (element != null) return element;
	  }

	  ProKeyObj[] proKeys =
		 { elementKey };
	  ProData[] elements = this.getElements(proKeys);
	  if (elements != null && elements.length > 0) return elements[0];
	  return null;
   }

   /**
    * Same load as loadElements without deep loading. A null or an empty result from DAOMgr both
    * give an empty array.
    */
   public ProData[] getElements(final ProKeyObj[] elementKeys) throws ComoException
   {
	  ProData[] result = null;
	  final DataSet[] elements = this.daoMgr.loadAll(elementKeys);
	  if (elements == null || elements.length == 0) result = new ProData[0];
	  else
	  {
		 result = new ProData[elements.length];
		 System.arraycopy(elements, 0, result, 0, elements.length);
	  }
	  return result;
   }

   /**
    * Reads an element's description text from its BLOB_PROMEM blob, keyed by element number, blob
    * type and variant. The cache is checked first, then the database. The blob is put into the
    * cache only after it was read without error, and a read error is logged instead of thrown. A
    * missing or unreadable description yields "" rather than null.
    */
   public String getDescription(final ProKeyObj elementKey) throws ComoException
   {
	  String description = null;

	  Cache cache = ManagerCache.getInstance();
	  BloKeyObj bloKey = new BloKeyObj(elementKey.getProkeyi(), BlobTypeEnum.BLOB_PROMEM.value, elementKey.getProkavkeyi());
	  BloData data = (BloData) cache.get(bloKey);
	  if (data == null)
		 try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
		 {
			data = ElementDescription.load(sqlAcc, elementKey);
		 }

	  if (data != null)
	  {
		 try
		 {
			description = ElementDescription.read(data);
			cache.put(data);
		 } catch (ComoException e)
		 {
			Logger.APPLICATION.log(e);
		 }
	  }
	  return description == null ? "" : description;
   }

   /**
    * Moves elements between work pages with ElementPageMover. It returns the keys the mover
    * reports as changed, which are the ones evicted and announced, not the input keys.
    */
   public ProKeyObj[] moveElements(final ProKeyObj[] proKeys, final int pageFrom, final int pageTo, final boolean completeGroups, boolean unplaceComponents) throws ComoException
   {
	  ProKeyObj[] prosUpdated = null;
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 ElementPageMover tools = new ElementPageMover(sqlAcc);
		 prosUpdated = tools.moveElements(proKeys, pageFrom, pageTo, completeGroups, unplaceComponents);
	  }
	  // Cleanup is done here directly. Each changed element is evicted by key, and then cached
	  // PpzData rows that refer to any of them through the same variant are dropped in one pass
	  // over the cache.
	  CacheCleanerPpzData cleaner = new CacheCleanerPpzData();
	  Cache cache = ManagerCache.getInstance();
	  for (int i = 0; i < prosUpdated.length; i++)
	  {
		 cleaner.mayaffected.add(prosUpdated[i]);
		 cache.evict(prosUpdated[i]);
	  }
	  cache.evict(cleaner);

	  // Sent without a SidMsg wrapper, so receive in this class does not act on it; the evictions
	  // above cover this instance's cache.
	  IMsg message = new ElementUpdatedMsg(prosUpdated);
	  ManagerCache.getInstance().send(message);
	  return prosUpdated;
   }

   /**
    * Copies source elements into target variants and moves them to another page range in one step.
    * magicGroupStructure selects ElementEquivalencyHandler; otherwise ElementPageMover runs with a
    * parameter object that also carries copyObligatory. Here the settings always copy groups and
    * always move pages.
    */
   public ElementChangeLog moveAndCopyElements(final ProKeyObj[] sourceElements, final int pageFrom, final int pageTo,
	  final boolean completeGroups, final boolean addGroups, final boolean magicGroupStructure, final KavKeyObj[] kavkeys, final boolean allocateNewElementKeys, final boolean copyComponents, final boolean copyArticleAssignments,
	  final boolean copyMissingArticles, boolean unplaceComponents, CopyMode copyMode, boolean copyObligatory, int[] elementClearFields, boolean copyPrices)
	  throws ComoException
   {
	  ElementChangeLog changes = null;

	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 ElementCopySettings settings = new ElementCopySettings(copyMode);
		 settings.allocateNewElementKeys = allocateNewElementKeys;
		 settings.copyComponents = copyComponents;
		 settings.copyArticleAssignments = copyArticleAssignments;
		 settings.copyMissingArticles = copyMissingArticles;
		 settings.copyGroups = true;
		 settings.movePages = true;
		 settings.pageFrom = pageFrom;
		 settings.pageTo = pageTo;
		 settings.unplaceComponents = unplaceComponents;
		 settings.elementClearFields = elementClearFields;
		 settings.copyPrices = copyPrices;

		 if (magicGroupStructure)
		 {
			ElementEquivalencyHandler tool = new ElementEquivalencyHandler(sqlAcc);
			changes = tool.moveAndCopy(sourceElements, kavkeys, pageFrom, pageTo, settings, completeGroups, addGroups, true, false);
		 }
		 else
		 {
			ElementPageMover tool = new ElementPageMover(sqlAcc);
			ElementPageMover.MoveAndCopyElementsParam param = new ElementPageMover.MoveAndCopyElementsParam(sourceElements, new PageRange(pageFrom, pageTo),
				completeGroups, addGroups, kavkeys, settings, copyObligatory);
			changes = tool.moveAndCopyElements(param);
		 }
	  }

	  // processChangeLog sends the sid-wrapped messages and reloads created and activated
	  // elements. The three messages below are then sent directly, without a wrapper.
	  this.processChangeLog(changes, true, true);

	  IMsg message = new ElementUpdatedMsg(changes.getActivatedProKeys());
	  ManagerCache.getInstance().send(message);

	  message = new ElementCreatedMsg(changes.getNewProKeys().keyList());
	  ManagerCache.getInstance().send(message);

	  message = new ArticleCreatedMsg(changes.getNewArtKeys().keyList());
	  ManagerCache.getInstance().send(message);

	  return changes;
   }

   /**
    * Renumbers given group of elements
    * 
    * @param eleKeys the prokeys to renumber
    * @param allVariants if true renumber all element variants. otherwise only selected
    * @return the list of renumbered products
    * @throws ComoException
    */
   public ProData[] renumber(final ProKeyObj[] eleKeys, boolean allVariants) throws ComoException
   {
	  ProData[] result = null;

	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 ElementArranger arranger = new ElementArranger(sqlAcc);
		 result = arranger.renumber(eleKeys, allVariants);
	  }

	  // inform all other clients
	  SidMsg message = new SidMsg(this.sid(), new ElementUpdatedMsg(eleKeys));
	  ManagerCache.getInstance().send(message);
	  // The cache receives the rows the arranger returned, and only after the update message for
	  // the input keys has been sent.
	  if (result != null)
	  {
		 Cache cache = ManagerCache.getInstance();
		 for (int i = 0; i < result.length; i++)
		 {
			cache.put(result[i]);
		 }
	  }
	  return result;
   }

   /**
    * Renumbers starting at fromPositionNumber. Only the keys the arranger reports are evicted and
    * announced, and an empty result sends nothing.
    */
   public ProKeyObj[] renumberFrom(final ProKeyObj[] eleKeys, final short fromPositionNumber) throws ComoException
   {
	  ProKeyObj[] result = null;

	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 ElementArranger arranger = new ElementArranger(sqlAcc);
		 result = arranger.renumberFrom(eleKeys, fromPositionNumber);
	  }

	  if (result.length > 0)
	  {
		 Cache cache = ManagerCache.getInstance();
		 for (int i = 0; i < result.length; i++)
			cache.evict(result[i]);

		 SidMsg message = new SidMsg(this.sid(), new ElementUpdatedMsg(result));
		 ManagerCache.getInstance().send(message);
	  }
	  return result;
   }

   /**
    * @param catalogKey the catalog key
    * @param workPageFrom the start work page number
    * @param workPageTo the end work page number
    * @return next free number on given page of given catalog
    */
   public short getFreeElementPosNumber(KatKeyObj catalogKey, int workPageFrom, int workPageTo)
	  throws ComoException
   {
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 return ElementTools.getFreeElementPosNumber(sqlAcc, catalogKey, workPageFrom, workPageTo);
	  }
   }

   /**
    * Writes edits to existing elements together with their description texts. A null or empty
    * argument makes it return silently. Otherwise all four arrays must have equal lengths; two
    * elements with one edited description, for example, fail the second SafeGuard check. Each text
    * is wrapped into a BLOB_PROMEM blob and the whole batch is run by ElementUpdate.
    */
   public void updateElements(final ProData[] editedElements, final ProData[] originalElements, final String[] editedDescriptions,
	  final String[] originalDescriptions) throws ComoException
   {
	  if (editedElements == null || editedElements.length == 0) return;
	  if (originalElements == null || originalElements.length == 0) return;
	  if (editedDescriptions == null || editedDescriptions.length == 0) return;
	  if (originalDescriptions == null || originalDescriptions.length == 0) return;

	  SafeGuard.isTrue(editedElements.length == originalElements.length, "The amount of elements and original elements must be the same");
	  SafeGuard.isTrue(editedElements.length == editedDescriptions.length,
		 "The amount of elements and elements description must be the same");
	  SafeGuard.isTrue(originalElements.length == originalDescriptions.length,
		 "The amount of original elements and original elements description must be the same");

	  BloData[] editedBloDatas = new BloData[editedElements.length];
	  BloData[] originalBloDatas = new BloData[originalElements.length];

	  for (int i = 0; i < editedElements.length; i++)
	  {
		 // Both blobs of one index take their owner key from the edited element.
		 BloData editedDescriptionBlob = new BloData();
		 editedDescriptionBlob.setBlotyps(BlobTypeEnum.BLOB_PROMEM.value);
		 editedDescriptionBlob.setBloobjkeyi(editedElements[i].getProkeyi());
		 editedDescriptionBlob.setBlokavkeyi(editedElements[i].getProkavkeyi());
		 ElementDescription.write(editedDescriptionBlob, editedDescriptions[i]);

		 BloData originalDescriptionBlob = new BloData();
		 originalDescriptionBlob.setBlotyps(BlobTypeEnum.BLOB_PROMEM.value);
		 originalDescriptionBlob.setBloobjkeyi(editedElements[i].getProkeyi());
		 originalDescriptionBlob.setBlokavkeyi(editedElements[i].getProkavkeyi());
		 ElementDescription.write(originalDescriptionBlob, originalDescriptions[i]);

		 editedBloDatas[i] = editedDescriptionBlob;
		 originalBloDatas[i] = originalDescriptionBlob;
	  }

	  ElementUpdate update = new ElementUpdate(this.sid(), originalElements, editedElements, originalBloDatas, editedBloDatas);
	  update.call();
   }

   /**
    * Adds new elements with given descriptions.
    * 
    * @param elements
    * @param descriptions
    * @return the primary key objects of all newly created elements
    * @throws ComoException if any database problem happens
    */
   public ProKeyObj[] addElement(final ProData[] elements, final String[] descriptions) throws ComoException
   {
	  // Inputs are checked eagerly with IllegalArgumentException. The two arrays are paired by
	  // index, so their lengths must match.
	  if (elements == null) throw new IllegalArgumentException("The elements must not be null");
	  if (descriptions == null)
		 throw new IllegalArgumentException("The element descriptions must not be null");
	  if (elements.length != descriptions.length)
		 throw new IllegalArgumentException("Number of elements and descriptions don't match");

	  BloData[] descriptionBlobs = new BloData[descriptions.length];
	  ProKeyObj[] keys = null;
	  ProData[] datasets = null;
	  BloData[] bloDatas = null;

	  // Need to write all element descriptions to a blo record
	  for (int i = 0; i < descriptions.length; i++)
	  {
		 descriptionBlobs[i] = new BloData();
		 descriptionBlobs[i].setBlotyps(BlobTypeEnum.BLOB_PROMEM.value);
		 // The blob takes the key values from the input row. The keys, rows and descriptions
		 // returned below all come from ElementArrayCreator after the insert, not from the input.
		 descriptionBlobs[i].setBloobjkeyi(elements[i].getProkeyi());
		 descriptionBlobs[i].setBlokavkeyi(elements[i].getProkavkeyi());
		 ElementDescription.write(descriptionBlobs[i], descriptions[i]);
	  }

	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 final ElementArrayCreator creator = new ElementArrayCreator(sqlAcc, elements, descriptionBlobs);
		 creator.insert();

		 keys = creator.getInsertedElementKeys();
		 datasets = creator.getInsertedElements();
		 bloDatas = creator.getInsertedDescriptions();
	  }

	  // Inserted rows and descriptions are cached right away. The creation is announced only when
	  // the creator reported rows.
	  if (datasets != null)
	  {
		 ManagerCache.getInstance().put(datasets);
		 ManagerCache.getInstance().put(bloDatas);

		 SidMsg message = new SidMsg(this.sid(), new ElementCreatedMsg(keys));
		 ManagerCache.getInstance().send(message);
	  }

	  return keys;
   }

   /**
    * Removes elements from the database through PhysicalElementEraser, passing allVariants on. It
    * returns the erased keys, and the sid-wrapped ElementDeletedMsg makes receive evict them and
    * their components.
    */
   public List<ProKeyObj> deleteElements(final Collection<ProKeyObj> elementKeys, boolean allVariants) throws ComoException
   {
	  List<ProKeyObj> deleteList = null;
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 final PhysicalElementEraser eraser = new PhysicalElementEraser(sqlAcc);
		 deleteList = eraser.erase(elementKeys, allVariants);
	  }
	  IMsg message = new ElementDeletedMsg(deleteList);
	  ManagerCache.getInstance().send(new SidMsg(this.sid(), message));
	  return deleteList;
   }

   /**
    * Logical deletion of one variant through LogicalElementEraser, which also needs the global
    * central configuration accessor. The change is announced with ElementUpdatedMsg, not
    * ElementDeletedMsg.
    */
   public void deleteElementVariantLogically(ProKeyObj elementKey) throws ComoException
   {
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 final LogicalElementEraser eraser = new LogicalElementEraser(sqlAcc, LFCMasterDataAccessorFactory.getInstance()
			.createAccessor(sqlAcc).getGlobalCentralConfigAccessor());
		 eraser.eraseVariant(elementKey);
	  }
	  SidMsg message = new SidMsg(this.sid(), new ElementUpdatedMsg(elementKey));
	  ManagerCache.getInstance().send(message);
   }

   /**
    * Logical deletion of every variant of one element number. The eraser returns the keys it
    * touched, and those keys are announced.
    */
   public ProKeyObj[] deleteAllElementVariantsLogically(int elementKey) throws ComoException
   {
	  ProKeyObj[] result = null;
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 final LogicalElementEraser eraser = new LogicalElementEraser(sqlAcc, LFCMasterDataAccessorFactory.getInstance()
			.createAccessor(sqlAcc).getGlobalCentralConfigAccessor());
		 result = eraser.eraseAllVariants(elementKey);
	  }
	  final SidMsg message = new SidMsg(this.sid(), new ElementUpdatedMsg(result));
	  ManagerCache.getInstance().send(message);
	  return result;
   }

   /**
    * Deactivation, like the undelete methods below, runs through ElementMgrImpl. It is built from
    * the session's cursor factory and the user name from RightsMgr, and each call announces the
    * affected keys as updated.
    */
   public void deactivateElementVariant(ProKeyObj elementKey) throws ComoException
   {
	  final ElementMgrImpl impl = new ElementMgrImpl(DataSourceAccessHandler.getCursorFactory(this.sid()),
		 new RightsMgr(this.sid).getUsername());
	  impl.deactivateElementVariant(elementKey);
	  SidMsg message = new SidMsg(this.sid(), new ElementUpdatedMsg(elementKey));
	  ManagerCache.getInstance().send(message);
   }

   /**
    * Returns the keys ElementMgrImpl reports as deactivated; only those are announced.
    */
   public ProKeyObj[] deactivateAllElementVariants(int elementKey) throws ComoException
   {
	  final ElementMgrImpl impl = new ElementMgrImpl(DataSourceAccessHandler.getCursorFactory(this.sid()),
		 new RightsMgr(this.sid).getUsername());
	  ProKeyObj[] result = impl.deactivateAllElementVariants(elementKey);
	  SidMsg message = new SidMsg(this.sid(), new ElementUpdatedMsg(result));
	  ManagerCache.getInstance().send(message);
	  return result;
   }

   /**
    * Restores one variant; the given key itself is announced.
    */
   public void undeleteElementVariant(ProKeyObj elementKey) throws ComoException
   {
	  final ElementMgrImpl impl = new ElementMgrImpl(DataSourceAccessHandler.getCursorFactory(this.sid()),
		 new RightsMgr(this.sid).getUsername());
	  impl.undeleteElementVariant(elementKey);
	  SidMsg message = new SidMsg(this.sid(), new ElementUpdatedMsg(elementKey));
	  ManagerCache.getInstance().send(message);
   }

   /**
    * Restores every variant of the element number and announces the keys ElementMgrImpl returns.
    */
   public ProKeyObj[] undeleteAllElementVariants(int elementKey) throws ComoException
   {
	  final ElementMgrImpl impl = new ElementMgrImpl(DataSourceAccessHandler.getCursorFactory(this.sid()),
		 new RightsMgr(this.sid).getUsername());
	  ProKeyObj[] result = impl.undeleteAllElementVariants(elementKey);
	  SidMsg message = new SidMsg(this.sid(), new ElementUpdatedMsg(result));
	  ManagerCache.getInstance().send(message);
	  return result;
   }

   /**
    * Get all components of given element
    * 
    * @param proKey the key of the parent element
    * @return all components of given element. if none exist an empty array
    * @throws ComoException if reading the components fails
    */
   public KomData[] getComponents(int proKey) throws ComoException
   {
	  FilterComponentsMgr filterCompService = new FilterComponentsMgr(this.sid());
	  // No search or sort items, so all component keys of the element are requested. A null key
	  // array yields an empty result.
	  KomKeyObj[] cmpKeys = filterCompService.getComponentsKeys(proKey, null, new SearchItemData[0], new SortItemData[0]);

	  if (cmpKeys != null)
	  {
		 return this.daoMgr.loadSorted(cmpKeys, KomData.class);
	  }
	  return new KomData[0];
   }

   /**
    * Loads the components of several elements, ordered by one sort field code. loadSorted keeps
    * the order of the keys the filter returns.
    */
   public KomData[] getComponentsOfElements(ProKeyObj[] proKeys, final short sortCriterium)
	  throws ComoException
   {
	  FilterComponentsMgr filterComponentsMgr = new FilterComponentsMgr(this.sid());
	  SortItemData[] sortItems = new SortItemData[1];
	  sortItems[0] = new SortItemData();
	  sortItems[0].setField(sortCriterium);

	  final KomKeyObj[] cmpKeys = filterComponentsMgr.getComponentKeysOfElements(proKeys, null, sortItems);

	  if (cmpKeys != null)
	  {
		 return this.daoMgr.loadSorted(cmpKeys, KomData.class);
	  }

	  return new KomData[0];
   }

   /**
    * For SCOPE_VARIANT the answer is just the element's own variant, with no database access. Any
    * other scope is resolved by ElementForwardScope with scope settings read from the database.
    */
   public KavKeyObj[] getScopeVariants(final ProKeyObj elementKey, final FieldScopeEnum scope)
	  throws ComoException
   {
	  if (scope == FieldScopeEnum.SCOPE_VARIANT)
	  {
		 return new KavKeyObj[]
		 {
		    new KavKeyObj(elementKey.getProkavkeyi()) };
	  }
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 return new ElementForwardScope(ScopeSettings.newInstance(sqlAcc)).getScopeVariants(sqlAcc, scope, elementKey);
	  }
   }

   /**
    * Returns any element variants for given prokeyi
    * 
    * @param elementKey the primary key of the element
    * @return an array of variants. none if not.
    * @throws ComoException if DB access failed
    */
   public KavKeyObj[] getElementVariants(final int elementKey) throws ComoException
   {
	  FilterElementsMgr filterElementsMgr = new FilterElementsMgr(this.sid());
	  // filter for element with prokeyi:
	  final ProKeyObj[] srcData = filterElementsMgr.getEleKeys(null, null, false,
		 new SearchItemData[]
		 { SearchItemDataExt.create(
			"",
			"prokeyi", //$NON-NLS-1$
			(short) 1,
			elementKey,
			0) }, false, new SortItemData[0], false, false);

	  if (srcData != null)
	  {
		 // One variant key per matching row, in the filter's order. A null filter result gives an
		 // empty array.
		 KavKeyObj[] variantKeys = new KavKeyObj[srcData.length];
		 for (int i = 0; i < srcData.length; i++)
		 {
			KavKeyObj variantKey = new KavKeyObj(srcData[i].getProkavkeyi());
			variantKeys[i] = variantKey;
		 }
		 return variantKeys;
	  }
	  return new KavKeyObj[0];
   }

   /**
    * 
    * Returns any element variants for given prokeyis ({@code prokavkeyi = 0}) This search can only be done without
    * katkeyi!
    * 
    * @param prokeyis
    * @param katkeyHint Optional hint on the catalog information. may be kept null for finding elements for a catalogKey
    *           different than the current context. Will distort behaviour of search criteria relating to
    *           {@code katkeyi}
    * @throws ComoException
    */
   public ProKeyObj[] getElementVariants(final int[] prokeyis, KatKeyObj katkeyHint) throws ComoException
   {
	  // Delegates with hideDeletedElements false, so deleted elements stay in the result.
	  return this.getElementVariants(prokeyis, katkeyHint, false);
   }

   /**
    * 
    * Returns any element variants for given prokeyis ({@code prokavkeyi = 0}) This search can only be done without
    * katkeyi!
    * 
    * @param prokeyis
    * @param katkeyHint Optional hint on the catalog information. may be kept null for finding elements for a catalogKey
    *           different than the current context. Will distort behaviour of search criteria relating to
    *           {@code katkeyi}
    * @param hideDeletedElements
    * @throws ComoException
    */
   public ProKeyObj[] getElementVariants(final int[] prokeyis, KatKeyObj katkeyHint, boolean hideDeletedElements) throws ComoException
   {
	  final List<ProKeyObj> result = new ArrayList<>();
	  // SqlTools.getInClauses splits the keys into IN lists, and one filter query runs per list.
	  // Results are concatenated in list order, and the catalog hint and hideDeletedElements apply
	  // to every query.
	  for (String inClause : SqlTools.getInClauses(prokeyis))
	  {
		 FilterElementsMgr filterService = new FilterElementsMgr(this.sid());
		 final ProKeyObj[] prokeysallvars = filterService.getEleKeys(katkeyHint, null, false,
			new SearchItemData[]
			{ SearchItemDataExt.create("prokeyi IN " + inClause) }, false, null, false, hideDeletedElements); //$NON-NLS-1$
		 // List.of needs a non-null array here; an empty array adds nothing.
		 result.addAll(List.of(prokeysallvars));
	  }

	  return result.toArray(ProKeyObj[]::new);
   }

   /**
    * Returns any element variants for given prokeyis ({@code prokavkeyi = 0}) This search can only be done without
    * katkeyi!
    * 
    * @param prokeys
    * @throws ComoException
    */
   public ProKeyObj[] getElementVariants(ProKeyObj[] prokeys) throws ComoException
   {
	  // Unlike the int[] overload, every key goes into one IN clause built by InClauseCreator,
	  // with no catalog hint and with deleted elements kept.
	  SafeGuard.notNull(prokeys);
	  final InClauseCreator gen = new InClauseCreator("prokeyi"); //$NON-NLS-1$
	  for (int i = 0; i < prokeys.length; i++)
		 gen.addkey(prokeys[i].getProkeyi());

	  FilterElementsMgr filterElementsMgr = new FilterElementsMgr(this.sid());
	  final ProKeyObj[] prokeysallvars = filterElementsMgr.getEleKeys(null, null, false,
		 new SearchItemData[]
		 { SearchItemDataExt.create(gen.getClause()) }, false, null, false, false);
	  return prokeysallvars;
   }

   /**
    * Announces a copy-style change log and reloads the affected elements; a null log does nothing.
    * Created, activated and shop-assignment messages are sent only when their lists are non-empty.
    * Created and activated keys are reloaded through DAOMgr when the matching flag is set.
    */
   private void processChangeLog(ElementChangeLog changeLog, boolean loadNewElements, boolean loadUpdatedElements) throws ComoException
   {
	  if (changeLog == null) return;
	  if (!changeLog.getNewProKeys().keyList().isEmpty())
	  {
		 SidMsg message = new SidMsg(this.sid(), new ElementCreatedMsg(changeLog.getNewProKeys().keyList()));
		 ManagerCache.getInstance().send(message);
	  }
	  if (!changeLog.getActivatedProKeys().isEmpty())
	  {
		 SidMsg message = new SidMsg(this.sid(), new ElementUpdatedMsg(changeLog.getActivatedProKeys()));
		 ManagerCache.getInstance().send(message);
	  }
	  if (!changeLog.getNewPszKeys().isEmpty())
	  {
		 SidMsg message = new SidMsg(this.sid(), new ShopAssignmentCreatedMsg(changeLog.getNewPszKeys()));
		 ManagerCache.getInstance().send(message);
	  }
	  List<ProKeyObj> elementsToLoad = new ArrayList<>();
	  if (loadNewElements) elementsToLoad.addAll(changeLog.getNewProKeys().keyList());
	  if (loadUpdatedElements) elementsToLoad.addAll(changeLog.getActivatedProKeys());
	  if (!elementsToLoad.isEmpty())
	  {
		 ProKeyObj[] arr = elementsToLoad.toArray(new ProKeyObj[elementsToLoad.size()]);
		 this.daoMgr.loadAll(arr);
	  }
   }

   /**
    * Copies given elements to given variants
    * 
    * @param sourceElements
    * @param targetVariants
    * @param allocateNewElementKeys set to true to let LFC allocate new element ({@code prokeyi}) values for target
    *           elements
    * @param copyComponents set to true to let LFC copy the elements' components, too
    * @param copyArticleAssignments
    * @param copyMissingArticles
    * @param completeGroups
    * @param addGroups
    * @param magicGroupStructure
    * @param unplaceComponents
    * @param copyPrices
    * @param elementClearFields fields of the target elements that shall be reset (set to default value). Leave null
    *           if nothing shall be cleared
    * @param copyMode
    * @return the change log of the copy operation
    * @throws ComoException if the copy failed
    */
   public ElementChangeLog copyElements(final ProKeyObj[] sourceElements, final KavKeyObj[] targetVariants,
	  final boolean allocateNewElementKeys, final boolean copyComponents, final boolean copyArticleAssignments, final boolean copyMissingArticles,
	  final boolean completeGroups, final boolean addGroups, final boolean magicGroupStructure, boolean unplaceComponents, boolean copyPrices, int[] elementClearFields, CopyMode copyMode)
	  throws ComoException
   {
	  ElementChangeLog changeLog = null;
	  boolean doLocal = false;

	  ElementCopySettings settings = new ElementCopySettings(copyMode);

	  settings.allocateNewElementKeys = allocateNewElementKeys;
	  settings.copyComponents = copyComponents;
	  settings.copyArticleAssignments = copyArticleAssignments;
	  settings.copyMissingArticles = copyMissingArticles;
	  // completeGroups drives copyGroups here, while moveAndCopyElements always sets it.
	  settings.copyGroups = completeGroups;
	  settings.elementClearFields = elementClearFields;
	  settings.reactivateElements = true;
	  settings.unplaceComponents = unplaceComponents;
	  settings.copyPrices = copyPrices;
	  // fields 15 and 16 are the work page fields
	  settings.resetWorkpage = elementClearFields == null ? false : Arrays.stream(elementClearFields).anyMatch(fld -> fld == 15 || fld == 16);

	  if (doLocal)
	  {
		 try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
		 {
			if (magicGroupStructure)
			{
			   ElementEquivalencyHandler tool = new ElementEquivalencyHandler(sqlAcc);
			   changeLog = tool.copy(sourceElements, targetVariants, settings, completeGroups, addGroups, true, false);
			}
			else
			{
			   ElementCopier copier = new ElementCopier(sqlAcc);
			   changeLog = copier.copy(sourceElements, targetVariants, settings);
			}
		 }
	  }
	  else // do remote call
	  {
		 // The copy runs through the session's copy REST client, which receives the settings built
		 // above together with addGroups and magicGroupStructure. completeGroups reaches it only
		 // through settings.copyGroups.
		 LagoUserSession session = DataSourceAccessHandler.getSession(sid());
		 StatefulWebServiceClientFactory factory = session.getWebServiceClientFactory();
		 CopyRestResourceClient client = factory.newCopyRestResourceClient();
		 changeLog = client.copyElement(sourceElements, targetVariants, settings, addGroups, magicGroupStructure);
	  }

	  // The returned log is announced here, and created and activated elements are reloaded.
	  this.processChangeLog(changeLog, true, true);
	  return changeLog;
   }

   /**
    * Handles synchronize logs. SynchronizeChangeMsgBroadcaster sends the messages through an
    * adapter bound to this sid, and then created and updated elements are reloaded through DAOMgr.
    */
   private void processChangeLog(SynchronizeChangeLog changeLog) throws ComoException
   {
	  if (changeLog == null) return;

	  SynchronizeChangeMsgBroadcaster.send(changeLog, new SynchronizeChangeMsgBroadcasterAdapter(this.sid()));

	  List<ProKeyObj> elementsToLoad = new ArrayList<>();
	  elementsToLoad.addAll(changeLog.getNewProKeys());
	  elementsToLoad.addAll(changeLog.getUpdProKeys());

	  if (!elementsToLoad.isEmpty())
	  {
		 ProKeyObj[] arr = elementsToLoad.toArray(new ProKeyObj[elementsToLoad.size()]);
		 this.daoMgr.loadAll(arr);
	  }
   }

   /**
    * Synchronizes the source elements into the target variants with ElementSynchronizer, then
    * applies the resulting log to messages and cache.
    */
   @Override
   public SynchronizeChangeLog synchronize(final ProKeyObj[] sourceElements, final KavKeyObj[] targetVariants,
	  final SynchronizeData settings) throws ComoException
   {
	  SynchronizeChangeLog changeLog = null;
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 ElementSynchronizer synchronizer = new ElementSynchronizer(sqlAcc);
		 changeLog = synchronizer.synchronize(new ElementList(sourceElements), targetVariants, settings);
	  }
	  this.processChangeLog(changeLog);
	  return changeLog;
   }

   /**
    * Works like synchronize, but the synchronizer also gets a pairing strategy built from a
    * target-to-source element map and its settings. The pair finder below returns that kind of
    * map.
    */
   public SynchronizeChangeLog synchronizeForRaja(final ProKeyObj[] sourceElements, final KavKeyObj[] targetVariants,
	  final SynchronizeData settings, Map<ProData, ProData> targetToSourceEleForRajaSync, RajaElementSyncSettings rajaEleSyncSettings) throws ComoException
   {
	  SynchronizeChangeLog changeLog = null;
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 ElementSynchronizer synchronizer = new ElementSynchronizer(sqlAcc, new RajaElementSync(targetToSourceEleForRajaSync, rajaEleSyncSettings));
		 changeLog = synchronizer.synchronize(new ElementList(sourceElements), targetVariants, settings);
	  }
	  this.processChangeLog(changeLog);
	  return changeLog;
   }

   /**
    * find any pairs and their source elements for the given synchronize settings.
    * 
    * @param targetVariants given target variants
    * @param sourceProject Optional source project
    * @param rajaEleSynSettings
    * @return Map containing the target to source element pairs.
    * @throws ComoException
    */
   public Map<ProData, ProData> findSourceElementPairsForRajaSync(KavKeyObj[] targetVariants, KatKeyObj sourceProject, RajaElementSyncSettings rajaEleSynSettings) throws ComoException
   {
	  // Finds target-to-source element pairs with a DataSetLoader on this session's connection;
	  // the source project is optional.
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 return RajaElementSync.findPairsForRajaSync(new DataSetLoader(sqlAcc), targetVariants, sourceProject, rajaEleSynSettings);
	  }
   }

   /**
    * Passes the keys and all seven flags, in order, to PictureFilter and returns its list.
    */
   public List<PictureData> picFilter(final ProKeyObj[] elementKeys, final boolean imgAssigment, final boolean imgCmp, final boolean cmpOnly, final boolean placedImg,
	  final boolean epsFormat, final boolean tiffFormat, final boolean jepgFormat) throws ComoException
   {
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 PictureFilter filter = new PictureFilter(sqlAcc, elementKeys, imgAssigment, imgCmp, cmpOnly, placedImg, epsFormat, tiffFormat, jepgFormat);
		 return filter.filter();
	  }
   }

   /**
    * Builds elements from articles with ElementByArticleCreator and applies the change log the
    * same way as a copy.
    */
   public ElementChangeLog createElementOutOfArticles(final KatKeyObj targetCatalog, final int[] articleKeys, KavKeyObj[] targetVariants, EtyKeyObj elementType,
	  boolean createMissingVariants, String elementName, String[] userFieldValues, ArticleCopySettings articleCopySettings)
	  throws ComoException
   {
	  ElementChangeLog changeLog = null;

	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 ElementByArticleCreator synchronizer = new ElementByArticleCreator(sqlAcc);
		 changeLog = synchronizer.createElement(targetCatalog, articleKeys, targetVariants, elementType,
			createMissingVariants, elementName, userFieldValues, articleCopySettings, 0, 0);
	  }

	  this.processChangeLog(changeLog, true, true);
	  return changeLog;
   }

   /**
    * Draws the next key for "pro" from the database key manager. No row is written here.
    */
   public int allocateElementKey() throws ComoException
   {
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 CMDb db = sqlAcc.getDb();
		 return db.getKeyMgr().newKey(sqlAcc, "pro", null);
	  }
   }

   /**
    * Runs ImageNaming with the session user's name and hands a non-null change log to
    * DocumentMgr.processChangeLog. A null log is replaced by an empty one, so callers never get
    * null.
    */
   public SynchronizeChangeLog renameImages(final KatKeyObj superCatKey, final String elementNamePattern,
	  final String renameImageSendPattern, final int entityField, final ProKeyObj[] elementKeys, final DokKeyObj[] docKeys,
	  final RakKeyObj categoryKey, final boolean onCustomerPageFilter, final boolean isRenameNewElements, final boolean isRenameImages,
	  final boolean isRenameComponentImages, final Locale locale) throws ComoException
   {
	  SynchronizeChangeLog changeLog = null;

	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 ImageNaming imageNaming = new ImageNaming(sqlAcc, DataSourceAccessHandler.getSession(this.sid()).getLagoUser()
			.getName(), superCatKey, elementNamePattern, renameImageSendPattern, entityField,
			elementKeys, docKeys, categoryKey, onCustomerPageFilter, isRenameNewElements, isRenameImages,
			isRenameComponentImages, locale);
		 changeLog = imageNaming.rename();
	  }
	  if (changeLog != null)
	  {
		 DocumentMgr docMgr = new DocumentMgr(this.sid());
		 docMgr.processChangeLog(changeLog);
		 return changeLog;
	  }
	  return new SynchronizeChangeLog();
   }

   /**
    * Finds similar source elements for the targets with ElementSimilaritySearch. The search
    * receives every target's element number and each distinct variant once; targets (7,3), (8,3)
    * and (9,4), for example, give numbers {7,8,9} and variants {3,4}. The result holds one source
    * key per found pair, so it can be shorter than the input. Null or empty input returns an empty
    * array without database access.
    */
   public ProKeyObj[] getSimilarElements(ProKeyObj[] targetElements) throws ComoException
   {
	  if (targetElements == null || targetElements.length == 0)
	  {
		 return new ProKeyObj[0];
	  }

	  Set<KavKeyObj> uniqueKavKeys = new HashSet<>();
	  int[] proKeys = new int[targetElements.length];

	  // Collect unique KavKeyObjs and prokeyi values
	  for (int i = 0; i < targetElements.length; i++)
	  {
		 // The HashSet relies on KavKeyObj equality to drop repeated variants, and the order of
		 // the variant array built from it is unspecified.
		 uniqueKavKeys.add(new KavKeyObj(targetElements[i].getProkavkeyi()));
		 proKeys[i] = targetElements[i].getProkeyi();
	  }

	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 ElementSimilaritySearch similaritySearch = new ElementSimilaritySearch(sqlAcc);
		 final FoundElementPairs pairs = similaritySearch.getSimilarElements(proKeys, uniqueKavKeys.toArray(new KavKeyObj[uniqueKavKeys.size()]));

		 ProKeyObj[] sourceKeys = new ProKeyObj[pairs.getPairCount()];
		 for (int i = 0; i < pairs.getPairCount(); i++)
		 {
			sourceKeys[i] = pairs.getSourceElement(i);
		 }

		 return sourceKeys;
	  }
   }

   /**
    * Runs ElementPickup for a target catalog and hands a non-null log to DocumentMgr; otherwise it
    * returns an empty log. Null target articles, variants or source catalogs are simply not added
    * to the data settings.
    */
   public SynchronizeChangeLog pickupElements(final Settings settings, final KatKeyObj targetCatalog,
	  final KavKeyObj[] targetVariants, final int[] targetArticles, final KatKeyObj[] sourceCatalogs)
	  throws ComoException
   {
	  SynchronizeChangeLog changeLog = null;

	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 ElementPickup pickup = new ElementPickup(sqlAcc, settings, null, new DefaultLoggingHandler(),
			null, null);
		 // The target catalog is removed from the source catalogs unless the source filter mode is
		 // ASSIGNED.
		 boolean removeTargetCatalogFromSourceCatalogs = true;
		 if (settings.getSourceCatalogFilterMode().equals(CatalogFilterMode.ASSIGNED))
		 {
			removeTargetCatalogFromSourceCatalogs = false;
		 }

		 DataSettings dataSettings = new DataSettings(targetCatalog, removeTargetCatalogFromSourceCatalogs);
		 if (targetArticles != null) dataSettings.addTargetArticles(targetArticles);
		 if (targetVariants != null) dataSettings.addTargetVariants(targetVariants);
		 if (sourceCatalogs != null) dataSettings.addSourceCatalogs(sourceCatalogs);

		 changeLog = pickup.pickup(dataSettings);
		 pickup.close();
	  }
	  if (changeLog != null)
	  {
		 DocumentMgr docMgr = new DocumentMgr(this.sid());
		 docMgr.processChangeLog(changeLog);
		 return changeLog;
	  }
	  return new SynchronizeChangeLog();
   }

   /**
    * Updates the price of given elements
    */
   public PrsKeyObj[] kauflandPriceUpdate(ProKeyObj[] proKeys, String price) throws ComoException
   {
	  // The element keys and the price text go to the updater, and the price keys it reports are
	  // announced in a PriceUpdatedMsg.
	  PrsKeyObj[] prsUpdated = null;
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 KauflandUpdate updater = new KauflandUpdate(sqlAcc);
		 prsUpdated = updater.update(proKeys, true, price);
	  }

	  SidMsg message = new SidMsg(this.sid(), new PriceUpdatedMsg(prsUpdated));
	  ManagerCache.getInstance().send(message);
	  return prsUpdated;
   }

   /**
    * Creates the configuration for given element
    */
   public void createConfiguration(ProKeyObj proKey, IcfData[] icfs) throws ComoException
   {
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 // Writes through ElementConfigurationCreator only; no cache entry or message is touched.
		 ElementConfigurationCreator.create(sqlAcc, proKey, icfs);
	  }
   }

   /**
    * The element is loaded first because its kind, taken from protyps, is passed to
    * FlashPriceUtil. An unknown element gives null without opening a connection.
    */
   public PrsKeyObj getFlashPrice(ProKeyObj proKey) throws ComoException
   {
	  PrsKeyObj prsKey = null;
	  ProData proData = (ProData) this.daoMgr.load(proKey);
	  if (proData != null)
	  {
		 try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
		 {
			prsKey = FlashPriceUtil.getFlashPrice(sqlAcc, proKey, ElementKindEnum.getEnum(proData.getProtyps()));
		 }
	  }
	  return prsKey;
   }

   /**
    * Same pattern as getFlashPrice, returning the flash article key instead.
    */
   public ArtKeyObj getFlashArticle(ProKeyObj proKey) throws ComoException
   {
	  ArtKeyObj artKey = null;
	  ProData proData = (ProData) this.daoMgr.load(proKey);
	  if (proData != null)
	  {
		 try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
		 {
			artKey = FlashPriceUtil.getFlashArticle(sqlAcc, proKey, ElementKindEnum.getEnum(proData.getProtyps()));
		 }
	  }
	  return artKey;
   }

   /**
    * Loads the keys with RootReferenceElementLoader on a fresh connection.
    */
   public ProKeyObj[] getAllRootReferenceElements(final boolean includeExported) throws ComoException
   {
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 RootReferenceElementLoader loader = new RootReferenceElementLoader(sqlAcc);
		 return loader.getAllElements();
	  }
   }

   /**
    * The caller's config names fields. A new config is built with the flag true and field indices
    * from ProData.findProField, and the secondary index is -1 when no secondary name is set. The
    * three methods below repeat the same conversion.
    */
   @Override
   public boolean isMergeElementRequired(ProKeyObj elementKey, KavKeyObj[] variantKeys, ElementSplitConfig config)
	  throws ComoException
   {
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 ElementSplitter splitter = new ElementSplitter(sqlAcc, false);
		 return splitter.isMergeElementRequired(elementKey, variantKeys,
			new ElementSplitConfig(true, ProData.findProField(config.getPrimaryKeyFieldName()), StringTools.isEmpty(config.getSecondaryKeyFieldName()) ? -1
			   : ProData.findProField(config.getSecondaryKeyFieldName())));
	  }
   }

   /**
    * Merges variants of an element with ElementSplitter, then evicts the project's cached split
    * set and broadcasts the log.
    */
   @Override
   public ElementSplitChangeLog mergeElement(ProKeyObj elementKey, KavKeyObj[] variantKeys, ElementSplitConfig config)
	  throws ComoException
   {
	  ElementSplitChangeLog log = null;
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 ElementSplitter splitter = new ElementSplitter(sqlAcc, false);
		 log = splitter.mergeElement(elementKey, variantKeys, new ElementSplitConfig(true,
			ProData.findProField(config.getPrimaryKeyFieldName()), StringTools.isEmpty(config.getSecondaryKeyFieldName()) ? -1
			   : ProData.findProField(config.getSecondaryKeyFieldName())));
	  }
	  // The project is found through the first variant's catalog, so variantKeys needs at least
	  // one entry.
	  this.evictSplitElementsBag(variantKeys[0]);
	  this.processChangeLog(log);
	  return log;
   }

   @Override
   public boolean isSplitElementRequired(int elementKey, KavKeyObj[] variantKeys, ElementSplitConfig config)
	  throws ComoException
   {
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 ElementSplitter splitter = new ElementSplitter(sqlAcc, false);
		 return splitter.isSplitElementRequired(elementKey, variantKeys,
			new ElementSplitConfig(true, ProData.findProField(config.getPrimaryKeyFieldName()), StringTools.isEmpty(config.getSecondaryKeyFieldName()) ? -1
			   : ProData.findProField(config.getSecondaryKeyFieldName())));
	  }
   }

   /**
    * Splits an element with the converted config, then evicts the cached split set and broadcasts
    * the log as mergeElement does.
    */
   @Override
   public ElementSplitChangeLog splitElement(int elementKey, KavKeyObj[] variantKeys, ElementSplitConfig config)
	  throws ComoException
   {
	  ElementSplitChangeLog log = null;
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 ElementSplitter splitter = new ElementSplitter(sqlAcc, false);
		 log = splitter.splitElement(elementKey, variantKeys,
			new ElementSplitConfig(true, ProData.findProField(config.getPrimaryKeyFieldName()), StringTools.isEmpty(config.getSecondaryKeyFieldName()) ? -1
			   : ProData.findProField(config.getSecondaryKeyFieldName())));
	  }
	  this.evictSplitElementsBag(variantKeys[0]);
	  this.processChangeLog(log);
	  return log;
   }

   /**
    * Loads the variant to learn its catalog (kavkatkeyi) and evicts that catalog's split-element
    * bag, so the next getSplitElements rebuilds it from the database.
    */
   private void evictSplitElementsBag(KavKeyObj variantKey) throws ComoException
   {
	  KavData kavData = (KavData) this.daoMgr.load(variantKey);
	  ID id = ElementMgr.getSplitElementID(new KatKeyObj(kavData.getKavkatkeyi()));
	  ManagerCache.getInstance().evict(id);
   }

   /**
    * Sends six messages, one per kind of change; send drops any that carry no keys.
    */
   private void processChangeLog(ElementSplitChangeLog log)
   {
	  this.send(new ComponentCreatedMsg(log.getNewComponents()));
	  this.send(new ComponentUpdatedMsg(log.getUpdatedComponents()));
	  this.send(new ComponentDeletedMsg(log.getDeletedComponents()));
	  this.send(new ElementCreatedMsg(log.getNewElements()));
	  this.send(new ElementUpdatedMsg(log.getUpdatedElements()));
	  this.send(new ElementDeletedMsg(log.getDeletedElements()));
   }

   /**
    * Wrapping with this sid is what lets receive act on deletions and updates.
    */
   private void send(DataSetMsg<?> msg)
   {
	  if (msg.size() > 0) ManagerCache.getInstance().send(new SidMsg(this.sid(), msg));
   }

   /**
    * Delegates to FlashPriceUtil on a fresh connection.
    */
   public ProKeyObj[] getFlashArticleReferences(ArtKeyObj[] articleKeys, boolean allVariants) throws ComoException
   {
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 return FlashPriceUtil.getFlashArticleReferences(sqlAcc, articleKeys, allVariants);
	  }
   }

   /**
    * One cache ID per project, built from the loader class and the catalog number.
    * getSplitElements and evictSplitElementsBag both use it.
    */
   private static ID getSplitElementID(KatKeyObj projectKey)
   {
	  return new ID(ElementSplitInfoLoader.class, projectKey.getKatkeyi());
   }

   /**
    * Keeps the keys of proKeyList that are split elements in the project, in list order and with
    * duplicates kept. A split set {4, 9} and the list [9, 2, 4, 9], for example, give [9, 4, 9].
    */
   public IntArray getSplitElements(KatKeyObj projectKey, IntArray proKeyList) throws ComoException
   {
	  Set<Integer> projectSplitKeys = this.getSplitElements(projectKey);
	  IntArray result = new IntArray();
	  for (int proKey : proKeyList.getArray())
	  {
		 if (projectSplitKeys.contains(proKey))
		 {
			result.add(proKey);
		 }
	  }
	  return result;
   }

   /**
    * Returns the split element numbers of a project, cached as a DefaultCacheBag under
    * getSplitElementID. On a miss, the split configuration is read from the global central
    * configuration, ElementSplitInfoLoader supplies the numbers, and the bag is cached until a
    * merge or split evicts it.
    */
   public Set<Integer> getSplitElements(KatKeyObj projectKey) throws ComoException
   {
	  ID id = ElementMgr.getSplitElementID(projectKey);
	  DefaultCacheBag cacheBag = (DefaultCacheBag) ManagerCache.getInstance().get(id);
	  if (cacheBag == null)
	  {
		 int[] array = null;
		 try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
		 {
			ElementSplitConfig config = ElementSplitConfig.getConfig(LFCMasterDataAccessorFactory.getInstance()
			   .createAccessor(sqlAcc).getGlobalCentralConfigAccessor());
			ElementSplitInfoLoader loader = new ElementSplitInfoLoader(sqlAcc, config);
			array = loader.getSplitInfo(projectKey).getArray();
		 }
		 Set<Integer> projectSplitKeys = HashSet.newHashSet(array.length);
		 for (int proKey : array)
		 {
			projectSplitKeys.add(proKey);
		 }
		 cacheBag = new DefaultCacheBag(id, projectSplitKeys);
		 ManagerCache.getInstance().put(cacheBag);
	  }
	  return (Set<Integer>) cacheBag.getPayload();
   }

   /**
    * Passes the key, the pagination variant and the filter flags to ElementReferenceLoader.
    */
   public List<Integer> getElementReferencedComponentPages(ProKeyObj proKey, PavKeyObj paginationVarKey, boolean isPaginated,
	  boolean hideDeleted, boolean hideDeactived, boolean hidePageElements) throws ComoException
   {
	  List<Integer> result = null;
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 ElementReferenceLoader loader = new ElementReferenceLoader(sqlAcc);
		 result = loader.getElementReferencedComponentPages(proKey, paginationVarKey, isPaginated, hideDeleted, hideDeactived,
			hidePageElements);
	  }
	  return result;
   }

   /**
    * Variants of documents within a page range of the catalog.
    */
   public List<KavKeyObj> getExistingDocumentVariants(KatKeyObj katKey, int fromPage, int toPage) throws ComoException
   {
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 return DocumentVariantsLoader.getExistingDocumentVariants(sqlAcc, katKey, fromPage, toPage);
	  }
   }

   /**
    * Variants of a single document given by its key.
    */
   public List<KavKeyObj> getExistingDocumentVariants(int dokkeyi) throws ComoException
   {
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 return DocumentVariantsLoader.getExistingDocumentVariants(sqlAcc, dokkeyi);
	  }
   }

   /**
    * Reads the element's configuration rows through ElementConfigurationLoader.
    */
   public IcfData[] getConfiguration(ProKeyObj proKey) throws ComoException
   {
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 return ElementConfigurationLoader.load(sqlAcc, proKey);
	  }
   }

   /**
    * Delegates the check to ElementTools and returns its answer.
    */
   public boolean checkElementsVariants(int[] proKeys) throws ComoException
   {
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 ElementTools tools = new ElementTools(sqlAcc);
		 return tools.checkElementsVariants(proKeys);
	  }
   }

   /**
    * Creates a group element in the given variants with GroupElementCreator and assigns the listed
    * elements to it.
    */
   public ProKeyObj[] createGroupElementAndAssign(ProData element, int[] variants, ProKeyObj[] elementsToAssign, boolean copyMissingElements) throws ComoException
   {
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 GroupElementCreator creator = new GroupElementCreator(sqlAcc);
		 return creator.createGroupElementAndAssign(element, variants, elementsToAssign, copyMissingElements);
	  }
   }

   /**
    * Runs the given SQL text on this session's connection and reads each row's first two columns
    * as element number and variant. Text containing delete, update or drop in any letter case
    * returns an empty array without running.
    */
   public ProKeyObj[] getElementsForDemoCase(String command) throws ComoException
   {
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid()))
	  {
		 String commandCheck = command.toLowerCase();
		 if (commandCheck.contains("delete") || commandCheck.contains("update") || commandCheck.contains("drop"))
		 {
			return new ProKeyObj[0];
		 }
		 sqlAcc.compile(command);
		 sqlAcc.execute();
		 List<ProKeyObj> result = new ArrayList<>();
		 while (sqlAcc.fetch())
		 {
			int prokeyi = sqlAcc.getLongValue(0);
			int prokavkeyi = sqlAcc.getLongValue(1);
			ProKeyObj proKey = new ProKeyObj(prokeyi, prokavkeyi);
			result.add(proKey);
		 }
		 sqlAcc.endSelect();
		 return result.toArray(new ProKeyObj[result.size()]);
	  }
   }

   /**
    * A ProData with only prokeyi set serves as the row condition for DataSetTools.getRows, read
    * through the session's cursor factory; the rows bypass DAOMgr and the cache.
    */
   public List<ProData> getElements(int prokeyi) throws ComoException
   {
	  List<ProData> result = null;
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor())
	  {
		 ProData conditionalProData = new ProData();
		 conditionalProData.setProkeyi(prokeyi);
		 result = DataSetTools.getRows(sqlAcc, ProData.class, new AbstractDataSet[] { conditionalProData });
	  }
	  return result;
   }

   /**
    * The condition selects property rows of object type PRO whose object key is the element number
    * and whose property type is ptykeyi.
    */
   public List<PflData> getElementProperties(int prokeyi, int ptykeyi) throws ComoException
   {
	  List<PflData> result = null;
	  try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor())
	  {

		 PflData conditionalPflData = new PflData();
		 conditionalPflData.setPflobjkeyi(prokeyi);
		 conditionalPflData.setPflptykeyi(ptykeyi);
		 conditionalPflData.setPfltyps(LagoDbObjType.DBOBJTYPE_PRO.value);
		 result = DataSetTools.getRows(sqlAcc, PflData.class, new AbstractDataSet[] { conditionalPflData });
	  }

	  return result;
   }

}
