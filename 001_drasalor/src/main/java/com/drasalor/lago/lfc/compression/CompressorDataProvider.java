/*
 * Loads the rows that compression works on for one catalogue, mostly limited to a page range, from
 * the database tables behind the data set classes. Most methods build a Query from one of the SQL
 * constants, bind the catalogue key, then endPage and then startPage, and convert the list to an
 * array. The article, aez, price, property field and product field methods go through getData
 * instead. getData compiles on the shared sqlAcc, reads a type key from the first column and keeps
 * only rows whose type is in a lookup set. The user field info from the superclass decides which
 * article, element and property types are wanted and, for articles and prices, which columns are
 * loaded at all.
 */
package com.drasalor.lago.lfc.compression;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.compression2.LineArticleDescriptor;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.RfaFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides data sets to be compressed.
 */
public class CompressorDataProvider extends CompressorConfigProvider implements ICompressorDataProvider {

    /* --------------- constants		------------------------- */
    // basic SQL statements, %A is replaced by the column list of the data set
    private static final String SQL_KAV_SEL   =
        "SELECT %A FROM kav "
        + "WHERE kavkatkeyi = :1 ";

    /**
     * Page range rule shared by the range queries. :1 is the catalogue key, :2 is bound to endPage
     * and :3 to startPage, so a row is kept when doksnei is not after the last requested page and
     * doksnli is not before the first. For startPage 10 and endPage 12, a document with doksnei 11
     * and doksnli 20 passes (11 <= 12, 20 >= 10), while one with doksnei 13 is dropped.
     */
    private static final String SQL_DOK_SEL_RANGE =
        "SELECT %A FROM dok "
        + "WHERE dokkatkeyi = :1 AND doksnei <= :2 AND doksnli >= :3 ";

    /**
     * The join matches both document key and content variant key, so a dpg row is paired only with
     * the dok row of its own variant.
     */
    private static final String SQL_DPG_SEL_RANGE =
        "SELECT %A FROM dpg, dok "
        + "WHERE dpgdokkeyi = dokkeyi AND dpgkavkeyi = dokkavkeyi AND dokkatkeyi = :1 AND doksnei <= :2 AND doksnli >= :3 ";

    /**
     * Uses the same document join and range; rows flagged as removed fields are dropped later in
     * getRfaArray, not here.
     */
    private static final String SQL_RFA_SEL_RANGE =
        "SELECT %A FROM rfa, dok "
        + "WHERE rfadokkeyi = dokkeyi AND rfakavkeyi = dokkavkeyi "
        + "AND dokkatkeyi = :1 AND doksnei <= :2 AND doksnli >= :3 ";

    /**
     * Document variants are matched to their document by key and content variant, with the same
     * page range on the document.
     */
    private static final String SQL_DVE_SEL_RANGE =
        "SELECT %A FROM dve, dok "
        + "WHERE dokkatkeyi = :1 AND doksnei <= :2 AND doksnli >= :3 "
        + "AND dvedokkeyi = dokkeyi AND dvekavkeyi = dokkavkeyi";

    // all basic queries are based on a part
    private static final String SQL_PRO_SEL_RANGE_SUB =
        "prokatkeyi = :1 AND prosnei <= :2 AND prosnli >= :3 "
        + "AND ( prodels = 0 OR prodels IS NULL )"
        + " AND protyps <> :4"; // don't select page elements

    /**
     * Plain product query built from the shared sub-condition. That condition also drops deleted
     * products (prodels 0 or null) and, through :4, products of the page kind. Any command
     * containing it therefore needs four bound parameters.
     */
    private static final String SQL_PRO_SEL_RANGE =
        CMMessageFormat.format(
            "SELECT %A FROM pro WHERE {0}"
            ,new Object[]{ SQL_PRO_SEL_RANGE_SUB }
        );

    /**
     * kom rows are joined to their product in the same content variant; the hint asks the database
     * to use the named index on kom.
     */
    private static final String SQL_KOM_SEL_RANGE =
        CMMessageFormat.format(
            "SELECT /*+ index(kom kom_i2) */ %A FROM kom, pro WHERE komprokeyi = prokeyi AND komkavkeyi = prokavkeyi AND {0}"
            ,new Object[]{ SQL_PRO_SEL_RANGE_SUB }
        );

    /**
     * Links each article through aez to a product in range of the same content variant. It is
     * shared by the art, aez, price and property field queries, so all of them inherit the product
     * range and deletion rules.
     */
    private static final String SQL_ART_SEL_RANGE_SUB =
        CMMessageFormat.format(
            "artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND {0}"
            ,new Object[]{ SQL_PRO_SEL_RANGE_SUB }
        );
    /**
     * art.artatykeyi is selected first so that getData can read it from column 0 as the type key
     * and read the data set columns from column 1 on. %A must stay after it.
     */
    private static final String SQL_ART_SEL_RANGE =
        CMMessageFormat.format(
               "SELECT art.artatykeyi, %A FROM art, aez, pro WHERE {0}"
             ,new Object[]{ SQL_ART_SEL_RANGE_SUB }
        );
    /**
     * Same tables and condition as the article query; only the %A column list differs. getAezArray
     * fills it from an AezData template, giving one row per article-to-product link.
     */
    private static final String SQL_AEZ_SEL_RANGE =
        CMMessageFormat.format(
               "SELECT art.artatykeyi, %A FROM art, aez, pro WHERE {0}"
             ,new Object[]{ SQL_ART_SEL_RANGE_SUB }
        );

