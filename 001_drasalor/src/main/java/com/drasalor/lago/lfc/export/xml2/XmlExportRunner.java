/*
 * Runs an XML export for one client request. doExport first works out which catalogs, page ranges,
 * element keys and variants the request covers, based on the client's export scope. It then builds
 * a per-catalog config and fans out to doWriteXML and doWriteXML0, which write one output file per
 * variant, or a single file when there is no variant. The runner keeps state that persists across
 * calls: the last export filter, the accumulated transfer jobs and the config builder. doWriteXML0
 * reads the builder, so doExport must create it first.
 */
package com.drasalor.lago.lfc.export.xml2;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.database.SQLAccessExecuteListener;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.preprocess.TempFileOutput;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.export.filter.AbstractExportFilter;
import com.drasalor.lago.lfc.export.filter.ExportFilterImpl;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfigBuilder;
import com.drasalor.lago.lfc.export.xml2.events.IXmlExportEventListener;
import com.drasalor.lago.lfc.export.xml2.filter.ElementExportFilter;
import com.drasalor.lago.lfc.export.xml2.filter.ExportFilter;
import com.drasalor.lago.lfc.export.xml2.filter.ShopExportFilter;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.mediajob.MediaJobDataHandler;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.transfer.config.TransferProcess;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.HirData;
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
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.extenders.KkzDataExt;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Not reentrant. A single runner instance carries the transfer jobs and the current filter across
 * every catalog, page range and variant written by one doExport call.
 */
public class XmlExportRunner {

    /**
     * Shared cursor for all queries here. Each loop reads its rows completely before the next
     * statement is compiled on it.
     */
    private final SQLAccess sqlAcc;
    /**
     * Reassigned for every doWriteXML0 call, so after an export it holds the filter of the last
     * file set written.
     */
    private AbstractExportFilter filter;
    /**
     * Accumulates across calls. doWriteXML0 adds a job only while the list is empty, so it never
     * grows beyond the first job.
     */
    private List<UnjData> transferJobs = new ArrayList<>();
    /**
     * Created in doExport and read by doWriteXML0 to publish the current transfer jobs, so
     * doWriteXML0 depends on doExport having run first.
     */
    private Xml2ExportConfigBuilder builder;

    /**
     * Falls back to an empty list so callers never receive null.
     */
    public List<UnjData> getTransferJobs() {
        return transferJobs != null ? transferJobs : Collections.emptyList();
    }

