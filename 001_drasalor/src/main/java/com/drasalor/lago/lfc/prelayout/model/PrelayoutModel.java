package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.layout.LayoutPlaceholderDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.Spreads;
import com.drasalor.lago.lfc.layout.pagelayout.DocumentPopulation;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.context.IContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IEvaluator;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDataProvider;
import com.drasalor.lago.lfc.prelayout.model.token.TokenCache;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.engine.ScriptInterpreter;
import com.drasalor.lago.lfc.scripting2.engine.ScriptResult;
import com.drasalor.lago.lfc.switchouts.SwitchOut;
import com.drasalor.lago.lfc.token.TokenParser;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PagKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Representation of catalog variant layout with all spreads per variant
 */
public class PrelayoutModel extends PrelayoutObject
{
    /**
     * Cleared together with scriptResultCache by clearCaches(); rebuild() does not clear either
     * cache.
     */
    private final TokenCache tokenResultCache = new TokenCache();
    private final TokenCache scriptResultCache = new TokenCache();
    private final KatKeyObj catalogKey;
    private final List<KavKeyObj> variantKeys;
    /**
     * A read-only view over variantKeys, so it follows every later setVariants() call without
     * being rebuilt.
     */
    private final List<KavKeyObj> variantsView;
    /**
     * This wraps the caller's list as a read-only view, so changes the caller makes to that list
     * still show through here.
     */
    private final List<KavKeyObj> projectVariants;
    private final MediaProvider mediaProvider;
    private final IPrelayoutDataProvider dataProvider;
    //lagoFrame script and placeholder context
    private final Context context;
    //lagoFrame token parser
    private final TokenParser tokenParser;
    //lagoFrame script parser
    private final ScriptInterpreter scriptInterpreter;
    private final IPlaceholderDataProvider placeHolderDataProvider;
    private final AbstractPrelayoutSettings settings;
    private final LayoutModel model;
    private final PrelayoutDocumentLockState documentLockState;
    private RasterFieldTableDescriptor currentTableMatrix;
    /**
     * Only refreshPlaceholderCache() acts on this flag, and it clears the flag once the provider
     * has been reset.
     */
    protected boolean isRefreshPlaceholderCacheNeeded;

    /**
     * The table matrix, the parsing context and the token parser are set up here. The Context is
     * stamped with the construction time and the default locale, and keeps both for the life of
     * this model.
     */
    public PrelayoutModel(KatData catalog, List<KavKeyObj> projectVariants, LayoutModel model, IPrelayoutDataProvider dataProvider,
        AbstractPrelayoutSettings settings, IPlaceholderDataProvider placeHolderDataProvider)
    {
        this.catalogKey = catalog.createKeyObj();
        this.variantKeys = new ArrayList<KavKeyObj>();
        this.variantsView = Collections.unmodifiableList(variantKeys);
        this.mediaProvider = new MediaProvider(model, dataProvider, settings);
        this.dataProvider = dataProvider;
        this.settings = settings;
        this.model = model;
        this.projectVariants = Collections.unmodifiableList(projectVariants);

        // Only the first configured matrix name is used, as both name arguments. An empty list
        // leaves the current table matrix null.
        List<String> rasterFieldTableMatrixNames = settings.getRasterFieldTableMatrixNames();
        RasterFieldTableDescriptor tableComponentDescriptor = null;
        if (!rasterFieldTableMatrixNames.isEmpty())
        {
            tableComponentDescriptor = new RasterFieldTableDescriptor(rasterFieldTableMatrixNames.get(0), rasterFieldTableMatrixNames.get(0),
                RasterFieldTableDescriptor.RasterFieldTableType.TableMatrix);
        }
        setCurrentTableMatrix(tableComponentDescriptor);

        this.placeHolderDataProvider = placeHolderDataProvider;

        IFormatter formatter = new DefaultFormatter();
        IErrorHandler errorHandler = new DefaultErrorHandler();
        IEvaluator evaluator = PlaceholderEvaluator.newEvaluator(errorHandler, "-", false);
        IContextRevisor revisor = new DefaultContextRevisor();

        this.context = new Context(revisor, placeHolderDataProvider, new Date(), Locale.getDefault());
        this.tokenParser = new TokenParser(placeHolderDataProvider, formatter, evaluator, errorHandler);
        // The interpreter comes from the global LagoContext rather than from the constructor
        // arguments.
        this.scriptInterpreter = LagoContext.getScriptInterpreter();
        // `this` is handed out here. Because this is the last statement, every final field is
        // already assigned when the lock state receives it.
        this.documentLockState = new PrelayoutDocumentLockState(this);
    }

