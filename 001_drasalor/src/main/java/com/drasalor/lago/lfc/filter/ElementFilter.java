package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Builds search items and SQL for element searches. The static helpers append clauses to a
 * caller's search item list. The instance methods run the generated SQL through the SQLAccess
 * given to the constructor.
 */
public class ElementFilter {
    
    /** The "and" relation item */
    private static final SearchItemData
        AND                                     = SearchItemDataExt.create( (short)50 );
    
    /**
     * Ready-made single conditions. Each keeps rows where the tested column is NULL.
     */
    public static final SearchItemData 
        searchItem_HideDeletedElements          = SearchItemDataExt.create( "pro", "(" + "prodels IS NULL OR prodels <> " + ElementDeletionStatusEnum.MarkedForDeletion.value + ")" ),
        searchItem_HideInactiveElements         = SearchItemDataExt.create( "pro", "(" + "prodels IS NULL OR prodels <> " + ElementDeletionStatusEnum.Inactive.value + ")" ),
        searchItem_HidePageElements             = SearchItemDataExt.create( "pro", "(" + "protyps IS NULL OR protyps <> " + ElementKindEnum.KIND_PAGE.value + ")" );
    
    /**
     * Add app filter clause.
     *
     * @param searchItemList the search item list
     * @param hideDeleted the hide deleted
     * @param hideDeactived the hide deactived
     * @param hidePageElements the hide page elements
     */
    public static void addAppFilterClause( 
            List<SearchItemData> searchItemList,
            boolean hideDeleted,
            boolean hideDeactived,
            boolean hidePageElements )
    {
        // With no flag set, nothing is added, not even the AND connector.
        if ( ! (hideDeleted || hideDeactived || hidePageElements) )
            return;
        
        // A connector (code 50, the same as AND) goes in only between items, so the list never
        // starts with one.
        if ( ! searchItemList.isEmpty() )
            searchItemList.add( SearchItemDataExt.create( (short)50) );
        
        StringBuilder buf  = new StringBuilder();
        // Builds "(prodels IS NULL OR (prodels <> M AND prodels <> I))" with only the requested
        // comparisons. The IS NULL part keeps rows without a status, since a comparison with NULL
        // is never true in SQL.
        if ( hideDeleted || hideDeactived ) { 
            buf.append( '(' );
            buf.append( "prodels IS NULL OR " );
            
                buf.append( '(' );
            
                if ( hideDeleted ) {
                        buf.append( "prodels <> ").append( ElementDeletionStatusEnum.MarkedForDeletion.value );
                }
                if ( hideDeactived ) {
                    if ( hideDeleted )
                        buf.append( " AND " );
                    buf.append( "prodels <> ").append( ElementDeletionStatusEnum.Inactive.value );
                }
                    buf.append( ')' );
            buf.append( ')' );
        }
        
        // Page elements are hidden by allowing only the standard and group kinds. Rows with a NULL
        // or any other protyps are dropped too, unlike searchItem_HidePageElements, which keeps
        // NULL rows.
        if ( hidePageElements ) {
            if ( hideDeleted || hideDeactived )
                buf.append( " AND " );
            buf.append( '(' );
            buf.append( "protyps = ").append( ElementKindEnum.KIND_STANDARD.value );
            buf.append( " OR protyps = ").append( ElementKindEnum.KIND_GROUP.value );
            buf.append( ')' );
        }
        
        if ( 0 == buf.length() )
            buf.append( "7=7" );
        
            
        searchItemList.add( 
                SearchItemDataExt.create( "pro",
                        buf.toString() ) );
    }
    
