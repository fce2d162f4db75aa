package com.drasalor.lago.lfc.document.layoutvariants;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdrKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static read helpers on the caller's SQLAccess for document variants (dva), their files (dvf) and
 * documents (dok); no instance is ever created.
 */
public class DocumentVariantLoader  {
    /**
     * Variants come back ordered by dvabezc; %A is the column list Query fills in for the mapped
     * class.
     */
    private static final String SQL_GET_DOC_VARIANTS =
            "SELECT %A FROM dva WHERE dvadokkeyi = :1 ORDER BY dvabezc";
    private static final String SQL_GET_DOC_VARIANT_FILES =
            "SELECT %A FROM dvf WHERE dvfdvakeyi = :1";
    private static final String SQL_GET_DOC_VARIANT_FILE_KEYS =
            "SELECT dvfkeyi FROM dvf WHERE dvfdvakeyi = :1";
    /**
     * The default file of a document is the dvf row of the document's current variant (dokdvakeyi)
     * with the same kav as the document; both conditions must hold.
     */
    private static final String SQL_GET_DOC_VARIANT_FILE_KEY =
            "SELECT dvfkeyi " +
            "FROM dvf, dok " +
            "WHERE dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi AND dokkeyi = :1 AND dokkavkeyi = :2";
    /**
     * Variants are reached from a kdr row through the dfz link table; there is no ORDER BY, so the
     * order is whatever the database returns.
     */
    private static final String SQL_GET_DOC_VARIANTS_BY_KDR_KEY =
            "SELECT %A FROM dva, kdr, dfz WHERE dfzkdrkeyi = kdrkeyi AND dfzdvakeyi = dvakeyi AND kdrkeyi = :1";

    private static final String MISSING_DATABASE_ACCESS = "Missing database access";
    private static final String MISSING_DOCUMENT_KEY = "Missing document key";
    private static final String MISSING_DOCUMENT_VARIANT_KEY = "Missing document variant key";

    // Constructor is private because this class only contains static methods.
    private DocumentVariantLoader() {
        super();
    }
    
    /**
     * Loads every variant of one document. An empty result list becomes an empty array.
     */
    public static DvaData[] loadDocumentVariants( SQLAccess sqlAcc, DokKeyObj docKey )
            throws ComoException {
        SafeGuard.notNull( sqlAcc, MISSING_DATABASE_ACCESS );
        SafeGuard.notNull( docKey, MISSING_DOCUMENT_KEY );

        Query<DvaData> query = new Query<DvaData>(
                SQL_GET_DOC_VARIANTS, DvaData.class, sqlAcc );
        // Only dokkeyi is bound; the kav part of docKey plays no role in this lookup.
        query.bind( 0, docKey.getDokkeyi() );
        List<DvaData> resultList = query.list();
        DvaData[] result = resultList.toArray( new DvaData[ resultList.size() ] );
        return result;
    }




    /**
     * Loads all document variant file objects belonging to the specified document variant.
     *
     * @param sqlAcc The sql accessor.
     * @param docVariantKey a document variant key object
     * @return A list of document variant file objects.
     * @throws ComoException Thrown if the database operation fails.
     */
    public static DvfData[] loadDocumentVariantFiles( SQLAccess sqlAcc, DvaKeyObj docVariantKey )
            throws ComoException {
        SafeGuard.notNull( sqlAcc, MISSING_DATABASE_ACCESS );
        SafeGuard.notNull( docVariantKey, MISSING_DOCUMENT_VARIANT_KEY );

        Query<DvfData> query = new Query<DvfData>(
                SQL_GET_DOC_VARIANT_FILES, DvfData.class, sqlAcc );
        query.bind( 0, docVariantKey.getDvakeyi() );
        List<DvfData> resultList = query.list();
        DvfData[] result = resultList.toArray( new DvfData[ resultList.size() ] );
        return result;
    }