    @Override
    public PrelayoutObjectType getObjectType()
    {
        return PrelayoutObjectType.PRELAYOUT_MODEL;
    }

    @Override
    public KatKeyObj getKey()
    {
        return catalogKey;
    }

    @Override
    public PrelayoutModel getModel()
    {
        return this;
    }

    public LayoutModel getLayoutModel()
    {
        return model;
    }

    public MediaProvider getMediaProvider()
    {
        return mediaProvider;
    }

    public TokenCache getTokenResultCache()
    {
        return tokenResultCache;
    }

    public TokenCache getScriptResultCache()
    {
        return scriptResultCache;
    }

    /**
     * Matches the full element key, variant included, and returns the first hit in depth-first
     * tree order, or null. Each call walks the whole tree.
     */
    public PrelayoutRasterField getElementRasterField(ProKeyObj proKey)
    {
        for (PrelayoutRasterField rasterField : getPLObjects(PrelayoutRasterField.class))
        {
            if (rasterField.getAssignedElements().contains(proKey))
            {
                return rasterField; //as rasters field and pro are on same page.
            }
        }
        return null;
    }

    /**
     * Set the variants that should be shown in the prelayout
     * @param variantKeys
     */
    public void setVariants(List<KavKeyObj> variantKeys)
    {
        // Precondition: the argument must not be the view returned by getVariants(). clear() would
        // empty it before addAll reads it. A null argument throws only after the old variants are
        // cleared.
        this.variantKeys.clear();
        this.variantKeys.addAll(variantKeys);
    }

    /**
     * Retrieve the variants that are shown in the layout
     * @return
     */
    public List<KavKeyObj> getVariants()
    {
        return variantsView;
    }

    public AbstractPrelayoutSettings getSettings()
    {
        return settings;
    }

    public PrelayoutDocumentLockState getDocumentLockState()
    {
        return documentLockState;
    }

    /**
     * Get the active documents for a variant or the virtual one. If the
     * documents should be displayed compressed, the documents in the DB will be
     * routed to the head variant
     */
    private List<LayoutDocument> getDocuments(KavKeyObj variantKey)
    {
        // Base keys are collected from every document in the model before the variant filter. This
        // is what lets a variant inherit documents it has no row for.
        Set<Integer> baseKeys = new HashSet<Integer>();
        List<LayoutDocument> documents = new ArrayList<LayoutDocument>();
        // collect keys for all documents for which we find an alias
        for (DokKeyObj documentKey : model.getDocuments())
        {
            // collect all base keys
            baseKeys.add(documentKey.getDokkeyi());

            // only take documents for the correct variant
            if (documentKey.getDokkavkeyi() != variantKey.getKavkeyi())
            {
                continue;
            }

            LayoutDocument document = model.getDocument(documentKey);
            if (document == null)
            {
                // A key whose document cannot be loaded keeps its base key in the set, so a
                // virtual document is attempted for it below.
                continue;
            }
            documents.add(document);
        }
        // remove all base keys that have found documents
        for (LayoutDocument document : documents)
        {
            baseKeys.remove(document.getKey().getDokkeyi());
        }
        // all remaining base keys create a virtual document for the current variant
        if (baseKeys.size() > 0)
        {
            try
            {
                addVirtualDocuments(documents, baseKeys, variantKey);
            }
            catch (ComoException e)
            {
                // On failure the variant loses all of its documents, including real ones. Virtual
                // documents already registered in the model stay there.
                documents.clear();
            }
        }
        return documents;
    }

