/*
 * Finds pairs of source and target catalog elements whose components are to be copied, and hands
 * each pair to an INotificator. A subclass supplies the pair query. loadImpl runs that query and
 * filters each row by the selected target elements, by source catalog (or master catalog when
 * clusters are on), by target variant, by repeats, and by a second check through
 * ElementPpzComparator. An accepted pair is reported for its target variant and, if global
 * components are copied, again with variant 0; the same pairs can then be reported for page
 * components. load builds cursors and providers on its first call and reuses them; close releases
 * them, after which load builds them anew.
 */
package com.drasalor.lago.lfc.pickup.component.elementpairs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.pickup.comparators.ElementPpzComparator;
import com.drasalor.lago.lfc.pickup.comparators.ListsComparator;
import com.drasalor.lago.lfc.pickup.component.DataSettings;
import com.drasalor.lago.lfc.pickup.component.PageElementHelper;
import com.drasalor.lago.lfc.pickup.component.elementvoter.LegendenElementHelper;
import com.drasalor.lago.lfc.pickup.component.elementvoter.SourceElements;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.config.ElementComparisonMode;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.config.GroupElementComparisonMode;
import com.drasalor.lago.lfc.pickup.tools.ArticleProvider;
import com.drasalor.lago.lfc.pickup.tools.AssignedArticlesProvider;
import com.drasalor.lago.lfc.pickup.tools.AssignedElementsProvider;
import com.drasalor.lago.lfc.pickup.tools.ElementProvider;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractPpzComparisonLoader implements IElementPairLoader
{    
    /**
     * Main cursor, used for the pair query and the data loader; the extra cursors are taken from
     * its database.
     */
    private final SQLAccess acc;
    protected final ExternalKeyDef elementKey;
    protected final ExternalKeyDef articleKey;
    
    protected final ListsComparator.ComparisonMode listComparisonMode;
    
    /**
     * Mutable keys reused for the membership tests in isSourceCatalog and isTargetVariant, so no
     * key object is created per row.
     */
    private final KatKeyObj tempCatKey;
    private final KavKeyObj tempVariantKey;
    
    private final DataSetLoader daoMgr;
    
    /**
     * Pairs already handled during the lifetime of this loader. The set is never cleared, so a
     * pair reported by one load is skipped by every later load as well.
     */
    private final Set<ProKeyPair> handledPairs;
    
    /**
     * Opened lazily in load and closed in close; a non-null value means the providers and
     * comparator are already built.
     */
    private SQLAccess providerAcc;
    private SQLAccess assignmentsAcc;
    
    private ArticleProvider articleProvider;
    private AssignedArticlesProvider articleAssignmentsProvider;
    
    private ElementProvider elementProvider;
    private AssignedElementsProvider elementAssignmentsProvider;
    
    private ElementPpzComparator comparator;
    protected final DataSettings dataSettings;
    protected final CatalogFilterMode catalogFilter;
    protected final  boolean copyGlobalComponents;
    
    protected final ElementComparisonMode elementComparisonMode;
    /**
     * Set from the target catalog in loadImpl before generateQuery is called, so subclasses can
     * read it while building the query.
     */
    protected KtyKeyObj catalogType = null;
    protected boolean isIgnoreKavForGlobalCmp = false;
    protected boolean copyPageComponents = false;
    protected boolean useClusters = false;
    
    protected int wpFrom;
    protected int wpTo;
    protected int paginaFrom;
    protected int paginaTo;
    private LegendenElementHelper legendenElementHelper;
    protected boolean copyFromDeletedElements;
    
    protected AbstractPpzComparisonLoader(final SQLAccess acc,
                                          final ExternalKeyDef elementKey,
                                          final ExternalKeyDef articleKey,
                                          final GroupElementComparisonMode groupElementComparisonMode,
                                          final ElementComparisonMode elementComparisonMode,
                                          final DataSettings dataSettings,
                                          final CatalogFilterMode catalogFilter,
                                          final boolean copyGlobalComponents,
                                          final boolean isIgnoreKavForGlobalCmp,
                                          final boolean isPickupPageCmps, final int wpFrom, final int wpTo, final int paginaFrom, final int paginaTo, final LegendenElementHelper legendenElementHelper, boolean copyFromDeletedElements)
    {
        this.acc = acc;
        
        this.elementKey = elementKey;
        this.articleKey = articleKey;
        // The group comparison mode is translated once into the list comparison mode that the
        // comparator uses.
        this.listComparisonMode = ListsComparator.getComparisonMode(groupElementComparisonMode);
        this.dataSettings = dataSettings;
        this.catalogFilter = catalogFilter;
        this.copyGlobalComponents = copyGlobalComponents;
        this.elementComparisonMode = elementComparisonMode;
        
        this.daoMgr = new DataSetLoader(this.acc);
        this.handledPairs = new HashSet<ProKeyPair>();
        
        this.tempCatKey = new KatKeyObj(0);
        this.tempVariantKey = new KavKeyObj(0);
        
        this.isIgnoreKavForGlobalCmp = isIgnoreKavForGlobalCmp;
        this.copyPageComponents = isPickupPageCmps;
        this.copyFromDeletedElements = copyFromDeletedElements;
        
        this.wpFrom = wpFrom;
        this.wpTo = wpTo;
        this.paginaFrom = paginaFrom;
        this.paginaTo = paginaTo;
        this.legendenElementHelper = legendenElementHelper;
        //we only use cluster configurations if the general feature is enabled
        IAccessor ccAcc =LFCMasterDataAccessorFactory.getInstance().createAccessor(this.acc).getGlobalCentralConfigAccessor();
        // Cluster handling follows the global central configuration flag, which overwrites the
        // false default set here.
        this.useClusters = false;
        this.useClusters = ccAcc.getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
       
    }
    
    @Override
    protected void finalize()
    {
        if (this.providerAcc != null)
            throw new RuntimeException("GroupElementFieldComparisonLoader.close() has not been called!");
        
        if (this.providerAcc != null)
            this.providerAcc.close();
        
        if (this.assignmentsAcc != null)
            this.assignmentsAcc.close();
    }
    
    /**
     * An empty source catalog list admits every catalog; otherwise the key must be in the list.
     */
    private boolean isSourceCatalog(final int sourceCatalogKey)
    {
        if (this.dataSettings.getSourceCatalogs().isEmpty())
            return true;
        
        this.tempCatKey.setKatkeyi(sourceCatalogKey);
        return this.dataSettings.getSourceCatalogs().contains(this.tempCatKey);
    }
    
    /**
     * Same rule for target variants: an empty list admits every variant.
     */
    private boolean isTargetVariant(final int targetVariantKey)
    {
        if (this.dataSettings.getTargetVariants().isEmpty())
            return true;
        
        this.tempVariantKey.setKavkeyi(targetVariantKey);
        return this.dataSettings.getTargetVariants().contains(this.tempVariantKey);
    }
    
    /**
     * Cursors, providers and comparator are built only on the first call; on every call, including
     * the first, the providers are cleared before loadImpl runs.
     */
    @Override
    public void load(final INotificator notificator) throws ComoException
    {
        if (this.providerAcc == null)
        {
            this.providerAcc = this.acc.getDb().getCursor();
            this.assignmentsAcc = this.acc.getDb().getCursor();
            
            // Element providers are needed in every mode; they share the two cursors with the
            // article providers.
            this.elementAssignmentsProvider = new AssignedElementsProvider(this.assignmentsAcc, 1000);
            this.elementProvider = new ElementProvider(this.providerAcc, this.elementKey.getKey(), 1000);
            
            // ELEMENTKEY mode compares pairs by element key alone and creates no article
            // providers. Any other mode compares through assigned articles and the article key.
            if (elementComparisonMode.equals(ElementComparisonMode.ELEMENTKEY))
            {
                this.articleProvider = null;
                this.articleAssignmentsProvider = null;
                this.comparator = new ElementPpzComparator(this.listComparisonMode, this.elementAssignmentsProvider, this.elementProvider, this.elementKey);
            }
            else
            {
                this.articleProvider = new ArticleProvider(this.providerAcc, this.articleKey.getKey(), 1000);
                this.articleAssignmentsProvider = new AssignedArticlesProvider(this.assignmentsAcc, 1000);
                this.comparator = new ElementPpzComparator(this.listComparisonMode, this.elementComparisonMode, this.elementAssignmentsProvider, this.articleAssignmentsProvider, this.articleProvider, this.articleKey);
            }
        }
        
        if (this.articleProvider != null)
            this.articleProvider.clear();
        if (this.articleAssignmentsProvider != null)
            this.articleAssignmentsProvider.clear();
        if (this.elementProvider != null)
            this.elementProvider.clear();
        if (this.elementAssignmentsProvider != null)
            this.elementAssignmentsProvider.clear();
        
        this.loadImpl(notificator);
    }
    
    /**
     * Determines the element pairs and passes them to the notificator.
     * @param notificator
     */
    private void loadImpl(final INotificator notificator) throws ComoException
    {
            // Determine element pairs
            final KatData catalog = (KatData) this.daoMgr.load(this.dataSettings.getTargetCatalog());
            // A missing target catalog aborts the load before notificator.begin is called.
            if (catalog == null)
            {
                final ComoException e =
                                        new ComoException("Target catalog not found" + this.dataSettings.getTargetCatalog().toString(), ErrorType.CATALOG_NOT_FOUND);
                throw e;
            }
            
            this.catalogType = new KtyKeyObj(catalog.getKatktykeyi());
            // This query helper works on the main cursor before the select starts. The cluster
            // helper below uses acc2, so its lookups do not run on acc while acc is fetching rows.
            final String cmd = this.generateQuery(new ElementPairLoaderHelper(this.daoMgr, this.acc));
            
            System.out.println("Determining group element pairs.");
            
            // begin is called before the query, and end(aborted) after it, also on abort. If an
            // exception escapes, end is not called, since it follows the finally block.
            notificator.begin();
            this.acc.compile(cmd);
            this.acc.execute();
            
            // Base keys of the last pair sent as a global copy while variants are ignored; they
            // let the loop skip further variants of the same base pair that follow directly.
            int oldTargetProkeyi = -1;
            int oldSourceProKeyi = -1;
            final SQLAccess acc2 = this.acc.getDb().getCursor();
            boolean aborted = false;
            try
            {
                ElementPairLoaderHelper helper = null;
                // The helper exists only with clusters on; otherwise it stays null and every
                // cluster test below is bypassed.
                if (this.useClusters)
                {
                    DataSetLoader loader = new DataSetLoader(acc2);
                    helper = new ElementPairLoaderHelper(loader, acc2);
                }
                
                SourceElements elementsComplete = new SourceElements();
                while (!aborted && this.acc.fetch())
                {
                    // Row layout: columns 0–1 hold the target key and variant, 2–3 the source key
                    // and variant, 4 the source catalog, and 5 and 6 the values compared for the
                    // per-variant copy.
                    ProKeyObj targetElementKey = new ProKeyObj(this.acc.getLongValue(0), this.acc.getLongValue(1));
                    ProKeyObj sourceElementKey = new ProKeyObj(this.acc.getLongValue(2), this.acc.getLongValue(3));
                    final int sourceCatalogKey = this.acc.getLongValue(4);
                    int dest_kvt= this.acc.getLongValue(5);
                    int src_kvt= this.acc.getLongValue(6);

                    //filter elements if needed
                    if (this.dataSettings.getTargetElements().size()>1)
                    {
                        // The target element filter applies only when it holds more than one key;
                        // with zero or one key, every target passes.
                        Integer elementBaseKey = Integer.valueOf(targetElementKey.getProkeyi());
                        if (!this.dataSettings.getTargetElements().contains(elementBaseKey))
                        {
                            continue;
                        }
                    }
                    
                    // A row passes if its catalog is a selected source catalog or, with clusters
                    // on, a master catalog.
                    if (!this.isSourceCatalog(sourceCatalogKey) && (!this.useClusters || helper==null || !helper.isMasterCatalog(new KatKeyObj(sourceCatalogKey))))
                        continue;
                    if (!this.isTargetVariant(targetElementKey.getProkavkeyi()))
                        continue;
                    
                    // add returns false for a pair already handled, so each pair is processed at
                    // most once; the comparator then checks the pair again by the configured mode,
                    // and any non-zero result drops it.
                    ProKeyPair pair = new ProKeyPair(sourceElementKey, targetElementKey);
                    if (!this.handledPairs.add(pair))
                        continue;
                    
                    // double check element pairs
                    if (this.comparator.compare(sourceElementKey, targetElementKey) != 0)
                        continue;
                    
                    //Special beyhaviour in case of clusters
                    //We always copy element components of the same dok.
                    if (dest_kvt==src_kvt || ((this.useClusters && helper != null) && (helper.isSameCluster(new KavKeyObj(targetElementKey.getProkavkeyi()), new KavKeyObj(sourceElementKey.getProkavkeyi()))) && helper.isMasterCatalog(new KatKeyObj(sourceCatalogKey))))
                    //within same variant setting doesn't matter were we copy element components: itself or head
                    {
                        // Per-variant copy: done when columns 5 and 6 are equal, or when clusters
                        // place both variants in one cluster and the source is in a master
                        // catalog. The pair is also recorded for the page component step.
                        aborted = !notificator.process(sourceElementKey, targetElementKey);
                        elementsComplete.add(sourceElementKey, targetElementKey);
                    }
                    
                    
                   if (!aborted && this.copyGlobalComponents)
                    {
                        if(this.isIgnoreKavForGlobalCmp)
                        {
                            // Only directly consecutive rows with the same base keys are skipped.
                            // For example, after source 5 variant 1 to target 7 variant 1, the row
                            // source 5 variant 2 to target 7 variant 2 sends no second global
                            // copy.
                            if (targetElementKey.getProkeyi()==oldTargetProkeyi && sourceElementKey.getProkeyi()==oldSourceProKeyi)
                            {
                                continue;
                            }
                            else
                            //not the same kavkeyi -> check if copy to another of same cluster  
                            if (helper != null && !((this.useClusters && helper.isSameCluster(new KavKeyObj(targetElementKey.getProkavkeyi()), new KavKeyObj(sourceElementKey.getProkavkeyi()))) || helper.isSourceFromMasterCatalog(sourceElementKey)))
                            {
                                // Skipped when a cluster helper exists and the variants neither
                                // share a cluster nor come from a master catalog source; without a
                                // helper, this check is left out.
                                continue;
                            }
                            oldTargetProkeyi = targetElementKey.getProkeyi();
                            oldSourceProKeyi = sourceElementKey.getProkeyi();
                        }
                        
                        // The global copy targets the base element with variant 0. The pair is
                        // recorded again even if it was recorded above.
                        aborted = !notificator.process(sourceElementKey, new ProKeyObj(targetElementKey.getProkeyi(), 0));
                        elementsComplete.add(sourceElementKey, targetElementKey);
                   }
                    
                    // On abort the select is ended, and the loop condition stops before any
                    // further fetch.
                    if (aborted)
                        this.acc.endSelect();
                }

               
                //Special behaviour for copying page components of all matching elements
                if (!aborted && this.copyPageComponents)
                {
                    // The page component step runs after all rows have been read. It works from
                    // elementsComplete, the pairs reported above, and uses acc2.
                    PageElementHelper pageCmpsPicker = new PageElementHelper(acc2, this.legendenElementHelper);
                    SourceElements pageElements = pageCmpsPicker.prepareCopyPageElements(elementsComplete);
                    for(int i =0; !aborted && i < pageElements.size();i++)
                    {
                        ProKeyObj targetElement = pageElements.getTargetElement(i);
                        if (targetElement!=null)
                        {
                            List<ProKeyObj> sourceElements = pageElements.getSourceElements(targetElement);
                            if (sourceElements!=null)
                                {
                                for (ProKeyObj sourceElement : sourceElements)
                                    {
                                    // The per-variant copy happens only for a target with a
                                    // non-zero variant; a variant 0 target receives just the
                                    // global copy, when that is enabled.
                                    if (targetElement.getProkavkeyi() != 0)
                                        {
                                        aborted = !notificator.process(sourceElement, targetElement);
                                        }
                                    if (!aborted && this.copyGlobalComponents)
                                        {
                                        aborted = !notificator.process(sourceElement,new ProKeyObj(targetElement.getProkeyi(), 0));
                                        }
                                    // An abort ends this source loop, and the loop condition then
                                    // ends the target loop.
                                    if (aborted)
                                        break;
                                    }
                                }
                        }
                    }
                }
            }
            finally
            {
                // acc2 is closed even when processing throws.
                if (acc2 != null)
                    acc2.close();
            }
            
            notificator.end(aborted);
    }
    

    /**
     * Generates the query for the element pairs.
     * @param helper helper for loading the data
     * @return the query
     */
    protected abstract String generateQuery(ElementPairLoaderHelper helper) throws ComoException;

    /**
     * Drops the providers and comparator and closes both cursors. The null checks make a repeated
     * call harmless, and a later load creates everything again.
     */
    @Override
    public void close()
    {
        this.articleProvider = null;
        this.articleAssignmentsProvider = null;
        
        this.elementProvider = null;
        this.elementAssignmentsProvider = null;
        
        this.comparator = null;
        
        if (this.providerAcc != null)
        {
            this.providerAcc.close();
            this.providerAcc = null;
        }
        
        if (this.assignmentsAcc != null)
        {
            this.assignmentsAcc.close();
            this.assignmentsAcc = null;
        }
    }
}