    /**
     * Add a right search item.
     *
     * @param searchItemList the search item list
     * @param  katKey The associated catalog key, specified as context information
     * @param rightsChecker The rights checker
     */
    public static void addRightsSearchItem( List<SearchItemData> searchItemList,
                                                                            KatKeyObj katKey, RightsChecker rightsChecker)
    {
        ElementRightsChecker erc = rightsChecker.createElementRightsChecker();
        KatKeyObj[] accessibleKats = null;
        // Only users who cannot see all catalogs get a catalog restriction. Otherwise
        // accessibleKats stays null and no catalog clause is added.
        if ( ! rightsChecker.maySeeAllCatalogs() ) {
            KatKeyObj contextKatKey = katKey;
            accessibleKats = rightsChecker.getAccessibleKats();
            // Without a positive context key, one is taken from the search items on a field ending
            // in "katkeyi" with a LongData operand. The loop does not stop early, so the last such
            // item wins.
            if ( null==contextKatKey || contextKatKey.getKatkeyi()<=0 ) {
                for ( SearchItemData searchItem : searchItemList )
                    if ( !searchItem.getField().endsWith("katkeyi") || !(searchItem.getOperand() instanceof LongData) )
                        continue;
                    else
                        contextKatKey = new KatKeyObj( ((LongData)searchItem.getOperand()).getValue() );
            }

            // As "contextKatKey" is not in 'accessibleKats', we must assume there are no rows can be seen
            // and modulate this by entering a operator/operand pair that can never be true
            if ( null!=contextKatKey && contextKatKey.getKatkeyi()>0 ) {
                // If contextKatKey is among the accessible keys, we must not change 'accessibleKats'
                for ( KatKeyObj currentKatKey : accessibleKats ) {
                    // The context catalog is accessible, so no catalog clause is needed.
                    if ( contextKatKey.equals( currentKatKey ) ) {
                        accessibleKats = null;
                        break;
                    }
                }
                // If the context key is not positive, the full accessible list is used as the
                // filter.
                if ( null!=accessibleKats )
                    accessibleKats = new KatKeyObj[] { new KatKeyObj(-1) };
            }
        }
        
        // Closed and preplanning catalogs are hidden for anyone who may not administrate projects.
        // Archived is always passed as hidden, but that only takes effect when one of the other
        // state flags creates the states clause.
        addRightsSearchItem( searchItemList,
                                     rightsChecker.maySeeAllClusters() ? null : rightsChecker.getAccessibleClusters(),
                                     accessibleKats,
                                     ! rightsChecker.mayAdministrateProjects(),
                                     ! rightsChecker.mayAdministrateProjects(),
                                     true,
                                     ! rightsChecker.maySeeDoneCatalogs(),
                                     erc.getVisibleElementTypes() );
    }
    
