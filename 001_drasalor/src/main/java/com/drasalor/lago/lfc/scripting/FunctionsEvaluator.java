/*
 * Implements the script aggregate functions count, list, sum, average, min, max and equals over
 * the data sets reachable from the current placeholder context. Each public method turns the
 * target variable text into a ScriptVariableEnum and its table. Most of them then collect rows by
 * walking down from the context entity: document to elements, elements to assigned articles,
 * articles to prices or article fields. Equals instead gathers the variant rows of the context
 * record. Each row is placed into a fresh Context that copies the outer context's kty, kat, kav
 * and dok records, and the IEvaluator renders it. The results are then counted, joined, summed or
 * compared. The price cache and the preload key lists are the state shared across the recursion.
 */
package com.drasalor.lago.lfc.scripting;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.placeholder.adapter.ScriptVariableAdapter;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.IEvaluator;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public class FunctionsEvaluator {

    /**
     * One formatter instance shared by every evaluator object; it is passed to each
     * IEvaluator.evaluate call so all rows are rendered the same way.
     */
    private static final IFormatter                plcFormatter = new ScriptFormatter();
    private final IPlaceholderDataProvider         plcDataProvider;
    private final IEvaluator                       plcEvaluator;
    private final Context                          plcContext;
    /**
     * Derived in the constructor from the main field name. A null value makes
     * collectDataForContext return an empty list, so count yields 0 and the numeric functions see
     * no rows.
     */
    private EnumTables                             functionContextDbTable;
    /**
     * Price rows grouped by article key, filled by batch preloads and single loads in
     * collectDataForArtKey. This class only adds to it, so loaded prices stay for the lifetime of
     * this evaluator and are reused by later function calls.
     */
    private ListMap<ArtKeyObj, PrsData>               cache        = new ListMap<>();

    private static final String UNSUPPORTED_CONTEXT = "Unsupported context table for function";

    public FunctionsEvaluator(IPlaceholderDataProvider dataProvider, IEvaluator evaluator, Context plcContext, String dbmainfield) {
        this.plcDataProvider = dataProvider;
        this.plcEvaluator = evaluator;
        this.plcContext = plcContext;

        // The null check runs before the substring below, which needs a non-null field name.
        SafeGuard.notNull(dbmainfield, "Evaluate Function failed: No context db field was set.");
        // Uses at most the first three characters as the table code, so a name starting with dok
        // gives the dok table. A name shorter than three characters is passed whole because of the
        // Math.min bound.
        functionContextDbTable = EnumTables.getEnum(dbmainfield.substring(0, Math.min(3, dbmainfield.length())));

        // The literal testfield overrides whatever the prefix produced and evaluates in document
        // context.
        if (dbmainfield.equals("testfield")) {
            functionContextDbTable = EnumTables.dok;
        }
    }

    /**
     * Collects all the data necessary for interpreting the function call based on its entity context.
     * 
     * @param targetfield
     * @param uniqueList whether duplicate data sets are removed
     * @return
     */
    private List<DataSet> collectDataForContext(ScriptReturnValue targetfield, boolean uniqueList) {
        // Without a resolved context table there is no starting entity, so nothing is collected.
        if (null == functionContextDbTable) {
            return Collections.emptyList();
        }

        DataSet contextDs;
        try {
            // The starting entity depends only on the constructor's table. Its key then drives the
            // recursive descent in collectDataForKey.
            contextDs = getContextDataSet();
            if (null != contextDs) {
                // Top-level call with no preload lists; collectDataForDokKey and
                // collectDataForProKey build them as they descend.
                List<DataSet> list = collectDataForKey(targetfield, contextDs.createKeyObj(), null, null);

                // The set lives only for this call and remembers which keys were already seen.
                Set<DataSetKey> set = new HashSet<>();
                // In unique mode, null rows are dropped and only the first row for each key is
                // kept, in the original order, because HashSet.add returns false for a repeated
                // key. This relies on DataSetKey equality. Non-unique mode returns the list
                // unchanged, so count, sum and average include duplicates.
                return uniqueList ? list.stream().filter(Objects::nonNull).filter(data -> set.add(data.createKeyObj())).toList() : list;
            }
        } 
        catch (ComoException exc) {  
            // A failing context lookup is treated like an empty result rather than being passed up
            // to the script.
            return Collections.emptyList();
        }

        return Collections.emptyList();
    }
    
       
    /**
     * @throws ComoException
     */
    private DataSet getContextDataSet() throws ComoException {
        DataSet contextDs;
        // The pru, pro and pfl tables all start from the context element, dok from the document
        // and art from the article. Any other table is logged and yields null, which the caller
        // turns into an empty list.
        switch (functionContextDbTable) {
            case pru:
                contextDs = plcContext.getPro();
                break;

            case dok:
                contextDs = plcContext.getDok();
                break;

            case pro:
                contextDs = plcContext.getPro();
                break;

            case art:
                contextDs = plcContext.getArt();
                break;

            case pfl:
                contextDs = plcContext.getPro();
                break;
            
            default:
                Logger.APPLICATION.log(UNSUPPORTED_CONTEXT);
                contextDs = null;
                break;
        }
        return contextDs;
    }
    
    
    /**
     * Collects all the data necessary for interpreting the function call based on its entity context.
     * 
     * @param targetDbTable
     * @param targetFty
     * @return
     */
    private List<DataSet> collectVariantdataForContext(EnumTables targetDbTable, FtyKeyObj targetFty) {
        // Used only by equals. A variable that resolved to no table yields no rows, which equals
        // reports as true.
        if (null == targetDbTable) {
            return Collections.emptyList();
        }

        List<DataSet> list = new ArrayList<>();
        try {
            // Each helper appends to the shared list, based on the context records present for the
            // target table. A table without a case only logs and returns the empty list.
            switch (targetDbTable) {

                case dok:
                    collectVariantdataForContextDok(list);
                    break;

                case pro:
                    collectVariantdataForContextPro(list);
                    break;

                case art:
                    collectVariantdataForContextArt(list);
                    break;

                case pfl:
                    collectVariantdataForContextPfl(list);
                    break;

                case prs:
                    collectVariantdataForContextPrs(list);
                    break;

                case afl:
                    collectVariantdataForContextAfl(targetFty, list);
                    break;
                    
                case dpg:
                    collectVariantdataForContextDpg(list);
                    break;
                
                case kav:
                    collectVariantdataForContextKav(list);
                    break;
                    
            default:
                Logger.APPLICATION.log(UNSUPPORTED_CONTEXT);
                break;
            }
            return list;
        } 
        catch (ComoException exc) {  
            // Any provider failure is logged and turns into an empty list instead of a partly
            // filled one.
            Logger.APPLICATION.error(exc);
            return Collections.emptyList();
        }
    }

    /**
     * @param list
     * @throws ComoException
     */
    private void collectVariantdataForContextKav(List<DataSet> list) throws ComoException {
        // Fetches by the kavkatkeyi value of the context kav record. Without a kav in context
        // nothing is added.
        KavData contextDs = plcContext.getKav();
        if (contextDs != null) {
            list.addAll(plcDataProvider.getVariants(contextDs.getKavkatkeyi()));
        }
    }
    
    /**
     * @param list
     * @throws ComoException
     */
    private void collectVariantdataForContextDpg(List<DataSet> list) throws ComoException {
        DpgData contextDs = plcContext.getDpg();
        if (contextDs != null) {
             // Both the document key and the snrs value of the context page are passed to the
             // provider.
             list.addAll(plcDataProvider.getDocumentPages(contextDs.getDpgdokkeyi(), contextDs.getDpgsnrs()));
        }
    }

    /**
     * @param list
     * @throws ComoException
     */
    private void collectVariantdataForContextDok(List<DataSet> list) throws ComoException {
        DokData contextDs = plcContext.getDok();
        if (contextDs != null) {
            // Documents are looked up by the context document's own key.
            list.addAll(plcDataProvider.getDocuments(contextDs.getDokkeyi()));
        }
    }

    /**
     * @param list
     * @throws ComoException
     */
    private void collectVariantdataForContextPfl(List<DataSet> list) throws ComoException {
        PflData contextDs = plcContext.getPfl();
        if (contextDs != null) {
            // The pfltyps code selects the owner kind. Element owners read element properties;
            // price owners read price properties, with the osckey narrowed to short for that
            // provider call.
            LagoDbObjType type = LagoDbObjType.getEnum(contextDs.getPfltyps());
            switch (type) {
                case DBOBJTYPE_PRO:
                     list.addAll(plcDataProvider.getElementProperties(contextDs.getPflobjkeyi(), contextDs.getPflptykeyi()));
                    break;
                    
                case DBOBJTYPE_PRS:
                    list.addAll(plcDataProvider.getPriceProperties(contextDs.getPflobjkeyi(), (short) contextDs.getPflosckeyi(),
                            contextDs.getPflptykeyi()));
                    break;
            
                default:
                    // Owner kinds other than element and price are logged and contribute nothing.
                    Logger.APPLICATION.log(UNSUPPORTED_CONTEXT);
                    break;
            }
        }
    }

    /**
     * @param targetFty
     * @param list
     * @throws ComoException
     */
    private void collectVariantdataForContextAfl(FtyKeyObj targetFty, List<DataSet> list) throws ComoException {
        // Without a resolved field type there is no property to collect.
        if (targetFty == null) {
            return;
        }
        // The checks below follow a fixed precedence and stop at the first match. Element with
        // afl, then element with article, then afl alone, then article alone, then element alone.
        // The afl record supplies the article key when present.
        AflData contextAfl = plcContext.getAfl();
        ArtData contextArt = plcContext.getArt();
        ProData contextPro = plcContext.getPro();
        // With both an element and an afl, the properties are those of that article inside that
        // element for the resolved field type.
        if (contextPro != null && contextAfl != null) {
            list.addAll(plcDataProvider.getElementArticleProperties(contextPro.getProkeyi(), contextAfl.getAflartkeyi(), targetFty.getFtykeyi()));
        } 
        else if (contextPro != null && contextArt != null) {
            list.addAll(plcDataProvider.getElementArticleProperties(contextPro.getProkeyi(), contextArt.getArtkeyi(), targetFty.getFtykeyi()));
        } 
        else if (contextAfl != null) {
            list.addAll(plcDataProvider.getProperties(contextAfl.getAflartkeyi(), targetFty.getFtykeyi()));
        } 
        else if (contextArt != null) {
            list.addAll(plcDataProvider.getProperties(contextArt.getArtkeyi(), targetFty.getFtykeyi()));
        } 
        else if (contextPro != null) {
            // Only an element is known, so the provider gets the element key and field type
            // without an article key.
            list.addAll(plcDataProvider.getElementArticleProperties(contextPro.getProkeyi(), targetFty.getFtykeyi()));
        }
    }

    /**
     * @param list
     * @throws ComoException
     */
    private void collectVariantdataForContextPrs(List<DataSet> list) throws ComoException {
        PrsData contextPrs = plcContext.getPrs();
        ArtData contextArt = plcContext.getArt();
        ProData contextPro = plcContext.getPro();
        // The same precedence as the afl helper. A price record in context supplies both its
        // article key and its nums value, narrowing the lookup further than an article alone.
        if (contextPro != null && contextPrs != null) {
            list.addAll(plcDataProvider.getElementPrices(contextPro.getProkeyi(), contextPrs.getPrsartkeyi(), contextPrs.getPrsnums()));
        } 
        else if (contextPro != null && contextArt != null) {
            list.addAll(plcDataProvider.getElementPrices(contextPro.getProkeyi(), contextArt.getArtkeyi()));
        } 
        else if (contextPrs != null) {
            // Without an element, prices are read by article key and nums value from the context
            // price record.
            list.addAll(plcDataProvider.getPrices(contextPrs.getPrsartkeyi(), contextPrs.getPrsnums()));
        } 
        else if (contextArt != null) {
            list.addAll(plcDataProvider.getArticlePrices(contextArt.getArtkeyi()));
        } 
        else if (contextPro != null) {
            list.addAll(plcDataProvider.getElementPrices(contextPro.getProkeyi()));
        }
    }

    /**
     * @param list
     * @throws ComoException
     */
    private void collectVariantdataForContextArt(List<DataSet> list) throws ComoException {
        ArtData contextArt = plcContext.getArt();
        ProData contextPro = plcContext.getPro();
        // An article in context wins over the element. Only when no article is present are all
        // articles of the element read.
        if (contextArt != null) {
            list.addAll(plcDataProvider.getArticles(contextArt.getArtkeyi()));
        } 
        else if (contextPro != null) {
            list.addAll(plcDataProvider.getElementArticles(contextPro.getProkeyi()));
        }
    }

    /**
     * @param list
     * @throws ComoException
     */
    private void collectVariantdataForContextPro(List<DataSet> list) throws ComoException {
        ProData contextDs = plcContext.getPro();
        if (contextDs != null) {
            // Elements are looked up by the context element's key.
            list.addAll(plcDataProvider.getElements(contextDs.getProkeyi()));
        }
    }

    /**
     * Recursively collects necessary data for the function context.
     * 
     * @param targetfield
     * @param recursionkey recursionkey
     * @return
     */
    private List<DataSet> collectDataForKey(ScriptReturnValue targetfield, DataSetKey recursionkey, List<ProKeyObj> preloadProKeys, List<ArtKeyObj> preloadArtKeys) {
        List<DataSet> list = new ArrayList<>();

        // A null key ends the branch with an empty, still mutable list.
        if (null == recursionkey) {
            return list;
        }

        try {
            // Recomputed on every recursion level from the same variable text, so all levels
            // descend toward the same target table.
            ScriptVariableEnum targetFieldScriptEnum = getTargetVariable(targetfield);
            EnumTables targetDbTable = getTargetDbTable(targetFieldScriptEnum);

            // An unknown variable stops the descent before any provider call.
            if (null == targetDbTable) {
                return list;
            }

            // Dispatches on the runtime key type. Document keys descend to elements, element keys
            // to articles, and article keys end in prices or article fields. Any other key type
            // adds nothing, which ends the recursion.
            switch (recursionkey) {
                case DokKeyObj dokKeyObj -> collectDataForDokKey(targetfield, preloadArtKeys, list, targetDbTable, dokKeyObj);
                case ProKeyObj proKeyObj -> collectDataForProKey(targetfield, preloadProKeys,list, targetDbTable, proKeyObj);
                case ArtKeyObj artKeyObj -> collectDataForArtKey(targetfield, preloadArtKeys, list, targetFieldScriptEnum, targetDbTable, artKeyObj);
                default -> { 
                    /* nothing to do */
                }
            }

            return list;
        } 
        catch (ComoException exc) {
            Logger.APPLICATION.error(exc);
            return Collections.emptyList();
        }
    }

    /**
     * @param targetfield
     * @param preloadArtKeys
     * @param list
     * @param targetFieldScriptEnum
     * @param targetDbTable
     * @param artKey
     * @throws ComoException
     */
    private void collectDataForArtKey(ScriptReturnValue targetfield, List<ArtKeyObj> preloadArtKeys, List<DataSet> list, ScriptVariableEnum targetFieldScriptEnum, EnumTables targetDbTable,
            ArtKeyObj artKey) throws ComoException {
        
        // Article keys are the last level. Only price and afl targets produce rows here.
        switch (targetDbTable) {
            case prs:
                // The first article of a batch loads the prices of every preloaded article in one
                // call and then empties the shared list. The sibling articles that share it skip
                // this step. With articles A1, A2 and A3 of one element batch, the call for A1
                // loads all three and A2 and A3 are served from the cache.
                if (preloadArtKeys != null && !preloadArtKeys.isEmpty()) {
                    PrsData[] preloadedPrices = plcDataProvider.getPrices(preloadArtKeys);
                    for (PrsData p : preloadedPrices) {
                        // Each price is cached under a key built from its own article and kav
                        // keys, so it matches the ArtKeyObj used for the lookup below.
                        cache.add(new ArtKeyObj(p.getPrsartkeyi(), p.getPrskavkeyi()), p);
                    }
                    preloadArtKeys.clear();
                }
                List<PrsData> curPrices;
                // An article that got no rows from a batch is missing from the cache. It falls
                // back to a single-key load whose result is stored under this key.
                if (cache.containsKey(artKey)) {
                    curPrices = cache.get(artKey);
                }
                else {
                    curPrices = Arrays.asList(plcDataProvider.getPrices(Arrays.asList(artKey)));
                    cache.addAll(artKey, curPrices);
                }
                list.addAll(curPrices);
                break;

            case afl:
                // A field row can only be addressed when the variable names a property that
                // resolves to a field type in the context kty.
                FtyKeyObj targetFty = getTargetFty(targetFieldScriptEnum, targetfield);
                if (targetFty == null) {
                    break;
                }

                // The afl key combines the article, its variant key and the field type. A missing
                // record adds nothing.
                AflKeyObj aflKey = new AflKeyObj(artKey.getArtkeyi(), artKey.getArtkavkeyi(), targetFty.getFtykeyi());
                AflData afl = (AflData) plcDataProvider.load(aflKey);
                if (null != afl) {
                    list.add(afl);
                }
                break;
                
            default:
                // NOTHING TO DO
                break;
        }
    }

    /**
     * @param targetfield
     * @param preloadProKeys
     * @param list
     * @param targetDbTable
     * @param proKey
     * @throws ComoException
     */
    private void collectDataForProKey(ScriptReturnValue targetfield, List<ProKeyObj> preloadProKeys, List<DataSet> list, EnumTables targetDbTable, ProKeyObj proKey)
            throws ComoException {
        // The current key always comes first, then any preloaded sibling keys join the same batch
        // query.
        List<ProKeyObj> proKeys = new ArrayList<>();
        proKeys.add(proKey);
        if (preloadProKeys != null && !preloadProKeys.isEmpty()) {
            proKeys.addAll(preloadProKeys);
            // Duplicates are removed and the keys ordered by prokeyi, then by prokavkeyi, before
            // the batch query.
            proKeys = proKeys.stream()
            .distinct()
            .sorted(Comparator.comparingInt(ProKeyObj::getProkeyi)
                    .thenComparingInt(ProKeyObj::getProkavkeyi)
            ).toList();
        // Emptying the caller's list makes the following siblings query only their own key,
        // because the first sibling already covered them. The sorted copy above is a separate list
        // and stays intact.
        preloadProKeys.clear();
        }
        // One provider call returns the article assignments of every element in the batch.
        AezData[] aezDatas = plcDataProvider.getAssignedArticles(proKeys.toArray(new ProKeyObj[0]), true);
        // All articles of the batch become the preload list for the price and field level. They
        // are copied into an ArrayList because collectDataForArtKey clears the list, and a
        // Stream.toList result cannot be cleared.
        List<ArtKeyObj> curPreloadArtKeys = new ArrayList<>(Arrays.asList(aezDatas).stream()
                .map(aez -> new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi()))
                .distinct()
                .sorted(Comparator.comparingInt(ArtKeyObj::getArtkeyi)
                        .thenComparingInt(ArtKeyObj::getArtkavkeyi)
        ).toList());

        // Only assignments whose prokeyi and kavkeyi match this element are descended into. For
        // elements P1 and P2 with rows (P1,A1), (P1,A2) and (P2,A3), P1 visits A1 and A2 while the
        // preload list holds A1, A2 and A3.
        List<ArtKeyObj> curArtKeys = Arrays.stream(aezDatas)
                                                .filter(aez -> aez.getAezprokeyi() == proKey.getProkeyi() && aez.getAezkavkeyi() == proKey.getProkavkeyi())
                                                .map(
                                                        aez -> new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi())
                                                    )
                                                .distinct()
                                                .sorted(Comparator.comparingInt(ArtKeyObj::getArtkeyi)
                                                        .thenComparingInt(ArtKeyObj::getArtkavkeyi)
                                                )
                                                .toList();
                
 
        // For article targets the records are loaded directly. Price and field targets recurse per
        // article and share one preload list, so the first article batch-loads for all.
        switch (targetDbTable) {
            case art:
                list.addAll(plcDataProvider.load(curArtKeys));
                break;
            case prs:
            case afl:
                for (ArtKeyObj art : curArtKeys) {
                    list.addAll(collectDataForKey(targetfield, art, preloadProKeys, curPreloadArtKeys));
                }
                break;
                
            default:
                // nothing to do
                break;
        }
    }

    /**
     * @param targetfield
     * @param preloadArtKeys
     * @param list
     * @param targetDbTable
     * @param dokKey
     * @throws ComoException
     */
    private void collectDataForDokKey(ScriptReturnValue targetfield, List<ArtKeyObj> preloadArtKeys, List<DataSet> list, EnumTables targetDbTable, DokKeyObj dokKey)
            throws ComoException {
        // The document record is needed for its catalog key, which scopes the element lookup.
        DokData dokdata = (DokData) plcDataProvider.load(dokKey);
        switch (targetDbTable) {
            case pro:
                KatKeyObj katkey = new KatKeyObj(dokdata.getDokkatkeyi());
                DokKeyObj[] dokKeys = new DokKeyObj[] { dokKey };
                // Elements of the catalog restricted to this document; an empty or null result
                // adds nothing.
                ProData[] eles = plcDataProvider.getElements(katkey, dokKeys, true, true, true);
                if (eles != null && eles.length != 0) {
                    list.addAll(Arrays.asList(eles));
                }
                break;

            case art:
            case prs:
            case afl:
                katkey = new KatKeyObj(dokdata.getDokkatkeyi());
                dokKeys = new DokKeyObj[] { dokKey };
                // The deduplicated, sorted element keys are both the recursion targets and the
                // shared preload list handed to every child call.
                List<ProKeyObj> proKeysForDok = new ArrayList<>(Arrays.asList(plcDataProvider.getElements(katkey, dokKeys, true, true, true)).stream()
                                        .map(ProData::createKeyObj) 
                                        .distinct()
                                        .sorted(Comparator.comparingInt(ProKeyObj::getProkeyi)
                                                .thenComparingInt(ProKeyObj::getProkavkeyi)
                                        ).toList());
                // The loop runs over a copy because the first recursion clears proKeysForDok.
                // Iterating the original would stop after one element.
                ArrayList<ProKeyObj> proKeysIt = new ArrayList<>(proKeysForDok);
                for (ProKeyObj p : proKeysIt) {
                    list.addAll(collectDataForKey(targetfield, p, proKeysForDok, preloadArtKeys));
                }
                break;

            // For property targets the property type comes from the variable suffix and the
            // context kty. Element and price properties are read for this document; other pfl
            // variables add nothing.
            case pfl:
                ScriptVariableEnum targetVariable = getTargetVariable(targetfield);
                switch (targetVariable) {
                    case PFL_PROPERTY_ELE: {
                        GenericPropertyType genericPropertyType = getTargetPty(targetfield);
                        if (genericPropertyType != null) {
                            List<PflData> properties = plcDataProvider.getElementProperties(dokdata.createKeyObj(),
                                    genericPropertyType.getPropertyTypeDataKey().getPtykeyi());
                            list.addAll(properties);
                        }
                        break;
                    }
                    case PFL_PROPERTY_PRS: {
                        GenericPropertyType genericPropertyType = getTargetPty(targetfield);
                        if (genericPropertyType != null) {
                            List<PflData> properties = plcDataProvider.getPriceProperties(dokdata.createKeyObj(),
                                    genericPropertyType.getPropertyTypeDataKey().getPtykeyi());
                            list.addAll(properties);
                        }
                        break;
                    }
                    default:

                }
                break;

            case dpg:
                // Document page targets read all pages of this document.
                List<DpgData> docPages = plcDataProvider.getDocumentPages(dokdata.createKeyObj());
                list.addAll(docPages);
                break;

            default:
                // nothing to do
        }

    }

    /**
     * @param targetfield
     * @return
     */
    private static ScriptVariableEnum getTargetVariable(ScriptReturnValue targetfield) {
        // The full variable text, including any property suffix, is mapped to its enum constant.
        return ScriptVariableEnum.getEnum(targetfield.string); 
    }

    /**
     * @param targetFieldScriptEnum
     * @return
     */
    private static EnumTables getTargetDbTable(ScriptVariableEnum targetFieldScriptEnum) {
        // Null-safe so callers can test a single result for an unknown variable.
        if (null == targetFieldScriptEnum) {
            return null;
        }
        return targetFieldScriptEnum.table;
    }

    /**
     * Searches for the internal field type key of a property, if any.
     * 
     * @param targetFieldScriptEnum
     * @param targetfield
     * @return internal field type key
     */
    private FtyKeyObj getTargetFty(ScriptVariableEnum targetFieldScriptEnum, ScriptReturnValue targetfield) {
        // Only ART_PROPERTY_KEY variables carry a field type; any other variable yields null,
        // which the afl paths treat as nothing to collect.
        if (ScriptVariableEnum.ART_PROPERTY_KEY != targetFieldScriptEnum) {
            return null;
        }

        // The text after the variable name is the property name. For a field made of the variable
        // name followed by Color, it is Color.
        String propTypeName = targetfield.string.substring(ScriptVariableEnum.ART_PROPERTY_KEY.variablename.length());
        try {
            KtyData ktydata = plcContext.getKty();
            KtyKeyObj ktykey = (ktydata != null) ? ktydata.createKeyObj() : null;
            // The property name is resolved within the context kty. Without a kty in context the
            // result is null.
            FtyKeyObj ftykey = (ktykey != null) ? plcDataProvider.getPropertyByName(ktykey, propTypeName) : null;
            return ftykey;
        }  
        catch (ComoException exc) {  
            Logger.APPLICATION.error(exc);
            return null;
        }
    }

    private GenericPropertyType getTargetPty(ScriptReturnValue targetfield, ScriptVariableEnum targetVariable, KtyKeyObj ktykey, LagoDbObjType lagoDbObjType) throws ComoException {
        // The + 1 skips one separator character after the variable name. A name of length 5 in a
        // string of length 12 gives the last 6 characters.
        String propTypeName = targetfield.string.substring(targetVariable.variablename.length() + 1);
        return plcDataProvider.getGenericPropertyByName(ktykey, lagoDbObjType, propTypeName);
    }

    private GenericPropertyType getTargetPty(ScriptReturnValue targetfield) throws ComoException {
        // A missing kty is passed on as a null key, so the provider decides the outcome.
        KtyData ktydata = plcContext.getKty();
        KtyKeyObj ktykey = (ktydata != null) ? ktydata.createKeyObj() : null;
        ScriptVariableEnum targetVariable = getTargetVariable(targetfield);
        // Each pfl variable maps to the object type that owns the property. Variables outside
        // these five give null, which the callers treat as no property.
        switch (targetVariable) {
            case PFL_PROPERTY_ELE: 
                return getTargetPty(targetfield, targetVariable, ktykey, LagoDbObjType.DBOBJTYPE_PRO);

            case PFL_PROPERTY_PRS:
                return getTargetPty(targetfield, targetVariable, ktykey, LagoDbObjType.DBOBJTYPE_PRS);

            case PFL_PROPERTY_KAV:
                return getTargetPty(targetfield, targetVariable, ktykey, LagoDbObjType.DBOBJTYPE_KAV);

            case PFL_PROPERTY_KAT:
                return getTargetPty(targetfield, targetVariable, ktykey, LagoDbObjType.DBOBJTYPE_KAT);

            case PFL_PROPERTY_KVT:
                return getTargetPty(targetfield, targetVariable, ktykey, LagoDbObjType.DBOBJTYPE_KVT);

            default:
                return null;

        }

    }

    /**
     * Interpretation of the "count" function.
     * 
     * @param targetfield
     * @return number of collected data sets
     */
    public ScriptReturnValue interpretFunctionCount(ScriptReturnValue targetfield) {
        // Duplicates are kept, so an element reached through two paths counts twice. An empty
        // collection gives 0.
        List<DataSet> list = collectDataForContext(targetfield, false); 
        if (null == list) {
            Logger.APPLICATION.log("Script: count function resulted into a runtime error, please check context and parameters!");
            return new ScriptReturnValue("", plcContext.getLocale());
        }

        return new ScriptReturnValue(list.size(), plcContext.getLocale());
    }

    /**
     * Interpretation of the "list" function.
     * 
     * @param targetfield
     * @return
     */
    public ScriptReturnValue interpretFunctionList(ScriptReturnValue targetfield) {
        // Unique mode, so each data set contributes at most once to the joined text.
        List<DataSet> list = collectDataForContext(targetfield, true);

        if (null == list) {
            Logger.APPLICATION.log("Script: list function resulted into a runtime error, please check context and parameters!");
            return new ScriptReturnValue("", plcContext.getLocale());
        }

        if (!list.isEmpty()) {

            StringBuilder result;

            // A non-empty list implies the target table resolved, so this switch never receives
            // null. Only page tables are formatted; others yield an error text naming the class of
            // the first row.
            switch (getTargetDbTable(getTargetVariable(targetfield))) {
                case dpg:
                    result = interpretFunctionListForDpg(targetfield, list);
                    break;

                default:
                    result = new StringBuilder("Error: function list does not support data type " + list.get(0).getClass());
            }

            return new ScriptReturnValue(result.toString(), plcContext.getLocale());
        }
        else {
            return new ScriptReturnValue("", plcContext.getLocale());
        }
    }

    /**
     * @param targetfield
     * @param list
     * @return
     */
    private StringBuilder interpretFunctionListForDpg(ScriptReturnValue targetfield, List<DataSet> list) {
        StringBuilder result = new StringBuilder();

        // Each page contributes the user field selected by the variable name, followed by a comma
        // and a space. A variable naming none of the five fields contributes nothing.
        for (DataSet d : list) {
            DpgData dpg = (DpgData) d;

            if (targetfield.stringValue().equals(ScriptVariableEnum.DPG_USER_FIELD1.variablename)) {
                result.append(dpg.getDpgvf1c()).append(", ");
            } 
            else if (targetfield.stringValue().equals(ScriptVariableEnum.DPG_USER_FIELD2.variablename)) {
                result.append(dpg.getDpgvf2c()).append(", ");
            } 
            else if (targetfield.stringValue().equals(ScriptVariableEnum.DPG_USER_FIELD3.variablename)) {
                result.append(dpg.getDpgvf3c()).append(", ");
            } 
            else if (targetfield.stringValue().equals(ScriptVariableEnum.DPG_USER_FIELD4.variablename)) {
                result.append(dpg.getDpgvf4c()).append(", ");
            } 
            else if (targetfield.stringValue().equals(ScriptVariableEnum.DPG_USER_FIELD5.variablename)) {
                result.append(dpg.getDpgvf5c()).append(", ");
            }
        }

        // Removes the trailing separator, so a, b, becomes a, b. A result of only two characters
        // is returned as is.
        if (result.length() > 2) {
            result = new StringBuilder(result.substring(0,result.length() - 2));
        }
        return result;
    }
    
    /**
     * Per-row evaluation context plus the article and field or property type keys for the
     * ScriptVariableAdapter. Both keys are 0 when the row type has none.
     */
    private record ParseCollectedNumDataContext(Context context, int artkeyi, int ftykeyi) {}
    
    private ParseCollectedNumDataContext getParseCollectedNumDataContext(EnumTables targetDbTable, DataSet dataSet) throws ComoException {
        // evaluate targetfield
        java.util.Date date = new java.util.Date();
        // A fresh context per row, stamped with the current time and the default locale. The outer
        // context's kty, kat, kav and dok records are copied in so the evaluator sees the same
        // environment.
        Context currentData = new Context(new DefaultContextRevisor(), plcDataProvider, date, Locale.getDefault());
        KtyData kty = plcContext.getKty();
        if (kty != null) {
            currentData.setKty(kty);
        }

        KatData kat = plcContext.getKat();
        if (kat != null) {
            currentData.setKat(kat);
        }

        KavData kav = plcContext.getKav();
        if (kav != null) {
            currentData.setKav(kav);
        }

        DokData dok = plcContext.getDok();
        if (dok != null) {
            currentData.setDok(dok);
        }

        int artkeyi = 0;
        int ftykeyi = 0;

        switch (targetDbTable) {
        case pfl:
            PflData pfldata = (PflData) dataSet;
            // Only price-owned properties pass their owner key as the article key; other owners
            // use 0. The property type key is passed in the field type slot.
            artkeyi = pfldata.getPfltyps() == GenericPropertyOwnerEnum.Price.value ? pfldata.getPflobjkeyi() : 0;
            ftykeyi = pfldata.getPflptykeyi();
            currentData.setPfl(pfldata);
            break;

        case afl:
            AflData afldata = (AflData) dataSet;
            artkeyi = afldata.getAflartkeyi();
            ftykeyi = afldata.getAflftykeyi();
            currentData.setAfl(afldata);
            break;

        default:
            // Other tables use the generic setter. A row it rejects yields null, and
            // parseCollectedNumData then skips that row.
            if (!currentData.set(dataSet)) {
                return null;
            }
            break;
        }
        
        return new ParseCollectedNumDataContext(currentData, artkeyi, ftykeyi);
    }
    
    /**
     * @param targetfield
     * @param list
     * @return
     */
    private List<BigDecimal> parseCollectedNumData(ScriptReturnValue targetfield, List<DataSet> list) {
        List<BigDecimal> retval = new ArrayList<>();

        if (null == list) {
            return retval;
        }
        try {
            ScriptVariableEnum targetFieldScriptEnum = getTargetVariable(targetfield);
            EnumTables targetDbTable = getTargetDbTable(targetFieldScriptEnum);

            if (null == targetDbTable) {
                return retval;
            }

            // Produces at most one entry per row. Rows without an evaluation context, or evaluated
            // while the outer context has no kty, add nothing.
            for (int i = 0; i < list.size(); i++) {

                // evaluate targetfield
                ParseCollectedNumDataContext currentData = getParseCollectedNumDataContext(targetDbTable, list.get(i));
                if (currentData != null) {
                    // The outer context's preload data is shared, so each per-row context reuses
                    // what is already loaded.
                    currentData.context.setPreloadData(this.plcContext.getPreloadData());
                }

                KtyData kty = plcContext.getKty();
                if (kty != null &&  currentData != null) {

                    ScriptReturnValue tmpValue = new ScriptReturnValue( plcEvaluator.evaluate(new ScriptVariableAdapter(targetFieldScriptEnum, currentData.artkeyi, currentData.ftykeyi), plcDataProvider,
                            currentData.context, plcFormatter), plcContext.getLocale());

                    // A result without a numeric value is stored as a null entry. The sum, min and
                    // max loops skip it.
                    if (null != tmpValue.flOat) {
                        retval.add(tmpValue.flOat);
                    }
                    else {
                        retval.add(null);
                    }
                }
            }

            return retval;
        }  
        catch (ComoException exc) {
            Logger.APPLICATION.error(exc);
            // A failure on any row discards the values of all rows.
            return Collections.emptyList();
        }
    }

    /**
     * @param currentData
     * @param afldata
     * @param targetFieldScriptEnum
     * @return
     * @throws ComoException
     */
    private ScriptReturnValue evaluateAflValue(Context currentData, AflData afldata, ScriptVariableEnum targetFieldScriptEnum) throws ComoException {
        // The field row's article and field type keys address the value, and the row is also
        // placed into the context before evaluation.
        int artkeyi = afldata.getAflartkeyi();
        int ftykeyi = afldata.getAflftykeyi();
        currentData.setAfl(afldata);
        String value = plcEvaluator.evaluate(new ScriptVariableAdapter(targetFieldScriptEnum, artkeyi, ftykeyi), plcDataProvider, currentData, plcFormatter);
        
        return new ScriptReturnValue(value, plcContext.getLocale());
    }

    /**
     * @param currentData
     * @param pfldata
     * @param targetFieldScriptEnum
     * @return
     * @throws ComoException
     */
    private ScriptReturnValue evaluatePflValue(Context currentData, PflData pfldata, ScriptVariableEnum targetFieldScriptEnum) throws ComoException {
        // Same key rule as getParseCollectedNumDataContext: the owner key counts as the article
        // only for price-owned properties.
        int artkeyi = pfldata.getPfltyps() == GenericPropertyOwnerEnum.Price.value ? pfldata.getPflobjkeyi() : 0;
        int ptykeyi = pfldata.getPflptykeyi();
        currentData.setPfl(pfldata);
        String value =  plcEvaluator.evaluate(new ScriptVariableAdapter(targetFieldScriptEnum, artkeyi, ptykeyi), plcDataProvider, currentData, plcFormatter);
        
        return new ScriptReturnValue(value, plcContext.getLocale());
    }

    /**
     * @param date
     * @return
     * @throws ComoException
     */
    private Context newInstance(Date date) throws ComoException {
        // Builds the base per-row context without a row. The caller passes one date so all rows of
        // a comparison are evaluated at the same instant.
        Context currentData = new Context(new DefaultContextRevisor(), plcDataProvider, date, Locale.getDefault());
        KtyData kty = plcContext.getKty();
        if (kty != null) {
            currentData.setKty(kty);
        }

        KatData kat = plcContext.getKat();
        if (kat != null) {
            currentData.setKat(kat);
        }

        KavData kav = plcContext.getKav();
        if (kav != null) {
            currentData.setKav(kav);
        }

        DokData dok = plcContext.getDok();
        if (dok != null) {
            currentData.setDok(dok);
        }
        
        return currentData;
    }

    /**
     * @param targetDbTable
     * @param targetFieldScriptEnum
     * @param list
     * @return
     */
    private List<ScriptReturnValue> parseCollectedResultData(EnumTables targetDbTable, ScriptVariableEnum targetFieldScriptEnum, List<DataSet> list) {
        List<ScriptReturnValue> retval = new ArrayList<>();

        if (null == list) {
            return retval;
        }
        if (null == targetDbTable) {
            return retval;
        }

        try {

            // Taken once, so rows compared by equals do not differ only by evaluation time.
            Date date = new Date();

            for (int i = 0; i < list.size(); i++) {

                // evaluate targetfield
                Context currentData = newInstance(date);

                switch (targetDbTable) {

                case pfl:
                    PflData pfldata =  (PflData) list.get(i);
                    retval.add(evaluatePflValue(currentData, pfldata, targetFieldScriptEnum));
                    break;

                case afl:
                    AflData afldata =  (AflData) list.get(i);
                    retval.add(evaluateAflValue(currentData, afldata, targetFieldScriptEnum));
                    break;
                    
                default:
                    // One row the context cannot hold empties the whole result, which equals then
                    // reports as true.
                    if (!currentData.set(list.get(i))) {
                        // currentData.set failed -> context could not handle evaluation
                        return Collections.emptyList();
                    }

                    // Other tables have no article or field type key, so both adapter keys are 0.
                    String value = plcEvaluator.evaluate(new ScriptVariableAdapter(targetFieldScriptEnum, 0, 0), plcDataProvider, currentData, plcFormatter);
                    ScriptReturnValue tmpValue = new ScriptReturnValue(value, plcContext.getLocale());
                    retval.add(tmpValue);

                    break;

                }
            }

            return retval;
        }
        catch (ComoException exc) {
            Logger.APPLICATION.error(exc);
            return Collections.emptyList();
        }
    }

    /**
     * @param parsed
     * @return
     */
    private BigDecimal summarizeCollectedData(List<BigDecimal> parsed) {
        
        if (null == parsed) {
            Logger.APPLICATION.log("Script: sum function resulted into a runtime error, please check context and parameters!");
            return null;
        }
        
        // Nulls are skipped and each addition rounds with the MATHC_ON_TEXT math context. An empty
        // list sums to 0; 1.5, null and 2.25 sum to 3.75.
        BigDecimal result = new BigDecimal(0);

        for (int i = 0; i < parsed.size(); i++) {
            if (null != parsed.get(i)) {
                result = result.add(parsed.get(i), ScriptCompilerConstants.MATHC_ON_TEXT);
            }
        }

        return result;
    }

    /**
     * @param targetfield
     * @return
     */
    public ScriptReturnValue interpretFunctionSum(ScriptReturnValue targetfield) {
        List<DataSet> list = collectDataForContext(targetfield, false);
        
        if (null == list) {
            Logger.APPLICATION.log("Script: sum function resulted into a runtime error, please check context and parameters!");
            return new ScriptReturnValue("", plcContext.getLocale());
        }

        // The rows are evaluated in list order, and the values are added by
        // summarizeCollectedData.
        List<BigDecimal> parsed = parseCollectedNumData(targetfield, list);

        BigDecimal result = summarizeCollectedData(parsed);

        return new ScriptReturnValue(result, plcContext.getLocale());
    }

    /**
     * @param targetfield
     * @return
     */
    public ScriptReturnValue interpretFunctionAverage(ScriptReturnValue targetfield) {
        
        List<DataSet> list = collectDataForContext(targetfield, false);
        
        if (null == list) {
            Logger.APPLICATION.log("Script: sum function resulted into a runtime error, please check context and parameters!");
            return new ScriptReturnValue("", plcContext.getLocale());
        }
        
        // An empty collection returns an empty text before any division, so a zero divisor is
        // never reached.
        if (list.isEmpty()) {
            return new ScriptReturnValue("", plcContext.getLocale());
        }
        
        List <BigDecimal> parsed = parseCollectedNumData(targetfield, list);
        
        BigDecimal result = summarizeCollectedData(parsed);
        
        if (result != null) {
            // The smallest scale among the numbers caps the result's scale. For 1.5 and 2.25 the
            // cap is 1.
            int minScale = parsed.stream()
                    .filter(Objects::nonNull)    
                    .map(BigDecimal::scale)
                    .min((o1, o2) -> o1.intValue() - o2.intValue())
                    .orElse(0);
                    
            // The divisor is the number of collected data sets, including rows that produced no
            // number. For 1.5 and 2.25 the quotient is 1.875.
            result = result.divide(new BigDecimal(list.size()), ScriptCompilerConstants.MATHC_ON_TEXT);
            if (minScale < result.scale()) {
                // HALF_DOWN at the capped scale turns 1.875 into 1.9, because the discarded 0.075
                // exceeds half a unit. Results already within the cap are left unchanged.
                result = result.setScale(minScale , RoundingMode.HALF_DOWN);
            }
        }
        
        return new ScriptReturnValue(result, plcContext.getLocale());
    }
    

    /**
     * @param targetfield
     * @return
     */
    public ScriptReturnValue interpretFunctionMin(ScriptReturnValue targetfield) {
        
        List<DataSet> list = collectDataForContext(targetfield, false);
        
        if (null == list) {
            Logger.APPLICATION.log("Script: min function resulted into a runtime error, please check context and parameters!");
            return new ScriptReturnValue("", plcContext.getLocale());
        }

        List<BigDecimal> parsed = parseCollectedNumData(targetfield, list);

        BigDecimal result = null;

        for (int i = 0; i < parsed.size(); i++) {

            BigDecimal number = parsed.get(i);

            // Nulls are skipped and a number replaces the current minimum only when it is strictly
            // smaller. Equal values such as 2.0 and 2.00 keep the first one seen. No numbers give
            // a null result.
            if (null != number && (null == result || 0 < result.compareTo(number))) {
                result = number;
            }
        }

        return new ScriptReturnValue(result, plcContext.getLocale());
    }

    /**
     * @param targetfield
     * @return
     */
    public ScriptReturnValue interpretFunctionMax(ScriptReturnValue targetfield) {
        
        List<DataSet> list = collectDataForContext(targetfield, false);
        
        if (null == list) {
            Logger.APPLICATION.log("Script: max function resulted into a runtime error, please check context and parameters!");
            return new ScriptReturnValue("", plcContext.getLocale());
        }
        
        List<BigDecimal> parsed = parseCollectedNumData(targetfield, list);

        BigDecimal result = null;

        for (int i = 0; parsed != null && i < parsed.size(); i++) {
            
            BigDecimal number = parsed.get(i);

            // Mirrors the minimum search: a strictly greater number replaces the result, ties keep
            // the first, and no numbers give null.
            if (null != number && (result == null || 0 < number.compareTo(result))) {
                result = number;
            }
        }

        return new ScriptReturnValue(result, plcContext.getLocale());
    }

    
    /**
     * @param targetfield
     * @return
     */
    public ScriptReturnValue interpretFunctionEquals(ScriptReturnValue targetfield) {
        ScriptVariableEnum targetFieldScriptEnum = getTargetVariable(targetfield);
        EnumTables targetDbTable = getTargetDbTable(targetFieldScriptEnum);
        
        // Equals compares the variant rows of the context records instead of descending from the
        // context entity. The field type is resolved only for ART_PROPERTY_KEY variables.
        List<DataSet> list = collectVariantdataForContext(targetDbTable , getTargetFty(targetFieldScriptEnum, targetfield));
        
        if (null == list) {
            Logger.APPLICATION.log("Script: sum function resulted into a runtime error, please check context and parameters!");
            return new ScriptReturnValue(true, plcContext.getLocale());
        }
        
        // With nothing to compare, the values count as equal.
        if (list.isEmpty()) {
            return new ScriptReturnValue(true, plcContext.getLocale());
        }

        List <ScriptReturnValue> parsed = parseCollectedResultData(targetDbTable, targetFieldScriptEnum, list);
        
        // Compares each value with its neighbour and returns false at the first differing pair.
        // For a, a, b the second pair differs; a single value returns true.
        for (int index = 0; index < parsed.size(); index++) {
            if (index + 1 < parsed.size()) {
                ScriptReturnValue value1 = parsed.get(index);
                ScriptReturnValue value2 = parsed.get(index + 1);
                
                if (!value1.equals(value2)) {
                    return new ScriptReturnValue(false, plcContext.getLocale());
                }
            }
        }
        
        return new ScriptReturnValue(true, plcContext.getLocale());
    }
}