    /**
     * Loads the keys of all document variant files belonging to the specified document variant.
     *
     * @param sqlAcc The sql accessor.
     * @param docVariantKey a document variant key object
     * @return A list of document variant file key objects.
     * @throws ComoException Thrown if the database operation fails.
     */
    public static DvfKeyObj[] loadDocumentVariantFileKeys( SQLAccess sqlAcc, DvaKeyObj docVariantKey )
                            throws ComoException {
        SafeGuard.notNull( sqlAcc, MISSING_DATABASE_ACCESS );
        SafeGuard.notNull( docVariantKey, MISSING_DOCUMENT_VARIANT_KEY );

        List<DvfKeyObj> resultList = new ArrayList<DvfKeyObj>();
        sqlAcc.compile( SQL_GET_DOC_VARIANT_FILE_KEYS );
        sqlAcc.bind( 0, docVariantKey.getDvakeyi() );
        sqlAcc.execute();
        // Fetching until false drains the whole result, so no endSelect is needed here, unlike the
        // single-row lookup below.
        while ( sqlAcc.fetch() ) {
            resultList.add( new DvfKeyObj( sqlAcc.getLongValue(0) ) );
        }
        DvfKeyObj[] result = resultList.toArray( new DvfKeyObj[ resultList.size() ] );
        return result;
    }

    /**
     * Loads the key of the document variant file of the document's default variant.
     *
     * @param sqlAcc The sql accessor.
     * @param docKey Document key object
     * @return The document variant file key object, or null if none was found.
     * @throws ComoException Thrown if the database operation fails.
     */
    public static DvfKeyObj loadDocumentVariantFileKey( SQLAccess sqlAcc, DokKeyObj docKey )
                    throws ComoException {
        SafeGuard.notNull( sqlAcc, MISSING_DATABASE_ACCESS );
        SafeGuard.notNull( docKey, MISSING_DOCUMENT_VARIANT_KEY );

        DvfKeyObj result = null;
        sqlAcc.compile( SQL_GET_DOC_VARIANT_FILE_KEY );
        sqlAcc.bind( 0, docKey.getDokkeyi() );
        sqlAcc.bind( 1, docKey.getDokkavkeyi() );
        sqlAcc.execute();
        // Only the first row is read; if several dvf rows match, the database order decides which
        // one is returned.
        if ( sqlAcc.fetch() ) {
            result = new DvfKeyObj( sqlAcc.getLongValue(0) );
        }
        // The select is ended explicitly because the loop above stops after one row and leaves the
        // result open.
        sqlAcc.endSelect();
        return result;
    }

    /**
     * SqlTools splits the keys into one or more IN lists, and each list gets its own query.
     * Matching is on the (dokkeyi, dokkavkeyi) pair, and the results are appended in chunk order.
     */
    public static DvfKeyObj[] loadDocumentVariantFileKeys( SQLAccess sqlAcc, DokKeyObj[] documentKeys ) throws ComoException {
        String[] inClauses = SqlTools.getInClauses( documentKeys
                , new SqlTools.DataSetKeyDescriptor( DokKeyObj.class ) );


        List<DvfKeyObj> docVarFileKeys = new ArrayList<DvfKeyObj>();
        for ( String inClause: inClauses ) {
            Query<DvfKeyObj> query = new Query<DvfKeyObj>(
                    "SELECT %A "+
                            "FROM dvf, dok " +
                            "WHERE dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi " +
                            "AND ( dokkeyi, dokkavkeyi ) IN " + inClause,
                    DvfKeyObj.class, sqlAcc );
            docVarFileKeys.addAll( query.list() );
        }
        return docVarFileKeys.toArray( new DvfKeyObj[ docVarFileKeys.size() ] );
    }