    /**
     * Add a right search item.
     *
     * @param returnValueSearchItemList The search item list
     * @param clusterFilter The cluster filter
     * @param catalogFilter The catalog filter
     * @param hidePreplanningCatalogs if true, catalogs will only be visible in the states inwork, closed and archived.
     *                                otherwise all catalogs are visible.
     *
     * @param etyFilter The entity filter
     */
    protected static void addRightsSearchItem( List<SearchItemData> returnValueSearchItemList,
                                                                           CltKeyObj[] clusterFilter,
                                                                           KatKeyObj[] catalogFilter,
                                                                           boolean hidePreplanningCatalogs,
                                                                           boolean hideCatalogsClosed,
                                                                           boolean hideCatalogsArchived,
                                                                           boolean hideCatalogsDone,
                                                                           EtyKeyObj[] etyFilter)
    {
        // Items are appended straight into the caller's list.
        List<SearchItemData> searchItemList = returnValueSearchItemList;
        
        // Create the ids clause
        if ( null != clusterFilter ) {
            InClauseCreator gen = new InClauseCreator( "kvtcltkeyi" );
            for ( int i = 0; i < clusterFilter.length; i++ )
                gen.addkey( clusterFilter[i].getCltkeyi() );

            // A null cluster filter adds no clause. A non-null filter adds a clause built from its
            // keys, even if the array is empty.
            if ( ! searchItemList.isEmpty() )
                searchItemList.add( AND );
            searchItemList.add( SearchItemDataExt.create( "kvt", gen.getClause() ) );
        }
        
        // Create the ids clause
        if ( null != catalogFilter ) {
            InClauseCreator gen = new InClauseCreator( "katkeyi" );
            for ( int i = 0; i < catalogFilter.length; i++ )
                gen.addkey( catalogFilter[i].getKatkeyi() );

            if ( ! searchItemList.isEmpty() )
                searchItemList.add( AND );
            searchItemList.add( SearchItemDataExt.create( "kat", gen.getClause() ) );
        }
        
        // Create the states clause
        if ( hidePreplanningCatalogs || hideCatalogsClosed || hideCatalogsDone) {
            // INWORK is always allowed. For example, hiding preplanning, closed and archived but
            // not done allows INWORK and DONE.
            InClauseCreator gen = new InClauseCreator( "katspes" );
            gen.addkey( KatspesEnum.CAT_LOCK_INWORK.value );
            if ( ! hidePreplanningCatalogs )
                gen.addkey( KatspesEnum.CAT_LOCK_PLANNING.value );
            if ( ! hideCatalogsClosed )
                gen.addkey( KatspesEnum.CAT_LOCK_CLOSED.value );
            if ( ! hideCatalogsArchived )
                gen.addkey( KatspesEnum.CAT_LOCK_ARCHIVED.value );
            if ( ! hideCatalogsDone )
                gen.addkey( KatspesEnum.CAT_LOCK_DONE.value );
            
            if ( ! searchItemList.isEmpty() )
                searchItemList.add( AND );
            searchItemList.add( SearchItemDataExt.create( "kat", gen.getClause() ) );
        }
        
        // Create the entity clause
        if ( null != etyFilter ) {
            // The array is copied so the caller's filter is left untouched. The key of a default
            // EtyKeyObj is always added to the allowed entity keys.
            List<EtyKeyObj> etysToFilter = new ArrayList<EtyKeyObj>(Arrays.asList(etyFilter));
            if (!etysToFilter.contains(new EtyKeyObj())) {
                etysToFilter.add(new EtyKeyObj());
            }
            
            if (!etysToFilter.isEmpty()) {
    
                InClauseCreator gen = new InClauseCreator( "proetykeyi" );
    
                for (EtyKeyObj etyKeyObj : etysToFilter) {
                    gen.addkey(etyKeyObj.getEtykeyi());
                }
    
                if ( null!=searchItemList ) {
                    if ( ! searchItemList.isEmpty() )
                        searchItemList.add( AND );
                    searchItemList.add( SearchItemDataExt.create( "pro", gen.getClause() ) );
                }
            }
        }
    }
    
    /**
     * Get prokeys from SearchfilterData -array.
     *
     * @param rawData
     * @return ProKeyObj -array
     */
    public static final ProKeyObj[] getProKeys( SearchfilterData[] rawData ) {
        
        // A null array gives an empty result.
        int length = null == rawData ? 0 :  rawData.length;
        ProKeyObj[] keys = new ProKeyObj[ length ];
        for ( int i=0; i < length; i++ ) {
            SearchfilterData searchfilterdata = rawData[ i ];
            ProKeyObj elekey = new ProKeyObj();
            elekey.setProkeyi( searchfilterdata.getKey() );
            elekey.setProkavkeyi( searchfilterdata.getKavkey() );
            keys[ i ] = elekey;
        }
        return keys;
    }
    
    /**
     * Get a prokeys array from SearchfilterData -array with one key for each prokeyi.
     * 
     * @param rawData
     * @return ProKeyObj -array
     */
    public static final ProKeyObj[] getProKeysOneKeyPerVariant( SearchfilterData[] rawData ) {
        // Unlike getProKeys, a null array throws here.
        Objects.requireNonNull( rawData );
        // One entry per prokeyi. The first row seen for a prokeyi keeps its kavkey and later
        // variants are dropped.
        HashMap<Integer, ProKeyObj> shortedProKey = new HashMap<>();
        
        for ( int i=0; i < rawData.length; i++ ) {
            SearchfilterData searchfilterdata = rawData[ i ];
            ProKeyObj elekey = new ProKeyObj();
            elekey.setProkeyi( searchfilterdata.getKey() );
            elekey.setProkavkeyi( searchfilterdata.getKavkey() );
            if ( ! shortedProKey.containsKey( elekey.getProkeyi() ) ) {
                shortedProKey.put(  elekey.getProkeyi(), elekey );
            }
        }
        // The order comes from the HashMap, not from the input array.
        return shortedProKey.values().toArray( new ProKeyObj[ shortedProKey.values().size() ] );
    }