    /**
     * Prices are joined to their article by key and content variant, then to products through the
     * article sub-condition.
     */
    private static final String SQL_PRS_SEL_RANGE =
        CMMessageFormat.format(
               "SELECT art.artatykeyi, %A FROM prs, art, aez, pro WHERE prsartkeyi = artkeyi AND prskavkeyi = artkavkeyi AND {0}"
             ,new Object[]{ SQL_ART_SEL_RANGE_SUB }
        );

    /**
     * MOD(ftyflgi, 2) = 0 keeps only property types whose lowest flag bit is clear. getAflArray
     * then narrows the result further by property type key.
     */
    private static final String SQL_AFL_SEL_RANGE =
        CMMessageFormat.format(
            "SELECT art.artatykeyi, %A FROM afl, art, aez, pro, fty WHERE aflartkeyi = artkeyi AND aflkavkeyi = artkavkeyi AND {0} AND aflftykeyi = ftykeyi AND MOD( ftyflgi, 2 ) = 0"
            ,new Object[]{ SQL_ART_SEL_RANGE_SUB }
        );

    /**
     * proetykeyi comes first so getData filters by element type. pfltyps pins the pfl rows to
     * product objects, and the pty flag check keeps only types with the lowest bit clear.
     */
    private static final String SQL_PFL_SEL_RANGE =
        CMMessageFormat.format(
            "SELECT pro.proetykeyi, %A FROM pfl, pro, pty WHERE pflobjkeyi = prokeyi AND pflvarkeyi = prokavkeyi AND {0}"
            + " AND pfltyps = " + LagoDbObjType.DBOBJTYPE_PRO.value + " AND pflptykeyi = ptykeyi AND MOD( ptyflgi, 2 ) = 0"
            ,new Object[]{ SQL_PRO_SEL_RANGE_SUB }
        );

    // document paginations
    @JUnitSQL(params = {
        "%A=pag.*",
        ":1i=1",
        ":2i=12",
        ":3i=12"
    })
    private static final String SQL_DOCUMENT_PAGINATIONS =
        "SELECT %A FROM pag, kav, kpz WHERE kpzkavkeyi = kavkeyi AND pagpavkeyi = kpzpavkeyi AND kavkatkeyi = :1 AND pagdokkeyi IN ( SELECT dokkeyi FROM dok WHERE doksnei <= :2 AND doksnli >= :3 AND dokkatkeyi = :1 ) " +
        // old compression pages
        "UNION ALL SELECT %A FROM pag, kav WHERE kavkatkeyi = :1 AND pagpags != 0 AND pagpags IS NOT NULL AND pagdokkeyi IN ( SELECT dokkeyi FROM dok WHERE doksnei <= :2 AND doksnli >= :3 AND dokkatkeyi = :1 ) AND ( pagdokkeyi, pagpavkeyi ) NOT IN ( SELECT p2.pagdokkeyi, p2.pagpavkeyi FROM pag p2, kav k2, kpz z2 WHERE k2.kavkeyi = z2.kpzkavkeyi AND p2.pagpavkeyi = z2.kpzpavkeyi AND k2.kavkatkeyi = :1 AND p2.pagdokkeyi IN ( SELECT dokkeyi FROM dok WHERE doksnei <= :2 AND doksnli >= :3 AND dokkatkeyi = :1 ) )";

    // linked product paginations
    @JUnitSQL (params = {":1i=1",":2i=12",":3i=12",":4i=2",":5i=130",":6i=0"})
    private static final String SQL_LINKED_PRODUCT_PAGINATIONS =
            "SELECT DISTINCT p1.prokeyi, p1.prokavkeyi, pagprec, pagpags, pagposc "
            + "FROM pro p1, lnk, pro p2, dok, pag, kav, kpz "
            + "WHERE p1.prokatkeyi = :1 "
            + "AND p1.prosnei <= :2 "
            + "AND p1.prosnli >= :3 "
            + "AND ( p1.prodels = 0 OR p1.prodels IS NULL ) "
            + "AND p1.protyps <> :4 " // don't select page elements
            + "AND lnkmtys = :5 " // catalog
            + "AND lnkmaskeyi = p1.prokatkeyi "
            + "AND lnksobkeyi = p1.prokeyi "
            + "AND lnkkavkeyi = 0 "
            + "AND lnktyps = :6 " // products
            + "AND lnkdobkeyi = p2.prokeyi "
            + "AND p1.prokavkeyi = p2.prokavkeyi "
            + "AND doksnli >= p2.prosnei "
            + "AND doksnei <= p2.prosnli "
            + "AND ( dokkavkeyi = p2.prokavkeyi "// same content variant as the document or one of its document variants
                    + "OR p2.prokavkeyi IN ( SELECT /*+ INDEX(dve pk_dve) */ dvekvekeyi FROM dve WHERE dvedokkeyi = dokkeyi AND dvelvls = 0 AND dvekvekeyi = p2.prokavkeyi ) "
                   + ") "
            + "AND p2.prokavkeyi = kavkeyi "
            + "AND pagdokkeyi = dokkeyi "
            + "AND kavkeyi = kpzkavkeyi "
            + "AND pagpavkeyi = kpzpavkeyi "
            + "AND pagkavkeyi = 0 "
            + "AND pagpags IS NOT NULL AND pagpags <> 0 "
            + "ORDER BY p1.prokeyi, p1.prokavkeyi, pagpags";