    /**
     * Add virtual copies of the documents for the variant KAV for all given base keys
     * @param documents document list to enhance
     * @param baseKeys the base keys to create virtual documents for
     * @param variantKey the key of the KAV variant for which the documents should be created
     */
    private void addVirtualDocuments(List<LayoutDocument> documents, Set<Integer> baseKeys, KavKeyObj variantKey) throws ComoException
    {
        // The catalog's standard variant is the fallback source when a document is not compressed.
        KatData katRow = (KatData) dataProvider.load(catalogKey);
        int stdVariant = katRow.getKatkavkeyi();
        for (Integer baseKey : baseKeys)
        {// base keys
            // create searchkey for the variant
            DokKeyObj searchKey = new DokKeyObj(baseKey, variantKey.getKavkeyi());
            // compressed flag
            boolean bCompressed = true;
            // key of our alias
            DokKeyObj aliasKey = null;
            // get the head variant if available
            aliasKey = model.getDataProvider().getHeadVariant(searchKey, DveLevelEnum.LEVEL_0);
            // get a list of all variants of the same document in case there is a
            // standard variant
            List<DokKeyObj> documentKeys = model.getDocumentVariants(baseKey);
            // on no compressed data or equal of alias and searchKey set alias to
            // null
            if (aliasKey == null || aliasKey.equals(searchKey))
            {
                aliasKey = null;
                bCompressed = false;
            }
            // check for flag if we should get a standard variant where not other
            // variants are available
            if (!bCompressed && settings.isLayoutWithAllVariants())
            {
                // see if we have a std variant
                for (DokKeyObj documentKey : documentKeys)
                {
                    if (documentKey.getDokkavkeyi() == stdVariant)
                    {
                        aliasKey = documentKey;
                        break;
                    }
                }
                // no std variant, select the first the comes
                if (aliasKey == null && documentKeys.size() > 0)
                {
                    aliasKey = documentKeys.get(0);
                }
            }
            // if we found an alias
            if (aliasKey != null)
            {// create a virtual document for the variant
                // load the document that we take as basis
                LayoutDocument document = model.getDocument(aliasKey);
                // copy the dok row
                DokData dokRow = document.getOriginalDokData().clone();
                // insert our search key data
                dokRow.setDokkavkeyi(variantKey.getKavkeyi());
                // size for page pro class
                int numPages = document.getWorkingPageTo() - document.getWorkingPageFrom() + 1;
                // copy page rows
                DpgData[] dpgRows = new DpgData[numPages];
                for (int i = 0; i < numPages; i++)
                {
                    // clone page
                    dpgRows[i] = document.getPageData(document.getWorkingPageFrom() + i).clone();
                    // set our variant key
                    dpgRows[i].setDpgkavkeyi(variantKey.getKavkeyi());
                    // only where document is not compressed
                    if (!bCompressed)
                    {
                        // decompress
                        dpgRows[i].setDpgraskeyi(0);
                    }
                }
                // copy rfa rows only where document compressed
                List<RfaData> rfaDataArr = new ArrayList<RfaData>();
                // copy odz only where document compressed
                List<OdzData> odzDataArr = new ArrayList<OdzData>();
                // copy dda rows
                DdaData[] ddaRows = document.getOriginalDepartmentAnnotations();
                // insert our search key data
                for (int i = 0; i < ddaRows.length; ++i)
                {
                    // Unlike the dok and page rows, these annotation rows are not cloned here
                    // before their variant key is overwritten.
                    ddaRows[i].setDdakavkeyi(variantKey.getKavkeyi());
                }
                // reference data
                VgbKeyObj vgbKey = document.getTemplateDocumentKey().clone();
                DveData dveData0 = null;
                DveData dveData1 = null;
                // The compressed branch can rely on aliasKey being non-null, because bCompressed
                // stays true only when a distinct head variant was found.
                if (bCompressed)
                {
                    // reconstruct available rasterfield adjustments with departments
                    for (final MRasterField mRasterField : document.getRasterFieldAdjustments())
                    {
                        rfaDataArr.add(mRasterField.createRfaData(dokRow.createKeyObj()));
                        for (final MDepartment mDep : mRasterField.getAdditionalDepartments())
                        {
                            final OdzData odzData = new OdzData();
                            odzData.setOdzobjkeyi(mRasterField.getUniqueID());
                            odzData.setOdzvarkeyi(dokRow.getDokkavkeyi());
                            odzData.setOdzdepkeyi(mDep.getID());
                            odzData.setOdztyps(LagoDbObjType.DBOBJTYPE_RFA.value);
                            odzDataArr.add(odzData);
                        }
                    }
                    // setup dve data
                    dveData0 = new DveData();
                    dveData0.setDvedokkeyi(dokRow.getDokkeyi());
                    dveData0.setDvekavkeyi(aliasKey.getDokkavkeyi());
                    dveData0.setDvekvekeyi(dokRow.getDokkavkeyi());
                    dveData0.setDvelvls(DveLevelEnum.LEVEL_0.value);
                    DokKeyObj head1 = model.getDataProvider().getHeadVariant(searchKey, DveLevelEnum.LEVEL_1);
                    if (head1 != null)
                    {
                        dveData1 = new DveData();
                        dveData1.setDvedokkeyi(dokRow.getDokkeyi());
                        dveData1.setDvekavkeyi(head1.getDokkavkeyi());
                        dveData1.setDvekvekeyi(dokRow.getDokkavkeyi());
                        dveData1.setDvelvls(DveLevelEnum.LEVEL_1.value);
                    }
                }
                // add the document to the model by using the copied rows
                document = model.addDocument(dokRow, dpgRows, ddaRows, odzDataArr.toArray(new OdzData[odzDataArr.size()]),
                    rfaDataArr.toArray(new RfaData[rfaDataArr.size()]), vgbKey, aliasKey, null, dveData0, dveData1);
                // add document to the list
                documents.add(document);
            }
        }
    }