    //----------------------------------------------------------------------------------------------
    
    /** The SQL access. */
    private final SQLAccess acc;
    
    /** The limit. If the limit is 0, the SQL function returns all data */
    private int limit;
    
    /** To ignore variants. If "true", the "BASE_KEY"-value will be used as
     *  variant-key when removing duplicate elements. */
    private boolean ignoreVariants = false;
    
    /** The kavkey value if ignoreVariants is true. */
    private int BASE_KEY = 0;

    public ElementFilter( SQLAccess sqlAcc )
    {
        this.acc = sqlAcc;
    }

    /**
     * Gets the ele keys.
     *
     * @param katkey The catalog key
     * @param kavkeys null: Filter only using values of KatKeyObj, empty: No variant filtering, otherwise: Filter using kavkeyi field
     * @param searchItems the search items
     * @param includeGroups Return group elements additionally to those matching the search arguments
     * @param orderFields the order fields
     * @param hideInactiveElements Elements with prodels = Inactive will not be given out
     * @param hideDeletedElements Elements with prodels = MarkedForDeletion will not be given out
     * @return the ele keys
     * @throws ComoException the como exception
     */
    public SearchfilterData[] getEleKeys( KatKeyObj katkey, KavKeyObj[] kavkeys,
                                                                 SearchItemData[] searchItems, boolean includeGroups, SortItemData[] orderFields,
                                                                 boolean hideInactiveElements, boolean hideDeletedElements) throws ComoException
    {
        // No kty key is passed.
        return getEleKeys( new SearchParams( katkey, kavkeys, null,  searchItems, orderFields ), includeGroups, hideInactiveElements, hideDeletedElements);
    }

    /**
     * Gets the ele keys.
     *
     * @param searchParams The search parameters
     * @param includeGroups shall group elements be returned additionally to those matching the search arguments
     * @param hideInactiveElements Elements with prodels = Inactive will not be given out
     * @param hideDeletedElements Elements with prodels = MarkedForDeletion will not be given out
     * @return All the elements.
     * @throws ComoException the como exception
     */
    public SearchfilterData[] getEleKeys( SearchParams searchParams, boolean includeGroups, 
                                                                     boolean hideInactiveElements, boolean hideDeletedElements ) throws ComoException
    {
        // Create and compile the SQL statement
        String sql = generateSQL( searchParams, includeGroups );
        acc.compile( sql );
        acc.execute();

        List<SearchfilterData> list = new ArrayList<>();
        List<SearchfilterData> listPageEle = new ArrayList<>();
        Set<ProKeyObj> distinctPros = new HashSet<> ();
        while ( acc.fetch() ) {
            // Column indices follow the field order set at the end of generateSQL: 0 prokeyi, 1
            // prokavkeyi, 2 provnrs, 3 protyps, 4 prodels. Reordering those addField calls breaks
            // these reads.
            int protyps = acc.getShortValue( 3 );
            int prodels = acc.getShortValue( 4 );
            
            // Hidden rows are skipped here rather than in the SQL, so they never count toward the
            // limit.
            if ( (hideDeletedElements && prodels == ElementDeletionStatusEnum.MarkedForDeletion.value) 
                    || (hideInactiveElements && prodels == ElementDeletionStatusEnum.Inactive.value)) {
                continue;
            }
            
            SearchfilterData data = new SearchfilterData();
            
            // Create the dataset
            data = new SearchfilterData();
            data.setKey( acc.getLongValue( 0 ) );
            data.setKey2( 0 );
            data.setKey3( 0 );
            data.setKavkey( acc.getLongValue( 1 ) );
            data.setVersion( acc.getShortValue( 2 ) );
            
            // Duplicates are keyed by (prokeyi, kavkey), or by (prokeyi, BASE_KEY) when
            // ignoreVariants is set. In the second case only the first fetched variant of each
            // element is kept, so SQL row order decides which one survives.
            if ( ! distinctPros.add( new ProKeyObj( data.getKey(), ignoreVariants ? BASE_KEY : data.getKavkey()) ))
            {// if adding to distinctPros fails element/key is already in it.
                continue;
            }
            
            // Page elements are collected apart and appended after all others. Each group keeps
            // the SQL sort order.
            boolean isPageElement =  protyps == ElementKindEnum.KIND_PAGE.value;
            
            // Add page elements to end of list
            if ( isPageElement ) 
                listPageEle.add( data );
            else
                list.add( data );
            
            // Check limit
            if ( this.limit > 0  &&  listPageEle.size() + list.size() >= this.limit ) {
                // The limit counts both lists together and ends the select before leaving the
                // loop. With limit 10 and a page element fetched third, that page element is still
                // returned (last), while later non-page rows are cut.
                acc.endSelect();
                break;
            }
        } //~ while
        
        list.addAll( listPageEle );
        
        SearchfilterData[] resultData = new SearchfilterData[ list.size() ];
        list.toArray( resultData );

        return resultData;
    }
    