    /* --------------- constructors		------------------------- */

    /**
     * @param sqlAcc An sql access object which has established a database connection.
    */
    public CompressorDataProvider( final SQLAccess sqlAcc
                                  ,final IMasterDataAccessor masterDataAccessor ) {
        // The connection passed here is the sqlAcc used by every method. getData and
        // getLinkedProductPaginations compile, bind and fetch directly on it within one call.
        super( sqlAcc, masterDataAccessor );
    }


    /* --------------- methods			------------------------- */

    /**
     * Returns data for given katalogue.
     * @param katKey A katalogue key.
     * @return Kataloguedata.
     * @throws ComoException
     */
    @Override
    public KatData getKatData( final KatKeyObj katKey ) throws ComoException {
        KatData katData = new KatData();
        // Only the key is set; selRow fills the remaining fields from the matching kat row.
        katData.setKatkeyi( katKey.getKatkeyi() );
        DataHandler.selRow( katData, sqlAcc );
        return katData;
    }

    /**
     * Returns data for given document.
     * @param dokKey A document key.
     * @return Documentdata.
     * @throws ComoException
     */
    @Override
    public DokData getDokData( final DokKeyObj dokKey ) throws ComoException {
        DokData dokData = new DokData();
        // Both key parts are set because a document row is identified by key and content variant
        // together.
        dokData.setDokkeyi( dokKey.getDokkeyi() );
        dokData.setDokkavkeyi( dokKey.getDokkavkeyi() );
        DataHandler.selRow( dokData, sqlAcc );
        return dokData;
    }

    /** Returns all content variants of the given katalogue. */
    @Override
    public KavData[] getKavArray( final KatKeyObj catalogKey ) throws ComoException {
        Query< KavData > query = new Query<>( SQL_KAV_SEL, KavData.class, sqlAcc );
        // Bind index 0 supplies :1. There is no page range here, so every content variant of the
        // catalogue is returned.
        query.bind( 0, catalogKey.getKatkeyi() );
        return query.list().toArray( KavData[]::new );
    }

    /** Returns all aez data which belongs to a pro of the given katalogue within the page range. */
    @Override
    public AezData[] getAezArray( final KatKeyObj catalogKey,
                                  final int startPage,
                                  final int endPage ) throws ComoException {
        // The article type keys after ignore filtering become getData's lookup set, so aez rows of
        // other article types are dropped while fetching rather than in SQL.
        List< AtyKeyObj > atyKeyList = getArticleTypeKeys( catalogKey );
        // A null field list makes getData load every AezData column.
        List< DataSet > dataList = getData( catalogKey
                , startPage
                , endPage
                , null
                , getAtyLookUp( atyKeyList )
                , new AezData()
                , SQL_AEZ_SEL_RANGE );
        return dataList.toArray( new AezData[ dataList.size() ] );
    }

    /** Returns all property field data which belongs to a pro of the given katalogue within the page range. */
    @Override
    public AflData[] getAflArray( final KatKeyObj catalogKey
            ,final int startPage
            ,final int endPage ) throws ComoException {
        UserFieldInfo fieldInfo = getUserFieldInfo( catalogKey );
        List< FtyKeyObj > ftyKeyList = fieldInfo.getPropertyTypeKeys();
        // Without any property types nothing can pass the filter below, so the query is skipped
        // and an empty array returned.
        if ( ftyKeyList.isEmpty()) {
            return new AflData[0];
        }
        // Integer keys of the wanted property types, used to filter the loaded rows.
        Set< Integer > ftyLookUp = new HashSet<>();
        for (FtyKeyObj ftyKey : ftyKeyList) {
            ftyLookUp.add( ftyKey.getFtykeyi());
        }
        List< AtyKeyObj > atyKeyList = getArticleTypeKeys( catalogKey );
        List< DataSet > dataList = getData( catalogKey
                , startPage
                , endPage
                , null
                , getAtyLookUp(atyKeyList)
                , new AflData()
                , SQL_AFL_SEL_RANGE );
        // A row must pass both the fty flag condition in SQL and this property type key check to
        // be returned.
        List< DataSet > list = new ArrayList<>();
        for ( DataSet ds : dataList ) {
            AflData aflData = (AflData ) ds;
            if ( ftyLookUp.contains( aflData.getAflftykeyi() )) {
                list.add( aflData );
            }
        }
        return list.toArray( new AflData[list.size()]);
    }

    /**
     * Returns all article type keys.
     * If there is more than one article type, the configured ignored article types
     * are excluded from the list.
     * @param catalogKey
     * @return List of article type keys.
     * @throws ComoException
     */
    private List< AtyKeyObj > getArticleTypeKeys( final KatKeyObj catalogKey ) throws ComoException {
        UserFieldInfo fieldInfo = getUserFieldInfo( catalogKey );
        List< AtyKeyObj > atyKeyList = fieldInfo.getArticleTypeKeys();
        // Ignored types are only removed when there is more than one article type, so a single
        // type is never filtered away. For example, types {1,2,3} with ignore list {2} give {1,3},
        // while types {2} with ignore list {2} stay {2}.
        if ( atyKeyList.size() > 1 ) {
            AtyKeyObj[] ignoreAtyKeys = getIgnoreAtyKeys();
            if ( ignoreAtyKeys != null ) {
                // The list is copied before removeAll so the list held by the field info is left
                // unchanged.
                atyKeyList = new ArrayList<>( atyKeyList );
                atyKeyList.removeAll( Arrays.asList( ignoreAtyKeys ));
            }
        }
        return atyKeyList;
    }

