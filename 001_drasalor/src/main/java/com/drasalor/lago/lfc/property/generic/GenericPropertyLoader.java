/*
 * Reads rows of the pfl table as PflData or PflKeyObj, matched by owner object key, owner type
 * and, when given, variant key and secondary key. Single-key lookups build one statement with
 * optional filters, while multi-key lookups hand the keys to a chunker and run tuple IN queries,
 * one per chunk of IN clause. The array and list methods that compile, bind and fetch directly all
 * work on the one SQLAccess given to the constructor. getAssignedProperties reads property types
 * from the master data accessor instead of pfl.
 */
package com.drasalor.lago.lfc.property.generic;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Loads GenericProperty objects from the database
 * 
 */
public class GenericPropertyLoader
{
    /**
     * Shared by every query of this loader; the methods that compile, bind and fetch on it
     * directly leave the statement state on this object between calls.
     */
    private final SQLAccess sqlAcc;

    public GenericPropertyLoader(SQLAccess sqlAcc)
    {
        this.sqlAcc = sqlAcc;
    }

    public List<PflData> getGenericProperties( Collection<TypedKey> keys ) throws ComoException
    {
        return getGenericProperties( keys, PflData.class );
    }

    public List<PflKeyObj> getGenericPropertyKeys( Collection<TypedKey> keys ) throws ComoException
    {
        return getGenericProperties( keys, PflKeyObj.class );
    }

    /**
     * Chooses the query strategy by key count: no query for zero keys, one parameterised statement
     * for a single key, and chunked tuple IN queries for more.
     */
    private <T extends AbstractDataSet> List<T> getGenericProperties( Collection<TypedKey> keys, Class<T> clazz )
            throws ComoException
    {
        switch ( keys.size() )
        {
            // Collections.emptyList is immutable, so a caller that wants to add to the result of
            // an empty key set must copy it first.
            case 0:
                return Collections.emptyList();
            case 1:
                // A single key needs no IN clause; its owner type code is mapped to the enum, and
                // the variant and secondary keys are filtered only when greater than zero.
                TypedKey key = keys.iterator().next();
                return getGenericProperties( key.getObjectKey(), GenericPropertyOwnerEnum.getEnum( key.getType() ), key
                        .getVarKey(), key.getSecondaryKey(), clazz );
            default:

                GenericPropertyChunker chunker = new GenericPropertyChunker( keys );
                // Starts as the immutable empty list; fetch replaces it with a query result while
                // it is still empty, so addAll is never called on this instance.
                List<T> list = Collections.emptyList();

                // The chunker yields four tuple groups, each queried only when non-empty against
                // its own column list of 2, 3, 3 or 4 columns, and results are appended in that
                // group order.
                if ( chunker.getTuples2().size() > 0 )
                    list = fetch( "pflobjkeyi, pfltyps", chunker.getTuples2(), 2, clazz, list );

                if ( chunker.getTuples3_KAV().size() > 0 )
                    list = fetch( "pflobjkeyi, pflvarkeyi, pfltyps", chunker.getTuples3_KAV(), 3, clazz, list );

                if ( chunker.getTuples3_2ND().size() > 0 )
                    list = fetch( "pflobjkeyi, pflosckeyi, pfltyps", chunker.getTuples3_2ND(), 3, clazz, list );

                if ( chunker.getTuples4().size() > 0 )
                    list = fetch( "pflobjkeyi, pflvarkeyi, pflosckeyi, pfltyps", chunker.getTuples4(), 4, clazz, list );

                return list;
        }
    }

    /**
     * SqlTools.getInClauses splits the flat int array into IN clause strings of tupleSize values
     * per tuple; tupleSize must equal the number of columns named in where, or the tuples would
     * not line up with the columns.
     */
    private <T extends AbstractDataSet> List<T> fetch( String where, IntArray tuples, int tupleSize, Class<T> clazz,
            List<T> list ) throws ComoException
    {
        for ( String inPFL : SqlTools.getInClauses( tuples, tupleSize ) )
        {
            Query<T> query = new Query<T>( "SELECT %A FROM pfl WHERE ( " + where + " ) IN " + inPFL, clazz, sqlAcc );

            // While the accumulated list is still empty it is replaced rather than appended to,
            // which also covers the immutable empty list passed in at the start.
            if ( list.isEmpty() )
                list = query.list();
            else
                list.addAll( query.list() );
        }
        return list;
    }

    public List<PflData> getGenericProperties( TypedKey key ) throws ComoException
    {
        return getGenericProperties( key.getObjectKey(), GenericPropertyOwnerEnum.getEnum( key.getType() ), key
                .getVarKey(), key.getSecondaryKey() );
    }

    public List<PflData> getGenericProperties( int objectKey, GenericPropertyOwnerEnum type, int variantKey,
            int secondaryKey ) throws ComoException
    {
        return getGenericProperties( objectKey, type, variantKey, secondaryKey, PflData.class );
    }

