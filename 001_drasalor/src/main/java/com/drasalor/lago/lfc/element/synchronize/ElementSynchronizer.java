/*
 * Synchronizes elements from one source catalog variant onto a set of target variants and gathers
 * every change into one SynchronizeChangeLog. The public synchronize first may add group child
 * elements to the source list, runs article synchronization, and then splits the target keys of
 * each source base key into ones that already exist and ones that are missing. Missing elements
 * are duplicated, existing ones updated, and assignments, configuration, groups, catchwords and
 * shop data copied either in bulk per variant or per element. Which of these steps run depends on
 * the settings flags, on whether every target variant lies in the source variant's catalog, and on
 * whether a RajaElementSync was passed in. The accessor fields are built once per instance and
 * handed to the delegates, and the source variant is always taken from the first source element.
 */
package com.drasalor.lago.lfc.element.synchronize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.article.synchronize.ArticleSynchronizer;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentCopier;
import com.drasalor.lago.lfc.catchword.CatchwordAssignmentCopier;
import com.drasalor.lago.lfc.component.synchronize.ComponentSynchronizer;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.ProBaseKeyAccessor;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.element.ElementList;
import com.drasalor.lago.lfc.element.configuration.ElementConfigurationCopier;
import com.drasalor.lago.lfc.element.copy.ElementArrayCopier;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.element.group.GroupAssignmentCopier;
import com.drasalor.lago.lfc.element.group.GroupAssignmentLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.shops.assignment.ShopAssignmentCopier;
import com.drasalor.lago.lfc.tools.ArticleAssignmentInfoAccessor;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.lfc.tools.ElementInfoAccessor;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.SynchronizeData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ElementSynchronizer implements IElementSynchronizer
{
    /**
     * Shared connection: the catalog check runs its query on it, and it is passed to every
     * delegate copier and synchronizer.
     */
    private final SQLAccess acc;
    private final IMasterDataAccessor runtimeData;
    private final CatalogInfoAccessor variantInfo;
    private final ArticleInfoAccessor articleInfo;
    private final ArticleAssignmentInfoAccessor aezInfo;
    private final ElementInfoAccessor elementInfo;
    private final DocTemplateInfoAccessor docTemplateInfo;

    /**
     * Null unless the two-argument raja constructor is used; a non-null value switches synchronize
     * to raja mode, which copies assignments by explicit target-to-source pairs, narrows the
     * updatable fields and maps components.
     */
    private RajaElementSync rajaElementSync;

    public ElementSynchronizer(final SQLAccess acc, final IMasterDataAccessor runtimeData,
                               final CatalogInfoAccessor variantInfo, final DocTemplateInfoAccessor docTemplateInfo)
    {
        this.acc = acc;
        this.runtimeData = runtimeData;
        this.variantInfo = variantInfo;
        // These accessors are built over the same connection; aezInfo is a cache that synchronize
        // fills before it reads assignments, and articleInfo gets the same catalog accessor that
        // is stored in variantInfo.
        this.aezInfo = new ArticleAssignmentInfoAccessor(acc);
        this.elementInfo = new ElementInfoAccessor(acc);
        this.articleInfo = new ArticleInfoAccessor(acc, variantInfo);
        this.docTemplateInfo = docTemplateInfo;
    }

    public ElementSynchronizer(final SQLAccess acc)
    {
        // Default wiring: a master data accessor from the factory singleton plus fresh catalog and
        // document template accessors over acc.
        this(acc, LFCMasterDataAccessorFactory.getInstance().createAccessor(acc), new CatalogInfoAccessor(acc),
                new DocTemplateInfoAccessor(acc));
    }

    public ElementSynchronizer(final SQLAccess acc, RajaElementSync rajaElementSync)
    {
        this(acc);
        // Set after the chained constructor has run, so the final fields are already assigned when
        // raja mode is enabled.
        this.rajaElementSync = rajaElementSync;
    }

    private void addChildElements(final ElementList  proKeys) throws ComoException
    {
        final GroupAssignmentLoader loader = new GroupAssignmentLoader(acc);

        // The child keys are appended to the caller's list itself, so every later step of
        // synchronize, including the mappings and component sync, also covers them.
        final ProKeyObj[] childElements = loader.getChildElements(proKeys.getElementKeys(), true, true);

        for( int i = 0; i < childElements.length; i++)
            proKeys.addUni(childElements[i]);
    }

    /**
     * Calculates two mappings for
     * - all elements that are already defined in the target
     * - all elements that do not exist in some target variants
     * of the given element keys that relate to a base key which is also defined for some of the target variant keys.
     *
     * @param sourceElements
     * @param targetVariants
     * @param missingElements
     * @param existingElements
     * @throws ComoException
     */
    private void loadElementMappings( final ElementList sourceElements, final KavKeyObj[] targetVariants,
            final BaseKeyMap missingElements, final BaseKeyMap existingElements) throws ComoException
    {
        // Both maps are cleared first, so entries from an earlier use do not survive; an empty
        // source list leaves them empty.
        missingElements.clear();
        existingElements.clear();
        if (sourceElements.isEmpty())
            return;

        final Set< KavKeyObj> elementVariants = new HashSet< KavKeyObj>();
        // The source variant comes from the first element alone; the code treats every source
        // element as belonging to that variant.
        final KavKeyObj sourceVariant = new KavKeyObj( sourceElements.get(0).getProkavkeyi());

        //iterate over all element base keys
        final List<?> elementBaseKeys = sourceElements.getElementBaseKeys();
        for( int i = 0; i < elementBaseKeys.size(); i++)
        {
            final Integer curEleBaseKey = (Integer) elementBaseKeys.get(i);

            // only handle elements that are defined for the source variant key
            elementVariants.clear();
            // The variants that already hold this base key; a base key the source variant does not
            // hold is skipped and lands in neither map.
            elementVariants.addAll(elementInfo.getElementVariants(curEleBaseKey));
            if (elementVariants.contains(sourceVariant))
            {
                // collect all missing and already existing elements for the target variants
                final ProKeyObj curSourceProKey = new ProKeyObj(curEleBaseKey.intValue(), sourceVariant.getKavkeyi());
                for( int j = 0; j < targetVariants.length; j++)
                {
                    final KavKeyObj curTargetVariant = targetVariants[j];
                    // Example: base key 500 in source variant 10 with targets 11 and 12, existing
                    // in 11 only, gives existingElements (500,11)->(500,10) and missingElements
                    // (500,12)->(500,10); keys are targets and values are sources.
                    final ProKeyObj curTargetProKey = new ProKeyObj(curSourceProKey.getProkeyi(), curTargetVariant
                            .getKavkeyi());

                    if (elementVariants.contains(curTargetVariant))
                        existingElements.put(curTargetProKey, curSourceProKey);
                    else
                        missingElements.put(curTargetProKey, curSourceProKey);
                }
            }
        }
    }

    @Override
    public SynchronizeChangeLog synchronize(final ProKeyObj[] sourceElements, final KavKeyObj[] targetVariants, final SynchronizeData settings) throws ComoException
    {
    	// Wraps the array in an ElementList because the overload may append child elements to it.
    	return synchronize(new ElementList(sourceElements), targetVariants, settings);
    }

    public SynchronizeChangeLog synchronize(final ElementList sourceElements, final KavKeyObj[] targetVariants,
                                            final SynchronizeData settings) throws ComoException
    {
        // if the user wants to sync group assignments, we need to sync the
        //  elements of every group that is part of the list given by the caller

        if (settings.getUpdateGroupAssignments() != 0)
            addChildElements(sourceElements);

        // Collects the logs of every delegate below and is returned even when the source list is
        // empty.
        final SynchronizeChangeLog changes = new SynchronizeChangeLog();

        if (settings.getUpdateExistingElements() != 0 || settings.getAddMissingArticles() != 0
                || settings.getUpdateExistingArticles() != 0)
        {
            // Prepare a list of all target variants of the source elements

            // hold elements for all variants
            final ElementList targetElements = new ElementList();
            int i;
            // Pairs every source element with every target variant, so 2 elements and 3 targets
            // give up to 6 target keys, whether or not those elements exist there yet.
            for( i = 0; i < sourceElements.size(); i++)
            {
                // collect all variants for the source element
                final ProKeyObj curElement = sourceElements.get(i);
                for( int j = 0; j < targetVariants.length; j++)
                    targetElements.addUni(new ProKeyObj(curElement.getProkeyi(), targetVariants[j].getKavkeyi()));
            }

            // load all article assignments of every element for all relevant variants
            aezInfo.load(sourceElements.getElementKeys());
            // Source and target assignments are both loaded into the aezInfo cache before any
            // assignment lookup.
            aezInfo.load(targetElements.getElementKeys());

            // check, if articles should be synced - if that is the case, do article sync first
            if (settings.getAddMissingArticles() != 0 || settings.getUpdateExistingArticles() != 0)
            {
                // Source articles are built from every assignment of every source element, keyed
                // by article key and the assignment's own variant.
                final ArticleList sourceArticles = new ArticleList();
                for( i = 0; i < sourceElements.size(); i++)
                {
                    final List<?> assignments = aezInfo.getAssignments(sourceElements.get(i));
                    for (int j = 0; j < assignments.size(); j++)
                    {
                        final AezData aez = (AezData) assignments.get(j);
                        sourceArticles.addUni(new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi()));
                    }
                }

                final ArticleSynchronizer synchronizer = new ArticleSynchronizer(acc, runtimeData, variantInfo,
                        docTemplateInfo);

                if (rajaElementSync != null)
                    synchronizer.setRajaSettings(rajaElementSync);

                // Article sync runs before any element is copied or updated further down.
                changes.add(synchronizer.synchronize(sourceArticles, targetVariants, settings));
            }
        }

        // Checked only after article sync, so with an empty list that sync may still have run.
        if (sourceElements.isEmpty())
            return changes;

        final KavKeyObj sourceVariantKey = new KavKeyObj(sourceElements.get(0).getProkavkeyi());

        final BaseKeyMap missingElements = new BaseKeyMap(new ProBaseKeyAccessor(), true);
        final BaseKeyMap existingElements = new BaseKeyMap(new ProBaseKeyAccessor(), true);

        // Fills elementInfo for the source base keys before loadElementMappings asks it for each
        // base key's variants.
        elementInfo.loadElements(sourceElements.getElementBaseKeysArr2());
        loadElementMappings(sourceElements, targetVariants, missingElements, existingElements);


        // in case of raja sync, build the element pairs to synchronize
        if(rajaElementSync != null)
        {
        	// Raja mode builds its own target-to-source pairs from both maps; that map later
        	// drives the assignment copy and the component mapping.
        	rajaElementSync.buildPairsForRajaSync(
        			sourceElements, missingElements, existingElements, targetVariants,
        			rajaElementSync.getTargetToSourceEleForRajaSync());
        }
        final boolean isSingleCatalog = isSingleCatalog(sourceVariantKey, targetVariants);

        // do mass-copy if only one target catalog is involved and the
        // respective settings are given by user
        boolean massCopy = false;
        boolean aezMassCopy = false;
        // Single catalog plus update-existing enables both bulk copies; single catalog with only
        // add-missing-articles enables just the assignment bulk copy; several catalogs enable
        // neither.
        if (isSingleCatalog)
        {
            if (settings.getUpdateExistingElements() != 0)
            {
                massCopy = true;
                aezMassCopy = true;
            }
            else if (settings.getAddMissingArticles() != 0)
                aezMassCopy = true;
        }

        if (isSingleCatalog && settings.getAddMissingElements() != 0)
        {
            // Missing elements are duplicated under their existing base key, since no new keys are
            // allocated. Data that the bulk copy handles later is left out here when massCopy is
            // set, so it is not copied twice. Groups are still copied unless group update is
            // requested together with massCopy.
            final ElementArrayCopier copier = new ElementArrayCopier( acc, runtimeData, variantInfo, articleInfo, docTemplateInfo);
            final ElementCopySettings copySettings = new ElementCopySettings( CopyMode.DUPLICATE );

            copySettings.allocateNewElementKeys = false;
            copySettings.copyComponents = settings.getAddMissingComponents() != 0;
            copySettings.copyArticleAssignments = !massCopy;
            copySettings.mayResetFlashArticle = !massCopy;
            copySettings.copyMissingArticles = false;
            copySettings.copyGroups = settings.getUpdateGroupAssignments() == 0 || !massCopy;
            copySettings.reactivateElements = false;
            copySettings.copyImageAssignments = false;
            copySettings.copyCatchwordAssignments = settings.getUpdateCatchwordAssignments() != 0 && !massCopy;
            copySettings.copyConfiguration = !massCopy;
            copySettings.unplaceComponents = false;
            copySettings.copyElementLinks = false;
            copySettings.copyShopAssignments = settings.getUpdateShopAssignments() != 0 && !massCopy;

            // The copier receives missingElements, whose keys are the target keys to create and
            // whose values are their sources.
            changes.add(copier.copy(copySettings, missingElements, sourceElements.getElementKeys(), null, null));
        }


        if( rajaElementSync != null)
        {
        	ArticleAssignmentCopier aezCopier = new ArticleAssignmentCopier(acc);
        	// Converts the raja pairs from ProData rows to key objects, the form the assignment
        	// copier takes.
        	Map<ProKeyObj, ProKeyObj> targetToSourceKeys = new HashMap<ProKeyObj, ProKeyObj>();
        	for(ProData p: rajaElementSync.getTargetToSourceEleForRajaSync().keySet())
        	{
        		targetToSourceKeys.put(p.createKeyObj(), rajaElementSync.getTargetToSourceEleForRajaSync().get(p).createKeyObj());
        	}
        	aezCopier.updateElementVariants(targetToSourceKeys);
        }
        else
        {
	        if (aezMassCopy)
	        {
	            final ArticleAssignmentCopier aezCopier = new ArticleAssignmentCopier(acc);
	            // Bulk copy per base key from the source variant into every target variant, used
	            // instead of per-element assignment copying.
	            aezCopier.updateElementVariants(sourceElements.getElementBaseKeysArr1(), sourceVariantKey, targetVariants);
	        }
        }

        if (massCopy)
        {
            final ElementConfigurationCopier icfCopier = new ElementConfigurationCopier(acc);
            // Configuration is always bulk copied under massCopy; groups, catchwords and shop
            // assignments follow their own flags.
            icfCopier.updateElementVariants(sourceElements.getElementBaseKeysArr1(), sourceVariantKey, targetVariants);

            if (settings.getUpdateGroupAssignments() != 0)
            {
                final GroupAssignmentCopier ppzCopier = new GroupAssignmentCopier(acc);
                ppzCopier.updateElementVariants(sourceElements.getElementBaseKeysArr1(), sourceVariantKey, targetVariants);
            }

            if (settings.getUpdateCatchwordAssignments() != 0)
            {
                final CatchwordAssignmentCopier cozCopier = new CatchwordAssignmentCopier(acc);
                cozCopier.updateElementVariants(sourceElements.getElementBaseKeysArr1(), sourceVariantKey, targetVariants);
            }

            if (settings.getUpdateShopAssignments() != 0)
            {
                final ShopAssignmentCopier pszCopier = new ShopAssignmentCopier(acc);
                final List<PszKeyObj> newPszKeyList = pszCopier.updateElementVariants(
                		sourceElements.getElementBaseKeysArr1(), sourceVariantKey, targetVariants);
                // New shop assignment keys are recorded in the log beside the other changes.
                changes.getNewPszKeys().addAll(newPszKeyList);
            }
        }

        // && binds tighter than ||, so raja mode always updates existing elements, and otherwise
        // this needs a single catalog and the update-existing flag.
        if (rajaElementSync != null || isSingleCatalog && settings.getUpdateExistingElements() != 0)
        {
            // The last argument selects the user field list in raja mode and the full updatable
            // list otherwise.
            final ElementVariantUpdater updater = new ElementVariantUpdater(acc, runtimeData, variantInfo, rajaElementSync != null);
            // In raja mode the field list is narrowed further with the fields named in the raja
            // settings.
            if( rajaElementSync != null)
            	updater.setUpdatableFields(rajaElementSync.getSettings().getUpdElementFields());

            changes.add(updater.update(existingElements));

            // also copy element properties, unless disabled in the raja settings
            if( rajaElementSync == null || rajaElementSync.getSettings().isUpdateElementProperties())
            {
	            final ElementPropertySynchronizer propertySynchronizer = new ElementPropertySynchronizer(acc, runtimeData, variantInfo, rajaElementSync);
	            // The second argument is true exactly in raja mode.
	            changes.add(propertySynchronizer.synchronize(existingElements,(rajaElementSync == null) ? false : true));
            }
        }

        // if components should be synced, call the delegate synchronizer,
        //  if update or creation of missing components was forced by the user
        if ((existingElements.size() > 0 || !isSingleCatalog)
        		&& (settings.getAddMissingComponents() != 0 || settings.getUpdateExistingComponents() != 0))
        {
            // Runs when some target already holds an element or the targets span several catalogs,
            // and the add or update components flag is set; it gets the full source list, child
            // elements included.
            final ComponentSynchronizer synchronizer = new ComponentSynchronizer(acc, runtimeData, variantInfo,
                    elementInfo, docTemplateInfo);

            if (rajaElementSync != null)
                synchronizer.setElementMapping(rajaElementSync.getTargetToSourceEleForRajaSync());

            synchronizer.setRaja(rajaElementSync != null);
            changes.add(synchronizer.synchronize(sourceElements, targetVariants, settings));
        }

        return changes;
    }

    // checks for each chunk of target variants whether it contains a variant outside the source variant's catalog
    private boolean isSingleCatalog( final KavKeyObj sourceVariant, final KavKeyObj[] targetVariants)
            throws ComoException
    {
        // Target keys are split into IN-clause chunks; each query counts target variants whose
        // catalog (kavkatkeyi) differs from the source variant's. Example: source in catalog 1 and
        // targets in catalogs 1 and 2 give a count of 1, so it returns false.
        final String[] inClauses = SqlTools.getInClauses(targetVariants, new SqlTools.DataSetKeyDescriptor(
                KavKeyObj.class));
        for( String inClause : inClauses)
        {
            acc.compile("SELECT COUNT( 1 ) FROM kav k1, kav k2 WHERE k1.kavkeyi = :1 "
                    + "AND k1.kavkatkeyi <> k2.kavkatkeyi AND k2.kavkeyi IN " + inClause);
            acc.bind(0, sourceVariant.getKavkeyi());
            acc.execute();
            int cnt = 0;
            // The query yields one count row; the last fetched value is kept.
            while( acc.fetch())
                cnt = acc.getLongValue(0);
            if (cnt != 0)
                return false;
        }
        return true;
    }
}