    /**
     * Returns a list of element type keys.
     * @param catalogKey
     * @return List of element type keys.
     * @throws ComoException
     */
    private List<EtyKeyObj> getElementTypeKeys( final KatKeyObj catalogKey ) throws ComoException {
        // Unlike article types, element types get no ignore filtering.
        UserFieldInfo fieldInfo = getUserFieldInfo( catalogKey );
        return fieldInfo.getElementTypeKeys();
    }

    /**
     * Returns the article data of the articles of the given katalogue within the page range.
     * If all article types share the same user fields, only these generic fields are loaded.
     */
    @Override
    public ArtData[] getArtArray( final KatKeyObj catalogKey,
            final int startPage,
            final int endPage ) throws ComoException {
        // Starts with every ArtData field index from 0 to n-1, which means load everything.
        IntArray fields = new IntArray( ArtData.numArtFields() );
        int n = ArtData.numArtFields();
        for ( int i = 0; i < n; i ++ ) {
            fields.add( i );
        }
        UserFieldInfo fieldInfo = getUserFieldInfo( catalogKey );
        List< AtyKeyObj > atyKeyList = getArticleTypeKeys( catalogKey );
        if ( atyKeyList.isEmpty()) {
            return new ArtData[0];
        }
        // Stays non-null only if every article type reports an equal field set. The first
        // differing type resets it to null and ends the loop.
        Set< Integer > requiredUserFields = null;
        for ( AtyKeyObj atyKey : atyKeyList ) {
            Set< Integer > artFields = fieldInfo.getArticleTypeFields( atyKey );
            if ( requiredUserFields == null ) {
                requiredUserFields = artFields;
            } else if ( !requiredUserFields.equals( artFields )) {
                requiredUserFields = null;
                break;
            }
        }
        // When all types agree, generic columns 13 to 22 are dropped and only the ones named in
        // the shared set are added back. For example, if both types report {14,15}, the loaded
        // indices become 0 to 12, 14, 15 and 23 upward.
        if ( requiredUserFields != null ) {
            // remove generic field from art data
            int n1 = 23;
            for ( int i = 13; i < n1; i ++ ) {
                fields.removeAll( i );
            }
            // retrieve required generic fields
            for ( Integer field : requiredUserFields ) {
                // Fields from the shared set are added back through addUni.
                fields.addUni( field );
            }
        }
        // get all articles of the catalogue
        List<DataSet> dataList = getData( catalogKey
                , startPage
                , endPage
                , fields.getArray()
                , getAtyLookUp( atyKeyList )
                , new ArtData()
                , SQL_ART_SEL_RANGE );
        return dataList.toArray( new ArtData[ dataList.size() ] );
    }

    /**
     * Finds the article keys that match a line article descriptor among articles linked to
     * products in the page range. Only the Article and Property levels run a query; any other
     * level returns an empty list.
     */
    @Override
    public List<ArtKeyObj> getLineArtKeys( final KatKeyObj catalogKey, final int startPage, final int endPage, final LineArticleDescriptor descriptor ) throws ComoException {
        List<ArtKeyObj> artKeys = new ArrayList<>();
        String sqlQuery = null;
        // Picks the SQL text by descriptor level; the same level switch later decides which extra
        // parameters are bound.
        switch( descriptor.getLevel()) {
            case Article:
                // Article level: the descriptor identifier is put into the SQL as a column name
                // and compared with the value bound to :4. Candidate articles must not be deleted.
                // They must also link to products that are in range, not deleted, and of an
                // element type belonging to the catalogue's type with etypfls 0 or null.
                sqlQuery = "SELECT %A FROM art WHERE ( artkeyi, artkavkeyi ) IN ( "
                        + "SELECT aezartkeyi, aezkavkeyi FROM aez, pro WHERE prokatkeyi = :1 AND prosnei <= :2 AND prosnli >= :3 AND ( prodels = 0 OR prodels IS NULL ) AND proetykeyi IN "
                        + "( SELECT etykeyi FROM ety, kat WHERE etyktykeyi = katktykeyi AND katkeyi = :1 AND ( etypfls = 0 OR etypfls IS NULL ) ) "
                        + "AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi "
                   + ") "
                   + "AND ( artdels = 0 OR artdels IS NULL ) "
                   + "AND " + descriptor.getIdentifier() + " = :4";
                break;
            case Property:
                // Property level: the article must also have an afl row whose property type has
                // ftybezc equal to the identifier (:4) and whose field equals the value (:5).
                sqlQuery = "SELECT %A FROM art WHERE ( artkeyi, artkavkeyi ) IN ( "
                        + "SELECT aezartkeyi, aezkavkeyi FROM aez, pro WHERE prokatkeyi = :1 AND prosnei <= :2 AND prosnli >= :3 AND ( prodels = 0 OR prodels IS NULL ) AND proetykeyi IN "
                        + "( SELECT etykeyi FROM ety, kat WHERE etyktykeyi = katktykeyi AND katkeyi = :1 AND ( etypfls = 0 OR etypfls IS NULL ) ) "
                        + "AND ( artkeyi, artkavkeyi ) IN ( SELECT aflartkeyi, aflkavkeyi FROM afl, fty WHERE ftybezc = :4 AND aflfldc = :5 AND aflftykeyi = ftykeyi ) "
                        + "AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi "
                    + ") "
                    + "AND ( artdels = 0 OR artdels IS NULL )";
                break;
            // Leaves sqlQuery null, so no query runs and the empty list is returned.
            default:
                break;
        }
        if ( null != sqlQuery ) {
            Query< ArtKeyObj > query = new Query<>( sqlQuery, ArtKeyObj.class, sqlAcc );
            // Indices 0 to 2 supply :1 to :3 in the same catalogue, endPage, startPage order as
            // the range constants. :1 is used both for the products and for the catalogue in the
            // ety subquery.
            query.bind( 0, catalogKey.getKatkeyi());
            query.bind( 1, endPage );
            query.bind( 2, startPage );
            switch( descriptor.getLevel()) {
                case Article:
                    query.bind( 3, descriptor.getValue());
                    break;
                case Property:
                    // For properties the identifier is a bound value, not a column name as in the
                    // Article case.
                    query.bind( 3, descriptor.getIdentifier());
                    query.bind( 4, descriptor.getValue());
                    break;
                default:
                    break;
            }
            artKeys.addAll( query.list());
        }
        return artKeys;
    }

