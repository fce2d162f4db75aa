/*
 * Drives an XML export for one client. doExport reads export switches from the central
 * configuration and works out the catalogs, element keys, page ranges and variants that the
 * client's scope selects (shop, document, element or default). It then builds a configuration per
 * catalog and calls doWriteXML. doWriteXML fans out over consolidated page ranges. doWriteXML0
 * builds the scope's filter, expands file paths from tokens, exports into a temporary file, and
 * reports the result and any post-process command to the client. The filter field carries the last
 * export time from one doWriteXML0 call to the next.
 */
package com.drasalor.lago.lfc.export411.xml2;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.preprocess.TempFileOutput;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.CachingDataSetLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.export.tools.media.ImageInfo;
import com.drasalor.lago.lfc.export411.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export411.xml2.config.Xml2ExportConfigBuilder;
import com.drasalor.lago.lfc.export411.xml2.events.IXmlExportEventListener;
import com.drasalor.lago.lfc.export411.xml2.filter.ElementExportFilter;
import com.drasalor.lago.lfc.export411.xml2.filter.ExportFilter;
import com.drasalor.lago.lfc.export411.xml2.filter.ShopExportFilter;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.AbstractExportFilter;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.ExportFilterImpl;
import com.drasalor.lago.lfc.mediajob.MediaJobDataHandler;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.transfer.config.TransferProcess;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.extenders.KkzDataExt;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Runs an XML export.
 */
public class XmlExportRunner411 {

   private final SQLAccess          sqlAcc;
   /**
    * Static, so it is shared by every runner instance. It is filled and read only through
    * putImageInfo and getImageInfo, with keys from buildImageInfoStoreKey.
    */
   private static HashMap<String, ImageInfo> imageInfoStore     = new HashMap<String, ImageInfo>();

   /**
    * Replaced by each doWriteXML0 call and kept afterwards, so the next call can take over its
    * last-export time.
    */
   AbstractExportFilter filter;

   /**
    * Creates a new instance
    * 
    * @param sqlAcc
    *           {@link SQLAccess}
    */
   public XmlExportRunner411(SQLAccess sqlAcc) {
      this.sqlAcc = sqlAcc;
   }

