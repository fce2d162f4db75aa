/*
 * Supplies a rights checker with the data it needs for one user: catalogs, catalog variants,
 * campaigns, documents, elements, components, articles, prices, properties, images, workflow
 * objects and departments. Each lookup opens its own cursor from the cursor factory in a
 * try-with-resources block, so the cursor is closed on return and on exception, and no cursor is
 * held between calls. Catalog and campaign lists come from a master data accessor that is built on
 * first use and then reused. Key-to-variant lookups split large key sets into chunks and merge the
 * per-chunk results. Accessibility and catalog-listing checks run SQL held in this class.
 */
package com.drasalor.lago.lfc.rights;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.component.ComponentFilter;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyAccessor;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyModel;
import com.drasalor.lago.lfc.element.ElementForwardScope;
import com.drasalor.lago.lfc.filter.ArraySplitter;
import com.drasalor.lago.lfc.filter.ArticleFilter;
import com.drasalor.lago.lfc.filter.CatalogVariantFilter;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.PriceFilter;
import com.drasalor.lago.lfc.filter.PropertyFilter;
import com.drasalor.lago.lfc.image.ImageLoader;
import com.drasalor.lago.lfc.layout.departments.DepartmentAssignmentHandler;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.misc.ScopeProvider;
import com.drasalor.lago.lfc.rights.model.Article;
import com.drasalor.lago.lfc.rights.model.Catalog;
import com.drasalor.lago.lfc.rights.model.Component;
import com.drasalor.lago.lfc.rights.model.Element;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.lfc.rights.wob.WobListLoader;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RfpKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no state besides the cursor factory, the user key and the cached master data accessor, so
 * one instance can serve many checks for the same user.
 */
public class RightsDataProviderLfc implements IRightsCheckerDataProvider
{
    /**
     * Selects the catalog bound to :2 only if it is either assigned through obz entries of the
     * catalog type to a group listed in baz for the user name bound to :1, or has no obz entry of
     * the catalog type at all. So a catalog nobody was assigned to counts as open to everyone,
     * while an assigned one needs a group match.
     */
    private static final String SQL_KAT_ASSIGNED =
        "SELECT /*+ INDEX(kat pk_kat) */ katkeyi FROM kat "
        + " WHERE ( katkeyi IN ( SELECT obzobjkeyi FROM obz WHERE obztyps = " + ObjectUserAssignmentEnum.Catalog.value
        + "\n AND obzagrkeyi IN ( SELECT bazagrkeyi FROM baz WHERE bazbnunamc = :1 ) ) OR katkeyi NOT IN ( SELECT obzobjkeyi FROM obz WHERE obztyps = " + ObjectUserAssignmentEnum.Catalog.value + " ) ) AND katkeyi = :2";

    /**
     * The annotation gives sample substitutions for the placeholders, including a cluster clause;
     * at run time getCatalogKeys replaces %CLUSTERS% itself, and only :1 is bound, to the campaign
     * key.
     */
    @JUnitSQL(params = { "%A=*", "%T=kat", ":1i=1", "%CLUSTERS%= AND katcltkeyi  IN (0,1,2,3)" })
    private static final String SELECT_SEASON_PROJECTS = "SELECT %A from %T WHERE katsaikeyi = :1 %CLUSTERS%";

    /**
     * Source of every cursor used here; each method takes a fresh cursor from it and closes it
     * before returning.
     */
    private final CMCursorFactory cursorFactory;
    /**
     * The user all user-dependent queries are run for; its name is bound into the accessibility
     * query and passed to the document workflow loaders.
     */
    private final BnuKeyObj bnukey;

    /**
     * Built lazily by getMasterDataAccessor; stays null until a method that needs cached master
     * data is called.
     */
    private IMasterDataAccessor masterDataAccessor = null;

    public RightsDataProviderLfc(CMCursorFactory cursorFactory, BnuKeyObj bnukey)
    {
        this.cursorFactory = cursorFactory;
        this.bnukey = bnukey;
    }