    /**
     * If reset() throws, the flag stays set and the reset is retried on the next rebuild.
     */
    protected void refreshPlaceholderCache()
    {
        IPlaceholderDataProvider provider = isRefreshPlaceholderCacheNeeded() ? getPlaceHolderDataProvider() : null;
        if (provider != null)
        {
            provider.reset();
            setRefreshPlaceholderCacheNeeded(false);
        }
    }

    /**
     * Rebuild the model
     */
    @Override
    public void rebuild()
    {
        // The placeholder data is refreshed before the children are dropped and the documents are
        // regenerated, so the new spreads see current data.
        refreshPlaceholderCache();
        removeAllChildren();
        // order variants per document, not per variant
        List<LayoutDocument> allDocuments = new ArrayList<LayoutDocument>();

        Map<Integer, Integer> docKeysByWorkingPages = new HashMap<>();
        // go through all variants
        for (KavKeyObj variantKey : projectVariants)
        {
            List<LayoutDocument> documents = getDocuments(variantKey);
            // add to models
            allDocuments.addAll(documents);
            for (LayoutDocument document : documents)
            {
                final Integer page = document.getWorkingPageFrom();
                // The first document, in project-variant order, to start on a working page claims
                // that page. Another base document starting on the same page is not listed and
                // gets no spreads. A base document whose variants start on different pages is
                // listed once per page.
                if (!docKeysByWorkingPages.containsKey(page))
                {
                    final DokKeyObj dokKey = document.getKey();
                    final int baseDokKey = dokKey.getDokkeyi();
                    docKeysByWorkingPages.put(page, baseDokKey);
                }
            }
        }

        List<Integer> docBaseKeys;
        docBaseKeys = sortDocuments(docKeysByWorkingPages);

        // distribute components over all
        final ComponentDistributor dist = new ComponentDistributor(model);
        dist.distributeComponents(allDocuments);

        //pre-load document populations
        Map<Integer, DocumentPopulation> populations = new HashMap<>();
        // One population per base document, shared by all of its variants.
        for (final int baseKey : docBaseKeys)
        {
            final DocumentPopulation docPop = new DocumentPopulation(model, settings.getPageElementRasterFieldNumber());
            docPop.setDocument(baseKey);
            populations.put(baseKey, docPop);
        }

        // Matrix mode orders by document, then variant. Otherwise the order is variant, then
        // document. With documents A and B and variants 1 and 2, that gives A1 A2 B1 B2 versus A1
        // B1 A2 B2. Only the shown variants get spreads, so with no setVariants() call the model
        // stays empty.
        if (settings.isMatrixMode())
        {// add the next variant for a document
            for (int docBaseKey : docBaseKeys)
            {
                final Integer key = docBaseKey;
                for (KavKeyObj variantKey : variantKeys)
                {
                    addDocument(dist, populations.get(key), docBaseKey, variantKey);
                }
            }
        }
        else
        {
            // variants
            for (KavKeyObj variantKey : variantKeys)
            {
                // base key
                for (int docBaseKey : docBaseKeys)
                {
                    final Integer key = docBaseKey;
                    addDocument(dist, populations.get(key), docBaseKey, variantKey);
                }
            }
        }
    }

