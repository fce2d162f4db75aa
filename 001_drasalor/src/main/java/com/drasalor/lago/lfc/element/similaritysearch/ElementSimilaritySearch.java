/*
 * Finds, for given element keys, similar elements in a target catalog by running a configured
 * element pair loader and picking one match per input. The public array-based getSimilarElements
 * groups the inputs by catalog variant and runs the private pair search once per group on a fresh
 * inner instance. It then maps each input key to its found candidates and keeps only candidates
 * that lie in the target catalog's variants (or come from the master catalog when clusters are on)
 * and whose prosnei and prosnli values fit the requested range. The private search builds
 * SearchSettings, lets a Notificator collect pairs from the loader, drops pairs whose found
 * element is one of the inputs, and can append group masters found through EleGroupLoader. Central
 * configuration decides whether clusters are used and whether group elements are included.
 */
package com.drasalor.lago.lfc.element.similaritysearch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.compression2.LogLevel;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.group.EleGroupLoader;
import com.drasalor.lago.lfc.filter.CatalogVariantFilter;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.pickup.component.ElementPairLoaderFactory;
import com.drasalor.lago.lfc.pickup.component.elementpairs.ElementPairLoaderHelper;
import com.drasalor.lago.lfc.pickup.component.elementpairs.IElementPairLoader;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.lfc.pickup.tools.LoggingBuddy;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ElementSimilaritySearch {

    private final SQLAccess acc;
    /**
     * Null means no logging; every log call goes through isLogging, which checks for null first.
     * Being package-private, it can be replaced directly as well as through setLoggingHandler.
     */
    ILoggingHandler loggingHandler;
    /**
     * Read once from the global central config in the constructor; when true, candidates outside
     * the target catalog's variants are still accepted if the loader helper reports them as coming
     * from the master catalog.
     */
    private boolean useClusters;
    /**
     * May be null; it is passed on to SearchSettings.init and to the inner instance that the
     * array-based search creates.
     */
    private String centralConfigSection;
    /**
     * Set only on the inner instance created in the array-based getSimilarElements; when true, the
     * pair search leaves out group elements whatever WS_IncludeGroupElements says.
     */
    private boolean excludeGroupElements;

    public ElementSimilaritySearch(SQLAccess acc) {
        this(acc, null);
    }

    public ElementSimilaritySearch(SQLAccess acc, String centralConfigSection) {
        this.acc = acc;
        this.loggingHandler = null;
        this.centralConfigSection = centralConfigSection;
        this.useClusters = false;

        // Reads the cluster flag through the global central config accessor, so constructing an
        // instance already needs database access through acc.
        IAccessor ccAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.acc).getGlobalCentralConfigAccessor();
        this.useClusters = ccAcc.getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);

        
        // The default handler exists only when APPLICATION info logging is on, and it then writes
        // at trace level only while trace is enabled; with info on but trace off, isLogging still
        // returns false.
        if(Logger.APPLICATION.isInfo()) {
            loggingHandler = new ILoggingHandler() {
                private final Logger logger = Logger.APPLICATION;
                private LogLevel logLevel = LogLevel.HIGH;
                @Override
                public boolean isLogging() {
                    return logger.isTrace();
                }
                @Override
                public void log(String text) {
                    logger.trace(text);
                }
            }; 
        }
    }

    boolean isLogging() {
        return loggingHandler != null && loggingHandler.isLogging();
    }

    /**
     * Replaces the handler on this instance only; the array-based search runs on an inner instance
     * built by the constructor, which gets the default handler instead.
     */
    public void setLoggingHandler(ILoggingHandler handler) {
        loggingHandler = handler;
    }
    
    public ProKeyObj[] getSimilarElements(ProKeyObj[] sourceProKeys, int targetWpFrom, int targetWpTo, KatKeyObj targetCatalog) throws ComoException {
    	// Reads WS_IncludeGroupElements under LAGO and ElementSimilaritySearch, with false
    	// supplied as the default value.
    	IAccessor ccAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc).getGlobalCentralConfigAccessor();
    	boolean mode_Include_GroupElements = ccAcc.getBooleanValue("LAGO", "ElementSimilaritySearch", "WS_IncludeGroupElements", false);
    
    	return this.getSimilarElements(sourceProKeys, targetWpFrom, targetWpTo, targetCatalog, mode_Include_GroupElements);
    }
    
    /**
     * The result shape depends on the mode. Without group elements, the array has one entry per
     * input in input order, with an empty ProKeyObj where nothing qualified. With group elements,
     * it is a flat list of each chosen hit followed by its group masters; inputs without a hit add
     * nothing, so positions no longer line up with the input.
     */
    public ProKeyObj[] getSimilarElements(ProKeyObj[] sourceProKeys, int targetWpFrom, int targetWpTo, KatKeyObj targetCatalog, boolean mode_Include_GroupElements) throws ComoException {
        Logger.APPLICATION.log("Starting extended similarity search for source elements " + Arrays.toString(sourceProKeys)
            + ", working page from " + targetWpFrom + " to " + targetWpTo + ""
            + " for the target catalog " + targetCatalog + ".");
        
        // The log call above has already run; null or empty input returns an empty array without
        // any search.
        if (sourceProKeys == null || sourceProKeys.length == 0) return new ProKeyObj[0];
        
        ProKeyObj[] resultProKeys = new ProKeyObj[sourceProKeys.length];
        // A separate instance carries the group-element switch, so this object's own
        // excludeGroupElements stays unchanged; its constructor reads the cluster flag from config
        // again.
        ElementSimilaritySearch simiSearch = new ElementSimilaritySearch(acc, centralConfigSection);
        // The pair search then includes group elements only when this mode is true and
        // WS_IncludeGroupElements is also true in config.
        simiSearch.excludeGroupElements = !mode_Include_GroupElements;

        // gruppieren nach kavkeys
        int referenceKavkeyi = sourceProKeys[0].getProkavkeyi();
        // Decides how many pair searches run. If all inputs share one variant key, a single search
        // runs. Mixed variants with more than four inputs run one search per distinct variant, and
        // otherwise there is one search per input. Example: variants 3,3,3 run once, 1,1,2,2,5 run
        // three times, and 1,2,1 also run three times.
        boolean sameKavForAll = true;
        for (ProKeyObj proKey : sourceProKeys) {
            if (proKey.getProkavkeyi() != referenceKavkeyi) {
                sameKavForAll = false;
            }
        }
        List<FoundElementPairs> allPairs = new ArrayList<>();
        if (sameKavForAll) { //fast version
            int[] srcProkeyi = new int[sourceProKeys.length];
            for (int i = 0; i < sourceProKeys.length; i++) {
                srcProkeyi[i] = sourceProKeys[i].getProkeyi();
            }
            FoundElementPairs pairs = simiSearch.getSimilarElements(srcProkeyi, new KavKeyObj[]{new KavKeyObj(referenceKavkeyi)}, targetCatalog);
            allPairs.add(pairs);
        } else {
            // Groups inputs by variant key; a repeated ProKeyObj (by equals) within a variant is
            // added only once, so each key is searched once.
            if (sourceProKeys.length > 4) { //one search per catalog variant
                Map<Integer, ArrayList<ProKeyObj>> map_kav_prokeyobj = new HashMap<>();
                for (ProKeyObj proKey : sourceProKeys) {
                    ArrayList<ProKeyObj> listProForCurrKav = map_kav_prokeyobj.get(proKey.getProkavkeyi());
                    if (listProForCurrKav != null) {
                        if (!listProForCurrKav.contains(proKey)) {
                            listProForCurrKav.add(proKey);
                            map_kav_prokeyobj.put(proKey.getProkavkeyi(), listProForCurrKav);
                        }
                    } else {
                        ArrayList<ProKeyObj> l = new ArrayList<>();
                        l.add(proKey);
                        map_kav_prokeyobj.put(proKey.getProkavkeyi(), l);
                    }
                }
                for (Integer kavkeyi : map_kav_prokeyobj.keySet()) {
                    List<ProKeyObj> prosForKav = map_kav_prokeyobj.get(kavkeyi);
                    int[] prokeys = new int[prosForKav.size()];
                    for (int i = 0; i < prosForKav.size(); i++) {
                        prokeys[i] = prosForKav.get(i).getProkeyi();
                    }
                    FoundElementPairs elePairs = simiSearch.getSimilarElements(prokeys, new KavKeyObj[]{new KavKeyObj(kavkeyi)}, targetCatalog);
                    allPairs.add(elePairs);
                }
            } else { // base version
                for (ProKeyObj proKey : sourceProKeys) {
                    FoundElementPairs elePairs = simiSearch.getSimilarElements(new int[]{proKey.getProkeyi()}, new KavKeyObj[]{new KavKeyObj(proKey.getProkavkeyi())}, targetCatalog);
                    allPairs.add(elePairs);
                }
            }
        }

        //collect search results
        Map<ProKeyObj, List<ProKeyObj>> map_sPro_tPros = new HashMap<>();
        // Builds a map keyed by each pair's target key, which the lookup below matches against the
        // input keys, with the pair's source keys collected as candidates across every search.
        for (FoundElementPairs pair : allPairs) {
            for (int i = 0; i < pair.getPairCount(); i++) {
                List<ProKeyObj> currTargetCandidates = new ArrayList<>();
                currTargetCandidates.add(pair.getSourceElement(i));
                ProKeyObj sourceEle = pair.getTargetElement(i);
                List<ProKeyObj> existingTargetCand = map_sPro_tPros.get(sourceEle);
                if (existingTargetCand != null) {
                    existingTargetCand.addAll(currTargetCandidates);
                    map_sPro_tPros.put(sourceEle, existingTargetCand);
                } else {
                    map_sPro_tPros.put(sourceEle, currTargetCandidates);
                }
            }
        }

        ElementPairLoaderHelper loaderHelper = new ElementPairLoaderHelper(new DataSetLoader(acc), acc);
        //filter results by params like wp range
        CatalogVariantFilter catFilter = new CatalogVariantFilter(acc);
        // Gets the variant keys of the target catalog, with only the catalog passed and the other
        // filter arguments null; the contains check below relies on KavKeyObj equality.
        List<KavKeyObj> targetVariants = Arrays.asList(catFilter.getCatVarKeys(new KatKeyObj[]{targetCatalog}, null, null, null));
        DataSetLoader loader = new DataSetLoader(acc);
        Map<ProKeyObj, List<ProData>> map_sPro_tPros_checked = new HashMap<>();
        for (ProKeyObj p : map_sPro_tPros.keySet()) {
            List<ProKeyObj> candidates = map_sPro_tPros.get(p);
            for (ProKeyObj c : candidates) {
                // A candidate qualifies if its variant belongs to the target catalog, or, with
                // clusters enabled, if the helper reports it as coming from the master catalog;
                // other candidates are dropped without a log entry.
                if (targetVariants.contains(new KavKeyObj(c.getProkavkeyi())) || (useClusters && loaderHelper.isSourceFromMasterCatalog(c))) {
                    // Each qualifying candidate is loaded from the database one at a time to read
                    // its prosnei and prosnli values.
                    ProData candidate = (ProData) loader.load(c);
                    // Keeps the candidate when prosnei is at most targetWpTo and prosnli is at
                    // least targetWpFrom. Example: for the range 10 to 20, prosnli 12 with prosnei
                    // 18 is kept, while prosnli 5 or prosnei 25 is rejected and logged.
                    if (candidate.getProsnei() <= targetWpTo && candidate.getProsnli() >= targetWpFrom) {
                        List<ProData> existingTargetCand = map_sPro_tPros_checked.get(p);
                        if (existingTargetCand != null) {
                        	existingTargetCand.add(candidate);
                            map_sPro_tPros_checked.put(p, existingTargetCand);
                        } else {
                            List<ProData> newCandidate = new ArrayList<ProData>();
                            newCandidate.add(candidate);
                            map_sPro_tPros_checked.put(p, newCandidate);
                        }
                    } else {
                        Logger.APPLICATION.log("Element " + candidate.getProbezc() + " " + candidate.createKeyObj() + " seems to be similar, but the working page range does not match.");
                    }
                }
            }
        }

        //Build result array from the hit with the highest prokeyi per source element
        EleGroupLoader groupLoader = new EleGroupLoader(acc);
        List<ProKeyObj> resultIncludingGroupElements = new ArrayList<>();
        // Iterates over the inputs rather than the map, so the output keeps input order and an
        // input listed twice is resolved twice.
        for (int i = 0; i < sourceProKeys.length; i++) {
            List<ProData> currCandidates = map_sPro_tPros_checked.get(sourceProKeys[i]);
            if (currCandidates != null && !currCandidates.isEmpty()) {
                // Picks the candidate with the largest prokeyi; because the comparison is strict,
                // the first one seen wins a tie. Example: candidates with prokeyi 40, 75 and 75
                // give the first 75.
                ProData elementWithHighestKey = currCandidates.get(0);
                for (ProData c : currCandidates) {
                    if (c.getProkeyi() > elementWithHighestKey.getProkeyi()) {
                    	elementWithHighestKey = c;
                    }
                }
                if (currCandidates.size() > 1) {
                    Logger.APPLICATION.log("From several similar elements " + elementWithHighestKey.getProbezc() + " " + elementWithHighestKey.createKeyObj() + " has been choosen, as it has the highest prokeyi.");
                }
                resultProKeys[i] = elementWithHighestKey.createKeyObj();
                // In group mode, the chosen hit is added followed by the masters from
                // getGroupElements; resultProKeys is still filled but not returned.
                if (mode_Include_GroupElements) {
                	List<ProKeyObj> groupElements = getGroupElements(groupLoader, elementWithHighestKey);
                	resultIncludingGroupElements.add(elementWithHighestKey.createKeyObj());
                	if (groupElements != null) resultIncludingGroupElements.addAll(groupElements);
                }
            } else { //not found
                // A default ProKeyObj marks an input without a qualifying hit and keeps the array
                // aligned with the input.
                resultProKeys[i] = new ProKeyObj();
            }
        }
        if (mode_Include_GroupElements) {
        	return resultIncludingGroupElements.toArray(new ProKeyObj[resultIncludingGroupElements.size()]);
        } else {
        	return resultProKeys;
        }
    }
    
    /**
     * Returns the keys of a standard element's group masters, built from each PpzData's ppzprokeyi
     * and ppzkavkeyi. For any other element kind, or when no masters are found, it returns an
     * empty list, never null.
     */
    private List<ProKeyObj> getGroupElements(EleGroupLoader groupLoader, ProData p) throws ComoException {
    	List<ProKeyObj> groupElement = new ArrayList<>();
		
		if (p.getProtyps() == ElementKindEnum.KIND_STANDARD.value) {				
			PpzData[] groupParents = groupLoader.getMasters(new ProKeyObj[] {p.createKeyObj() });
			if (groupParents == null || groupParents.length == 0 ) {
				return groupElement;
			}
			
			for (PpzData parent : groupParents) {
				groupElement.add(new ProKeyObj(parent.getPpzprokeyi(), parent.getPpzkavkeyi()));
			}
		}
		
		return groupElement;
    }

    /**
     * Public variant without a source catalog, so only the catalog derived from the first variant
     * sets where to search.
     */
    public FoundElementPairs getSimilarElements(int[] targetElementKeys, KavKeyObj[] targetVariants) throws ComoException {
        return getSimilarElements(targetElementKeys, targetVariants, null);
    }

    private FoundElementPairs getSimilarElements(int[] targetElementKeys, KavKeyObj[] targetVariants, KatKeyObj searchCatalog) throws ComoException {
    	IAccessor ccAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc).getGlobalCentralConfigAccessor();
    	// Group elements are included only if this instance does not exclude them and the config
    	// flag is set; on the inner instance, the flag is therefore combined with the caller's
    	// mode.
    	boolean mode_Include_GroupElements = !excludeGroupElements && ccAcc.getBooleanValue("LAGO", "ElementSimilaritySearch", "WS_IncludeGroupElements", false);
    	
    	if (isLogging()) {
    		loggingHandler.log("Include group elements: " + mode_Include_GroupElements);
    		loggingHandler.log("\nSimilarity search has been started...");
    	}
        
        // Null or empty inputs give an empty result rather than an error.
        if ((targetElementKeys == null) || (targetElementKeys.length == 0)
                || (targetVariants == null) || (targetVariants.length == 0)) {
            if (isLogging()) loggingHandler.log("No target elements or variants specified.");
            return new FoundElementPairs();
        }
        
        // Settings come from the catalog of targetVariants[0]; the other variants are only added
        // as target variants.
        SearchSettings settings = new SearchSettings(acc, loggingHandler);
        settings.init(targetElementKeys, targetVariants, centralConfigSection);
        
        // The target catalog passed by the array-based search is added as a source catalog on top
        // of the settings' own catalog.
        if (searchCatalog != null) {
            settings.getDataSettings().addSourceCatalog(searchCatalog);
        }
        
        if (isLogging()) {
            loggingHandler.log("Settings for similarity search");
            loggingHandler.log(settings.getFilterSettings().toString());
            loggingHandler.log(settings.getDataSettings().getLoggingInfo(new LoggingBuddy(acc)));
        }
        
        Notificator notificator = new Notificator(loggingHandler);
        ElementPairLoaderFactory factory = new ElementPairLoaderFactory(acc, settings.getFilterSettings(), settings.getDataSettings(), null);
        IElementPairLoader loader = factory.createElementPairLoader();
        // A null loader sends control past this block to the exception at the end.
        if (loader != null) {
            // The loader is closed even when load throws, and that exception then propagates
            // without a result.
            try {
                loader.load(notificator);
            } finally {
                loader.close();
            }

            // Search might return elements which are identical to target
            // elements. Remove them from search result.
            Set<ProKeyObj> targetElementKeySet = new HashSet<ProKeyObj>();
            for (int i = 0; i < targetElementKeys.length; i++) {
                for (int j = 0; j < targetVariants.length; j++) {
                    targetElementKeySet.add(new ProKeyObj(targetElementKeys[i], targetVariants[j].getKavkeyi()));
                }
            }
            FoundElementPairs foundElementPairs = notificator.getElementPairs();
            FoundElementPairs filteredPairs = new FoundElementPairs();
            StringBuilder buf = new StringBuilder();
            
            EleGroupLoader groupLoader = new EleGroupLoader(acc);
            DataSetLoader dsLoader = new DataSetLoader(acc);
            
            for (int i = 0; i < foundElementPairs.getPairCount(); i++) {
                ProKeyObj sourceKey = foundElementPairs.getSourceElement(i);
                ProKeyObj targetKey = foundElementPairs.getTargetElement(i);
                if (!targetElementKeySet.contains(sourceKey)) {
                    filteredPairs.addPair(sourceKey, targetKey);
                } else {
                    if (isLogging()) {
                        buf.setLength(0);
                        buf.append("Filtering away similar element ");
                        buf.append(sourceKey.toString());
                        loggingHandler.log(buf.toString());
                    }
                }
                // Runs for every found pair, including pairs dropped above: it loads the found
                // element and adds a pair from each of its group masters to the same target key.
                if (mode_Include_GroupElements) {
                	try {
                		ProData proData = (ProData) dsLoader.load(sourceKey);
	                	List<ProKeyObj> groupElements = getGroupElements(groupLoader, proData);
	                		if (groupElements != null) {
		                		for (ProKeyObj g : groupElements) {                		
		                			if (g == null) continue;			                			
			                		for (int j = 0; j < filteredPairs.getPairCount(); j++) {
			                			ProKeyObj s = filteredPairs.getSourceElement(j);
			                			ProKeyObj t = filteredPairs.getTargetElement(j);
			                			if (s.equals(g) && t.equals(targetKey)) {
			                			}
			                		}
		                			// Each master becomes a pair with the current target key, so a
		                			// master shared by several found elements appears once per
		                			// element.
		                			filteredPairs.addPair(g, targetKey);
		                		}	                			
	                		}
                	}catch (ComoException e) {
                		//element data could not be loaded, cannot check for group elements
                		if(isLogging()) loggingHandler.log("Problems on loading group elements.");
                	}
                }
            }
            if (isLogging()) loggingHandler.log("\nSimilarity search completed.");
            return filteredPairs;
        }
        
        if (isLogging()) loggingHandler.log("Invalid settings. Please check central configuration.");
        // Reached only when the factory returned no loader.
        throw new ComoException("Invalid settings. Please check central configuration.", ErrorType.UNDEFINED);
    }
}