    /**
     * Wraps a plain SQL access in a factory so the rest of the class can draw cursors the same way
     * in both cases.
     */
    public RightsDataProviderLfc(SQLAccess sqlAcc, BnuKeyObj bnukey)
    {
        this(new LfcSqlAccessFactory(sqlAcc), bnukey);
    }

    @Override
    public BnuKeyObj getUser()
    {
        return this.bnukey;
    }

    @Override
    public IMasterDataAccessor getMasterDataAccessor()
    {
        // The accessor is created only on the first call and kept for all later calls on this
        // instance.
        if( null == this.masterDataAccessor )
            this.masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor( this.cursorFactory );

        return this.masterDataAccessor;
    }

    @Override
    public Catalog getCatalog(KatKeyObj katkey) throws ComoException
    {
        // Tries the cached master data first; only a cache miss costs a database load through a
        // new cursor.
        KatData catalog = getMasterDataAccessor().getCatalog(katkey);

        if( null == catalog )
        {
            try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
            {
                catalog = (KatData)new DataSetLoader( sqlAcc ).load(katkey);
            }
        }

        // Returns null when neither the cache nor the database knows the key.
        if( null != catalog )
            return new Catalog( catalog );

        return null;
    }

    @Override
    public Catalog getCatalog(KavKeyObj kavkey) throws ComoException
    {
        // Resolves a catalog variant to its catalog: the variant row is loaded, its catalog key is
        // taken and the key-based getCatalog is reused, so the cache-then-database order applies
        // here too. An unknown variant yields null.
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            KavData kavData = (KavData)new DataSetLoader( sqlAcc ).load(kavkey);
            if( null == kavData )
                return null;

            return getCatalog(new KatKeyObj( kavData.getKavkatkeyi() ));
        }
    }

    @Override
    public SaiData getCampaign(SaiKeyObj saiKey) throws ComoException
    {
        // Linear scan over the cached campaigns; the first one with a matching key is returned,
        // and null when none matches.
        for( SaiData saiData : getMasterDataAccessor().getCampaigns() )
        {
            if( saiData.getSaikeyi() == saiKey.getSaikeyi() )
                return saiData;
        }

        return null;
    }

    @Override
    public KavData[] getKavsOfCatalog(KatKeyObj katkey) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            // Asks the variant filter for the variant keys of exactly this one catalog, with no
            // further restrictions, then loads the full rows for those keys on the same cursor.
            CatalogVariantFilter filter = new CatalogVariantFilter( sqlAcc );
            KavKeyObj[] kavkeys = filter.getCatVarKeys(new KatKeyObj[]
            {
                katkey
            }, null, null, null);

            return new DataSetLoader( sqlAcc ).loadAll(kavkeys, KavData.class);
        }
    }

    @Override
    public KavData[] getKavs(KavKeyObj[] kavkeys) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            return new DataSetLoader( sqlAcc ).loadAll(kavkeys, KavData.class);
        }
    }

    /**
     * The document workflow loaders in this class all receive the user's name from getUser, while
     * the element workflow loaders below do not.
     */
    @Override
    public WobList getDocumentVariants(int[] dokkeyis, KatKeyObj katkeyHint) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            WobListLoader loader = new WobListLoader( sqlAcc );
            return loader.loadDokWobs(dokkeyis, katkeyHint, getUser().getBnunamc());
        }
    }

    @Override
    public WobList getDokWobs(DokKeyObj[] dokkeys) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            WobListLoader loader = new WobListLoader( sqlAcc );
            return loader.loadDokWobs(dokkeys, getUser().getBnunamc());
        }
    }

    @Override
    public WobList getDokWobsOfCatalog(KatKeyObj catKey, Ranges pageRanges) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            WobListLoader loader = new WobListLoader( sqlAcc );
            return loader.loadDokWobsOfCatalog(catKey, pageRanges, getUser().getBnunamc());
        }
    }

    @Override
    public WobList getDokWobsOfElements(ProKeyObj[] proKeys) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            WobListLoader loader = new WobListLoader( sqlAcc );
            return loader.loadDokWobsOfElements(proKeys, getUser().getBnunamc());
        }
    }

    @Override
    public WobList getProWobs(boolean globalElementWorkflow, ProKeyObj[] prokeys) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            WobListLoader loader = new WobListLoader( sqlAcc );
            return loader.loadProWobs(globalElementWorkflow, prokeys);
        }
    }

    @Override
    public WobList getProWobsForArticles(boolean globalElementWorkflow, ArtKeyObj[] artKeys, KatKeyObj[] katkeys) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            WobListLoader loader = new WobListLoader( sqlAcc );
            return loader.loadProWobsOfArticles(globalElementWorkflow, artKeys, katkeys);
        }
    }

    @Override
    public DokKeyObj[] getEquivalentDocumentVariants(DokKeyObj masterDocKey) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            // The master document's variant key leads to the variant row, whose catalog key scopes
            // the equivalency lookup; if the variant is missing the result is an empty array
            // rather than null.
            KavKeyObj variantKey = new KavKeyObj( masterDocKey.getDokkavkeyi() );
            KavData variant = (KavData)new DataSetLoader( sqlAcc ).load(variantKey);
            if( variant == null )
                return new DokKeyObj[0];

            KatKeyObj catKey = new KatKeyObj( variant.getKavkatkeyi() );

            DocEquivalencyAccessor dveAcc = new DocEquivalencyAccessor( new DocEquivalencyModel( sqlAcc ), catKey, (short)0);
            return dveAcc.getEquivalentVariants(masterDocKey);
        }
    }

    @Override
    public ListMap<DokKeyObj, DokKeyObj> getEquivalentDocumentVariants( List<DokKeyObj> masterDocKeys ) throws ComoException
    {
        // Returns an empty map for an empty list without opening a cursor.
        ListMap<DokKeyObj, DokKeyObj> equivalences = new ListMap<DokKeyObj, DokKeyObj>();
        if( !masterDocKeys.isEmpty() )
        {
            try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
            {
                // Only the first key's variant is loaded, and its catalog is used for every key in
                // the list, so all keys are expected to belong to that catalog. If that variant is
                // missing, the map stays empty for all keys.
                KavKeyObj variantKey = new KavKeyObj( masterDocKeys.get( 0 ).getDokkavkeyi() );
                KavData variant = (KavData)new DataSetLoader( sqlAcc ).load(variantKey);
                if( variant != null )
                {
                    KatKeyObj catKey = new KatKeyObj( variant.getKavkatkeyi() );

                    DocEquivalencyAccessor dveAcc = new DocEquivalencyAccessor( new DocEquivalencyModel( sqlAcc ), catKey, (short)0);
                    
                    // Each master key is stored with the full list of its equivalent variants, one
                    // map entry per master key.
                    for( DokKeyObj dokKeyObj : masterDocKeys )
                        equivalences.addAll( dokKeyObj, Arrays.asList( dveAcc.getEquivalentVariants( dokKeyObj ) ) );
                }
            }
        }
        return equivalences;
    }

    @Override
    public ListMap<DokKeyObj, DokKeyObj> getEquivalentDocumentVariantsWithKatKey( KatKeyObj katKey, List<DokKeyObj> dokKeyObjs ) throws ComoException
    {
        // Same as the list version above, except the caller supplies the catalog, so no variant
        // row is loaded; a null catalog, null list or empty list gives an empty map.
        ListMap<DokKeyObj, DokKeyObj> equivalences = new ListMap<DokKeyObj, DokKeyObj>();
        if( katKey != null && dokKeyObjs != null && !dokKeyObjs.isEmpty() )
        {
            try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() ) 
            {
                DocEquivalencyAccessor dveAcc = new DocEquivalencyAccessor( new DocEquivalencyModel( sqlAcc ), katKey, (short)0);

                for( DokKeyObj dokKeyObj : dokKeyObjs )
                    equivalences.addAll( dokKeyObj, Arrays.asList( dveAcc.getEquivalentVariants( dokKeyObj ) ) );
            }
        }
        return equivalences;
    }

    @Override
    public ArtKeyObj[] getArticleVariants(int[] artkeyis, KatKeyObj katkey) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            // Sorts the caller's array in place, so the caller sees its array reordered after this
            // call.
            Arrays.sort(artkeyis);

            Integer[] artkeyIs = new Integer[artkeyis.length];
            for( int i = 0; i < artkeyis.length; i++ )
            {
                artkeyIs[i] = artkeyis[i];
            }

            
            // The sorted keys are split into chunks so each chunk fits in one IN clause; results
            // of the chunks are appended in chunk order.
            List<List<Integer>> listList = ArraySplitter.splitKeyArray( artkeyIs);
            ArticleFilter filter = new ArticleFilter( sqlAcc );

            // One sort item on field 1 is shared by all chunk queries.
            SortItemData[] sortItem = new SortItemData[]
            {
                new SortItemData()
            };
            sortItem[0].setField((short)1);
            List<ArtKeyObj> result = new ArrayList<ArtKeyObj>();

            for( int i = 0; i < listList.size(); i++ )
            {
                List<Integer> list = listList.get( i );

                // Builds an IN clause on artkeyi from the chunk's keys, e.g. keys 3, 8 and 12
                // become one clause naming those three keys, and wraps it as the sole search item.
                InClauseCreator gen = new InClauseCreator( "artkeyi" );
                for( int j = 0; j < list.size(); j++ )
                {
                    gen.addkey( list.get( j ));
                }
                SearchItemData[] searchItems = new SearchItemData[]
                {
                    SearchItemDataExt.create( gen.getClause() )
                };
                // Finds the article keys inside the given catalog that match the chunk's keys,
                // then converts the raw search rows into article keys.
                SearchfilterData[] srcData = filter.getArtKeys(katkey, null, false, searchItems, sortItem);
                ArtKeyObj[] artkeys = ArticleFilter.toArtKeys(srcData);

                result.addAll( Arrays.asList(artkeys) ); 
            }


            return result.toArray(new ArtKeyObj[result.size()]);

        }
    }

    @Override
    public KavKeyObj[] getArticleScopeVariants(ArtKeyObj artkey, FieldScopeEnum scope) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            // Scope resolution for articles is delegated to the scope provider with the enum's raw
            // value.
            return new ScopeProvider( sqlAcc ).getArticleScopeVariants(artkey, scope.value);
        }
    }

    @Override
    public Component[] getComponents(int prokey) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            ComponentFilter filter = new ComponentFilter( sqlAcc );
            // Looks up the component keys that belong to the given element, with no search or sort
            // restrictions.
            SearchfilterData[] srcData = filter.getComponentsKeys(prokey, null, new SearchItemData[0], new SortItemData[0]);

            // A null search result is turned into an empty array so callers never get null here.
            if( null == srcData )
                return new Component[0];

            KomKeyObj[] keys = new KomKeyObj[srcData.length];
            // Each component key is made from the row's key and its variant key, so the loaded
            // components are the variant-specific rows.
            for( int i = 0; i < srcData.length; i++ )
                keys[i] = new KomKeyObj(srcData[i].getKey(), srcData[i].getKavkey());

            KomData[] komdata = new DataSetLoader( sqlAcc ).loadAll(keys, KomData.class);

            Component[] componentArr = new Component[komdata.length];
            for( int i = 0; i < komdata.length; i++ )
            {
                componentArr[i] = new Component(komdata[i]);
            }

            return componentArr;
        }
    }

    @Override
    public Component getComponent(KomKeyObj komkey) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            KomData component = (KomData)new DataSetLoader( sqlAcc ).load(komkey);
            if( component != null )
                return new Component( component );

            return null;
        }
    }

    @Override
    public Component[] getComponents(KomKeyObj[] komkeys) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            // Loads untyped data sets and casts each to component data, so every key passed in
            // must be a component key.
            DataSet[] components = new DataSetLoader( sqlAcc ).loadAll(komkeys);
            Component[] result = new Component[components.length];
            for( int i = 0; i < components.length; i++ )
                result[i] = new Component( (KomData)components[i] );

            return result;
        }
    }

    @Override
    public KomKeyObj[] getComponentVariants(int[] komkeyis) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            // As in getArticleVariants, the caller's array is sorted in place before it is
            // chunked.
            Arrays.sort(komkeyis);

            Integer[] prokeyIs = new Integer[komkeyis.length];
            for( int i = 0; i < komkeyis.length; i++ )
            {
                prokeyIs[i] = komkeyis[i];
            }

            List<List<Integer>> listList = ArraySplitter.splitKeyArray( prokeyIs);
            ComponentFilter filter = new ComponentFilter( sqlAcc );
            List<KomKeyObj> result = new ArrayList<KomKeyObj>();

            for( int i = 0; i < listList.size(); i++ )
            {
                List<Integer> list = listList.get( i );

                // Copies the chunk's boxed keys into an int array, the form the component filter
                // takes.
                IntArray arr = new IntArray();
                for( int j = 0; j < list.size(); j++ )
                {
                    arr.add( list.get( j ));
                }

                SearchfilterData[] srcData = filter.getComponentVariants( arr.getArray() );
                KomKeyObj[] komkeys = getKomKeys(srcData);

                result.addAll( Arrays.asList(komkeys) ); 
            }


            return result.toArray(new KomKeyObj[result.size()]);
        }
    }



    /**
     * Turns filter rows into component keys, using each row's key as the component key and its
     * variant key as the variant; null input gives an empty array.
     */
    private final static KomKeyObj[] getKomKeys(SearchfilterData[] rawData)
    {
        int length = (null == rawData ? 0 : rawData.length);

        KomKeyObj[] keys = new KomKeyObj[length];
        for( int i = 0; i < length; i++ )
        {
            SearchfilterData searchfilterdata = rawData[i];

            KomKeyObj key = new KomKeyObj();

            key.setKomkeyi(searchfilterdata.getKey());
            key.setKomkavkeyi(searchfilterdata.getKavkey());

            keys[i] = key;
        }

        return keys;
    }

    @Override
    public BldData[] getImages(BldKeyObj[] bldkeys) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            return new DataSetLoader( sqlAcc ).loadAll(bldkeys, BldData.class);
        }
    }

    /**
     * Delegates the whole filtering to the image loader with all flags passed through unchanged.
     */
    @Override
    public BldKeyObj[] filterImages(BldKeyObj[] bldkeys, String username, BtyKeyObj[] btykeys, boolean allClusterRequired, CltKeyObj[] clukeys, boolean ignoreObz, boolean ignoreBldhids, boolean ignoreBlddels, ObjectUserAssignmentEnum obztyps, boolean ignoreBldspes) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            return new ImageLoader( sqlAcc).filterImages(bldkeys, username, btykeys, allClusterRequired, clukeys, ignoreObz, ignoreBldhids, ignoreBlddels, obztyps, ignoreBldspes);
        }
    }

    /**
     * This overload takes a maximum count but forwards the same arguments as the overload above,
     * without the count.
     */
    @Override
    public BldKeyObj[] filterImages( BldKeyObj[] bldkeys, String username, BtyKeyObj[] btykeys, boolean allClusterRequired, CltKeyObj[] clukeys, boolean ignoreObz, boolean ignoreBldhids, boolean ignoreBlddels, ObjectUserAssignmentEnum obztyps, boolean ignoreBldspes, int maxCount ) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            return new ImageLoader( sqlAcc).filterImages( bldkeys, username, btykeys, allClusterRequired, clukeys, ignoreObz, ignoreBldhids, ignoreBlddels, obztyps, ignoreBldspes );
        }
    }

    @Override
    public Element[] getElements(ProKeyObj[] prokeys) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            // Each loaded element row is wrapped in an element model in load order.
            ProData[] elements = new DataSetLoader( sqlAcc ).loadAll(prokeys, ProData.class);
            Element[] elementArr = new Element[elements.length];
            for( int i = 0; i < elements.length; i++ )
            {
                elementArr[i] = new Element(elements[i]);
            }

            return elementArr;
        }
    }

    @Override
    public KavKeyObj[] getElementScopeVariants(ProKeyObj prokey, FieldScopeEnum scope) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            // For variant scope the element's own variant is the answer, so no query is run even
            // though a cursor has been opened.
            if( scope == FieldScopeEnum.SCOPE_VARIANT )
            {
                return new KavKeyObj[]
                {
                    new KavKeyObj(prokey.getProkavkeyi())
                };
            }
            else
            {
                // Any other scope is resolved by the forward scope helper using scope settings
                // read through the same cursor.
                return new ElementForwardScope( ScopeSettings.newInstance( sqlAcc) ).getScopeVariants(sqlAcc, scope, prokey);
            }
        }
    }

    @Override
    public ProKeyObj[] getElementVariants(int[] prokeyis, KatKeyObj katkeyHint) throws ComoException
    {

        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            // Same chunked pattern as getArticleVariants, but the caller's element keys are sorted
            // in place and matched on prokeyi.
            Arrays.sort(prokeyis);

            Integer[] prokeyIs = new Integer[prokeyis.length];
            for( int i = 0; i < prokeyis.length; i++ )
            {
                prokeyIs[i] = prokeyis[i];
            }

            List<List<Integer>> listList = ArraySplitter.splitKeyArray( prokeyIs);
            ElementFilter filter = new ElementFilter( sqlAcc );

            SortItemData[] sortItem = new SortItemData[]
            {
                new SortItemData()
            };
            // Element queries sort on field 2, not field 1 as the article queries do.
            sortItem[0].setField((short)2);
            List<ProKeyObj> result = new ArrayList<ProKeyObj>();

            for( int i = 0; i < listList.size(); i++ )
            {
                List<Integer> list = listList.get( i );

                InClauseCreator gen = new InClauseCreator( "prokeyi" );
                for( int j = 0; j < list.size(); j++ )
                {
                    gen.addkey( list.get( j ));
                }
                SearchItemData[] searchItems = new SearchItemData[]
                {
                    SearchItemDataExt.create( gen.getClause() )
                };
                // The catalog key only narrows the element search and may be a hint; the filter
                // returns raw rows that getProKeys turns into element keys.
                SearchfilterData[] srcData = filter.getEleKeys(katkeyHint, null, searchItems, false, sortItem, false, false);
                ProKeyObj[] prokeys = ElementFilter.getProKeys(srcData);

                result.addAll( Arrays.asList(prokeys) ); 
            }

            return result.toArray(new ProKeyObj[result.size()]);

        }
    }





    /**
     * Returns null when no article row exists for the key.
     */
    @Override
    public Article getArticle(ArtKeyObj artKey) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            ArtData article = (ArtData)new DataSetLoader( sqlAcc ).load(artKey);
            if( article != null )
                return new Article( article );

            return null;
        }
    }

    @Override
    public Article[] getArticles(ArtKeyObj[] artKeys) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            // Loads untyped data sets and casts each to article data, so every key must be an
            // article key.
            DataSet[] articles = new DataSetLoader( sqlAcc ).loadAll(artKeys);
            Article[] articleArr = new Article[articles.length];
            for( int i = 0; i < articles.length; i++ )
                articleArr[i] = new Article((ArtData)articles[i]);

            return articleArr;
        }
    }

    @Override
    public KavKeyObj[] getPriceScopeVariants(PrsKeyObj prskey, FieldScopeEnum scope) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            // Price scope resolution is delegated to the scope provider with the enum's raw value.
            return new ScopeProvider( sqlAcc ).getPriceScopeVariants(prskey, scope.value);
        }
    }

    @Override
    public PrsKeyObj[] getPriceVariants(int artkeyi, short priceNumber, KatKeyObj katkey) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            // First resolves all variants of the single article in the catalog, through
            // getArticleVariants, which draws its own cursor, then looks up the price keys of
            // those variants filtered by price number.
            ArtKeyObj[] artKeys = getArticleVariants(new int[]
            {
                artkeyi
            }, katkey);

            PriceFilter filter = new PriceFilter( sqlAcc );
            // The search item restricts prsnums to the requested price number.
            return filter.getPriceKeys(artKeys, new SearchItemData[]
            {
                SearchItemDataExt.create( "", "prsnums", (short)1, priceNumber, 0 )
            }, new SortItemData[0]);
        }
    }

    @Override
    public KavKeyObj[] getPropertyScopeVariants(AflKeyObj aflkey, FieldScopeEnum scope) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            return new ScopeProvider( sqlAcc ).getPropertyScopeVariants(aflkey, scope.value);
        }
    }

    @Override
    public AflKeyObj[] getPropertyVariants(int artkeyi, FtyKeyObj ftykey, KatKeyObj katkey) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            // Mirrors getPriceVariants: article variants in the catalog first, then their property
            // keys filtered by property type.
            ArtKeyObj[] artKeys = getArticleVariants(new int[]
            {
                artkeyi
            }, katkey);

            // The property filter gets a master data accessor built on this method's cursor,
            // separate from the cached one held in the field.
            PropertyFilter filter = new PropertyFilter( sqlAcc, LFCMasterDataAccessorFactory.getInstance().createAccessor( sqlAcc ) );
            return filter.getPropertyKeys(null, artKeys, null, new SearchItemData[]
            {
                SearchItemDataExt.create( "", "aflftykeyi", (short)1, ftykey.getFtykeyi(), 0)
            }, null);
        }
    }

    @Override
    public HirData getHirarchy(HirKeyObj hirkey) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            return (HirData)new DataSetLoader( sqlAcc ).load(hirkey);
        }
    }

    @Override
    public WobData[] getWorkflowObjects(TypedKey[] typedKeys) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            WobData[] wobDatas = null;
            // A null key array gives a null result, not an empty array.
            if( typedKeys != null )
                wobDatas = WorkflowObjectLoader.getWorkflowObjects(typedKeys, sqlAcc);

            return wobDatas;
        }
    }

    @Override
    public WobData getWorkflowObject(WobKeyObj key) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            return (WobData)new DataSetLoader( sqlAcc ).load(key);
        }
    }

    @Override
    public KorData getCorrection(KorKeyObj korkey) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            return (KorData)new DataSetLoader( sqlAcc ).load(korkey);
        }
    }

    @Override
    public RfpData getRfp(RfpKeyObj rfpkey) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            return (RfpData)new DataSetLoader( sqlAcc ).load(rfpkey);
        }
    }

    @Override
    public RfaData getRfa(RfaKeyObj rfakey) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            return (RfaData)new DataSetLoader( sqlAcc ).load(rfakey);
        }
    }

    @Override
    public boolean isCatalogAccessible(KatKeyObj katkey) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            // Binding index 0 fills :1 with the user name and index 1 fills :2 with the catalog
            // key; any returned row means the catalog is accessible, so the check is true when the
            // query yields at least one key.
            Query<KatKeyObj> query = new Query<KatKeyObj>( SQL_KAT_ASSIGNED, KatKeyObj.class, sqlAcc );
            query.bind( 0, getUser().getBnunamc() );
            query.bind( 1, katkey.getKatkeyi() );
            List<KatKeyObj> katkeys = query.list();
            return !katkeys.isEmpty();
        }
    }

    @Override
    public KatKeyObj[]getCatalogKeys() throws ComoException
    {
        // Served entirely from the cached master data; no cursor is opened and each catalog row is
        // turned into its key.
        return Arrays.stream(getMasterDataAccessor().getCatalogs())
            .map(KatData::createKeyObj)
            .toArray(KatKeyObj[]::new);
    }

    @Override
    public KatKeyObj[] getCatalogKeys( SaiKeyObj campaignKey, CltKeyObj[] clusterFilter ) throws ComoException
    {
        List<KatKeyObj> katkeys = new ArrayList<KatKeyObj>();
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            // A null or empty cluster filter means no cluster restriction; otherwise the clusters
            // are split into several IN clauses and the query runs once per clause.
            if( null != clusterFilter && clusterFilter.length != 0 )
            {
                String[] inClauses = SqlTools.getInClauses( clusterFilter, new SqlTools.DataSetKeyDescriptor( CltKeyObj.class ) );
                for( String inClause : inClauses )
                {
                    // The placeholder is replaced in a local copy, so the shared constant is never
                    // changed between iterations.
                    String sqlCommand = SELECT_SEASON_PROJECTS;
                    sqlCommand = sqlCommand.replace( "%CLUSTERS%", " AND katcltkeyi  IN " + inClause );

                    Query<KatKeyObj> query = new Query<KatKeyObj>( sqlCommand, KatKeyObj.class, sqlAcc );
                    query.bind( 0, campaignKey.getSaikeyi() );
                    // Results of all clause queries are appended, so a catalog appears once for
                    // the one clause that holds its cluster.
                    katkeys.addAll(query.list());
                }
            }
            else
            {
                String sqlCommand = SELECT_SEASON_PROJECTS;
                // Without a filter the placeholder is removed, so every catalog of the campaign is
                // returned.
                sqlCommand = sqlCommand.replace( "%CLUSTERS%", "");

                Query<KatKeyObj> query = new Query<KatKeyObj>( sqlCommand, KatKeyObj.class, sqlAcc );
                query.bind( 0, campaignKey.getSaikeyi() );
                katkeys.addAll(query.list());
            }
        }
        return katkeys.toArray( new KatKeyObj[ 0 ] );
    }

    @Override
    public KatKeyObj[] getCatalogKeys(KtyKeyObj ktyKey, CltKeyObj[] clusterFilter) throws ComoException
    {
        String additionalFilter = "";
        // Unlike the campaign lookup, a null filter means no restriction while an empty array
        // still adds a clause that holds only cluster 0. For example clusters 5 and 7 restrict to
        // catalogs in cluster 0, 5 or 7, and an empty array restricts to cluster 0 only.
        if( null != clusterFilter )
        {
            InClauseCreator clusterClause = new InClauseCreator( "katcltkeyi" );
            // in any case add non assigned catalogs
            clusterClause.addkey( 0 );

            for( CltKeyObj cltKeyObj : clusterFilter )
            {
                clusterClause.addkey( cltKeyObj.getCltkeyi() );
            }
            additionalFilter = " AND " + clusterClause.getClause();
        }

        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
        {
            // The catalog type is bound to :1 and the optional cluster clause is appended to the
            // condition.
            Query<KatKeyObj> query = new Query<>("SELECT %A from %T WHERE katktykeyi = :1" + additionalFilter, KatKeyObj.class, sqlAcc);

            query.bind(0, ktyKey.getKtykeyi());

            List<KatKeyObj> katkeys = query.list();

            return katkeys.toArray(new KatKeyObj[0]);
        }
    }

    @Override
    public List<OdzData> getAdditionalDepartments(RfaKeyObj rfakey) throws ComoException
    {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor())
        {
            DepartmentAssignmentHandler handler = new DepartmentAssignmentHandler(sqlAcc);

            // The single request key is wrapped as a typed key in a one-element list, the form the
            // department handler takes.
            return handler.getAdditionalDepartments(Arrays.asList(TypedKey.createKey(rfakey)));
        }
    }

}