   /**
    * Executes an XML 411 export
    * 
    * @param client
    *           {@link XmlExportClient411}
    * @throws ComoException
    *            if the export could not be executed
    */
   public void doExport(final XmlExportClient411 client) throws ComoException {

      // The base config is changed in place throughout this method and is the template handed to
      // Xml2ExportConfigBuilder.
      Xml2ExportConfig baseConfig = client.getBaseConfig();

      // The same Cache instance is passed to the caching loader and to the placeholder provider
      // factory.
      final Cache cache = new Cache();
      DataSetLoader dl = new DataSetLoader(sqlAcc);
      final CachingDataSetLoader cdl = new CachingDataSetLoader(dl, cache);
      PlaceholderDataProviderCursorFactory pdp = new PlaceholderDataProviderCursorFactory(sqlAcc.getDb(), cache);
      IAccessor accessor = pdp.getCentralConfig();
      // Each switch is read under LAGO/Export in the central configuration, with false as the
      // default value.
      boolean bShopDriven = accessor.getBooleanValue("LAGO", "Export", "XmlExportShopDriven", false);
      baseConfig.setShopDriven(bShopDriven);

      boolean bShopMandatory = accessor.getBooleanValue("LAGO", "Export", "XmlExportShopMandatory", false);
      baseConfig.setShopMandatory(bShopMandatory);

      boolean propertyValueInPropertyTag = accessor.getBooleanValue("LAGO", "Export", "XmlExport411PropertyValueInPropertyTag", false);
      baseConfig.setPropertyValueInPropertyTag(propertyValueInPropertyTag);

      boolean eleChangeByShop = accessor.getBooleanValue("LAGO", "Export", "XmlExport411EleChangeByShop", false);
      baseConfig.setEleChangeByShop(eleChangeByShop);

      // For one specific customer constant, the config is forced to export all articles of
      // elements.
      if (CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND.equals(accessor.getCustomer())) {
         baseConfig.setAllArticlesOfElements(true);
      }

      List<PageRange> pageRanges = new ArrayList<PageRange>();
      List<ProKeyObj> elementKeys = new ArrayList<ProKeyObj>();
      List<KatKeyObj> catalogKeys = new ArrayList<KatKeyObj>();
      List<Integer> contextVariants = new ArrayList<Integer>();

      // Each scope fills different lists. SHOP takes only the configured catalog. DOCUMENT fills
      // page ranges and a catalog. ELEMENT fills element keys, context variants and catalogs. Any
      // other scope takes its catalogs from getCatalogsToExport.
      switch (client.getExportScope()) {
         case SHOP:
            catalogKeys = Arrays.asList((baseConfig.getCatalog()));
            baseConfig.setCatalogVariantType(new KvtKeyObj());
            break;
         case DOCUMENT:
            pageRanges = new ArrayList<PageRange>();
            for (String inDOK : SqlTools.getInClauses(client.getDocumentKeys())) {
               // Runs one query per IN clause from SqlTools.getInClauses. Each dok row contributes
               // its first two columns as a page range, and only the first row's catalog is kept.
               sqlAcc.compile("SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + inDOK);
               sqlAcc.execute();
               while (sqlAcc.fetch()) {
                  PageRange pageRange = new PageRange(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
                  pageRanges.add(pageRange);
                  if (catalogKeys.isEmpty()) {
                     catalogKeys = Arrays.asList(new KatKeyObj(sqlAcc.getLongValue(2)));
                  }
               }
            }
            // DOCUMENT scope relies on these ranges later in doWriteXML0, so finding none is
            // reported as DOC_NOT_FOUND.
            if (pageRanges.isEmpty()) {
               throw new ComoException("dokkeyi=" + client.getDocumentKeys(),
                     ErrorType.DOC_NOT_FOUND);
            }
            baseConfig.setCatalogVariantType(new KvtKeyObj());
            break;
         case ELEMENT:
            // When the first element key has variant key 0, the pro rows of all given base keys
            // are read, and each row's element key with its variant is used instead of the given
            // keys.
            if (client.getElementKeys()[0].getProkavkeyi() == 0) {
               for (String inPRO : SqlTools.getInClauses(DataSetHelper.getBaseKeys(Arrays.asList(client.getElementKeys())))) {
                  sqlAcc.compile("SELECT prokeyi, prokavkeyi, prokatkeyi FROM pro WHERE prokeyi IN " + inPRO);
                  sqlAcc.execute();
                  while (sqlAcc.fetch()) {
                     ProKeyObj elementKey = new ProKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
                     elementKeys.add(elementKey);
                     // Variant keys collected here later restrict which catalog variants are
                     // exported per catalog.
                     contextVariants.add(elementKey.getProkavkeyi());
                     if (catalogKeys.isEmpty()) {
                        catalogKeys = Arrays.asList(new KatKeyObj(sqlAcc.getLongValue(2)));
                     }
                  }
                  if (elementKeys.isEmpty()) {
                     throw new ComoException("Element could not be found in DB: prokeyi=" + client.getElementKeys()[0],
                                             ErrorType.ELEMENT_NOT_FOUND);
                  }
               }
            } else {
               elementKeys = Arrays.asList(client.getElementKeys());
               for(ProKeyObj e : elementKeys) {
                  // Duplicates are skipped. For example, keys with variants 5, 5 and 7 give
                  // context variants 5 and 7.
                  if (!contextVariants.contains(e.getProkavkeyi())) {
                     contextVariants.add(e.getProkavkeyi());
                  }
               }
            }
            // Runs when no catalog was found yet, such as for keys given with their variants. Each
            // element's catalog is added once.
            if (catalogKeys.isEmpty()) {
               DataSetLoader loader = new DataSetLoader(sqlAcc);
               ProData[] proData = loader.loadAll(elementKeys.toArray(new ProKeyObj[0]), ProData.class);
               for (ProData p : proData) {
                  KatKeyObj katKey = new KatKeyObj(p.getProkatkeyi());
                  if (!catalogKeys.contains(katKey)) {
                     catalogKeys.add(katKey);
                  }
               }
            }
            baseConfig.setCatalogVariantType(new KvtKeyObj());
            break;
         default:
            catalogKeys = getCatalogsToExport(baseConfig);
            break;
      }

      MediaJobDataHandler mjdh = new MediaJobDataHandler(sqlAcc);
      XmlExport411 xmlExport = new XmlExport411(cdl, mjdh, pdp, client.getFileMgr());

      // If no document supplied ranges, a page range on the base config (if set) applies to all
      // catalogs. Otherwise the list stays empty and doWriteXML exports without a range.
      if (pageRanges.isEmpty()) {
         final PageRange pr = client.getBaseConfig().getPageRange();
         if (pr != null) {
            pageRanges = List.of(pr);
         }
      }

      Xml2ExportConfigBuilder builder = new Xml2ExportConfigBuilder(sqlAcc, baseConfig);

      // Each catalog is exported separately. An empty catalog list produces no export and no
      // result.
      for (KatKeyObj catalogKey : catalogKeys) {

         KatData catalog = new KatData();
         catalog.setKatkeyi(catalogKey.getKatkeyi());
         // Loads the full kat row for this key into the KatData passed to doWriteXML as token
         // context.
         DataHandler.selRow(catalog, sqlAcc);
         baseConfig.getCatalogVariants().clear(); // variants might have been set for a previous catalog

         builder.setCatalog(catalogKey);
         // variants are read before the config instance is created
         List<KkzKeyObj> variantsForKat = builder.getExportVariants();

         Xml2ExportConfig xmlConf = builder.newConfigInstance();

         // restrict to the variants of the exported elements
         if (!contextVariants.isEmpty()) {
            List<KkzKeyObj> variantsForElements = new ArrayList<KkzKeyObj>();
            for(KkzKeyObj varForKat : variantsForKat) {
               if (contextVariants.contains(varForKat.getKkzkavkeyi())) {
                  variantsForElements.add(varForKat);
               }
            }
            baseConfig.setCatalogVariants(variantsForElements);
            xmlConf.setCatalogVariants(variantsForElements);
         }
         else {
            // set variants for the given catalog
            baseConfig.setCatalogVariants(variantsForKat);
         }

         baseConfig.setCatalog(catalogKey);

         // These datasets are used by client.parseTokens for file paths and the post-process
         // command: the user row looked up by name and the unt row of the config key. doWriteXML0
         // adds catalog, variant and document to a copy of this list.
         List<Object> contextList = new ArrayList<Object>();
         BnuData bnuData = new BnuData();
         bnuData.setBnunamc(xmlConf.getUser());
         DataHandler.selRow(bnuData, sqlAcc);
         contextList.add(bnuData);
         UntData untData = new UntData();
         untData.setUntkeyi(xmlConf.getConfigKey().getUntkeyi());
         DataHandler.selRow(untData, sqlAcc);
         contextList.add(untData);
         // With one file per variant, the catalog variants are loaded as KavData and each is
         // exported on its own. Otherwise a single export covers all variants.
         if (xmlConf.isCreateOneFilePerVariant()) {
            List<KavData> variants = new ArrayList<>();
            DataSetLoader loader = new DataSetLoader(sqlAcc);
            KavKeyObj[] kavKeyArr = new KavKeyObj[xmlConf.getCatalogVariants().size()];
            for (int i = 0; i < kavKeyArr.length; i ++) {
               KkzKeyObj kkzKey = xmlConf.getCatalogVariants().get(i);
               kavKeyArr[i] = new KavKeyObj(kkzKey.getKkzkavkeyi());
            }
            variants.addAll(List.of(loader.loadAll(kavKeyArr, KavData.class)));

            if (xmlConf.isMaterializeVariantTypeAssignments()) {
               // The kav column list from %A is rewritten so that the name and variant-type
               // columns come from kvt. The rows found are appended to the loaded variants, so
               // each one is exported as a further file.
               String kkzCommand = DataHandler.parseSQL(new KavData(),
                     "SELECT %A FROM kav, kkz, kvt WHERE kavkeyi = kkzkavkeyi AND kkzkvtkeyi = kvtkeyi AND kavkeyi IN ");
               kkzCommand = StringTools.searchAndReplace(kkzCommand, "kav.kavbezc", "kvt.kvtbezc");
               kkzCommand = StringTools.searchAndReplace(kkzCommand, "kav.kavkvtkeyi", "kvt.kvtkeyi");
               for (String inKAV : SqlTools.getInClauses(
                     DataSetHelper.getPrimaryKeyArr(variants, KavKeyObj.class),
                     new SqlTools.DataSetKeyDescriptor(KavKeyObj.class))) {
                  sqlAcc.compile(kkzCommand + inKAV);
                  sqlAcc.execute();
                  while (sqlAcc.fetch()) {
                     KavData kavData = new KavData();
                     DataHandler.getRow(kavData, sqlAcc, 0);
                     variants.add(kavData);
                  }
               }
            }

            // Sorting uses the comparator built from the first variant. A single variant needs no
            // sort.
            if (variants.size() > 1) {
               Collections.sort(variants, DataSetComparator.createComparator(
                     variants.get(0), 6));
            }

            for (KavData variant : variants) {
               doWriteXML(client, xmlConf, xmlExport, elementKeys, contextList, catalog, variant, pageRanges);
            }
         } else {
            doWriteXML(client, xmlConf, xmlExport, elementKeys, contextList, catalog, null, pageRanges);
         }
      }
   }

   private void doWriteXML(final XmlExportClient411 client, Xml2ExportConfig xmlConf, XmlExport411 xmlExport, List<ProKeyObj> elementKeys, List<Object> contextList, KatData catalog, KavData variant,
         List<PageRange> pageRanges) throws ComoException {

      // An empty list means one export with a null page range. Otherwise the ranges are first
      // passed through PageRange.consolidate, and one export runs per resulting range.
      if (pageRanges.isEmpty()) {
         doWriteXML0(client, xmlConf, xmlExport, elementKeys, contextList, catalog, variant, null);
      } else {
         pageRanges = PageRange.consolidate(pageRanges);
         for (PageRange pageRange : pageRanges) {
            doWriteXML0(client, xmlConf, xmlExport, elementKeys, contextList, catalog, variant, pageRange);
         }
      }
   }

   private void doWriteXML0(final XmlExportClient411 client, Xml2ExportConfig builderTemplate, XmlExport411 xmlExport, List<ProKeyObj> elementKeys, List<Object> contextList, KatData catalog, KavData variant,
         PageRange pageRange) throws ComoException {

      // Copied so that the catalog, variant and document added here do not leak into the list
      // reused by later calls for other variants or ranges.
      contextList = new ArrayList<Object>(contextList);
      contextList.add(catalog);

      Xml2ExportConfig xmlConf = builderTemplate;

      // Copying the template before setting a single variant leaves it intact for the next
      // variant's call.
      if (variant!= null) {
         contextList.add(variant);
         // copy the config so that it only contains the current variant
         xmlConf = new Xml2ExportConfig(builderTemplate);
         xmlConf.setCatalogVariants(Arrays.asList(KkzDataExt.fromKav(variant)));
      }

      Date timeOfLastExport = null;

      // The previous call's filter is about to be replaced, so its last-export time is kept and
      // carried over below.
      if (filter != null) {
         timeOfLastExport = filter.getTimeOfLastExport(); // save time of last export
                                                          // it will be set again below
      }

      switch (client.getExportScope()) {
         case SHOP:
            ShoKeyObj shopKey = client.getShopKey();
            // The shop key is copied before the variant is set, so the client's own key object is
            // not changed.
            if (variant != null) {
               // we must limit shop elements to those of current variant
               shopKey = new ShoKeyObj(shopKey);
               shopKey.setShovarkeyi(variant.getKavkeyi());
            }
            filter = new ShopExportFilter(sqlAcc, xmlExport.getXmlDaoMgr(), xmlConf, shopKey);
            break;
         case DOCUMENT:
            xmlConf.setPageRange(pageRange);
            filter = new ExportFilter(sqlAcc, xmlExport.getXmlDaoMgr(), xmlConf);
            // Selects the catalog's documents that overlap the range. For example, a document
            // spanning pages 15 to 25 matches range 10 to 20, because 25 >= 10 and 15 <= 20.
            Query<DokData> query = new Query<DokData>("SELECT %A FROM dok WHERE dokkatkeyi = :1 AND doksnli >= :2 AND doksnei <= :3", DokData.class, sqlAcc);
            query.bind(0, catalog.getKatkeyi());
            query.bind(1, pageRange.getFirstPage());
            query.bind(2, pageRange.getLastPage());
            DokData document = null;
            // The first row wins. A later row with the same document key replaces it only if its
            // variant is the variant being exported.
            for (DokData dokData : query.list()) {
               if (document == null) {
                  document = dokData;
               } else if (document.getDokkeyi() == dokData.getDokkeyi()) {
                  if (variant != null && dokData.getDokkavkeyi() == variant.getKavkeyi()) {
                     document = dokData;
                  }
               }
            }
            // The document's pages are narrowed to the exported range before it is added as token
            // context. If no document overlaps, none is added.
            if (document!= null ) {
               document.setDoksnei(pageRange.getFirstPage());
               document.setDoksnli(pageRange.getLastPage());
               contextList.add(document);
            }
            break;
         case ELEMENT:
            // Element keys are limited to the exported variant, or to all catalog variants when
            // not exporting per variant. An empty filter keeps all keys. The list is copied before
            // removal, so the caller's list is left unchanged.
            Collection<Integer> kavFilter = new HashSet<>();
            if (variant != null) {
               kavFilter = Arrays.asList(variant.getKavkeyi());
            } else if (!xmlConf.getCatalogVariants().isEmpty()) {
               kavFilter = new HashSet<>();
               for (KkzKeyObj kkzKey : xmlConf.getCatalogVariants()) {
                  kavFilter.add(kkzKey.getKkzkavkeyi());
               }
            }
            if (!kavFilter.isEmpty()) {
               elementKeys = new ArrayList<>(elementKeys);
               Iterator<ProKeyObj> iter = elementKeys.iterator();
               while (iter.hasNext()) {
                  if (!kavFilter.contains(iter.next().getProkavkeyi())) {
                     iter.remove();
                  }
               }
            }
            filter = new ElementExportFilter(sqlAcc, xmlExport.getXmlDaoMgr(), xmlConf, elementKeys);
            break;
         default:
            filter = new ExportFilter(sqlAcc, xmlExport.getXmlDaoMgr(), xmlConf);
            break;
      }

      // if a timestamp was set at runtime set it in this filter
      Date userDefinedDiffDate = client.getUserDiffDate();
      // A runtime date that is neither null nor the default date overrides the carried-over last
      // export time.
      if ((!CMDate.isDefaultDate(userDefinedDiffDate)) && userDefinedDiffDate != null) {
         filter.setTimeOfLastExport(userDefinedDiffDate);
      } else if (timeOfLastExport != null) {
         // set time of last export saved above
         filter.setTimeOfLastExport(timeOfLastExport);
      }

      // The log and transfer paths are templates, expanded with the context list and the export
      // time of the newly built filter.
      File logFile = new File(client.parseTokens(xmlConf.getLoggingPath(), contextList, filter.getTimeOfExport()));
      File xmlFile = new File(client.parseTokens(xmlConf.getTransferPath(), contextList, filter.getTimeOfExport()));
      // An explicit file name replaces only the file part. Its folder is the parent of the
      // unexpanded transfer path template.
      if (!StringTools.isEmpty(client.getExportFileName())) {
         xmlFile = new File(xmlConf.getTransferPath());                  // get the unparsed file path to obtain the parent folder
         xmlFile = new File(xmlFile.getParent(), client.getExportFileName());
      }

      // The listener is registered only for this export and removed in finally, so it does not
      // receive events from later catalogs, variants or ranges.
      IXmlExportEventListener listener = client.getEventListener(catalog, variant, pageRange);
      if (listener != null) {
         xmlExport.addEventListener(listener);
      }
      // The export writes to a temporary file. finish is called only on success, and in every
      // other case, including an exception, the finally block deletes the temporary file.
      TempFileOutput tempFileOutput = new TempFileOutput(xmlFile);
      boolean success = false;
      boolean fileClosed = false;
      try {
         XmlExportResult result = xmlExport.export(filter, tempFileOutput.getTempFile(), logFile);
         if (result.isFatal() || result.isCanceled()) {
            // export file is deleted below in case of fatal export errors
            result.setTransferFileDeleted(true);
         } else {
            success = true;
            tempFileOutput.finish();
            fileClosed = true;
            result.setTransferFile(xmlFile);
         }
         // Post-processing is queued only for successful exports that have a configured command,
         // after token expansion.
         if (success && !StringTools.isEmpty(xmlConf.getCommand())) {
            String command = client.parseTokens(xmlConf.getCommand(), contextList, filter.getTimeOfExport());
            client.addPostprocess(new TransferProcess(command));
         }

         // Fatal and canceled results are reported too. Only an exception skips this step.
         client.addResult(result);
      } finally {
         if (!fileClosed) {
            tempFileOutput.delete();
         }
         if (listener != null) {
            xmlExport.removeEventListener(listener);
         }
      }
   }


   /**
    * The key is the file type's name directly followed by the file ID and the version.
    */
   private static String buildImageInfoStoreKey(FileTypes lfsFileType, int fileId, int version) {
      return lfsFileType.name + fileId + version;
   }

   /**
    * Stores an {@link ImageInfo ImageInfo} for later use.
    *
    * @param lfsFileType {@link FileTypes LFS file type}
    * @param fileId ID of the file
    * @param version File version
    * @param info {@link ImageInfo}
    */
   public static void putImageInfo(FileTypes lfsFileType, int fileId, int version, ImageInfo info) {
      imageInfoStore.put(buildImageInfoStoreKey(lfsFileType, fileId, version), info);
   }

   /**
    * Returns the stored {@link ImageInfo ImageInfo} for a document image
    *
    * @param lfsFileType {@link FileTypes LFS file type}
    * @param fileId ID of the file
    * @param version File version
    * @return {@link ImageInfo}
    *
    */
   public static ImageInfo getImageInfo(FileTypes lfsFileType, int fileId, int version) {
      return imageInfoStore.get(buildImageInfoStoreKey(lfsFileType, fileId, version));
   }

   /**
    * Used for every scope other than shop, document and element.
    */
   private List<KatKeyObj> getCatalogsToExport(Xml2ExportConfig exportConfig) throws ComoException {
      List<KatKeyObj> catalogKeys;
      // All web catalogs means catalogs of the configured type with status CAT_LOCK_INWORK whose
      // flag word has flag 2 set according to FlagTools.isFlag.
      if (exportConfig.isAllWebCatalogs()) {
         catalogKeys = new ArrayList<KatKeyObj>();
         sqlAcc.compile("SELECT katkeyi, katflgi FROM kat WHERE katktykeyi = :1 AND katspes = :2");
         sqlAcc.bind(0, exportConfig.getCatalogType().getKtykeyi());
         sqlAcc.bind(1, KatspesEnum.CAT_LOCK_INWORK.value);
         sqlAcc.execute();
         while (sqlAcc.fetch()) {
            int katkeyi = sqlAcc.getLongValue(0);
            int katflgi = sqlAcc.getLongValue(1);
            if (FlagTools.isFlag(katflgi, 2)) {
               catalogKeys.add(new KatKeyObj(katkeyi));
            }
         }
      } else if (exportConfig.getCatalogGroupKey() != 0) {
         // With a catalog group, every catalog of the type and status is taken first, then
         // narrowed to the group's folder below.
         Query<KatKeyObj> query = new Query<KatKeyObj>("SELECT %A FROM kat WHERE katktykeyi = :1 AND katspes = :2",
               KatKeyObj.class, sqlAcc);
         query.bind(0, exportConfig.getCatalogType().getKtykeyi());
         query.bind(1, KatspesEnum.CAT_LOCK_INWORK.value);
         catalogKeys = query.list();
      } else {
         KatKeyObj catalogKey = exportConfig.getCatalog();
         // A missing or zero catalog key yields an empty list, so doExport exports nothing.
         if (catalogKey == null || catalogKey.getKatkeyi() == 0) {
            catalogKeys = new ArrayList<KatKeyObj>();
         } else {
            catalogKeys = Arrays.asList(catalogKey);
         }
      }

      // has the export been configured to export only a specific folder?
      if (exportConfig.getCatalogGroupKey() != 0 && !catalogKeys.isEmpty()) {
         catalogKeys = ExportFilterImpl.getCatalogFolderContent(sqlAcc, new HirKeyObj(exportConfig.getCatalogGroupKey(), 0),
               exportConfig.getCatalogType(), catalogKeys);
      }
      
      return catalogKeys;
   }

}