    /**
     * Generates the SQL statement for the element search.
     *
     * @param katkey Filter only using values of KatKeyObj
     * @param kavkeys null: Filter only using values of KatKeyObj, empty: No variant filtering, otherwise: Filter using kavkeyi field
     * @param searchItems the search items
     * @param includeGroups shall group elements be returned additionally to those matching the search arguments
     * @param orderFields the order fields
     * @return the SQL statement
     * @throws ComoException the como exception
     */
    public String generateSQL( KatKeyObj katkey, KavKeyObj[] kavkeys, SearchItemData[] searchItems,
            boolean includeGroups, SortItemData[] orderFields) throws ComoException
    {
        return generateSQL( new SearchParams( katkey, kavkeys, null, searchItems, orderFields ), includeGroups );
    }
    
    /**
     * Generates the SQL statement for the element search.
     *
     * @param searchParams The search parameters
     * @param includeGroups shall group elements be returned additionally to those matching the search arguments
     * @return String
     * @throws ComoException the como exception
     */
    public String generateSQL( SearchParams searchParams, boolean includeGroups) throws ComoException
    {
        // Create the SQL and return it
        ElementFilterSQLStatement generator = new ElementFilterSQLStatement( WhereClauseGenerator.isOracle( acc ), acc.getDb().getUpperFunc(),
                detectPavkey( searchParams.searchItems() ) );
        
        // With groups, the criteria first become a plain (prokeyi, prokavkeyi) select. The outer
        // query then matches elements found by it, plus the ppzprokeyi parents of any found
        // element listed in ppz as ppzsubkeyi with the same variant.
        if ( includeGroups ) {
            generator.addField( "prokeyi" );
            generator.addField( "prokavkeyi" );
            
            createSQL( generator, null, new SearchParams( searchParams.katkey(), searchParams.kavkeys(), searchParams.ktyKey(), searchParams.searchItems(), null ) );
            String sql = generator.getSql();
            String sql2 = 
                 "(prokeyi, prokavkeyi) IN\n" + 
                 "(\n" +
                 "    %s\n" +
                 "    UNION\n" +
                 "    (\n" +
                 "        SELECT ppzprokeyi, ppzkavkeyi FROM ppz\n" +
                 "        WHERE (ppzsubkeyi, ppzkavkeyi)\n" +
                 "        IN\n" +
                 "        (\n" +
                 "            %s\n" +
                 "        )\n" +
                 "    )\n" +
                 ")\n";
            // The same inner select fills both placeholders.
            sql2 = String.format( sql2, sql, sql );
            SearchItemData[] searchItems2 = { SearchItemDataExt.create( sql2 ) };
            // The original search items are replaced by the single wrapped fragment. Catalog,
            // variants and order fields are kept for the outer query.
            searchParams = new SearchParams( searchParams.katkey(), searchParams.kavkeys(), searchParams.ktyKey(), searchItems2, searchParams.orderFields() );
            // A fresh generator is needed because the first one already holds fields, order and
            // where clauses.
            generator = new ElementFilterSQLStatement( WhereClauseGenerator.isOracle( acc ), acc.getDb().getUpperFunc(),
                    detectPavkey( searchParams.searchItems() ) );
        }
        
        generator.addField( "prokeyi" );
        generator.addField( "prokavkeyi" );
        generator.addField( "provnrs" );
        generator.addField( "protyps" );
        generator.addField( "prodels" );
        
        createSQL( generator, null, searchParams );
        String sql = generator.getSql();
        
        return sql;
    }
    