    /**
     * Returns the base keys in display order. Folio order is used only when every listed document
     * has a pagination page with a positive pagpags; otherwise the order is ascending working
     * start page. A load failure is rethrown unchecked and aborts rebuild().
     */
    public List<Integer> sortDocuments(Map<Integer, Integer> docKeysByWorkingPages)
    {
        final KatData project;
        List<PagData> paginationPages;
        try
        {
            project = (KatData) dataProvider.load(catalogKey);
            final List<PagKeyObj> paginationPageKeys = docKeysByWorkingPages.values().stream()
                .map(docBaseKey -> new PagKeyObj(docBaseKey, 0, project.getKatpavkeyi())).collect(Collectors.toList());

            paginationPages = dataProvider.load(paginationPageKeys);
            // Pages without a positive pagpags are dropped, which makes the size check below fail
            // and forces the working-page order.
            paginationPages = paginationPages.stream().filter(page -> page.getPagpags() > 0).collect(Collectors.toList());
        }
        catch (ComoException e)
        {
            throw new RuntimeException("Can't load folio page numbers", e);
        }
        List<Integer> docBaseKeys;
        boolean isSortingByStandardFolioPossible = !paginationPages.isEmpty() && paginationPages.size() == docKeysByWorkingPages.size();
        if (!isSortingByStandardFolioPossible)
        {
            final TreeSet<Integer> pages = new TreeSet<Integer>(docKeysByWorkingPages.keySet());
            docBaseKeys = pages.stream().map(page -> docKeysByWorkingPages.get(page)).collect(Collectors.toList());
        }
        else
        {
            Collections.sort(paginationPages, DataSetComparator.createComparator(new PagData(), 3));
            docBaseKeys = paginationPages.stream().map(page -> page.getPagdokkeyi()).collect(Collectors.toList());
        }
        return docBaseKeys;
    }

    /**
     * Nothing is added when the variant has no document for this base key. One spread child is
     * appended per spread, in spread order.
     */
    private void addDocument(ComponentDistributor dist, DocumentPopulation docPop, int docBaseKey, KavKeyObj variantKey)
    {
        DokKeyObj documentKey = new DokKeyObj(docBaseKey, variantKey.getKavkeyi());
        LayoutDocument document = model.getDocument(documentKey);
        if (document != null)
        {
            List<SwitchOut> switchOuts = Collections.emptyList();
            AbstractPrelayoutSettings prelayoutSettings = getSettings();
            if (prelayoutSettings.isShowSwitchOuts())
            {
                try
                {
                    switchOuts = model.getSwitchOuts(document);
                }
                catch (ComoException e)
                {
                    // A switch-out failure is only logged, and the spreads are still built without
                    // switch-outs.
                    Logger.APPLICATION.error("Getting switch outs failed.", e);
                }
            }
            // set layout document for all spreads and their pages
            Spreads documentSpreads = document.getSpreads();
            int n = documentSpreads.getSpreadCount();
            for (int i = 0; i < n; i++)
            {
                // add model spread
                PrelayoutSpread childSpread = new PrelayoutSpread(document, dist, i, docPop, switchOuts);
                add(childSpread);
            }
        }
    }