    /**
     * Returns the default content variant key of the katalogue.
     * @param catalogKey .
     * @return Default content variant key of the katalogue.
     */
    @Override
    public int getDefKavKey( final KatKeyObj catalogKey ) throws ComoException {
        // Reads the kat row the same way as getKatData but returns only its default content
        // variant key.
        KatData katData = new KatData();
        katData.setKatkeyi( catalogKey.getKatkeyi() );
        DataHandler.selRow( katData, sqlAcc );
        return katData.getKatkavkeyi();
    }

    /** Returns all document data which belongs to the given catalogue within the page range. */
    @Override
    public DokData[] getDokArray( final KatKeyObj catalogKey,
                                  final int startPage,
                                  final int endPage ) throws ComoException {
        // Documents of the catalogue that overlap the page range, in every content variant.
        Query< DokData > query = new Query<>( SQL_DOK_SEL_RANGE, DokData.class, sqlAcc );
        query.bind( 0, catalogKey.getKatkeyi());
        query.bind( 1, endPage );
        query.bind( 2, startPage );
        return query.list().toArray( DokData[]::new );
    }

    /**
     * The method reads all requested dokdata's in chunks of IN clauses and returns them in a dok array.
     * @param dokKeyArray .
     * @return Array of dok data sets.
     */
    @Override
    public DokData[] getDokArray( final DokKeyObj[] dokKeyArray ) throws ComoException {
        List< DokData > dokDataArray = new ArrayList<>();
        IntArray dokKeys  = new IntArray();
        // Only the document key part is collected, so the IN query returns every content variant
        // row of each listed document.
        for ( DokKeyObj element : dokKeyArray ) {
            dokKeys.addUni( element.getDokkeyi() );
        }
        // getInClauses turns the key list into one or more IN clause strings. Each one runs as a
        // separate query, and the results are appended in chunk order.
        String[] keys = SqlTools.getInClauses( dokKeys );
        final String sqlCmd = "SELECT %A FROM %T WHERE dokkeyi IN %KEYS%";
        int nIny;    // index to keys list
        for ( String key : keys ) {
            // Only %KEYS% is replaced here; %A is the column list placeholder described at the top
            // of the constants.
            String execSqlCmd = sqlCmd.replace( "%KEYS%", key );

            Query< DokData > query = new Query<>( execSqlCmd, DokData.class, sqlAcc );
            List< DokData > list = query.list();
            for ( nIny = 0; nIny < list.size(); nIny++ ) {
                dokDataArray.add( list.get( nIny ) );
            }
        }
        return dokDataArray.toArray( new DokData[dokDataArray.size()] );
    }

    /** Returns all document variants which belong to the given catalogue within the page range. */
    @Override
    public DveData[] getDveArray( final KatKeyObj catalogKey
            ,final int startPage
            ,final int endPage ) throws ComoException {
        // Document variants of the documents overlapping the page range.
        Query< DveData > query = new Query<>( SQL_DVE_SEL_RANGE, DveData.class, sqlAcc );
        query.bind( 0, catalogKey.getKatkeyi());
        query.bind( 1, endPage );
        query.bind( 2, startPage );
        return query.list().toArray( DveData[]::new );
    }

    /** Returns all products within the page range which belong to the given catalogue. */
    @Override
    public ProData[] getProArray( final KatKeyObj catalogKey
            ,final int startPage
            ,final int endPage ) throws ComoException {
        // Products in range that are not deleted; :4 excludes products of the page kind.
        Query< ProData > query = new Query<>( SQL_PRO_SEL_RANGE, ProData.class, sqlAcc );
        query.bind( 0, catalogKey.getKatkeyi());
        query.bind( 1, endPage );
        query.bind( 2, startPage );
        // The page kind value fills the protyps exclusion in the shared product sub-condition.
        query.bind( 3, ElementKindEnum.KIND_PAGE.value );
        return query.list().toArray( ProData[]::new );
    }