    public XmlExportRunner(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Fills its local key lists per scope, then runs the per-catalog export loop. A ComoException
     * propagates unchanged; any other exception is wrapped as ErrorType.UNDEFINED.
     */
    public void doExport(XmlExportClient client) throws ComoException {
        Xml2ExportConfig baseConfig = client.getBaseConfig();
        // Einstellungen aus zentraler Konfiguration übernehmen
        IAccessor accessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
        Xml2ExportConfigBuilder.updateGlobalSettings(baseConfig, accessor);
        // Übernahme und 1. Prüfung der Parameter für den Export durchführen
        LFCMasterDataAccessorFactory.getInstance().getCache().clearStampWatcher(StampId.TYPES);
        // Empty lists mean "no restriction": no page ranges leads to one file per variant set, and
        // no context variants keeps every catalog variant.
        List<PageRange> pageRanges = new ArrayList<>();
        List<ProKeyObj> elementKeys = new ArrayList<>();
        List<KatKeyObj> catalogKeys = new ArrayList<>();
        List<Integer> contextVariants = new ArrayList<>();
        List<KavKeyObj> variantKeysFromWorkflow = null;
        boolean mayExportDeletedObjects = false;

        // Only ELEMENT and the default scope allow deleted objects. The variant type is reset to
        // an empty KvtKeyObj unless ELEMENT resolves a concrete variant.
        switch (client.getExportScope()) {
            case SHOP: {
                // Arrays.asList gives a fixed-size list. That is fine here because ELEMENT is the
                // only scope that later adds catalogs to the list.
                catalogKeys = Arrays.asList(baseConfig.getCatalog());
                baseConfig.setCatalogVariantType(new KvtKeyObj());
                break;
            }
            case DOCUMENT: {
                pageRanges = new ArrayList<>();
                // getInClauses splits the document keys into several IN lists. Every matching dok
                // row contributes its page range, and the catalog of the first row fetched becomes
                // the only exported catalog.
                for (String inDOK : SqlTools.getInClauses(client.getDocumentKeys())) {
                    sqlAcc.compile("SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + inDOK);
                    sqlAcc.execute();
                    while (sqlAcc.fetch()) {
                        PageRange pageRange = new PageRange(sqlAcc.getLongValue(0), // dok.doksnei
                                sqlAcc.getLongValue(1) // dok.doksnli
                        );
                        pageRanges.add(pageRange);
                        if (catalogKeys.isEmpty()) {
                            catalogKeys = Arrays.asList(new KatKeyObj(
                                    sqlAcc.getLongValue(2)) //dok.dokkatkeyi
                            );
                        }
                    }
                }
                // An empty range list here means none of the requested documents exist. This also
                // guarantees that doWriteXML0 never receives a null pageRange in DOCUMENT scope.
                if (pageRanges.isEmpty()) {
                    throw new ComoException("dokkeyi=" + client.getDocumentKeys(), ErrorType.DOC_NOT_FOUND);
                }
                // Workflow variant keys are taken only when the config says variants come from the
                // workflow object. Otherwise variantKeysFromWorkflow stays null.
                if (baseConfig.isVariantFromWob()) {
                    variantKeysFromWorkflow = client.getWorkflowVariantKeys();
                }
                baseConfig.setCatalogVariantType(new KvtKeyObj());
                break;
            }
            case ELEMENT: {
                mayExportDeletedObjects = true;
                elementKeys = new ArrayList<>();
                int prokavkeyi = 0;
                // Inside the DB lookup below, a positive prokavkeyi restricts the result to
                // elements of that one variant. A value of 0 accepts every variant.
                boolean isCheckVariant = baseConfig.isVariantFromWob();
                if (isCheckVariant) {
                    prokavkeyi = client.getElementVariantKey();
                }
                // Only the first key is checked. If it carries no variant, all keys are treated as
                // base keys and expanded to every variant row stored in pro.
                if (client.getElementKeys()[0].getProkavkeyi() == 0) {
                    for (String inPRO : SqlTools.getInClauses(DataSetHelper.getBaseKeys(Arrays.asList(client.getElementKeys())))) {
                        sqlAcc.compile("SELECT prokeyi, prokavkeyi, prokatkeyi FROM pro WHERE prokeyi IN " + inPRO);
                        sqlAcc.execute();
                        while (sqlAcc.fetch()) {
                            ProKeyObj elementKey = new ProKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
                            // Example: with prokavkeyi 7, rows with variants 7 and 9 give only the
                            // element of variant 7.
                            if (prokavkeyi > 0 && elementKey.getProkavkeyi() != prokavkeyi) {
                                continue;
                            }
                            elementKeys.add(elementKey);
                            // Variants can repeat here, which is harmless because contextVariants
                            // is only used with contains().
                            contextVariants.add(elementKey.getProkavkeyi());
                            if (catalogKeys.isEmpty()) {
                                catalogKeys = Arrays.asList(new KatKeyObj(
                                        sqlAcc.getLongValue(2)) //pro.prokatkeyi
                                );
                            }
                        }
                        // This check runs after each IN chunk, so it fails once a chunk ends while
                        // no element key has been collected yet.
                        if (elementKeys.isEmpty()) {
                            throw new ComoException("Element could not be found in DB: prokeyi=" + client.getElementKeys()[0],
                                    ErrorType.ELEMENT_NOT_FOUND);
                        }
                    }
                } else {
                    // Keys that already carry a variant are used as given. Their distinct variants
                    // restrict the catalog variants exported later.
                    elementKeys = Arrays.asList(client.getElementKeys());
                    for (ProKeyObj e : elementKeys) {
                        if (!contextVariants.contains(e.getProkavkeyi())) {
                            contextVariants.add(e.getProkavkeyi());
                        }
                    }
                }
                // Only reached with caller-supplied keys. catalogKeys is still the mutable
                // ArrayList from its declaration at this point, so add() works, and each catalog
                // is added once.
                if (catalogKeys.isEmpty()) {
                    DataSetLoader loader = new DataSetLoader(sqlAcc);
                    ProData[] proData = loader.loadAll(elementKeys.toArray(new ProKeyObj[0]), ProData.class);
                    for (ProData p : proData) {
                        KatKeyObj k = new KatKeyObj(p.getProkatkeyi());
                        if (!catalogKeys.contains(k)) {
                            catalogKeys.add(k);
                        }
                    }
                }
                // A concrete variant sets the catalog variant type from that variant's kavkvtkeyi.
                // This load assumes the kav row exists.
                if (prokavkeyi > 0) {
                    DataSetLoader loader = new DataSetLoader(sqlAcc);
                    KavData kavData = (KavData) loader.load(new KavKeyObj(prokavkeyi));
                    baseConfig.setCatalogVariantType(new KvtKeyObj(kavData.getKavkvtkeyi()));
                } else {
                    baseConfig.setCatalogVariantType(new KvtKeyObj());
                }
                break;
            }
            default: {
                // Catalogs come from the config: all web catalogs, a catalog folder, or the single
                // configured catalog. See getCatalogsToExport.
                catalogKeys = getCatalogsToExport(baseConfig);
                mayExportDeletedObjects = true;
            }
        }

        // Can only switch the deleted-objects option off, never on. A SHOP or DOCUMENT export that
        // requests deleted objects has the option cleared.
        if (baseConfig.isDeletedObjects()) {
            baseConfig.setDeletedObjects(mayExportDeletedObjects);
        }

        // The execute listener is closed after all catalogs are done, including on failure.
        try (SQLAccessExecuteListener executeListener = new SQLAccessExecuteListener(sqlAcc.getDb())) {
            // One XmlExport instance serves every catalog and variant. Listeners are added and
            // removed around each file set in doWriteXML0.
            XmlExport xmlExport = new XmlExport(new DataSetLoader(sqlAcc),
                    new MediaJobDataHandler(sqlAcc, true),
                    new PlaceholderDataProviderCursorFactory(sqlAcc),
                    client.getFileMgr(), executeListener);

            // The builder reads baseConfig, and baseConfig is changed for each catalog below. The
            // builder therefore sees the current catalog and its variants at each step.
            builder = new Xml2ExportConfigBuilder(sqlAcc, baseConfig);

            // Export wird für jeden Katalog einzeln durchgeführt
            for (KatKeyObj catalogKey : catalogKeys) {
                KatData catalog = new KatData();
                catalog.setKatkeyi(catalogKey.getKatkeyi()); //kat.katkeyi
                DataHandler.selRow(catalog, sqlAcc);

                // Liste mit auf diesem Katalog basierenden Sammelvarianten (kkz) bzw. Varianten (kav) setzen
                baseConfig.getCatalogVariants().clear();
                // The catalog must be set on the builder before asking it for export variants or a
                // new config instance.
                builder.setCatalog(catalogKey);
                List<KkzKeyObj> variantsForKat = builder.getExportVariants();

                Xml2ExportConfig xmlConf = builder.newConfigInstance();

                // Falls eine Liste von Varianten für Element-Export existiert, dann nur diese Varianten berücksichtigen
                if (contextVariants.size() > 0) {
                    // Keeps only the catalog variants whose kav key belongs to the requested
                    // elements. Example: contextVariants [3], catalog variants with kkzkavkeyi 3
                    // and 5, result only the variant with kkzkavkeyi 3.
                    List<KkzKeyObj> variantsForElements = new ArrayList<>();
                    for (KkzKeyObj varForKat : variantsForKat) {
                        if (contextVariants.contains(varForKat.getKkzkavkeyi())) {
                            variantsForElements.add(varForKat);
                        }
                    }
                    // The filtered list goes into both configs. In the else branch only baseConfig
                    // is updated, and xmlConf keeps what newConfigInstance gave it.
                    baseConfig.setCatalogVariants(variantsForElements);
                    xmlConf.setCatalogVariants(variantsForElements);
                } else {
                    baseConfig.setCatalogVariants(variantsForKat);
                }

                // Setting the catalog here keeps baseConfig matching the catalog currently being
                // exported.
                baseConfig.setCatalog(catalogKey);

                // Kontext für die Token-Ersetzung in Pfaden und Befehlen: Benutzer und Konfiguration
                List<Object> contextList = new ArrayList<>();
                // The user row is looked up by xmlConf.getUser() as bnunamc, and the configuration
                // row by its untkeyi. Both are used as token sources for paths and commands.
                BnuData bnuData = new BnuData();
                bnuData.setBnunamc(xmlConf.getUser());
                DataHandler.selRow(bnuData, sqlAcc);

                contextList.add(bnuData);
                UntData untData = new UntData();
                untData.setUntkeyi(xmlConf.getConfigKey().getUntkeyi());
                DataHandler.selRow(untData, sqlAcc);

                contextList.add(untData);

                // A new state object for each catalog, so a last-export time found while writing
                // one catalog is never reused for another.
                SharedExportState shared = new SharedExportState();
                DataSetLoader loader = new DataSetLoader(sqlAcc);
                // One-file-per-variant mode passes all variants to a single doWriteXML call, and
                // doWriteXML0 then writes one file for each of them.
                if (xmlConf.isCreateOneFilePerVariant()) {
                    List<KavData> variants = new ArrayList<>();
                    KavKeyObj[] kavKeyArr = null;
                    // Workflow variants take precedence. Otherwise the kav keys are taken from the
                    // catalog variants of this catalog's config.
                    if (variantKeysFromWorkflow != null && variantKeysFromWorkflow.size() > 0) {
                        kavKeyArr = variantKeysFromWorkflow.toArray(new KavKeyObj[0]);
                    } else {
                        kavKeyArr = new KavKeyObj[xmlConf.getCatalogVariants().size()];
                        for (int i = 0; i < kavKeyArr.length; i++) {
                            KkzKeyObj kkzKey = xmlConf.getCatalogVariants().get(i);
                            kavKeyArr[i] = new KavKeyObj(kkzKey.getKkzkavkeyi());
                        }
                    }
                    for (KavData kavData : loader.loadAll(kavKeyArr, KavData.class)) {
                        variants.add(kavData);
                    }

                    // if existing, also the variant type entries
                    if (xmlConf.isMaterializeVariantTypeAssignments()) {
                        // The %A placeholder expands to the kav column list. The two replacements
                        // below make each result row carry the variant type's name and key in the
                        // kav name and type fields.
                        String kkzCommand = DataHandler.parseSQL(new KavData(), //Dummy
                                "SELECT %A FROM kav, kkz, kvt "
                                        + "WHERE kavkeyi = kkzkavkeyi "
                                        + "AND kkzkvtkeyi = kvtkeyi AND kavkeyi IN ");
                        kkzCommand = StringTools.searchAndReplace(kkzCommand, "kav.kavbezc", "kvt.kvtbezc");
                        kkzCommand = StringTools.searchAndReplace(kkzCommand, "kav.kavkvtkeyi", "kvt.kvtkeyi"); //kkz.kkzkvtkeyi

                        // getPrimaryKeyArr is evaluated once, before the loop. The rows appended
                        // inside the loop therefore do not extend the IN lists.
                        for (String inKAV : SqlTools.getInClauses(DataSetHelper.getPrimaryKeyArr(variants, KavKeyObj.class),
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
                    // Sorts with DataSetComparator on field index 6 of KavData. A list of zero or
                    // one variant needs no sorting.
                    if (variants.size() > 1) {
                        Collections.sort(variants, DataSetComparator.createComparator(variants.get(0), 6));
                    }

                    doWriteXML(client, xmlConf, xmlExport, elementKeys, contextList, catalog,
                            variants, pageRanges, shared);
                } else {
                    // Without one-file-per-variant, each workflow variant gets its own doWriteXML
                    // call with a one-element list. That makes doWriteXML0 use the single-variant
                    // path.
                    if (variantKeysFromWorkflow != null && variantKeysFromWorkflow.size() > 0) {
                        // if more variants then export for each variant a file; variant is set as configVariant
                        for (KavKeyObj kav : variantKeysFromWorkflow) {
                            KavData kavData = (KavData) loader.load(kav);
                            doWriteXML(client, xmlConf, xmlExport, elementKeys, contextList, catalog,
                                    List.of(kavData), pageRanges, shared);
                        }
                    } else {
                        // An empty variant list produces one combined file covering all variants.
                        doWriteXML(client, xmlConf, xmlExport, elementKeys, contextList, catalog,
                                Collections.emptyList(), pageRanges, shared);
                    }
                }
            }
        } catch (ComoException e) {
            // Rethrown as-is so the original ErrorType is kept. Only foreign exceptions are
            // wrapped below.
            throw e;
        } catch (Exception e) {
            throw new ComoException("Error by XML export.", ErrorType.UNDEFINED, e);
        }
    }

    /**
     * Either one call with a null page range when there are no ranges, or one call per
     * consolidated range.
     */
    private void doWriteXML(XmlExportClient client, Xml2ExportConfig xmlConf, XmlExport xmlExport,
                            List<ProKeyObj> elementKeys,
                            List<Object> contextList, KatData catalog,
                            List<KavData> variants, List<PageRange> thePageRanges,
                            SharedExportState shared) throws ComoException {
        List<PageRange> pageRanges = thePageRanges;
        if (pageRanges.isEmpty()) {
            doWriteXML0(client, xmlConf, xmlExport, elementKeys, contextList, catalog,
                    variants, null, shared);
        } else {
            // PageRange.consolidate is applied before iterating, so the loop writes one file set
            // per consolidated range rather than per requested document.
            pageRanges = PageRange.consolidate(pageRanges);
            for (PageRange pageRange : pageRanges) {
                doWriteXML0(client, xmlConf, xmlExport, elementKeys, contextList, catalog,
                        variants, pageRange, shared);
            }
        }
    }

    // Ermittelt den Ausgabe-Dateinamen; bei bereits verwendeten Namen wird ein Index angehängt
    private File getOutputFile(XmlExportClient client, Xml2ExportConfig xmlConf, AbstractExportFilter filter,
                               List<Object> baseContextList, KatData katData,
                               KavData kavData, DokData dokData, Set<String> usedFileNames) throws ComoException {
        // The base list is copied so that adding the catalog, variant and document does not change
        // the caller's context.
        List<Object> contextList = new ArrayList<>(baseContextList);
        contextList.add(katData);
        if (kavData != null) {
            contextList.add(kavData);
        }
        if (dokData != null) {
            contextList.add(dokData);
        }

        // Tokens in the transfer path are resolved against the context objects and the filter's
        // export time.
        String fileName = client.parseTokens(xmlConf.getTransferPath(),
                contextList, filter.getTimeOfExport());

        // A null set disables uniqueness handling. Only the multi-variant branch of doWriteXML0
        // passes a set.
        if (usedFileNames != null) {
            if (usedFileNames.contains(fileName)) {
                // The suffix goes before the first ".xml" or ".XML". Example: with one name
                // already used, "out.xml" becomes "out_1.xml", while "out.txt" becomes "out.txt_1"
                // because no xml extension is found.
                if (fileName.contains(".")) {
                    int pointIndex = fileName.indexOf(".xml");
                    if (pointIndex == -1) {
                        pointIndex = fileName.indexOf(".XML");
                    }
                    if (pointIndex == -1) {
                        pointIndex = fileName.length();
                    }
                    String name = fileName.substring(0, pointIndex);
                    String extension = fileName.substring(pointIndex);
                    // The suffix is the current size of the set, so the n-th duplicate in a run
                    // gets a higher number than earlier ones. The new name is not checked against
                    // the set again.
                    name = name + "_" + usedFileNames.size();
                    fileName = name + extension;
                } else {
                    fileName = fileName + "_" + usedFileNames.size();
                }
            }
            usedFileNames.add(fileName);
        }
        return new File(fileName);
    }

    /**
     * Builds the filter for the scope, resolves the output and log files, runs the writer, and
     * reports the result to the client. Failures are converted into a fatal result instead of
     * being thrown.
     */
    private void doWriteXML0(XmlExportClient client, Xml2ExportConfig theXmlConf, XmlExport xmlExport,
                             List<ProKeyObj> theElementKeys,
                             List<Object> theContextList, KatData catalog,
                             List<KavData> variants,
                             PageRange pageRange, SharedExportState shared) throws ComoException {
        Xml2ExportConfig xmlConf = theXmlConf;
        // A copy, so the catalog, variant and document added below do not leak into the caller's
        // list.
        List<Object> contextList = new ArrayList<>(theContextList);
        List<ProKeyObj> elementKeys = theElementKeys;
        DokData dokData = null;
        contextList.add(catalog);
        // A single variant narrows the export to that variant. The config used from here on is a
        // new instance built from the given one, with only this variant as its catalog variant.
        if (variants.size() == 1) {
            contextList.add(variants.get(0)); //kav.(), kvt in pfad/kommando
            xmlConf = new Xml2ExportConfig(xmlConf);
            xmlConf.setCatalogVariants(Arrays.asList(KkzDataExt.fromKav(variants.get(0))));
        }

        switch (client.getExportScope()) {
            case SHOP: {
                ShoKeyObj shopKey = client.getShopKey();
                if (variants.size() == 1) {
                    // The shop key is copied before its variant is set, leaving the client's key
                    // unchanged.
                    shopKey = new ShoKeyObj(shopKey);
                    shopKey.setShovarkeyi(variants.get(0).getKavkeyi());
                }
                filter = new ShopExportFilter(sqlAcc, xmlConf, shopKey);
                break;
            }
            case DOCUMENT: {
                // pageRange is non-null here, because DOCUMENT scope always has at least one page
                // range.
                xmlConf.setPageRange(pageRange);
                filter = new ExportFilter(sqlAcc, xmlConf);

                // Finds documents in this catalog that overlap the range. Example: range 10–20
                // matches a document spanning 5–12, since 12 ≥ 10 and 5 ≤ 20.
                Query<DokData> q = new Query(
                        "SELECT %A FROM dok WHERE dokkatkeyi = :1 AND doksnli >= :2"
                                + " AND doksnei <= :3", DokData.class, sqlAcc);
                q.bind(0, catalog.getKatkeyi());
                q.bind(1, pageRange.getFirstPage());
                q.bind(2, pageRange.getLastPage());
                List<DokData> dokList = q.list();
                if (!dokList.isEmpty()) {
                    dokData = dokList.get(0);
                    // The first overlapping document serves only as a token source, so its page
                    // bounds are replaced with the consolidated range.
                    dokData.setDoksnei(pageRange.getFirstPage());
                    dokData.setDoksnli(pageRange.getLastPage());
                    contextList.add(dokData);
                }
                break;
            }
            case ELEMENT: {
                // The variant filter is either the single variant or every catalog variant. When
                // neither exists, all element keys pass unchanged.
                Collection<Integer> kavFilter = new HashSet<>();
                if (variants.size() == 1) {
                    kavFilter.add(variants.get(0).getKavkeyi());
                } else if (!xmlConf.getCatalogVariants().isEmpty()) {
                    xmlConf.getCatalogVariants().forEach(kkzKey -> kavFilter.add(kkzKey.getKkzkavkeyi()));
                }
                if (!kavFilter.isEmpty()) {
                    // toList() returns an unmodifiable list, and that list is handed to the
                    // filter.
                    elementKeys = elementKeys.stream().filter(proKey -> kavFilter.contains(proKey.getProkavkeyi())).toList();
                }
                filter = new ElementExportFilter(sqlAcc, xmlConf, elementKeys);
                break;
            }
            default: {
                filter = new ExportFilter(sqlAcc, xmlConf);
            }
        }

        // A user-supplied difference date wins unless it is null or the default date. Otherwise
        // the time stored by an earlier single-variant file of this catalog is reused.
        Date userDefinedDiffDate = client.getUserDiffDate();
        if (userDefinedDiffDate != null && !CMDate.isDefaultDate(userDefinedDiffDate)) {
            filter.setTimeOfLastExport(userDefinedDiffDate);
        } else if (shared.timeOfLastExport != null) {
            filter.setTimeOfLastExport(shared.timeOfLastExport);
        }

        // Ausgabe-Datei-Strategie:
        // - 1. Fall: Es wurde keine Variante definiert, dann wird genau eine Gesamtdatei erzeugt mit allen Daten
        // - 2. Fall: Es wurde genau eine Variante definiert, dann wird genau eine Datei für diese Variante erzeugt
        // - 3. Fall: Sind im Katalog mehrere Varianten definiert, wird eine Datei pro Variante erzeugt
        File logFile = new File(client.parseTokens(xmlConf.getLoggingPath(), contextList, filter.getTimeOfExport()));
        // Map from kav key to temporary output. Key 0 stands for the single combined file written
        // without variants.
        Map<Integer, TempFileOutput> outFiles = new HashMap<>();
        // getOutputFile receives the caller's context list, not the local one, because it adds the
        // catalog, variant and document itself.
        if (variants.isEmpty()) {
            File outFile = getOutputFile(client, xmlConf, filter, theContextList, catalog, null, dokData, null);
            // A client-supplied file name replaces the resolved name but keeps the directory of
            // the raw, untokenized transfer path.
            if (!StringTools.isEmpty(client.getExportFileName())) {
                // override OutputFileName in case of provided FileName
                outFile = new File(xmlConf.getTransferPath());
                outFile = new File(outFile.getParent(), client.getExportFileName());
            }
            outFiles.put(0, new TempFileOutput(outFile));
        } else if (variants.size() == 1) {
            File outFile = getOutputFile(client, xmlConf, filter, theContextList, catalog, variants.get(0),
                    dokData, null);
            if (!StringTools.isEmpty(client.getExportFileName())) {
                // override OutputFileName in case of provided FileName
                outFile = new File(xmlConf.getTransferPath());
                outFile = new File(outFile.getParent(), client.getExportFileName());
            }
            outFiles.put(variants.get(0).getKavkeyi(), new TempFileOutput(outFile));
        } else {
            // Export in multiple files: Do not overwrite an existing file, but create new files with index as suffix.
            Set<String> usedOutfileNames = new HashSet<>();
            // Each variant gets its own file. The set makes a repeated resolved name unique with
            // an index suffix.
            for (KavData kavData : variants) {
                File outFile = getOutputFile(client, xmlConf, filter, theContextList, catalog, kavData,
                        dokData, usedOutfileNames);
                outFiles.put(kavData.getKavkeyi(), new TempFileOutput(outFile));
            }
        }

        // The listener is only attached for this file set and is removed in the finally block.
        IXmlExportEventListener listener = client.getEventListener(catalog, pageRange);
        if (listener != null) {
            xmlExport.addEventListener(listener);
        }
        boolean success = false;
        boolean fileClosed = false;
        Date timeOfExport = filter.getTimeOfExport();
        // The result shares the runner's transferJobs list. It lists the temporary files until the
        // writer has finished.
        XmlExportResult result = new XmlExportResult(transferJobs);
        for (Map.Entry<Integer, TempFileOutput> outFilesEntry : outFiles.entrySet()) {
            String outFile = outFilesEntry.getValue().getTempFile().getAbsolutePath();
            // Only the very first output file of the runner's lifetime creates a transfer job.
            // Later files are only recorded in the result.
            if (transferJobs.isEmpty()) {
                transferJobs.add(XmlExport.newTransferJob(filter, timeOfExport, outFile));
            }
            result.addTransferFile(new File(outFile));
        }
        // Aktuelle Transfer-Jobs für nachfolgende Transfer-Jobs bereitstellen
        builder.setCurrentTransferJobs(transferJobs.stream().map(UnjData::createKeyObj).toList());

        // The writer is closed before the outcome is evaluated, so every temporary file has been
        // written when finish() runs.
        try {
            // Für jede Variante einen Schreiber
            try (XmlExportFileWriter xmlExportWriter = new XmlExportFileWriter(filter, outFiles, logFile, result)) {
                // The writer is given the same kav keys that index outFiles. The list is empty
                // when no variant was given.
                List<Integer> kavKeys = variants.stream().map(KavData::getKavkeyi).toList();
                xmlExport.export(xmlExportWriter, kavKeys);
            }
            // The temporary paths are dropped. On success they are replaced by the final output
            // files after finish().
            result.getTransferFiles().clear();
            // A fatal or canceled result keeps fileClosed false, so the finally block deletes the
            // temporary files, and the transfer-file-deleted flag also removes the output files.
            if (!result.isFatal() && !result.isCanceled()) {
                success = true;
                outFiles.entrySet().forEach(entry -> {
                            entry.getValue().finish();
                            result.addTransferFile(entry.getValue().getOutFile());
                        }
                );
                fileClosed = true;
            } else {
                result.setTransferFileDeleted(true);
            }
            // The post-process command is only queued after a successful write. Its tokens use the
            // same context as the log path.
            if (success && !StringTools.isEmpty(xmlConf.getCommand())) {
                String command = client.parseTokens(xmlConf.getCommand(), contextList,
                        filter.getTimeOfExport());
                client.addPostprocess(new TransferProcess(command));
            }
            // Reports the result to the client on both success and a fatal or canceled outcome.
            client.addResult(result);

            // store last export timestamp
            if (variants.size() == 1 && shared.timeOfLastExport == null) {
                // Only the first single-variant file sets this time. Later variants of the same
                // catalog then export against the same last-export time.
                shared.timeOfLastExport = filter.getTimeOfLastExport();
            }
        } catch (Throwable t) {
            // The message is built from the writer's fatal message or the throwable. Every "null"
            // is replaced by the throwable's string form, and the throwable's message is then
            // appended.
            String msg = result.getFatalErrorMessage();
            if (msg == null) {
                msg = String.valueOf(t.getLocalizedMessage());
            }
            if (msg.contains("null")) {
                msg = StringTools.searchAndReplace(msg, "null", t.toString());
            }
            if (msg.isEmpty() || msg.equals("null null")) {
                msg = t.toString();
            }
            result.setFatalErrorMessage(msg + t.getMessage());
            // The fatal result reaches the client like one reported by the writer.
            client.addResult(result);
            // The error is reported through the result instead of being thrown, so doExport
            // continues with the next range, variant or catalog.
            return;
        } finally {
            // Runs after success, failure and thrown errors alike. Output files are removed
            // whenever the result marks them as deleted.
            if (result.isTransferFileDeleted()) {
                outFiles.entrySet().forEach(entry -> FileTools.deleteFile(entry.getValue().getOutFile()));
            }
            // Temporary files that were never finished, because of failure, cancellation or an
            // exception, are always deleted.
            if (!fileClosed) {
                outFiles.entrySet().forEach(entry -> entry.getValue().delete());
            }

            // Detaching the listener keeps it from receiving events from later exports on the
            // shared XmlExport.
            if (listener != null) {
                xmlExport.removeEventListener(listener);
            }
        }
    }

    /**
     * Resolves the catalogs for the default scope. An empty result makes doExport's catalog loop
     * write nothing.
     */
    private List<KatKeyObj> getCatalogsToExport(Xml2ExportConfig exportConfig) throws ComoException {
        List<KatKeyObj> catalogKeys;
        // All-web mode scans every catalog of the configured type whose katspes equals
        // KatspesEnum.CAT_LOCK_INWORK, skipping those without flag 2 in katflgi.
        if (exportConfig.isAllWebCatalogs()) {
            catalogKeys = new ArrayList<>();
            sqlAcc.compile("SELECT katkeyi, katflgi FROM kat WHERE katktykeyi = :1"
                    + " AND katspes = :2");
            sqlAcc.bind(0, exportConfig.getCatalogType().getKtykeyi()); //kty.ktykeyi
            sqlAcc.bind(1, KatspesEnum.CAT_LOCK_INWORK.value);

            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                int katkeyi = sqlAcc.getLongValue(0);
                int katflgi = sqlAcc.getLongValue(1);

                // only web catalogs
                if (!FlagTools.isFlag(katflgi, 2)) {
                    continue;
                }

                // Only catalogs that pass the flag check are added.
                catalogKeys.add(new KatKeyObj(katkeyi));
            }

        } else {
            // The group key counts as a folder only if its hir row exists and its destination type
            // is a catalog folder. Otherwise hirData becomes null.
            HirData hirData = new HirData();
            hirData.setHirkeyi(exportConfig.getCatalogGroupKey());
            if (DataHandler.selRow(hirData, sqlAcc)) {
                if (hirData.getHirdtys() != HirDestinationTypeEnum.DEST_CATALOGFOLDER.value) {
                    hirData = null;
                }
            } else {
                hirData = null;
            }
            if (hirData != null) {
                // Loads all candidate catalogs of the type, which getCatalogFolderContent then
                // narrows to those inside the folder.
                Query<KatKeyObj> q = new Query<>(
                        "SELECT %A FROM kat WHERE katktykeyi = :1" +
                                " AND katspes = :2", KatKeyObj.class, sqlAcc);
                q.bind(0, exportConfig.getCatalogType().getKtykeyi()); // kat.katktykeyi
                q.bind(1, KatspesEnum.CAT_LOCK_INWORK.value);

                catalogKeys = q.list();

                // The folder lookup is skipped when there are no candidates, and the empty query
                // result is returned as it is.
                if (catalogKeys.size() > 0) {
                    catalogKeys = ExportFilterImpl.getCatalogFolderContent(sqlAcc,
                            new HirKeyObj(exportConfig.getCatalogGroupKey(), 0),
                            exportConfig.getCatalogType(), catalogKeys);
                }
            } else {
                // Fallback to the single configured catalog. A null key or a key of 0 yields an
                // empty list.
                KatKeyObj catalogKey = exportConfig.getCatalog();
                if (catalogKey != null && catalogKey.getKatkeyi() != 0) {
                    catalogKeys = Arrays.asList(catalogKey);
                } else {
                    catalogKeys = new ArrayList<>();
                }
            }
        }

        return catalogKeys;
    }

    /**
     * Holds values carried between the doWriteXML0 calls of one catalog in doExport.
     */
    private static class SharedExportState {
        /**
         * Null until the first single-variant file of the catalog has been written. After that it
         * becomes the last-export time for the following files.
         */
        Date timeOfLastExport;
    }
}