    /**
     * The context is reset on every call, so nothing carries over from an earlier parse. Null
     * entries are skipped, and keys that load as null add no data.
     */
    private void setParseContext(Collection<? extends AbstractDataSet> contextDataSets) throws ComoException
    {
        context.reset(getPlaceHolderDataProvider());

        for (AbstractDataSet contextDataSet : contextDataSets)
        {
            if (null == contextDataSet)
            {
                continue;
            }

            if (contextDataSet instanceof DataSetKey)
            {
                DataSet dataSet = getPlaceHolderDataProvider().load((DataSetKey) contextDataSet);
                if (dataSet != null)
                {
                    context.set(dataSet);
                }
            }
            else if (contextDataSet instanceof DataSet)
            {
                context.set(contextDataSet);
            }

            // The exact class is compared, so subclasses of these key and row types set no page
            // layout. When several entries name documents, the last one that resolves wins.
            DokKeyObj dokKey = null;
            if (contextDataSet.getClass() == DokKeyObj.class)
            {
                dokKey = (DokKeyObj) contextDataSet;
            }
            else if (contextDataSet.getClass() == DokData.class)
            {
                dokKey = ((DokData) contextDataSet).createKeyObj();
            }
            else if (contextDataSet.getClass() == DpgKeyObj.class)
            {
                DpgKeyObj dpgKey = new DpgKeyObj((DpgKeyObj) contextDataSet);
                dokKey = new DokKeyObj(dpgKey.getDpgdokkeyi(), dpgKey.getDpgkavkeyi());
            }
            else if (contextDataSet.getClass() == DpgData.class)
            {
                DpgKeyObj dpgKey = ((DpgData) contextDataSet).createKeyObj();
                dokKey = new DokKeyObj(dpgKey.getDpgdokkeyi(), dpgKey.getDpgkavkeyi());
            }

            if (dokKey != null)
            {
                LayoutDocument document = model.getDocument(dokKey);
                if (document != null)
                {
                    MDocument pageLayout = model.getPageLayoutModel(document);
                    context.setPageLayoutModel(pageLayout);
                }
            }
        }
    }

    /**
     * Script errors come back as their localized message text. Any exception thrown while
     * evaluating yields "<ERROR>" instead.
     */
    String parseScript(Script script, Collection<? extends AbstractDataSet> contextDataSets)
    {
        try
        {
            setParseContext(contextDataSets);
            ScriptResult scriptResult = scriptInterpreter.eval(context, script);
            return scriptResult.isError() ? scriptResult.getError().getLocalizedMessage() : scriptResult.asText();
        }
        catch (Exception e)
        {
            Logger.APPLICATION.error("Parsing script failed: " + script, e);
            return "<ERROR>";
        }
    }

    /**
     * Only ComoException is turned into "<ERROR>"; runtime exceptions reach the caller. The parser
     * is reset after the context so it uses the same provider source.
     */
    public String parseToken(final String token, Collection<? extends AbstractDataSet> contextDataSets)
    {
        try
        {
            setParseContext(contextDataSets);
            tokenParser.reset(getPlaceHolderDataProvider());
            return tokenParser.parse(context, token);
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error("Parsing token failed: " + token, e);
            return "<ERROR>";
        }
    }

    /**
     * Returns null both when the element has no flash article and when loading fails.
     */
    ArtData getFlashArticle(ProKeyObj elementKey)
    {
        try
        {
            ArtData flashArt = null;
            ArtKeyObj flashArtKey = getPlaceHolderDataProvider().getFlashArticle(elementKey);
            if (flashArtKey != null)
            {
                flashArt = (ArtData) getPlaceHolderDataProvider().load(flashArtKey);
            }
            return flashArt;
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error("Getting flash article failed.", e);
            return null;
        }
    }

    public IPrelayoutDataProvider getDataProvider()
    {
        return dataProvider;
    }

    /**
     * Falls back to the JVM default locale if the provider's locale cannot be read.
     */
    public ResourceMgr getResourceMgr()
    {
        Locale locale = Locale.getDefault();
        try
        {
            locale = getDataProvider().getLocale();
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error(e);
        }
        return ResourceMgr.getInstance(locale);
    }

    public <T> List<T> getPLObjects(Class<T> clazz)
    {
        List<T> list = new ArrayList<T>();
        getPLObjects(this, list, clazz);
        return list;
    }

    /**
     * The exact class is matched, so subclasses are not returned. Traversal is depth-first
     * pre-order starting with the root, and recursion depth equals tree depth.
     */
    private static <T> void getPLObjects(PrelayoutObject<?> plObj, List<T> list, Class<T> clazz)
    {
        if (plObj.getClass() == clazz)
        {
            list.add(clazz.cast(plObj));
        }
        final int n = plObj.getChildCount();
        for (int i = 0; i < n; i++)
        {
            getPLObjects(plObj.getChild(i), list, clazz);
        }
    }