    /**
     * Loads all document variant file keys. This method does not lock the files!
     * @param sqlAcc The sql accessor.
     * @param documentKeys The document keys to load the DvfKeys for.
     * @param username The username to filter for
     * @return All DvfKeys
     * @throws ComoException On any data access error.
     */
    public static DvfKeyObj[] loadDocumentVariantFileKeysOfUser( SQLAccess sqlAcc, int[] documentKeys, String username ) throws ComoException {
        // Matches on dokkeyi only, so files for every kav of each listed document are candidates.
        // The user filter compares dvfbenc case-insensitively by applying LOWER to both sides.
        String[] inClauses = SqlTools.getInClauses( documentKeys );
        List<DvfKeyObj> docVarFileKeys = new ArrayList<DvfKeyObj>();
        for ( String inClause: inClauses ) {
            Query<DvfKeyObj> query = new Query<DvfKeyObj>(
                    "SELECT %A "+
                            "FROM dvf, dok " +
                            "WHERE dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi " +
                            "AND dokkeyi IN " + inClause +
                            " AND LOWER( dvfbenc ) = LOWER( :1 )",
                    DvfKeyObj.class, sqlAcc );
            // The username is bound rather than spliced into the text, and it is bound again for
            // each chunk's query.
            query.bind( 0, username );
            docVarFileKeys.addAll( query.list() );
        }
        return docVarFileKeys.toArray( new DvfKeyObj[ docVarFileKeys.size() ] );


    }



    /**
     * Loads all document variant file keys. This method does not lock the files!
     * @param sqlAcc The sql accessor.
     * @param documentKeys The documents keys, to load the dvf-keys for.
     * @return The doc var file keys.
     * @throws ComoException On any data access error.
     */
    public static DvfKeyObj[] loadDocumentVariantFileKeys( SQLAccess sqlAcc, int[] documentKeys ) throws ComoException {
        // Same join as the user-filtered method but without a dvfbenc condition, so files are
        // returned whoever holds them.
        String[] inClauses = SqlTools.getInClauses( documentKeys );
        List<DvfKeyObj> docVarFileKeys = new ArrayList<DvfKeyObj>();
        for ( String inClause: inClauses ) {
            Query<DvfKeyObj> query = new Query<DvfKeyObj>(
                    "SELECT %A "+
                    "FROM dvf, dok " +
                    "WHERE dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi " +
                    "AND dokkeyi IN " + inClause,
                    DvfKeyObj.class, sqlAcc );
            docVarFileKeys.addAll( query.list() );
        }
        return docVarFileKeys.toArray( new DvfKeyObj[ docVarFileKeys.size() ] );
    }
    
    /**
     * Loads all document variants belonging to a single document class-related configuration.
     *
     * @param sqlAcc The sql accessor.
     * @param kdrKey a document class-related configuration key object
     * @return A list of document variant objects.
     * @throws ComoException Thrown if the database operation fails.
     */
    public static DvaData[] loadDocumentVariants( SQLAccess sqlAcc, KdrKeyObj kdrKey )
            throws ComoException {
        SafeGuard.notNull( sqlAcc, MISSING_DATABASE_ACCESS );
        SafeGuard.notNull( kdrKey, MISSING_DOCUMENT_KEY );

        Query<DvaData> query = new Query<DvaData>(
                SQL_GET_DOC_VARIANTS_BY_KDR_KEY, DvaData.class, sqlAcc );
        query.bind( 0, kdrKey.getKdrkeyi() );
        List<DvaData> resultList = query.list();
        DvaData[] result = resultList.toArray( new DvaData[ resultList.size() ] );
        return result;
    }

    /**
     * Exactly one matching row yields that file. Zero rows, or more than one, yields null.
     */
    public static DvfData loadDocumentVariantFile( SQLAccess sqlAcc, DvaKeyObj dvaKey, KavKeyObj kavKey ) throws ComoException {
        Query<DvfData> query = new Query<DvfData>(
                "SELECT %A FROM dvf WHERE dvfdvakeyi = :1 AND dvfkavkeyi = :2", DvfData.class, sqlAcc );
        query.bind( 0, dvaKey.getDvakeyi() );
        query.bind( 1, kavKey.getKavkeyi() );

        query.execute();
        List<DvfData> dvfDataList = query.list();
        return dvfDataList.size() == 1 ? dvfDataList.get( 0 ) : null;
    }