    /**
     * Gets the ele keys of articles.
     *
     * @param artKeys the articles keys
     * @param searchItems the search items
     * @param includeGroups shall group elements be returned additionally to those matching the search arguments
     * @param orderFields the order fields
     * @return the ele keys of articles
     * @throws ComoException the como exception
     */
    public SearchfilterData[] getEleKeysOfArticles( ArtKeyObj[] artKeys, 
                                                                  SearchItemData[] searchItems, boolean includeGroups, SortItemData[] orderFields ) throws ComoException
    {

        // Create the SearchItemData array
        InClauseCreator gen = new InClauseCreator( "(aezartkeyi,aezkavkeyi)" );
        // A null artKeys array adds no keys to the clause.
        if ( artKeys != null )
            for ( int i = 0; i < artKeys.length; i++ )
                gen.addkey( artKeys[i].getArtkeyi(), artKeys[i].getArtkavkeyi() );
        SearchItemData si[] = new SearchItemData[ searchItems.length + 2 ];
        SearchItemData aezclause = SearchItemDataExt.create( "aez", gen.getClause() );
        // searchItems must not be null. The article clause is put first, joined to the caller's
        // items by AND.
        if ( 0 == searchItems.length ) {
            si = new SearchItemData[] { aezclause };
        }
        // Is there already a "where" create an "AND" ...
        else {
            si = new SearchItemData[ searchItems.length + 2 ];
            si[0] = aezclause;
            si[1] = AND;
            System.arraycopy( searchItems, 0, si, 2, searchItems.length );
        }
        // Runs without catalog or variant restriction and without hiding deleted or inactive
        // elements.
        return this.getEleKeys( (KatKeyObj) null, (KavKeyObj[]) null, si, includeGroups, orderFields, false, false );
    }
    
    /**
     * Gets elements SingleField.
     *
     * @param fieldTable The table of the field
     * @param fieldFunction The function to compute the requested value from the field or null if the field has to be returned as it is
     * @param fieldName the name of the field to be returned
     * @param katkey Filter only using values of KatKeyObj
     * @param kavkeys null: Filter only using values of KatKeyObj, empty: No variant filtering, otherwise: Filter using kavkeyi field
     * @param includeGroups shall group elements be returned additionally to those matching the search arguments
     * @param searchItems the search items
     * @param orderFields the order fields
     * @return the elements SingleField
     * @throws ComoException the como exception
     */
    public DataSet[] getEleSingleField( String fieldTable, String fieldFunction, String fieldName, KatKeyObj katkey, KavKeyObj[] kavkeys, 
            boolean includeGroups, SearchItemData[] searchItems, SortItemData[] orderFields) throws ComoException
    {
        ElementFilterSQLStatement generator = new ElementFilterSQLStatement( WhereClauseGenerator.isOracle( acc ), acc.getDb().getUpperFunc(),
                detectPavkey( searchItems) );
        
        if ( includeGroups ) {
            generator.addField( "prokeyi" );
            generator.addField( "prokavkeyi" );
            
            createSQL( generator, null, new SearchParams( katkey, kavkeys, null, searchItems, null ) );
            String sql = generator.getSql();
            String sql2 = 
                 "\n(prokeyi, prokavkeyi) IN \n" + 
                 "(\n" +
                 sql + 
                 "\n  UNION\n" +
                 "  (\n" +
                 "    SELECT ppzprokeyi, ppzkavkeyi FROM ppz \n" +
                 "    WHERE (ppzsubkeyi, ppzkavkeyi) \n" +
                 "    IN \n" +
                 "    (\n" +
                 sql +
                 "\n    )\n" +
                 "  )\n" +
                 ")";
            SearchItemData[] searchItems2 = { SearchItemDataExt.create( sql2 ) };
            searchItems = searchItems2;
            generator = new ElementFilterSQLStatement( WhereClauseGenerator.isOracle( acc ), acc.getDb().getUpperFunc(), 
                    detectPavkey( searchItems ) );
        }
        
        // A non-empty fieldFunction is selected as a computed field for fieldTable under
        // fieldName. Otherwise the plain field is selected.
        if ( null != fieldFunction  &&  !fieldFunction.isEmpty() )
            generator.addField( new AbstractFilterSQLStatement.FieldSqlInfo( fieldTable, fieldFunction, false, fieldName ) );
        else
            generator.addField( fieldName );
        
        // With groups, catalog and variants apply only to the inner select, and the order fields
        // apply only to the outer one.
        createSQL( generator, null,
                new SearchParams( includeGroups ? null : katkey, includeGroups ? null : kavkeys, null,  searchItems, orderFields ) );
        String sql = generator.getSql();
        acc.compile( sql );
        acc.execute();

        List<DataSet> list = new ArrayList<>();
        while ( acc.fetch() ) {
            // Only column 0 is read, which works because the outer generator selects this single
            // field.
            DataSet data = AbstractFilterSQLStatement.fetchFieldAsDataSet( acc, 0 );
            list.add( data );
        }
        
        DataSet[] resultData = list.toArray( new DataSet[ list.size() ] );
        return resultData;
    }