    /**
     * Find a plobject within the prelayout with a given objkey
     * @param key
     * @return the object or null
     */
    public PrelayoutObject<?> find(Object key)
    {
        return find(key, this);
    }

    /**
     * key must not be null. The root is tested first against the catalog key, and the first
     * depth-first match wins.
     */
    private PrelayoutObject<?> find(Object key, PrelayoutObject<?> obj)
    {
        if (key.equals(obj.getKey()))
        {
            return obj;
        }
        final int n = obj.getChildCount();
        for (int i = 0; i < n; i++)
        {
            final PrelayoutObject<?> found = find(key, obj.getChild(i));
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    public IPlaceholderDataProvider getPlaceHolderDataProvider()
    {
        try
        {
            // A null field is never filled in. Each call builds a new
            // LayoutPlaceholderDataProvider, and a ComoException while building it returns null.
            return null == placeHolderDataProvider
                ? new LayoutPlaceholderDataProvider(model, model.getDataProvider().getPlaceholderDataProvider())
                : placeHolderDataProvider;
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error(e);
            return null;
        }
    }

    public RasterFieldTableDescriptor getCurrentTableMatrix()
    {
        return currentTableMatrix;
    }

    public void setCurrentTableMatrix(RasterFieldTableDescriptor rasterFieldTableDescriptor)
    {
        this.currentTableMatrix = rasterFieldTableDescriptor;
    }

    /**
     * Search in the page model to find the page raster field, to which the given element is related.
     * The given element key is the base key without variant prefix.<br>
     * This version is not designed for high performance, but versatile.<br>
     * <br>
     * Caution: Regard that one element can be in several raster fields > first raster field will be chosen<br>
     * <br>
     * @param elementKey
     * @return
     */
    public Optional<PrelayoutRasterField> findPrelayoutRasterFieldByElementKey(int elementKey)
    {
        // Keys must be positive. The comparison uses base element keys, so any variant of the
        // element matches. The first raster field in tree order wins.
        SafeGuard.greaterThan(elementKey, 0L);
        List<PrelayoutRasterField> prelayoutRasterFields = getPLObjects(PrelayoutRasterField.class);
        for (PrelayoutRasterField prelayoutRasterField : prelayoutRasterFields)
        {
            List<ProKeyObj> assignedElementKeys = prelayoutRasterField.getAssignedElements();
            if (!assignedElementKeys.isEmpty())
            {
                List<Integer> baseElementKeys = assignedElementKeys.stream().map(p -> p.getProkeyi()).distinct()
                    .collect(Collectors.toList());
                if (baseElementKeys.contains(elementKey))
                {
                    return Optional.of(prelayoutRasterField);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Search the related prelayout raster fields of a prelayout page.
     * @param prelayoutPage included in the page model.
     * @return List with raster field objects or empty list.
     */
    public List<PrelayoutRasterField> getPrelayoutRasterFields(PrelayoutPage prelayoutPage)
    {
        if (prelayoutPage != null)
        {
            List<PrelayoutRasterField> prelayoutRasterFields = getPLObjects(PrelayoutRasterField.class);
            // Raster fields are matched by their parent's key. The returned list is unmodifiable
            // in both branches.
            return prelayoutRasterFields.stream().filter(prelayoutRasterField -> prelayoutRasterField.getParent().getKey().equals(prelayoutPage.getKey()))
                .toList();
        }
        return Collections.emptyList();
    }

    /**
     * Search the related prelayout raster fields of a prelayout raster field, except the prelayout raster field itself: {@link PrelayoutRasterField#getRasterFieldNumber()} != prelayoutRasterField.getRasterFieldNumber()
     * @param prelayoutRasterField included in the page model.
     * @return
     */
    public List<PrelayoutRasterField> getRemainingPageRasterFields(PrelayoutRasterField prelayoutRasterField)
    {
        if (prelayoutRasterField != null)
        {
            List<PrelayoutRasterField> prelayoutRasterFields = getPLObjects(PrelayoutRasterField.class);
            // This also excludes any other field on the page that shares the given field's number,
            // not only the field itself.
            List<PrelayoutRasterField> remainingPageRasterFields = prelayoutRasterFields.stream()
                .filter(pRF -> pRF.getParent().getKey().equals(prelayoutRasterField.getParent().getKey())
                    && pRF.getRasterFieldNumber() != prelayoutRasterField.getRasterFieldNumber())
                .toList();
            return remainingPageRasterFields;
        }
        return Collections.emptyList();
    }

    /**
     * Search in the page model to find the page raster field, to which the given article is related.
     * The given article key is the base key without variant prefix.<br>
     * This version is not designed for high performance, but versatile.<br>
     * <br>
     * Caution: Regard that one article can be in several raster fields > first raster field will be chosen<br>
     * <br>
     * @param articleKey
     * @return
     */
    public Optional<PrelayoutRasterField> findPrelayoutRasterFieldByArticleKey(int articleKey)
    {
        SafeGuard.greaterThan(articleKey, 0L);
        List<PrelayoutRasterField> prelayoutRasterFields = getPLObjects(PrelayoutRasterField.class);
        for (PrelayoutRasterField prelayoutRasterField : prelayoutRasterFields)
        {
            List<ProKeyObj> assignedElementKeys = prelayoutRasterField.getAssignedElements();
            List<ArtKeyObj> assignedArticleKeys = new ArrayList<ArtKeyObj>();
            if (!assignedElementKeys.isEmpty())
            {
                // Looks up the articles of every assigned element on every raster field, so cost
                // grows with both counts.
                assignedElementKeys.forEach(p -> assignedArticleKeys.addAll(model.getArticlesOfElement(p)));
                List<Integer> baseArticleKeys = assignedArticleKeys.stream().map(p -> p.getArtkeyi()).distinct().collect(Collectors.toList());
                if (baseArticleKeys.contains(articleKey))
                {
                    return Optional.of(prelayoutRasterField);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Search the prelayout raster field object by a given raster field key.
     * @param rfaKey
     * @return If not found / null - Optional.empty()
     */
    public Optional<PrelayoutRasterField> getPrelayoutRasterField(RfaKeyObj rfaKey)
    {
        if (rfaKey != null)
        {
            List<PrelayoutRasterField> prelayoutRasterFields = getPLObjects(PrelayoutRasterField.class);
            return prelayoutRasterFields.stream().filter(prelayoutRasterField -> prelayoutRasterField.getKey().equals(rfaKey)).findFirst();
        }
        return Optional.empty();
    }

    public void clearCaches()
    {
        tokenResultCache.clear();
        scriptResultCache.clear();
    }

    public boolean isRefreshPlaceholderCacheNeeded()
    {
        return isRefreshPlaceholderCacheNeeded;
    }

    public void setRefreshPlaceholderCacheNeeded(boolean isRefreshPlaceholderCacheNeeded)
    {
        this.isRefreshPlaceholderCacheNeeded = isRefreshPlaceholderCacheNeeded;
    }

    /**
     * Search the prelayout element object by a given unique element key.
     * @param proKey unique
     * @return If not found / null - Optional.empty()
     */
    public Optional<PrelayoutElement> getElement(ProKeyObj proKey)
    {
        if (proKey != null)
        {
            List<PrelayoutElement> prelayoutElements = getPLObjects(PrelayoutElement.class);
            return prelayoutElements.stream().filter(prelayoutElement -> prelayoutElement.getKey().equals(proKey)).findFirst();
        }
        return Optional.empty();
    }

    /**
     * Returns Prelayout Raster Fields of these keys.
     * @param rfaKeys
     * @return Raster Fields matching these keys or empty
     */
    public List<PrelayoutRasterField> getRasterFields(List<RfaKeyObj> rfaKeys)
    {
        if (rfaKeys != null && !rfaKeys.isEmpty())
        {
            List<PrelayoutRasterField> rasterFields = getPLObjects(PrelayoutRasterField.class);
            // Results follow tree order, not the order of rfaKeys. Keys without a matching field
            // are simply absent.
            return rasterFields.stream().filter(prelayoutRasterField -> rfaKeys.contains(prelayoutRasterField.getKey())).toList();
        }
        return Collections.emptyList();
    }

}