    /**
     * Loads product field rows of products in range, limited to the catalogue's element types and
     * generic property types. It returns an empty array without a query when there are no generic
     * property types.
     */
    @Override
    public PflData[] getPflArray( final KatKeyObj catalogKey,
                                  final int startPage,
                                  final int endPage ) throws ComoException {
        UserFieldInfo fieldInfo = getUserFieldInfo( catalogKey );
        // Generic property types are used here, not the article property types used by
        // getAflArray.
        List< PtyKeyObj > ptyKeyList = fieldInfo.getGenericPropertyTypeKeys();
        if ( ptyKeyList.isEmpty()) {
            return new PflData[0];
        }
        Set< Integer > ptyLookUp = new HashSet<>();
        for (PtyKeyObj ptyKey : ptyKeyList) {
            ptyLookUp.add( ptyKey.getPtykeyi());
        }
        // The element type keys become getData's lookup set, matched against proetykeyi in column
        // 0.
        List< EtyKeyObj > etyKeyList = getElementTypeKeys( catalogKey );
        List< DataSet > dataList = getData( catalogKey
                , startPage
                , endPage
                , null
                , getEtyLookUp( etyKeyList )
                , new PflData()
                , SQL_PFL_SEL_RANGE );
        List< DataSet > list = new ArrayList<>();
        for ( DataSet ds : dataList ) {
            PflData pflData = (PflData ) ds;
            // Keeps only rows whose pty key is one of the generic property types.
            if ( ptyLookUp.contains( pflData.getPflptykeyi() )) {
                list.add( pflData );
            }
        }
        return list.toArray( new PflData[list.size()]);
    }

    /** Returns all prices which belong to articles from the given catalogue within the page range. */
    @Override
    public PrsData[] getPrsArray( final KatKeyObj catalogKey
                                 ,final int startPage
                                 ,final int endPage )
            throws ComoException {
        // only select fields that are relevant for price compression
        IntArray fields = new IntArray( PrsData.numPrsFields() );
        // Starts with every PrsData field index, as getArtArray does for articles.
        int n = PrsData.numPrsFields();
        for ( int i = 0; i < n; i ++ ) {
            fields.add( i );
        }
        UserFieldInfo fieldInfo = getUserFieldInfo( catalogKey );
        List< AtyKeyObj > atyKeyList = getArticleTypeKeys( catalogKey );
        if ( atyKeyList.isEmpty()) {
            return new PrsData[0];
        }
        Set< Integer > atyLookUp = new HashSet<>();
        for ( AtyKeyObj atyKey : atyKeyList ) {
            atyLookUp.add( atyKey.getAtykeyi());
        }
        // Non-null only when all article types report equal price field sets.
        Set< Integer > requiredUserFields = null;
        for ( AtyKeyObj atyKey : atyKeyList ) {
            Set< Integer > prsFields = fieldInfo.getPriceFields( atyKey );
            if ( requiredUserFields == null ) {
                requiredUserFields = prsFields;
            } else if ( !requiredUserFields.equals( prsFields )) {
                requiredUserFields = null;
                break;
            }
        }
        if ( requiredUserFields != null ) {
            // remove unused generic price fields
            int n1 = 25;
            // With one shared set, generic price columns 5 to 24 are removed and only the shared
            // ones are added back. For example, a shared set {6} leaves indices 0 to 4, 6 and 25
            // upward.
            for ( int i = 5; i < n1; i ++ ) {
                fields.removeAll( i );
            }
            // retrieve required generic fields
            for ( Integer field : requiredUserFields ) {
                fields.addUni( field );
            }
        }
        // Rows of article types not in the lookup set are dropped during the fetch in getData.
        List< DataSet > dataList = getData( catalogKey
                , startPage
                , endPage
                , fields.getArray()
                , getAtyLookUp( atyKeyList )
                , new PrsData()
                , SQL_PRS_SEL_RANGE );
        return dataList.toArray( new PrsData[ dataList.size() ] );
    }

    /**
     * Turns key objects into a set of plain int type keys for getData; duplicate keys collapse
     * into one entry.
     */
    Set< Integer > getAtyLookUp( final List< AtyKeyObj > keyList ) {
        Set< Integer > result = new HashSet<>();
        for ( AtyKeyObj key : keyList ) {
            result.add( key.getAtykeyi());
        }
        return result;
    }

    /**
     * Same conversion for element types, used for the product field rows.
     */
    Set< Integer > getEtyLookUp( final List< EtyKeyObj > keyList ) {
        Set< Integer > result = new HashSet<>();
        for ( EtyKeyObj key : keyList ) {
            result.add( key.getEtykeyi());
        }
        return result;
    }