    /**
     * Returns the page variant key of the first search item comparing a pavkeyi field with operator 1,
     * or null if there is none.
     */
    protected static PavKeyObj detectPavkey( SearchItemData[] searchItems )
    {
        if ( null != searchItems )
            for ( int i=0; i < searchItems.length; i++ ) {
                // The field name is matched without regard to case. The first match wins, and its
                // operand must be LongData or the cast fails.
                String field = searchItems[i].getField().toLowerCase();
                if ( searchItems[i].getOperator() == 1  &&
                        ("pavkeyi".equals(field) || "pagpavkeyi".equals(field)) )
                    return new PavKeyObj( ((LongData)searchItems[i].getOperand()).getValue() );
            }
        return null;
    }
    

    /**
     * Creates the sql statement.
     *
     * @param generator The statement generator to fill
     * @param additionalFields Additional fields to select, may be null
     * @param searchParams The search parameters
     * @return The ElementFilterSQLStatement object
     * @throws ComoException
     */
    protected ElementFilterSQLStatement createSQL( ElementFilterSQLStatement generator, EnumFields[] additionalFields,
            SearchParams searchParams) throws ComoException
    {
        // Callers in this class always pass null here.
        if ( null != additionalFields )
            for ( int i=0; i < additionalFields.length; i++) {
                String addFieldName = additionalFields[i].fieldName();
                switch (additionalFields[i]) {
                case PRO_PROKEY:
                case PRO_PROTYP:
                    // Selected under an alias prefixed with "PLUS_"
                    generator.addField( addFieldName  + " AS " + "PLUS_" + addFieldName );
                    break;
                case ABPKEY_FOR_PRO:
                    generator.addField( ElementFilterSQLStatement.getFieldName( (short) 39 ) );
                    break;
                case STAKEY_FOR_PRO:
                    generator.addField( ElementFilterSQLStatement.getFieldName( (short) 40 ) );
                    break;
                case ZPLKEY_FOR_PRO:
                    generator.addField( ElementFilterSQLStatement.getFieldName( (short) 41 ) );
                    break;
                default: generator.addField( addFieldName ); break;
                }
            }

        // Determine the primary sort field
        short sortKey = 
                searchParams.orderFields() == null  ||  searchParams.orderFields().length <= 0 ? 
                        (short) 0 : searchParams.orderFields()[0].getField();
        // Only the first order field is used as the primary sort. Without order fields the key is
        // 0.
        String sortFieldName = ElementFilterSQLStatement.getFieldName(sortKey);
        
        // Additional sorting fields
        boolean addProsneiSubOrder = true;
        boolean addKavbezcSubOrder = true;
        
        // After the primary field, rows are sorted by probezc and then kvtbezc, unless the sort
        // key turns one or both off.
        switch ( sortKey ) {
        case 0:
            // No sort field given: no sub-ordering
            addKavbezcSubOrder = false;
            addProsneiSubOrder = false;
            break;
        case 2:
        case 8:
        case 9:
            // No sub-ordering by probezc
            addProsneiSubOrder = false;
            break;
        case 3:
            // No sub-ordering by kvtbezc
            addKavbezcSubOrder = false;
            break;
        // Keys 37 and 38 sort by page placement instead of a single field, so sortFieldName is
        // cleared below. The probezc and kvtbezc sub-orders still follow.
        case 37:
        case 38:
            if ( WhereClauseGenerator.isOracle( acc ) )
                // On Oracle, unpaginated entries are sorted after paginated ones
                generator.addOrderBy( new AbstractFilterSQLStatement.FieldSqlInfo( "pag",
                                                                                          "decode( pagpags, NULL,42, 0,42, 1 )",
                                                                                          false,
                                                                                          "dokispaginated" ) );
            generator.addOrderBy( "pagprec" );
            if ( WhereClauseGenerator.isOracle( acc ) )
                // Pages without a page number are ordered by the element's start page
                generator.addOrderBy( new AbstractFilterSQLStatement.FieldSqlInfo( "pag",
                                                                                   "decode( pagpags, NULL,prosnei, 0,prosnei, pagpags )",
                                                                                   false,
                                                                                   "pageno" ) );
            else
                generator.addOrderBy( "pagpags" );
            generator.addOrderBy( "pagposc" );
            // Within equal page positions, shorter elements come first, measured as prosnli minus
            // prosnei.
            generator.addOrderBy( new AbstractFilterSQLStatement.FieldSqlInfo( "pro",
                                                                               "(prosnli-prosnei)",
                                                                               false,
                                                                               "prolength"));
            sortFieldName = null;
            break;
        }
        
        generator.addOrderBy( sortFieldName );
        if ( addProsneiSubOrder )
            generator.addOrderBy( "probezc" );
        if ( addKavbezcSubOrder )
            generator.addOrderBy( "kvtbezc" );
        
        // Create the "from", "catalog and variants" and "where" clause
        
        generator.appendVariantsClause(searchParams.katkey(), searchParams.kavkeys());
        // The variants clause is added before the where clause built from the search items.
        generator.appendWhereClause( searchParams.searchItems() );
        
        return generator;
    }