    public PflData[] getGenericProperties( ProKeyObj[] elementKeys, PtyKeyObj ptyKey ) throws ComoException
    {
        List<PflData> result = new ArrayList<PflData>();
        // Null or empty input returns a zero-length array without touching the database.
        if ( elementKeys == null || elementKeys.length == 0 )
            return result.toArray( new PflData[result.size()] );

        // %A and %T are resolved once against PflData before the loop; only the $k$ placeholder
        // changes per chunk, filled with (object key, variant key) pairs.
        String command = "SELECT %A FROM %T WHERE ( pflobjkeyi, pflvarkeyi ) IN $k$ AND pfltyps = :1"
                + ( ptyKey != null ? " AND pflptykeyi = :2" : "" );
        String[] inClauses = SqlTools.getInClauses( elementKeys, new SqlTools.DataSetKeyDescriptor( ProKeyObj.class ) );
        String baseCmd = DataHandler.parseSQL( new PflData(), command, null, null, false );
        for ( String inClause : inClauses )
        {
            sqlAcc.compile( StringTools.searchAndReplace( baseCmd, "$k$", inClause ) );
            // Bind positions are zero-based, so position 0 feeds :1 and position 1 feeds :2; the
            // second bind happens only when the statement text includes :2.
            sqlAcc.bind( 0, GenericPropertyOwnerEnum.Element.value );
            if ( ptyKey != null )
            {
                sqlAcc.bind( 1, ptyKey.getPtykeyi() );
            }
            sqlAcc.execute();
            // Each fetched row is copied into a new PflData so the results don't share state with
            // the cursor.
            while ( sqlAcc.fetch() )
            {
                PflData property = new PflData();
                DataHandler.getRow( property, sqlAcc, 0 );
                result.add( property );
            }
        }
        return result.toArray( new PflData[result.size()] );
    }

    /**
     * Works like the element variant above, but takes article keys, filters on the Price owner
     * type and returns a list instead of an array.
     */
    public List<PflData> getGenericPriceProperties( List<ArtKeyObj> articleKeys, PtyKeyObj ptyKey )
            throws ComoException
    {
        List<PflData> result = new ArrayList<PflData>();
        if ( articleKeys == null || articleKeys.isEmpty() )
            return result;

        String command = "SELECT %A FROM %T WHERE ( pflobjkeyi, pflvarkeyi ) IN $k$ AND pfltyps = :1"
                + ( ptyKey != null ? " AND pflptykeyi = :2" : "" );
        String[] inClauses = SqlTools.getInClauses( articleKeys, new SqlTools.DataSetKeyDescriptor( ArtKeyObj.class ) );
        String baseCmd = DataHandler.parseSQL( new PflData(), command, null, null, false );
        for ( String inClause : inClauses )
        {
            sqlAcc.compile( StringTools.searchAndReplace( baseCmd, "$k$", inClause ) );
            sqlAcc.bind( 0, GenericPropertyOwnerEnum.Price.value );
            if ( ptyKey != null )
            {
                sqlAcc.bind( 1, ptyKey.getPtykeyi() );
            }
            sqlAcc.execute();
            while ( sqlAcc.fetch() )
            {
                PflData property = new PflData();
                DataHandler.getRow( property, sqlAcc, 0 );
                result.add( property );
            }
        }
        return result;
    }

    /**
     * Keys of zero or less mean no filter; for example variantKey 0 and secondaryKey 5 give
     * "pflobjkeyi = :1 AND pfltyps = :2 AND pflosckeyi = :4" with binds at positions 0, 1 and 3.
     */
    private <T extends AbstractDataSet> List<T> getGenericProperties( int objectKey, GenericPropertyOwnerEnum type,
            int variantKey, int secondaryKey, Class<T> clazz ) throws ComoException
    {
        String stmt = "SELECT %A FROM pfl WHERE pflobjkeyi = :1 AND pfltyps = :2";
        if ( variantKey > 0 )
            stmt += " AND pflvarkeyi = :3";
        if ( secondaryKey > 0 )
            stmt += " AND pflosckeyi = :4";
        Query<T> query = new Query<T>( stmt, clazz, sqlAcc );
        query.bind( 0, objectKey );
        query.bind( 1, type.value );
        // These conditions must match the ones that built stmt, otherwise a bind would target a
        // placeholder that isn't in the statement.
        if ( variantKey > 0 )
            query.bind( 2, variantKey );
        if ( secondaryKey > 0 )
            query.bind( 3, secondaryKey );

        return query.list();
    }

    /**
     * The annotation gives sample values for the placeholders, here two four-value tuples, so the
     * statement can be exercised in JUnit; at runtime $PFLKEYS$ is replaced per chunk.
     */
    @JUnitSQL( params = { "%A=*", "%T=pfl", "$PFLKEYS$=((11,110,1,211),(11,110,2,211))" } )
    private static String command = "SELECT %A FROM %T WHERE ( pflobjkeyi,  pflvarkeyi, pflosckeyi, pfltyps ) IN $PFLKEYS$ ";

