/*
 * Synchronizes the components of a set of source elements into other catalog variants, by copying
 * components the target lacks and updating components it already has. The public synchronize call
 * first uses loadComponentMappings to build two lists of source/target component pairs and a map
 * from target element keys to source element keys. When the season flag is set, it also pairs
 * source elements with other elements that ElementMatchFinder finds in the target variants, and it
 * resolves one target document per element. The pairs then go to ComponentArrayCopier for missing
 * components and to ComponentVariantUpdater for existing ones, and both change logs are merged.
 * All queries run one after another on the single shared SQLAccess, and the Raja flag and element
 * mapping take effect only if their setters run before synchronize.
 */
package com.drasalor.lago.lfc.component.synchronize;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.copy.Cmp;
import com.drasalor.lago.lfc.component.copy.CmpPair;
import com.drasalor.lago.lfc.component.copy.ComponentArrayCopier;
import com.drasalor.lago.lfc.component.copy.ComponentCopySettings;
import com.drasalor.lago.lfc.component.copy.ComponentList;
import com.drasalor.lago.lfc.component.copy.ComponentListLoader;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.element.ElementList;
import com.drasalor.lago.lfc.element.synchronize.ElementMatchFinder;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.lfc.tools.ElementInfoAccessor;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SynchronizeData;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class ComponentSynchronizer
{
    private final SQLAccess acc;
    private final IMasterDataAccessor runtimeData;
    private final CatalogInfoAccessor variantInfo;
    private final ElementInfoAccessor elementInfo;
    private DocTemplateInfoAccessor docTemplateInfo;
    /**
     * In Raja mode target components are found through loadTargetCmp instead of by a shared
     * component key, missing components get key 0, and the copy is limited to certain component
     * types.
     */
    private boolean isRaja=false;
    /**
     * Keys are target elements and values their source elements. It is searched by value for each
     * source element, and when set it replaces the default target key (base key plus target
     * variant) whether or not Raja mode is on.
     */
    private Map<ProData, ProData> targetToSourceEleForRajaSync;

    /**
     * Selects components of one target element and variant that share the source component's
     * komrakkeyi and kombezc, or that share kombezc when both have a null komrakkeyi. The separate
     * null branch exists because SQL never treats NULL = NULL as true. Rows come highest komdlad
     * first, and loadTargetCmp reads only the first.
     */
    @JUnitSQL(params = { "%A=*", ":1i=1", ":2i=2", ":3i=3", ":4i=4" })
    private static final String COMMAND_SEL_TARGET_CMPS =
        "SELECT %A FROM kom WHERE komprokeyi = :1 AND komkavkeyi = :2 AND ( "
        + "( komrakkeyi, kombezc ) IN ( SELECT komrakkeyi, kombezc FROM kom WHERE komkeyi = :3 AND komkavkeyi = :4 ) "
        + "OR ( kombezc IN (SELECT kombezc FROM kom WHERE komkeyi = :3 AND komkavkeyi = :4 AND "
        + "komrakkeyi IS NULL ) AND komrakkeyi IS NULL ) ) ORDER BY komdlad DESC";

    /**
     * Counts source/target pairs that agree on komtyps, komrakkeyi and kombezc, so a count above
     * zero means the two components correspond. Because komrakkeyi is compared with plain
     * equality, a null komrakkeyi never satisfies it.
     */
    private static final String COMPONENT_CRITERIA_COMMAND =
        "SELECT COUNT( 1 ) FROM kom src, kom dst WHERE src.komkeyi = :1 AND src.komkavkeyi = :2 "
        + "AND dst.komkeyi = :3 AND dst.komkavkeyi = :4 AND src.komtyps = dst.komtyps "
        + "AND src.komrakkeyi = dst.komrakkeyi AND src.kombezc = dst.kombezc";

    public ComponentSynchronizer( SQLAccess acc, IMasterDataAccessor runtimeData, CatalogInfoAccessor variantInfo,
                                  ElementInfoAccessor elementInfo, DocTemplateInfoAccessor docTemplateInfo )
    {
        this.acc = acc;
        this.runtimeData = runtimeData;
        this.variantInfo = variantInfo;
        this.elementInfo = elementInfo;
        this.docTemplateInfo = docTemplateInfo;
    }

    /**
     * Builds the default accessors on the given SQLAccess, taking the master-data accessor from
     * the shared LFCMasterDataAccessorFactory instance.
     */
    public ComponentSynchronizer( SQLAccess acc )
    {
        this( acc, LFCMasterDataAccessorFactory.getInstance().createAccessor( acc ), new CatalogInfoAccessor( acc ),
              new ElementInfoAccessor( acc ), new DocTemplateInfoAccessor( acc ) );
    }

    /**
     * Index over the component map filled by ComponentListLoader, keyed by base element key,
     * answering which components an element has in a given variant.
     */
    private static final class Buddy
    {
        final Map<Integer, List<KomKeyObj>> baseProKeyCmpMap;
        final ElementInfoAccessor elementInfo;

        public Buddy( Map<Integer, List<KomKeyObj>> baseProKeyCmpMap, ElementInfoAccessor elementInfo )
        {
            this.baseProKeyCmpMap = baseProKeyCmpMap;
            this.elementInfo = elementInfo;
        }

        /**
         * Filters the element's loaded components to those of variant kavKey, plus variant-0
         * components when addGlobalCmps is set. An element with no entry yields a fresh empty
         * list, not null. For example, with components of variants 3, 0 and 5, asking for variant
         * 3 returns only the first, or the first two with addGlobalCmps.
         */
        public List<KomKeyObj> getComponents( Integer proKey, int kavKey, boolean addGlobalCmps )
        {
            List<KomKeyObj> result = new ArrayList<KomKeyObj>();
            List<KomKeyObj> proCmps = baseProKeyCmpMap.get( proKey );

            if( proCmps != null )
            {
                for( int i = 0; i < proCmps.size(); ++i )
                {
                    KomKeyObj curCmpKey = proCmps.get( i );

                    if( curCmpKey.getKomkavkeyi() == kavKey || addGlobalCmps && curCmpKey.getKomkavkeyi() == 0 )
                        result.add( curCmpKey );
                }
            }

            return result;
        }

        /**
         * Linear search by komkeyi alone, ignoring the variant; returns null when no component in
         * the list has that key.
         */
        public static KomKeyObj findComponent( int komKey, List<KomKeyObj> components )
        {
            for( int i = 0; i < components.size(); ++i )
            {
                KomKeyObj curCmpKey = components.get( i );

                if( curCmpKey.getKomkeyi() == komKey )
                    return curCmpKey;
            }

            return null;
        }

        /**
         * True when element info lists kavKey among the variants of this base element. A null
         * variant list counts as absent.
         */
        public boolean isElement( Integer proKey, int kavKey ) throws ComoException
        {
            List<KavKeyObj> variants = elementInfo.getElementVariants( proKey );

            if( variants != null )
            {
                for( int i = 0; i < variants.size(); ++i )
                {
                    KavKeyObj curKavKey = variants.get( i );

                    if( curKavKey.getKavkeyi() == kavKey )
                        return true;
                }
            }

            return false;
        }
    }

    /**
     * Fills missingComponents, existingComponents and elementMap (target element key to source
     * element key) for each source element and target variant; the collections are output
     * parameters and are only added to. Components are loaded once up front for all involved
     * elements and variants. They are then matched per target variant, by shared component key or,
     * in Raja mode, through loadTargetCmp.
     */
    private void loadComponentMappings( ElementList sourceElements, KavKeyObj[] targetVariants,
                                        List<CmpPair> missingComponents, List<CmpPair> existingComponents,
                                        Map<ProKeyObj, ProKeyObj> elementMap, SynchronizeData settings )
        throws ComoException
    {
        // Nothing to match, so the output collections stay as passed in.
        if( sourceElements.isEmpty() )
            return;

        ListMap<ProKeyObj, ProKeyObj> foreignMatches = new ListMap<ProKeyObj, ProKeyObj>();

        // Foreign matches have a different base key than their source element and are only
        // considered for season synchronization.
        if( settings.getSyncSeason() != 0 )
            loadForeignMatches( sourceElements, targetVariants, foreignMatches );

        // The source elements' own variants are added so the loader also fetches the source
        // components, not only those already in the target variants.
        List<KavKeyObj> variants = Arrays.stream( targetVariants ).collect( Collectors.toList() );

        for( ProKeyObj s : sourceElements.getElementKeys() )
        {
            KavKeyObj curKav = new KavKeyObj( s.getProkavkeyi() );

            if( !variants.contains( curKav ) )
            {
                variants.add( curKav );
            }
        }

        ComponentList cmpList = new ComponentList();
        ComponentListLoader cmpListLoader = new ComponentListLoader( acc );
        Map<Integer, List<KomKeyObj>> srcComponentMap = new HashMap<Integer, List<KomKeyObj>>();
        Set<Integer> elementKeys = new HashSet<Integer>();
        elementKeys.addAll( sourceElements.getElementBaseKeys() );
        List<KavKeyObj> variantKeys = new ArrayList<KavKeyObj>();
        variantKeys.addAll( variants );

        // Each foreign match adds its base key and variant so its components are loaded in the
        // same pass and can be compared in addForeignComponents.
        for( ProKeyObj proKey : foreignMatches.keySet() )
        {
            for( ProKeyObj match : foreignMatches.get( proKey ) )
            {
                if( !elementKeys.contains( match.getProkeyi() ) )
                    elementKeys.add( match.getProkeyi() );

                KavKeyObj kavKey = new KavKeyObj( match.getProkavkeyi() );

                if( !variantKeys.contains( kavKey ) )
                    variantKeys.add( kavKey );
            }
        }

        // Loads the components of every collected base key across every collected variant into
        // cmpList and srcComponentMap; the flag passes the placed-only setting.
        cmpListLoader.loadElements( cmpList, elementKeys.toArray( new Integer[elementKeys.size()] ),
                                    variantKeys.toArray( new KavKeyObj[variantKeys.size()] ), srcComponentMap,
                                    settings.getSynchPlacedOnly() != 0 );
        Buddy buddy = new Buddy( srcComponentMap, elementInfo );
        // Holds the candidate components for the current target variant. In Raja mode it is never
        // reassigned, so it stays empty and every lookup below falls through to loadTargetCmp.
        List<KomKeyObj> targetCmps = new ArrayList<KomKeyObj>();

        for( int i = 0; i < sourceElements.getElementKeys().length; ++i )
        {
            ProKeyObj sourceElementKey = sourceElements.get( i );
            Integer srcBaseEleKey = sourceElementKey.getProkeyi();
            // Only components of the element's own variant are synchronized here; global
            // components are not requested.
            List<KomKeyObj> sourceCmps = buddy.getComponents( sourceElementKey.getProkeyi(), sourceElementKey
                    .getProkavkeyi(), false );

            if( sourceCmps.isEmpty() )
                continue;

            for( int j = 0; j < targetVariants.length; ++j )
            {
                KavKeyObj targetVariantKey = targetVariants[j];

                // Outside Raja mode a target variant is skipped unless the same base element
                // exists in it, since the default target key is built from that base key.
                if( !isRaja )
                {
                    if( !buddy.isElement( srcBaseEleKey, targetVariantKey.getKavkeyi() ) )
                        continue;
                }

                if( !isRaja )
                    targetCmps = buddy.getComponents( srcBaseEleKey, targetVariantKey.getKavkeyi(), false );

                ProKeyObj targetElementKey = null;

                // With an explicit mapping, the target element is the key whose source value
                // equals this source element. A source element missing from the mapping ends the
                // whole method: pairs already collected are kept, but later elements and foreign
                // components are not processed.
                if( targetToSourceEleForRajaSync != null )
                {
                    for( Map.Entry<ProData, ProData> entry : targetToSourceEleForRajaSync.entrySet() )
                    {
                        ProKeyObj source = entry.getValue().createKeyObj();

                        if( source.equals( sourceElementKey ) )
                        {
                            targetElementKey = entry.getKey().createKeyObj();
                            break;
                        }
                    }

                    if( targetElementKey == null )
                    {
                        Logger.APPLICATION.log( "Target element not found for Raja ele sync." );
                        return;
                    }
                }
                else
                {
                    // Default target is the same base element in the target variant; for example,
                    // source (100, 3) with target variant 7 becomes (100, 7).
                    targetElementKey = new ProKeyObj( srcBaseEleKey.intValue(), targetVariantKey.getKavkeyi() );
                }

                // Recorded before any component is examined, so the target is mapped even when no
                // pair results.
                elementMap.put( targetElementKey, sourceElementKey );

                for( int k = 0; k < sourceCmps.size(); ++k )
                {
                    KomKeyObj sourceCmpKey = sourceCmps.get( k );

                    // Excludes global components when the source element itself is in variant 0,
                    // because getComponents then returns them through the variant match.
                    if( sourceCmpKey.getKomkavkeyi() == 0 )
                        continue;

                    KomKeyObj targetCmpKey = Buddy.findComponent( sourceCmpKey.getKomkeyi(), targetCmps );
                    KomData targetKomData = null;

                    // In Raja mode, a component of the target element that corresponds to the
                    // source component is looked up with the selection query.
                    if( targetCmpKey == null && isRaja )
                    {
                        targetKomData = loadTargetCmp( targetElementKey, sourceCmpKey );

                        if( targetKomData != null )
                            targetCmpKey = targetKomData.createKeyObj();
                    }

                    if( targetCmpKey != null )
                    {
                        // cmpList only holds components the loader fetched, so a Raja target found
                        // by query may be absent; it is then built from the loaded KomData.
                        Cmp targetCmp = cmpList.getComponent( targetCmpKey );

                        if( targetCmp == null && targetKomData != null )
                        {
                            targetCmp = new Cmp( targetElementKey, targetCmpKey,
                                                 ComponentTypeEnum.getEnum( targetKomData.getKomtyps() ),
                                                 ComponentPlacementStatusEnum.getEnum( targetKomData.getKomplas() ),
                                                 targetKomData.getKomnums() );
                        }

                        // A target key with no Cmp from either source yields no pair. The contains
                        // check, which uses CmpPair equality, keeps each pair at most once.
                        if( targetCmp != null )
                        {
                            CmpPair pair = new CmpPair( cmpList.getComponent( sourceCmpKey ), targetCmp );

                            if( !existingComponents.contains( pair ) )
                                existingComponents.add( pair );
                        }
                    }
                    else
                    {
                        Cmp sourceCmp = cmpList.getComponent( sourceCmpKey );
                        // Outside Raja mode the missing target keeps the source component key in
                        // the target variant, in line with the copier setting that allocates no
                        // new keys; in Raja mode the key is 0.
                        Cmp targetCmp = new Cmp( targetElementKey, new KomKeyObj( isRaja ? 0 : sourceCmpKey
                                .getKomkeyi(), targetVariantKey.getKavkeyi() ), sourceCmp.getType(), sourceCmp
                                .getPlacementStatus(), sourceCmp.getOrderNumber() );

                        missingComponents.add( new CmpPair( sourceCmp, targetCmp ) );
                    }
                }
            }
        }

        // Foreign components are added after the regular pairs, into the same output lists and
        // from the same cmpList.
        if( settings.getSyncSeason() != 0 )
        {
            addForeignComponents( foreignMatches, buddy, elementMap, cmpList, existingComponents, missingComponents );
        }
    }

    /**
     * Try to find the target component for Raja elements.
     * 
     * @param targetElementKey
     *            Target {@link ProKeyObj} of the source proKeyObj passed.
     * @param sourceCmpKey
     *            The source (to sync) {@link KomKeyObj} being verified in target.
     * @return The loaded {@link KomData} in target, else null.
     * @throws ComoException
     */
    private KomData loadTargetCmp( ProKeyObj targetElementKey, KomKeyObj sourceCmpKey ) throws ComoException
    {
        acc.compile( DataHandler.parseSQL( new KomData(), COMMAND_SEL_TARGET_CMPS ) );
        acc.bind( 0, targetElementKey.getProkeyi() );
        // A global source component (variant 0) is searched in variant 0 of the target element;
        // any other component is searched in the target element's variant.
        acc.bind( 1, sourceCmpKey.getKomkavkeyi() == 0 ? 0 : targetElementKey.getProkavkeyi() );
        acc.bind( 2, sourceCmpKey.getKomkeyi() );
        acc.bind( 3, sourceCmpKey.getKomkavkeyi() );
        acc.execute();
        KomData result = new KomData();
        DataHandler.fetchRow( result, acc, null );
        acc.endSelect();
        // Only the first row is read, and endSelect closes the select before returning. A result
        // whose komkeyi is not positive counts as not found.
        return result.getKomkeyi() > 0 ? result : null;
    }

    /**
     * Collects both sides of every pair so documents for source and target elements load in one
     * go; the set drops repeats.
     */
    private static void addElementKeys( Set<ProKeyObj> elements, List<CmpPair> components )
    {
        for( CmpPair pair : components )
        {
            elements.add( pair.getSourceProKey() );
            elements.add( pair.getTargetProKey() );
        }
    }

    /**
     * Season synchronization only: resolves target documents for the missing pairs into
     * documentMap.
     */
    private void loadDocumentMappings( List<CmpPair> components, KeyMapper documentMap ) throws ComoException
    {
        ListMap<ProKeyObj, Integer> documentInfo = loadDocumentInfo( components );
        addDocumentMappings( documentMap, components, documentInfo );
    }

    /**
     * A target element is mapped to its document only when both the source and the target element
     * resolve to exactly one document. For example, a target found in two documents, or a source
     * found in none, gets no entry.
     */
    private static void addDocumentMappings( KeyMapper documentMap, List<CmpPair> components,
                                             ListMap<ProKeyObj, Integer> documentInfo )
    {
        for( CmpPair pair : components )
        {
            List<Integer> source = documentInfo.get( pair.getSourceProKey() );
            List<Integer> target = documentInfo.get( pair.getTargetProKey() );

            if( source != null && source.size() == 1 && target != null && target.size() == 1 )
                documentMap.add( pair.getTargetProKey().getProkeyi(), target.get( 0 ) );
        }
    }

    /**
     * Splits the element keys into IN-clause chunks from SqlTools and runs one query per chunk,
     * collecting every document per element key. An element with no document gets no entry, which
     * addDocumentMappings reads as null.
     */
    private ListMap<ProKeyObj, Integer> loadDocumentInfo( List<CmpPair> components ) throws ComoException
    {
        Set<ProKeyObj> elementKeys = new HashSet<ProKeyObj>();
        addElementKeys( elementKeys, components );
        String[] inClauses = SqlTools.getInClauses( elementKeys, new SqlTools.DataSetKeyDescriptor(
                                                    ProKeyObj.class ) );
        ListMap<ProKeyObj, Integer> documentInfo = new ListMap<ProKeyObj, Integer>();

        for( String inClause : inClauses )
        {
            // A document applies when its own variant, or one of its dve variants with dvelvls 0,
            // equals the element's variant, and the range prosnei..prosnli overlaps
            // doksnei..doksnli. The UNION merges both variant sources and drops duplicate rows.
            acc.compile( "SELECT prokeyi, prokavkeyi, dokkeyi FROM pro JOIN ( SELECT dokkeyi, doksnei, doksnli, "
                         + "dokkavkeyi FROM dok UNION SELECT dokkeyi, doksnei, doksnli, dvekvekeyi FROM dok "
                         + "JOIN dve ON dokkeyi = dvedokkeyi WHERE dvelvls = 0 ) tmp1 "
                         + "ON prokavkeyi = dokkavkeyi AND prosnli >= doksnei "
                         + "AND prosnei <= doksnli WHERE ( prokeyi, prokavkeyi ) IN " + inClause );
            acc.execute();

            while( acc.fetch() )
            {
                ProKeyObj key = new ProKeyObj( acc.getLongValue( 0 ), acc.getLongValue( 1 ) );
                documentInfo.add( key, acc.getLongValue( 2 ) );
            }
        }

        return documentInfo;
    }

    /**
     * Returns the source elements whose protyps equals the page kind, queried per IN-clause chunk
     * with the kind bound as a parameter.
     */
    private Set<ProKeyObj> getPageElements( ElementList sourceElements ) throws ComoException
    {
        Set<ProKeyObj> pageElements = new HashSet<ProKeyObj>();
        String[] inClauses = SqlTools.getInClauses( sourceElements.getElementKeys(), new SqlTools.DataSetKeyDescriptor(
                                                    ProKeyObj.class ) );
        String baseCommand = "SELECT prokeyi, prokavkeyi FROM pro " +
                             "WHERE protyps = " + ":1" + " " +
                             "AND ( prokeyi, prokavkeyi ) IN ";

        for( String inClause : inClauses )
        {
            acc.compile( baseCommand + inClause );
            acc.bind( 0, ElementKindEnum.KIND_PAGE.value );
            acc.execute();

            while( acc.fetch() )
                pageElements.add( new ProKeyObj( acc.getLongValue( 0 ), acc.getLongValue( 1 ) ) );
        }

        return pageElements;
    }

    /**
     * For each source element, collects the elements found by article key in the target variants
     * that have a different base key; same-base-key hits are left to the regular per-variant pass.
     * Source page elements also get the foreign page elements found relative to all of those
     * matches.
     */
    private void loadForeignMatches( ElementList sourceElements, KavKeyObj[] targetVariants,
                                     ListMap<ProKeyObj, ProKeyObj> foreignMatches ) throws ComoException
    {
        List<ProKeyObj> allMatches = new ArrayList<ProKeyObj>();

        for( int i = 0; i < sourceElements.size(); ++i )
        {
            ProKeyObj proKey = sourceElements.get( i );
            List<ProKeyObj> matches = ElementMatchFinder.findMatchesByArticleKey( acc, proKey, targetVariants );

            for( ProKeyObj match : matches )
            {
                if( match.getProkeyi() != proKey.getProkeyi() )
                {
                    foreignMatches.add( proKey, match );
                    allMatches.add( match );
                }
            }
        }

        Set<ProKeyObj> pageElements = getPageElements( sourceElements );

        for( ProKeyObj pageElement : pageElements )
        {
            List<ProKeyObj> matchedPageElements = ElementMatchFinder.findForeignPageElements( acc, pageElement,
                                                                                              allMatches );

            for( ProKeyObj matchedPageElement : matchedPageElements )
                foreignMatches.add( pageElement, matchedPageElement );
        }
    }

    /**
     * For each source element with foreign matches, compares its components, global ones included,
     * with those of each match that is alone in its variant. A component sharing its key with a
     * target component becomes an existing pair only if the criteria query agrees, and is
     * otherwise left out of both lists. A component with no shared key pairs with the first target
     * component meeting the criteria, or else becomes missing.
     */
    private void addForeignComponents( ListMap<ProKeyObj, ProKeyObj> foreignMatches, Buddy buddy,
                                       Map<ProKeyObj, ProKeyObj> elementMap, ComponentList cmpList,
                                       List<CmpPair> existingComponents, List<CmpPair> missingComponents )
        throws ComoException
    {
        for( ProKeyObj sourceElement : foreignMatches.keySet() )
        {
            List<KomKeyObj> sourceComponents = buddy.getComponents( sourceElement.getProkeyi(),
                                                                    sourceElement.getProkavkeyi(), true );

            if( sourceComponents.isEmpty() )
                continue;

            List<ProKeyObj> matches = filterSingleMatches( foreignMatches.get( sourceElement ) );

            for( ProKeyObj match : matches )
            {
                elementMap.put( match, sourceElement );
                List<KomKeyObj> targetComponents = buddy.getComponents( match.getProkeyi(), match.getProkavkeyi(),
                                                                        true );
                // Indexed by component key for the shared-key lookup.
                Map<Integer, KomKeyObj> targetCmpMap = new HashMap<Integer, KomKeyObj>();

                for( KomKeyObj komKey : targetComponents )
                    targetCmpMap.put( komKey.getKomkeyi(), komKey );

                sourceCmpLoop: for( KomKeyObj sourceCmp : sourceComponents )
                {
                    KomKeyObj targetCmp = targetCmpMap.get( sourceCmp.getKomkeyi() );

                    if( targetCmp != null )
                    {
                        if( isComponentMatching( sourceCmp, targetCmp ) )
                        {
                            CmpPair pair = new CmpPair( cmpList.getComponent( sourceCmp ),
                                                        cmpList.getComponent( targetCmp ) );
                            existingComponents.add( pair );
                        }
                    }
                    else
                    {
                        // The first candidate meeting the criteria wins, and the break stops
                        // further queries. Candidates are not removed, so two source components
                        // can pair with the same target component.
                        Cmp matchedCandidate = null;

                        for( KomKeyObj candidate : targetComponents )
                        {
                            if( matchedCandidate != null )
                                break;

                            if( isComponentMatching( sourceCmp, candidate ) )
                                matchedCandidate = cmpList.getComponent( candidate );
                        }

                        if( matchedCandidate != null )
                        {
                            CmpPair pair = new CmpPair( cmpList.getComponent( sourceCmp ), matchedCandidate );
                            existingComponents.add( pair );
                        }
                        else
                        {
                            Cmp source = cmpList.getComponent( sourceCmp );
                            // A global source component stays global on the target; any other is
                            // created in the match's variant with key 0.
                            int kavkeyi = 0;

                            if( sourceCmp.getKomkavkeyi() != 0 )
                                kavkeyi = match.getProkavkeyi();

                            Cmp target = new Cmp( match, new KomKeyObj( 0, kavkeyi ), source.getType(),
                                                  source.getPlacementStatus(), source.getOrderNumber() );
                            missingComponents.add( new CmpPair( source, target ) );
                        }
                    }
                }
            }
        }
    }

    /*
     * Whenever we find more than one match within the same variant, we don't try to synchronize anything.
     */
    private static List<ProKeyObj> filterSingleMatches( List<ProKeyObj> matches )
    {
        // Null or empty input gives an immutable empty list.
        if( matches == null || matches.isEmpty() )
            return Collections.emptyList();

        // Groups matches by variant. For example, (10,1), (11,1) and (12,2) give variant 1 two
        // keys and variant 2 one, so only (12,2) is kept.
        ListMap<Integer, ProKeyObj> variants = new ListMap<Integer, ProKeyObj>();

        for( ProKeyObj key : matches )
            variants.add( key.getProkavkeyi(), key );

        List<ProKeyObj> result = new ArrayList<ProKeyObj>();

        for( Integer variant : variants.keySet() )
        {
            List<ProKeyObj> keys = variants.get( variant );

            if( keys.size() == 1 )
                result.add( keys.get( 0 ) );
        }

        return result;
    }

    /**
     * Runs COMPONENT_CRITERIA_COMMAND for one pair; a query that yields no row reports no match.
     */
    private boolean isComponentMatching( KomKeyObj sourceCmp, KomKeyObj targetCmp ) throws ComoException
    {
        acc.compile( COMPONENT_CRITERIA_COMMAND );
        acc.bind( 0, sourceCmp.getKomkeyi() );
        acc.bind( 1, sourceCmp.getKomkavkeyi() );
        acc.bind( 2, targetCmp.getKomkeyi() );
        acc.bind( 3, targetCmp.getKomkavkeyi() );
        acc.execute();

        if( acc.fetch() )
        {
            // COUNT always yields a row; the count tells whether the criteria match
            boolean matching = acc.getLongValue( 0 ) > 0;
            acc.endSelect();
            return matching;
        }

        return false;
    }

    /**
     * Returns an empty change log when there are no source elements or no target variants.
     * Otherwise it copies missing components and then updates existing ones, each only when its
     * setting is nonzero and its list is non-empty.
     */
    public SynchronizeChangeLog synchronize( ElementList sourceElements, KavKeyObj[] targetVariants,
                                             SynchronizeData settings ) throws ComoException
    {
        SynchronizeChangeLog changes = new SynchronizeChangeLog();

        if( sourceElements.isEmpty() || targetVariants.length == 0 )
            return changes;

        List<CmpPair> existingComponents = new ArrayList<CmpPair>();
        List<CmpPair> missingComponents = new ArrayList<CmpPair>();
        Map<ProKeyObj, ProKeyObj> elementMap = new HashMap<ProKeyObj, ProKeyObj>();
        loadComponentMappings( sourceElements, targetVariants, missingComponents, existingComponents, elementMap,
                               settings );
        KeyMapper documentMap;

        // The document map exists only for season synchronization and otherwise reaches the copier
        // as null, in step with mapDocumentByElementKey below.
        if( settings.getSyncSeason() != 0 )
        {
            documentMap = new KeyMapper();
            loadDocumentMappings( missingComponents, documentMap );
        }
        else
        {
            documentMap = null;
        }

        IAccessor centralCfg = runtimeData.getGlobalCentralConfigAccessor();
        // Read from the global central configuration with a default of false; only the updater
        // uses it.
        boolean isKeepLogoTransformation = centralCfg.getBooleanValue( "LAGO", "CopyComponents",
                                                                       "KeepLogoTransformation", false );

        if( settings.getAddMissingComponents() != 0 && !missingComponents.isEmpty() )
        {
            // Duplicate mode keeps the target keys chosen in loadComponentMappings instead of
            // allocating new ones. It recodes FT boxes but not article placeholders, does not
            // unplace components and does not copy article assignments.
            ComponentCopySettings cmpCopySettings = new ComponentCopySettings( CopyMode.DUPLICATE );
            cmpCopySettings.allocateNewComponentKeys = false;
            cmpCopySettings.recodeArticlePlaceholders = false;
            cmpCopySettings.recodeFTBoxes = true;
            cmpCopySettings.unplaceComponent = false;
            cmpCopySettings.copyArticleAssignments = false;
            cmpCopySettings.removeCoreTextFormatting = settings.getRemoveCoreTextFormatting() != 0;
            cmpCopySettings.mapDocumentByElementKey = settings.getSyncSeason() != 0;

            // Raja copies keep the text, FT box and any types and switch off copyTypeLayout,
            // copyTypeLogo and copyTypePict.
            if( isRaja )
            {
                cmpCopySettings.copyTypeText = true;
                cmpCopySettings.copyTypeFTBox = true;
                cmpCopySettings.copyTypeAny = true;
                cmpCopySettings.copyTypeLayout = false;
                cmpCopySettings.copyTypeLogo = false;
                cmpCopySettings.copyTypePict = false;
            }

            ComponentArrayCopier copier = new ComponentArrayCopier( acc, runtimeData, variantInfo, docTemplateInfo );
            changes.add( copier.copy( cmpCopySettings, elementMap, documentMap,
                                      missingComponents.toArray( new CmpPair[missingComponents.size()] ) ) );
        }

        if( settings.getUpdateExistingComponents() != 0 && !existingComponents.isEmpty() )
        {
            // Runs after the copy, so its change log entries follow the copier's in the returned
            // log.
            ComponentVariantUpdater updater = new ComponentVariantUpdater( acc.getDb(), variantInfo );
            changes.add( updater.update( existingComponents.toArray( new CmpPair[existingComponents.size()] ),
                                         settings.getUpdateCoreText() != 0, settings.getRemoveCoreTextFormatting() != 0,
                                         isKeepLogoTransformation ) );
        }

        return changes;
    }

    /**
     * Stores the reference to the target-to-source map used by loadComponentMappings; it has to be
     * set before synchronize is called.
     */
    public void setElementMapping( Map<ProData, ProData> targetToSourceEleForRajaSync )
    {
        this.targetToSourceEleForRajaSync = targetToSourceEleForRajaSync;
    }

    /**
     * Switches Raja handling for later synchronize calls; it is false until set.
     */
    public void setRaja( boolean isRaja )
    {
        this.isRaja = isRaja;
    }
}