    /**
     * Converts Searchfilterdata to ProKeyObj -array.
     *
     * @param rawData SearchfilterData -array
     * @return ProKeyObj -array
     */
    public static ProKeyObj[] toProKeys( SearchfilterData[] rawData ) {
        // Same as getProKeys: a null array gives an empty result.
        int length = null == rawData ? 0 : rawData.length;
        ProKeyObj[] keys = new ProKeyObj[length];
        for ( int i = 0; i < length; i++) {
            SearchfilterData searchfilterdata = rawData[i];
            ProKeyObj prokey = new ProKeyObj();
            prokey.setProkeyi( searchfilterdata.getKey() );
            prokey.setProkavkeyi( searchfilterdata.getKavkey() );
            keys[i] = prokey;
        }
        return keys;
    }

    /**
     * Set result length limit.
     *
     * @param limit
     */
    public void setResultLengthLimit( int limit ) {
        // Any value of 0 or less means no limit, since getEleKeys checks only for a positive
        // limit.
        this.limit = limit;
    }

    /**
     * Set ignoreVariants
     *
     * @param ignoreVariants
     */
    public void setIgnoreVariants( boolean ignoreVariants ) {
        // Takes effect in later getEleKeys calls, where duplicates are then keyed by prokeyi alone
        // (with BASE_KEY as variant).
        this.ignoreVariants = ignoreVariants;
    }
}