    /**
     * Each TypedKey adds a four-value tuple through KeyDesc4 in the column order of command;
     * nothing is bound, so all filtering comes from the IN clauses.
     */
    public List<PflData> getBulkGenericProperties( GenericPropertyOwnerEnum type, TypedKey[] objectKeys )
            throws ComoException
    {
        List<PflData> result = new ArrayList<PflData>();
        String[] inClauses = SqlTools.getInClauses( objectKeys, TypedKey.KeyDesc4 );
        String baseCmd = DataHandler.parseSQL( new PflData(), command, null, null, false );
        for ( String inClause : inClauses )
        {
            sqlAcc.compile( StringTools.searchAndReplace( baseCmd, "$PFLKEYS$", inClause ) );
            sqlAcc.execute();
            while ( sqlAcc.fetch() )
            {

                PflData property = new PflData();
                DataHandler.getRow( property, sqlAcc, 0 );
                result.add( property );
            }
        }
        return result;
    }

    public List<PflData> getDepartmentProperties( DepKeyObj departmentKey ) throws ComoException
    {
        // Passing 0 for variant and secondary key restricts the match to object key and owner type
        // alone.
        return getGenericProperties( departmentKey.getDepkeyi(), GenericPropertyOwnerEnum.Department, 0, 0 );
    }

    public List<PflData> getAssetProperties( BldKeyObj assetKey ) throws ComoException
    {
        return getGenericProperties( assetKey.getBldkeyi(), GenericPropertyOwnerEnum.Asset, 0, 0 );
    }

    public List<PflData> getCatalogProperties( KatKeyObj catalogKey ) throws ComoException
    {
        return getGenericProperties( catalogKey.getKatkeyi(), GenericPropertyOwnerEnum.Catalog, 0, 0 );
    }

    public List<PflData> getCatalogVariantProperties( KavKeyObj catalogVariantKey ) throws ComoException
    {
        return getGenericProperties( catalogVariantKey.getKavkeyi(), GenericPropertyOwnerEnum.CatalogVariant, 0, 0 );
    }

    public List<PflData> getCatalogVariantTypeAssignmentProperties( KkzKeyObj catalogVariantTypeAssignmentKey )
            throws ComoException
    {
        // The assignment key supplies the catalog variant key as the object key and the catalog
        // variant type key as the secondary key, with no variant filter.
        return getGenericProperties( catalogVariantTypeAssignmentKey.getKkzkavkeyi(),
                GenericPropertyOwnerEnum.CatalogVariantTypeAssignment, 0, catalogVariantTypeAssignmentKey
                        .getKkzkvtkeyi() );
    }

    public List<PflData> getCatalogVariantTypeProperties( KvtKeyObj catalogVariantTypeKey ) throws ComoException
    {
        return getGenericProperties( catalogVariantTypeKey.getKvtkeyi(), GenericPropertyOwnerEnum.CatalogVariantType, 0, 0 );
    }

    public List<PflData> getPriceProperties( PrsKeyObj priceKey ) throws ComoException
    {
        // A price is addressed by article key as object, catalog variant key as variant and price
        // number as secondary key; either of the last two is ignored when zero or less.
        return getGenericProperties( priceKey.getPrsartkeyi(), GenericPropertyOwnerEnum.Price,
                priceKey.getPrskavkeyi(), priceKey.getPrsnums() );
    }

    /**
     * Returns all property types that are assigned to the master data object defined by mastertype and masterkey.<br>
     * So it gets all property types from ktyKeyObj and assignes them to the given master data object.<br>
     * In the case that no ktykey is given (ktyKeyObj is NULL), the property types assigned to the given master data
     * object are collected over all catalog types.
     */

    public PtyData[] getAssignedProperties( KtyKeyObj ktyKeyObj, GenericPropertyMasterEnum masterType, int masterKey )
            throws ComoException
    {
        // A new accessor is created on this loader's SQLAccess for each call.
        IMasterDataAccessor masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor( sqlAcc );
        List<GenericPropertyType> list;

        if ( ktyKeyObj != null )
        {
            GenericPropertyTypeAccessor ptyAcc = masterData.getGenericPropertyTypes( ktyKeyObj );
            list = ptyAcc.getPropertyTypes( masterType, masterKey );
        }
        else
        {
            list = new ArrayList<GenericPropertyType>();
            // Property types from all catalog types are concatenated without removing duplicates,
            // so a type assigned under several catalog types appears once per catalog type.
            for ( CatalogType kty : masterData.getCatalogTypes().toArray() )
            {
                GenericPropertyTypeAccessor ptyAcc = masterData.getGenericPropertyTypes( kty.getCatalogTypeDataKey() );
                list.addAll( ptyAcc.getPropertyTypes( masterType, masterKey ) );
            }
        }
        // The array keeps the list order, holding the underlying PtyData of each property type.
        PtyData[] result = new PtyData[list.size()];
        for ( int i = 0; i < list.size(); i++ )
            result[i] = list.get( i ).getPropertyTypeData();
        return result;
    }
}