    /**
     * Returns art, aez, prs, afl or pfl data sets.
     * @param catalogKey
     * @param startPage
     * @param endPage
     * @param fields Fields to be loaded from database. If null, all fields are loaded.
     * @param lookUp Set of article or element type keys. If an article or element has not one of the
     *               given keys, it will not be loaded.
     * @param template Template dataset.
     * @param command Select command
     * @return List of data sets of the same type as template.
     * @throws ComoException Error in database access.
     */
    private List< DataSet > getData( final KatKeyObj catalogKey
                                   ,final int startPage
                                   ,final int endPage
                                   ,final int[] fields
                                   ,final Set< Integer > lookUp
                                   ,DataSet template
                                   ,String command )
            throws ComoException {
        // fetch all data from the db
        command = DataHandler.parseSQL( template
                , command
                , fields
                , null
                , false
                , -1 );
        // parseSQL has expanded %A for the template's type and field list. All four parameters are
        // then bound, so every command passed in must contain the product sub-condition with :4.
        sqlAcc.compile( command );
        sqlAcc.bind( 0, catalogKey.getKatkeyi());
        sqlAcc.bind( 1, endPage );
        sqlAcc.bind( 2, startPage );
        sqlAcc.bind( 3, ElementKindEnum.KIND_PAGE.value );
        sqlAcc.execute();
        // keep only rows whose type key (first column) is one of the wanted type keys
        List< DataSet > dataList = new ArrayList<>();
        while ( sqlAcc.fetch()) {
            // Column 0 is the type key selected ahead of %A (artatykeyi or proetykeyi).
            int key = sqlAcc.getLongValue( 0 );
            if ( lookUp.contains( key ) ) {
                // A fresh clone is made for each accepted row before it is filled, so rows already
                // added to the list are not overwritten.
                template = (DataSet ) template.clone();
                if ( fields != null ) {
                    // Data set columns start at result column 1 because column 0 holds the type
                    // key.
                    DataHandler.getFields( template, sqlAcc, fields, 1 );
                } else {
                    DataHandler.getRow( template, sqlAcc, 1 );
                }
                dataList.add( template );
            }
        }
        return dataList;
    }

    /**
     * Returns the kom data of all products of the given catalogue within the page range.
     * @param catalogKey the catalog to process.
     * @return KomData array
     */
    @Override
    public KomData[] getKomArray( final KatKeyObj catalogKey, final int startPage, final int endPage ) throws ComoException {
        // kom rows for the products that getProArray would return, with the same four parameters.
        final String sqlCommand = SQL_KOM_SEL_RANGE;

        Query< KomData > query = new Query<>( sqlCommand, KomData.class, sqlAcc );
        query.bind( 0, catalogKey.getKatkeyi());
        query.bind( 1, endPage );
        query.bind( 2, startPage );
        // The page kind value fills :4 of the shared product sub-condition.
        query.bind( 3, ElementKindEnum.KIND_PAGE.value );

        return query.list().toArray( KomData[]::new );
    }

    /** Returns all document page assignments (DpgData) which belong to the given catalogue within the page range. */
    @Override
    public DpgData[] getDpgArray( final KatKeyObj catalogKey,
                                  final int startPage,
                                  final int endPage ) throws ComoException {
        // Document page rows of documents overlapping the page range.
        Query< DpgData > query = new Query<>( SQL_DPG_SEL_RANGE, DpgData.class, sqlAcc );
        query.bind( 0, catalogKey.getKatkeyi());
        query.bind( 1, endPage );
        query.bind( 2, startPage );
        List< DpgData > list = query.list();
        return list.toArray( new DpgData[list.size()] );
    }

    /** Returns all RfaData which belong to the given catalogue within the page range. */
    @Override
    public RfaData[] getRfaArray( final KatKeyObj catalogKey,
                                  final int startPage,
                                  final int endPage ) throws ComoException {
        Query< RfaData > query = new Query<>( SQL_RFA_SEL_RANGE, RfaData.class, sqlAcc );
        query.bind( 0, catalogKey.getKatkeyi());
        query.bind( 1, endPage );
        query.bind( 2, startPage );
        // Rows whose rfaflgi carries the REMOVED_FIELD flag are dropped after loading.
        return query.list().stream().
                filter( rfaData -> !FlagTools.isFlag( rfaData.getRfaflgi(), RfaFlags.REMOVED_FIELD.value )).
                toArray( RfaData[]::new );
    }

    /**
     * Loads document variant file keys for the given documents by their document keys, ignoring
     * the content variant part of each key.
     */
    @Override
    public DvfKeyObj[] getDocumentVariantFiles( final DokKeyObj[] dokKeyArr ) throws ComoException {
        IntArray baseKeys = new IntArray();
        for ( DokKeyObj dokKey : dokKeyArr ) {
            // Document keys are added through addUni before being passed to the loader.
            baseKeys.addUni( dokKey.getDokkeyi());
        }
        return DocumentVariantLoader.loadDocumentVariantFileKeys( sqlAcc, baseKeys.getArray());
    }

    /**
     * Same as getDocumentVariantFiles but passes the user name on to the loader's per-user lookup.
     */
    @Override
    public DvfKeyObj[] getDocumentVariantFilesOfUser( final DokKeyObj[] dokKeyArr, final String username ) throws ComoException {
        IntArray baseKeys = new IntArray();
        for ( DokKeyObj dokKey : dokKeyArr ) {
            baseKeys.addUni( dokKey.getDokkeyi());
        }
        return DocumentVariantLoader.loadDocumentVariantFileKeysOfUser( sqlAcc, baseKeys.getArray(), username );
    }