    /**
     * Finds the document keys belonging to the given document variant file keys.
     * @param sqlAcc The sql access
     * @param keysToLoad The keys to load
     * @return The map, mapping to found doc-var-file keys, their doc-keys
     * @throws ComoException On any error
     */
    public static Map<DvfKeyObj, DokKeyObj> getDocumentVariants( SQLAccess sqlAcc, List<DvfKeyObj> keysToLoad )
            throws ComoException {

        // One entry per dvf key; if a key came back in several rows, the last fetched document
        // wins. Keys not found are simply absent from the map.
        Map<DvfKeyObj, DokKeyObj> result = new HashMap<DvfKeyObj, DokKeyObj>();

        // The file's kav must equal the document's kav, so the returned DokKeyObj carries the kav
        // of that file.
        String sql = "SELECT dokkeyi, dokkavkeyi, dvfkeyi FROM dok, dva, dvf " +
                "WHERE dvfdvakeyi = dvakeyi " +
                "AND dvfkavkeyi = dokkavkeyi " +
                "AND dvadokkeyi = dokkeyi " +
                "AND dvfkeyi IN ##IN_CLAUSE##";

        String[] inClauses = SqlTools.getInClauses( keysToLoad, new SqlTools.DataSetKeyDescriptor( DvfKeyObj.class ) );

        for ( String inClause: inClauses ) {
            // The placeholder is replaced as plain text for each chunk, and each chunk is compiled
            // and executed separately.
            sqlAcc.compile( sql.replace( "##IN_CLAUSE##", inClause ) );
            sqlAcc.execute();
            while ( sqlAcc.fetch() ) {
                // Column indexes follow the select list: 0 is dokkeyi, 1 is dokkavkeyi, 2 is
                // dvfkeyi.
                result.put( new DvfKeyObj( sqlAcc.getLongValue(2) )
                        , new DokKeyObj( sqlAcc.getLongValue(0) , sqlAcc.getLongValue(1) ) );
            }
        }
        return result;
    }



    /**
     * The method that searches all document variant files assigned to the given document keys
     * @param sqlAcc The sql access
     * @param keysToLoad The document keys to load
     * @param standardDocVariantOnly Whether or not only files having the standard doc variant set
     * @return A map mapping document variant file keys to document keys
     * @throws ComoException On any error
     */
    public static Map<DvfKeyObj, DokKeyObj> getDocumentVariantFiles( SQLAccess sqlAcc, List<DokKeyObj> keysToLoad, boolean standardDocVariantOnly )
            throws ComoException {

        // Keyed by file: each file maps to one document, while one document may appear for several
        // files.
        Map<DvfKeyObj, DokKeyObj> result = new HashMap<DvfKeyObj, DokKeyObj>();

        // Each fragment starts with a space so the string stays valid either way, e.g. "dokkeyi
        // AND dokdvakeyi = dvakeyi AND (dokkeyi, dokkavkeyi) IN ...". Without the flag, the files
        // of every variant with the document's kav are returned.
        String sql = "SELECT dokkeyi, dokkavkeyi, dvfkeyi FROM dok, dva, dvf " +
                "WHERE dvfdvakeyi = dvakeyi " +
                "AND dvfkavkeyi = dokkavkeyi " +
                "AND dvadokkeyi = dokkeyi AND" +
                ( standardDocVariantOnly ? " dokdvakeyi = dvakeyi AND" : "" ) +
                " (dokkeyi, dokkavkeyi) IN ##IN_CLAUSE##";

        String[] inClauses = SqlTools.getInClauses( keysToLoad, new SqlTools.DataSetKeyDescriptor( DokKeyObj.class ) );

        for ( String inClause: inClauses ) {
            sqlAcc.compile( sql.replace( "##IN_CLAUSE##", inClause ) );
            sqlAcc.execute();
            while ( sqlAcc.fetch() ) {
                result.put( new DvfKeyObj( sqlAcc.getLongValue(2) )
                        , new DokKeyObj( sqlAcc.getLongValue(0) , sqlAcc.getLongValue(1) ) );
            }
        }
        return result;
    }
}