    /**
     * Loads paginations of documents in range through two union branches. The first takes pag rows
     * whose page variant belongs to a catalogue content variant through kpz. The second adds old
     * compression pages with a non-zero pagpags whose document and page variant pair is not
     * already covered by the first branch.
     */
    @Override
    public PagData[] getDocumentPaginations( final KatKeyObj catalogKey, final int startPage, final int endPage ) throws ComoException {
        // the content variant key is taken from kav instead of pag
        String command = DataHandler.parseSQL( new PagData(), SQL_DOCUMENT_PAGINATIONS );
        // Every pag.pagkavkeyi column reference is rewritten to kav.kavkeyi, so each PagData
        // carries the content variant it was joined through. Both branches join kav, so the
        // rewrite is valid in each.
        command = command.replace( "pag.pagkavkeyi", "kav.kavkeyi" );
        Query< PagData > query = new Query<>( command, PagData.class, sqlAcc );
        query.bind( 0, catalogKey.getKatkeyi());
        // Only three values are bound although :1, :2 and :3 each appear several times in the
        // union.
        query.bind( 1, endPage );
        query.bind( 2, startPage );
        return query.list().toArray( new PagData[0] );
    }

    @Override
    public KvtData[] getKvtArray( final KatKeyObj catalogKey ) throws ComoException {
        // The kvt row of each content variant of the catalogue, found through kavkvtkeyi.
        Query< KvtData > query = new Query<>( "SELECT %A FROM kvt, kav WHERE kvtkeyi = kavkvtkeyi AND kavkatkeyi = :1", KvtData.class, sqlAcc );
        query.bind( 0, catalogKey.getKatkeyi());
        return query.list().toArray( new KvtData[0] );
    }

    /**
     * Maps each product in range to the paginations of the products it links to, as strings. The
     * query runs only in the multiple level compression method with content variant for folio
     * version enabled; otherwise the map is empty.
     */
    @Override
    public Map< ProKeyObj, Set< String > > getLinkedProductPaginations( final KatKeyObj catalogKey, final int startPage, final int endPage ) throws ComoException {
        Map< ProKeyObj, Set< String > > result = new HashMap<>();
        final String method = getCompressionMethod();
        // Both the method name and the flag come from the compression configuration of the
        // superclass.
        if ( "CompressMultipleLevel".equals( method ) && getContentVariantForFolioVersion()) {
            // The linked target product p2 must share p1's content variant. Its pages must overlap
            // a document that is in the same variant or in a document variant of level 0. Only
            // pages with a non-zero pagpags are used.
            sqlAcc.compile( SQL_LINKED_PRODUCT_PAGINATIONS );
            sqlAcc.bind( 0, catalogKey.getKatkeyi());
            sqlAcc.bind( 1, endPage );
            sqlAcc.bind( 2, startPage );
            sqlAcc.bind( 3, ElementKindEnum.KIND_PAGE.value );
            sqlAcc.bind( 4, LinkMasterTypeEnum.CATALOG.value );
            sqlAcc.bind( 5, LinkTypeEnum.PRODUCTS.value );
            sqlAcc.execute();
            while ( sqlAcc.fetch()) {
                // Key columns are prokeyi and prokavkeyi of the linking product p1, not of the
                // linked target.
                ProKeyObj proKey = new ProKeyObj( sqlAcc.getLongValue( 0 ), sqlAcc.getLongValue( 1 ));
                Set< String > refPages = result.computeIfAbsent( proKey, k -> new HashSet<>());
                // we save the pagination information as a single string instead of 3 different fields
                StringBuilder value = new StringBuilder();
                // The three columns are concatenated with no separator. For example, prec "A",
                // pags "12" and posc "3" give "A123"; the set drops repeats of the same string.
                value.append( sqlAcc.getStringValue( 2 )) // prec
                        .append( sqlAcc.getStringValue( 3 )) // pags
                        .append( sqlAcc.getStringValue( 4 )); // posc
                refPages.add( value.toString());
            }
        }
        return result;
    }

    /**
     * Finds the products of the catalogue whose given element field has the given value and maps
     * each product key to its content variant key.
     */
    @Override
    public ListMap< Integer, KavKeyObj > getRegionalSwitchOuts( final String regionalSwitchOutElementField,
                                                                final String regionalSwitchOutElementValue,
                                                                final KatKeyObj katKey ) throws ComoException {
        Logger.APPLICATION.trace( getClass().getSimpleName() + ".getRegionalSwitchOuts: " + regionalSwitchOutElementField + ", " + regionalSwitchOutElementValue );
        ListMap< Integer, KavKeyObj > regionalSwitchOuts = new ListMap<>();
        // The field name goes into the SQL text as a column name, while the value is bound to :2.
        Query< ProKeyObj > query = new Query<>( "SELECT %A FROM %T WHERE prokatkeyi = :1 AND " + regionalSwitchOutElementField + " = :2", ProKeyObj.class, sqlAcc );
        query.bind( 0, katKey.getKatkeyi());
        query.bind( 1, regionalSwitchOutElementValue );
        for ( ProKeyObj proKey : query.list()) {
            // Each result is keyed by product key, with the product's content variant wrapped as a
            // KavKeyObj.
            regionalSwitchOuts.put( proKey.getProkeyi(), new KavKeyObj( proKey.getProkavkeyi()));
        }
        return regionalSwitchOuts;
    }
}
