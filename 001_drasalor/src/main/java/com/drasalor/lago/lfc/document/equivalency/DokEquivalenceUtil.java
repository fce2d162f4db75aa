/*
 * Static helpers that read equivalence rows from dve for one or more documents and assemble them
 * into key groups, sets, lists or maps. Most loaders run the same sequence on the caller's
 * SQLAccess: compile a statement, bind values by zero-based index, execute, fetch rows one by one,
 * then endSelect in a finally block. The grouping loaders depend on the ORDER BY of their query,
 * because they build each group from a run of consecutive rows that share a head key (dvekavkeyi).
 * Several loaders fall back to dok.dokkavkeyi when dve has no matching rows. SQL templates carry
 * %NAME% placeholders, which are replaced by string substitution before compiling.
 */
package com.drasalor.lago.lfc.document.equivalency;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMKeyGroups;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Holds no state; every method takes the SQLAccess to use, so statements run on whatever
 * connection and transaction the caller owns.
 */
public class DokEquivalenceUtil {

    /**
     * Unions three branches: level-0 rows under the document's own dokkavkeyi whose dvekvekeyi is
     * not itself a level-1 head, level-1 self rows (dvekavkeyi = dvekvekeyi) for that variant, and
     * the document's dokkavkeyi paired with itself when it has no level-1 self row. Every branch
     * is joined to kav and kvt so that %KVTFIELD% can be selected. All occurrences of :1 take the
     * single value bound at index 0.
     */
    @JUnitSQL( params = { ":1i=12", "%KVTFIELD%=kvtkeyi" } )
    protected static final String HEAD_VARIANTS_AND_EQUIVALENCES = "SELECT * " + "FROM " + "("
            + "SELECT * " + "FROM " + "( "
            + "SELECT dvekavkeyi, dvekvekeyi, %KVTFIELD% " + "FROM " + "( "
            + "SELECT dvedokkeyi, dvekavkeyi, dvekvekeyi " + "FROM dve " + "WHERE dvedokkeyi = :1 "
            + "AND dvelvls = 0 " + "AND dvekavkeyi IN (SELECT dokkavkeyi FROM dok WHERE dokkeyi = :1) " + "AND dvekvekeyi NOT IN ( "
            + "SELECT dvekavkeyi " + "FROM dve " + "WHERE dvedokkeyi = :1 "
            + "AND dvelvls = 1" + ")) v5 " + "INNER JOIN kav ON dvekvekeyi = kavkeyi " + "INNER JOIN kvt ON kavkvtkeyi = kvtkeyi " + " "
            + "UNION ALL "
            + "SELECT dvekavkeyi, dvekvekeyi, %KVTFIELD% " + "FROM " + "("
            + "SELECT dvedokkeyi, dvekavkeyi, dvekvekeyi " + "FROM dve " + "WHERE dvedokkeyi = :1 "
            + "AND dvekavkeyi IN (SELECT dokkavkeyi FROM dok WHERE dokkeyi = :1) " + "AND dvelvls = 1 "
            + "AND dvekavkeyi = dvekvekeyi" + ") v4 " + "INNER JOIN kav ON dvekavkeyi = kavkeyi " + "INNER JOIN kvt ON kavkvtkeyi = kvtkeyi" + ") v3 " + "UNION ALL "
            + "SELECT dvekavkeyi, dvekvekeyi, %KVTFIELD% " + "FROM " + "(" + "SELECT dokkeyi dvedokkeyi, dokkavkeyi dvekavkeyi, dokkavkeyi dvekvekeyi "
            + "FROM dok " + "WHERE dokkeyi = :1 " + "AND dokkavkeyi NOT IN (" + "SELECT dvekavkeyi " + "FROM dve " + "WHERE dvedokkeyi = :1 " + "AND dvelvls = 1 "
            + "AND dvekavkeyi = dvekvekeyi" + ")) v2 " + "INNER JOIN kav ON dvekvekeyi = kavkeyi " + "INNER JOIN kvt ON kavkvtkeyi = kvtkeyi" + ") v1 "
            + "ORDER BY dvekavkeyi";

    /**
     * Selects kvt columns (%FIELDS%) for the document's own dokkavkeyi, sorted numerically by the
     * column put in for %KVTSORTINGFIELD%.
     */
    @JUnitSQL( params = { ":1i=12", "%FIELDS%=*", "%KVTSORTINGFIELD%=kvtinac" } )
    protected static final String HEAD_VARIANTS = "SELECT %FIELDS% "
            + "FROM (SELECT dokkavkeyi FROM dok WHERE dokkeyi = :1) dokkav "
            + "INNER JOIN kav ON dokkavkeyi = kavkeyi "
            + "INNER JOIN kvt ON kavkvtkeyi = kvtkeyi "
            + "ORDER BY CM_TONUMBER(%KVTSORTINGFIELD%)";

    /**
     * Level-1 equivalents of one head variant (:2) in one document (:1), joined through kav to
     * kvt. The level is concatenated in when the constant is built, so only the document and head
     * keys are bound.
     */
    @JUnitSQL( params = { ":1i=12", ":2i=14", "%SORTFIELD%=kvtkeyi", "%FIELDS%=kvtkeyi" } )
    protected static final String MARKET_EQUIVALENCE = "SELECT %FIELDS% "
            + "FROM (SELECT dvedokkeyi, dvekavkeyi, dvekvekeyi "
            + "FROM dve "
            + "WHERE dvedokkeyi = :1 "
            + "AND dvekavkeyi = :2 "
            + "AND dvelvls = " + DveLevelEnum.LEVEL_1.value + ") dokkav "
            + "INNER JOIN kav ON dvekvekeyi = kavkeyi "
            + "INNER JOIN kvt ON kavkvtkeyi = kvtkeyi "
            + "ORDER BY CM_TONUMBER(%SORTFIELD%)";

    /**
     * The ORDER BY on document and then head key is required: loadEquivalence(SQLAccess, IntArray,
     * int) closes a group whenever this pair changes from one row to the next.
     */
    @JUnitSQL( params = { "%DOKKEYS%=(12,11,10)", ":1i=1" } )
    protected static final String SELECT_EQUIVALENCE = "SELECT dvedokkeyi, dvekavkeyi, dvekvekeyi "
            + "FROM dve "
            + "WHERE dvedokkeyi IN %DOKKEYS% "
            + "AND dvelvls = :1 "
            + "ORDER BY dvedokkeyi, dvekavkeyi";

    /**
     * Returns each document whose own dokkavkeyi is not a dvekavkeyi at level :1, so that variant
     * can still be reported as a group of its own.
     */
    @JUnitSQL( params= { "%DOKKEYS%=(12,11,10)", ":1i=0" } )
    protected static final String SELECT_DOCUMENTS = "SELECT dokkeyi, dokkavkeyi "
            + "FROM dok "
            + "WHERE dokkeyi IN %DOKKEYS% "
            + "AND NOT EXISTS ( "
            + "SELECT 1 "
            + "FROM dve "
            + "WHERE dvedokkeyi = dok.dokkeyi "
            + "AND dvelvls = :1 "
            + "AND dvekavkeyi = dokkavkeyi "
            + ")";

    private DokEquivalenceUtil() {
        // utility class
    }

    /**
     * @param sqlAcc       {@link SQLAccess}
     * @param documentKey  key of a document
     * @param level        level of equivalence information
     * @return {@link CMKeyGroups}
     * @throws ComoException
     */
    public static CMKeyGroups loadEquivalence(SQLAccess sqlAcc, Integer documentKey, int level) throws ComoException {
        // Wraps the single key in an IntArray so the batch loader does all the work.
        IntArray documentKeys = new IntArray();
        documentKeys.add(documentKey);

        Map<Integer, CMKeyGroups> map = loadEquivalence(sqlAcc, documentKeys, level);

        // The batch loader puts an entry, possibly empty, for every requested key, so this lookup
        // returns the groups for documentKey and not a missing entry.
        return map.get(documentKey);
    }

    /**
     * @param sqlAcc        {@link SQLAccess}
     * @param documentKeys IntArray of document keys
     * @param level         level of equivalence information
     * @return Map<DocKey, CMKeyGroups>
     * @throws ComoException
     */
    public static Map<Integer, CMKeyGroups> loadEquivalence(SQLAccess sqlAcc, IntArray documentKeys, int level) throws ComoException {
        // Builds, per document key, one group for each head variant: the head key plus all of its
        // dvekvekeyi values at the given level. Example, level 1 with rows (12,5,7), (12,5,8),
        // (12,9,9) gives document 12 the groups {5,7,8} and {9}.
        Map<Integer, CMKeyGroups> result = new HashMap<>();

        // keys collects the members of the group currently being built; the sort flag keeps it
        // ordered, and addUni skips values that are already present.
        IntArray keys = new IntArray();
        keys.setSortFlag( true );

        try {
            // master is the (document, head) pair of the group being built; the default object
            // matches no fetched row, so the first row always opens a new group.
            DokKeyObj master = new DokKeyObj();

            // The document keys are split into several IN clauses, and each runs as its own
            // statement; master and keys carry over from one clause to the next.
            for ( String inClause : SqlTools.getInClauses( documentKeys ) ) {

                CMKeyGroups keyGroups = null;

                // Only %DOKKEYS% is substituted; the level is bound at index 0 because it is the
                // only :n marker in SELECT_EQUIVALENCE.
                sqlAcc.compile(SELECT_EQUIVALENCE.replace( "%DOKKEYS%", inClause ) );
                sqlAcc.bind(0, level);
                sqlAcc.execute();

                while( sqlAcc.fetch() ) {

                    DokKeyObj dokKey = new DokKeyObj( sqlAcc.getLongValue(0), sqlAcc.getLongValue(1) );

                    // A new (document, head) pair means the rows of the previous group are
                    // finished.
                    if ( ! dokKey.equals( master ) ) {

                        // Makes sure the new document has a CMKeyGroups entry before anything is
                        // added to it.
                        keyGroups = result.get( dokKey.getDokkeyi() );

                        if( keyGroups == null ) {
                            keyGroups = new CMKeyGroups();
                            result.put( dokKey.getDokkeyi(), keyGroups );
                        }

                        // Before switching, the pending keys are flushed into the previous
                        // master's document with the previous head key added. Fetching that
                        // document's groups again is needed because the previous row may belong to
                        // another document.
                        if (keys.size() > 0) {
                            keyGroups = result.get( master.getDokkeyi() );
                            keys.addUni( master.getDokkavkeyi() );
                            keyGroups.createGroup( keys );

                            keys.clear();

                            // Points keyGroups back at the current row's document so the flush at
                            // the end of the clause targets the right entry.
                            keyGroups = result.get( dokKey.getDokkeyi() );
                        }

                        master = dokKey;
                    }

                    // Each row adds its equivalent key, and this includes the first row of a new
                    // group.
                    keys.addUni( sqlAcc.getLongValue(2) );
                }

                // The last group of a clause is never closed inside the loop, so it is flushed
                // here; keyGroups is null only when the clause returned no rows.
                if ( keyGroups != null && keys.size() > 0 ) {
                    keys.addUni( master.getDokkavkeyi() );
                    keyGroups.createGroup( keys );
                    keys.clear();
                }
            }

            // Gives every requested key an entry, so callers get an empty CMKeyGroups instead of
            // null for documents without rows.
            for ( int index = 0 ; index < documentKeys.size() ; index++ ) {
                int dokKey = documentKeys.get(index);

                if ( ! result.containsKey( dokKey ) ) {
                    result.put( dokKey, new CMKeyGroups() );
                }
            }

        } finally {
            // Runs once after all clauses, also when a compile, bind or fetch throws.
            sqlAcc.endSelect();
        }

        // Collects the documents for which the dve query produced no group.
        Set<Integer> emptyDocumentKeys = result.entrySet().stream().filter(e -> e.getValue().isEmpty()).map(e -> e.getKey()).collect(Collectors.toSet());

        // At level 0 the fallback always runs. At any other level it runs only if some document
        // got no group, and then it covers every requested key, not only the empty ones.
        if ( level == 0 || ! emptyDocumentKeys.isEmpty() ) {
            for ( String inClause : SqlTools.getInClauses( documentKeys ) ) {
                try {
                    sqlAcc.compile(SELECT_DOCUMENTS.replace( "%DOKKEYS%", inClause ) );
                    sqlAcc.bind(0, level);
                    sqlAcc.execute();

                    while( sqlAcc.fetch() ) {
                        // Clearing first makes each fallback row a group of exactly one key.
                        keys.clear();

                        // Each row is a document whose dokkavkeyi has no dve head row at this
                        // level; that variant becomes a single-key group.
                        DokKeyObj dokKey = new DokKeyObj( sqlAcc.getLongValue(0), sqlAcc.getLongValue(1) );

                        CMKeyGroups keyGroups = result.get( dokKey.getDokkeyi() );

                        if( keyGroups == null ) {
                            keyGroups = new CMKeyGroups();
                            result.put( dokKey.getDokkeyi(), keyGroups );
                        }

                        keys.add( dokKey.getDokkavkeyi() );
                        keyGroups.createGroup( keys );
                    }
                } finally {
                    sqlAcc.endSelect();
                }
            }
        }

        return result;
    }

    /**
     * @param sqlAcc     {@link SQLAccess}
     * @param katKeyObj  {@link KatKeyObj}
     * @param level      0 or 1
     * @return {@link CMKeyGroups}
     * @throws ComoException
     */
    public static CMKeyGroups loadEquivalence(SQLAccess sqlAcc, KatKeyObj katKeyObj, int level ) throws ComoException {
        // 0 is the marker for "no head seen yet"; the query orders by dvekavkeyi, so a change of
        // head starts a new group.
        int master = 0;

        // Sorted, unique keys of the group being built; each group holds the head key and its
        // distinct equivalents across all documents of the given kat key.
        IntArray keys = new IntArray();
        CMKeyGroups keyGroups = new CMKeyGroups();
        keys.setSortFlag( true );

        try {
            // DISTINCT merges equal head/equivalent pairs that several documents of the kat key
            // share, so each pair shows up once per group.
            sqlAcc.compile( "SELECT /*+ INDEX(dve pk_dve) */ DISTINCT dvekavkeyi, dvekvekeyi "
                    + "FROM dve WHERE dvedokkeyi IN ( SELECT dokkeyi FROM dok WHERE dokkatkeyi = :1 ) "
                    + "AND dvelvls = :2 "
                    + "ORDER BY dvekavkeyi" );

            sqlAcc.bind( 0, katKeyObj.getKatkeyi() );
            sqlAcc.bind( 1, level );

            sqlAcc.execute();

            while( sqlAcc.fetch() ) {

                int key = sqlAcc.getLongValue(0);

                // On a change of head the finished group is added as a section, and the new head
                // is put at the start of the next group.
                if ( key != master ) {
                    if (keys.size() > 0) {
                        keyGroups.addGroupAsSection( keys );
                        keys.clear();
                    }

                    master = key;

                    keys.addUni( master );
                }

                // Adds the equivalent key of the current row, which may be the head key itself
                // when a self row exists.
                keys.addUni( sqlAcc.getLongValue(1) );
            }

        } finally {
            sqlAcc.endSelect();
        }

        // Adds the last group, which the loop only closes when a different head follows.
        if (keys.size() > 0) {
            keyGroups.addGroupAsSection( keys );
        }

        // At level 0, or when no dve groups were found, the document variants of the kat key that
        // are not heads at this level are loaded as single-key groups and combined with the groups
        // found so far.
        if( level == 0 || keyGroups.isEmpty() ) {
            CMKeyGroups singleGroups = new CMKeyGroups();

            try {
                sqlAcc.compile(
                        "SELECT /*+ INDEX(dok pk_dok) */ DISTINCT dokkavkeyi "
                                + "FROM dok WHERE dokkeyi IN ( SELECT dokkeyi FROM dok WHERE dokkatkeyi = :1 ) "
                                + "AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1 "
                                + "FROM dve "
                                + "WHERE dvedokkeyi = dok.dokkeyi "
                                + "AND dvelvls = :2 "
                                + "AND dvekavkeyi = dokkavkeyi )"
                );

                sqlAcc.bind( 0, katKeyObj.getKatkeyi() );
                sqlAcc.bind( 1, level );
                sqlAcc.execute();

                while( sqlAcc.fetch() ) {
                    // Each fetched dokkavkeyi forms its own group of one key.
                    keys.clear();

                    int key = sqlAcc.getLongValue(0);

                    keys.add( key );
                    singleGroups.createGroup( keys );
                }
            } finally {
                sqlAcc.endSelect();
            }

            // The result is whatever CMKeyGroups.interSection builds from the dve groups and the
            // single-key groups.
            keyGroups = CMKeyGroups.interSection( keyGroups, singleGroups );
        }

        return keyGroups;
    }

    /**
     * @param sqlAcc      {@link SQLAccess}
     * @param dokKeyObj   {@link DokKeyObj}
     * @return {@link CMKeyGroups}
     * @throws ComoException
     */
    public static CMKeyGroups loadSecEquivalence(SQLAccess sqlAcc, DokKeyObj dokKeyObj ) throws ComoException {
        // Head key of the group being built; 0 means that no row has been read yet.
        int master = 0;

        IntArray keys = new IntArray();
        CMKeyGroups keyGroups = new CMKeyGroups();
        keys.setSortFlag( true );

        try {
            // For the given head, finds its level-0 equivalents and then treats each of them as a
            // level-1 head, returning that head's level-1 equivalents. Rows are ordered by head
            // and equivalent so each level-1 head forms one run.
            sqlAcc.compile( "SELECT /*+ INDEX(d1 pk_dve) */ dvekavkeyi, dvekvekeyi "
                    + "FROM dve d1 "
                    + "WHERE ( dvedokkeyi, dvekavkeyi ) IN "
                    + "( SELECT /*+ INDEX(d2 pk_dve) */ d2.dvedokkeyi, d2.dvekvekeyi "
                    + "FROM dve d2 "
                    + "WHERE d2.dvedokkeyi = :1 "
                    + "AND d2.dvekavkeyi = :2 "
                    + "AND d2.dvelvls = 0 ) "
                    + "AND dvelvls = 1 "
                    + "ORDER BY dvekavkeyi, dvekvekeyi" );

            // bindKey supplies :1 (document) and :2 (head variant) from the key object.
            DataHandler.bindKey( dokKeyObj, sqlAcc );
            sqlAcc.execute();

            while( sqlAcc.fetch() ) {

                int key = sqlAcc.getLongValue(0);

                // When the level-1 head changes, the collected equivalents plus the previous head
                // form one group.
                if ( key != master ) {
                    if (keys.size() > 0) {
                        keys.addUni( master );
                        keyGroups.createGroup( keys );
                        keys.clear();
                    }
                    master = key;
                }

                // Reuses key for the equivalent column; master holds the head that the group
                // comparison needs.
                key = sqlAcc.getLongValue(1);
                keys.addUni( key );
            }

        } finally {
            sqlAcc.endSelect();
        }

        // keys is empty after the loop only if no row was fetched, because the last run is never
        // flushed inside it.
        if ( keys.isEmpty() ) {
            try {
                // Fallback: yields the given head variant when it is the document's own
                // dokkavkeyi, and nothing otherwise.
                sqlAcc.compile( "SELECT dokkavkeyi "
                        + "FROM dok "
                        + "WHERE dokkeyi = :1 "
                        + "AND dokkavkeyi = :2" );

                DataHandler.bindKey( dokKeyObj, sqlAcc );
                sqlAcc.execute();

                while( sqlAcc.fetch() ) {

                    int key = sqlAcc.getLongValue( 0 );
                    keys.addUni( key );
                }

            } finally {
                sqlAcc.endSelect();
            }
        }

        // Closes the last level-1 group, or the fallback group. In the fallback master is still 0,
        // so no head key is added.
        if ( keys.size() > 0 ) {
            if ( master != 0 ) {
                keys.addUni( master );
            }
            keyGroups.createGroup( keys );
        }

        return keyGroups;
    }

    /**
     * @param sqlAcc       {@link SQLAccess}
     * @param dokKey       document key
     * @param level        0 or 1
     * @return {@link IntArray}
     * @throws ComoException
     */
    public static IntArray loadHeadVariants( SQLAccess sqlAcc, int dokKey, int level ) throws ComoException {
        // Stays null until a row arrives, so callers get null, not an empty array, when nothing is
        // found.
        IntArray keys = null;

        try {
            // Distinct head keys of the document at the given level.
            sqlAcc.compile( "SELECT /*+ INDEX(dve pk_dve) */ DISTINCT dvekavkeyi "
                    + "FROM dve "
                    + "WHERE dvedokkeyi = :1 "
                    + "AND dvelvls = :2" );

            sqlAcc.bind( 0, dokKey );
            sqlAcc.bind( 1, level );

            sqlAcc.execute();

            while( sqlAcc.fetch() ) {

                int key = sqlAcc.getLongValue(0);

                if ( keys == null ) {
                    keys = new IntArray();
                    keys.setSortFlag( true );
                }

                keys.addUni( key );
            }

        } finally {
            sqlAcc.endSelect();
        }

        // Only at level 0, the document's own dokkavkeyi is added when it never appears as an
        // equivalent (dvekvekeyi) at level 0.
        if( level == 0 ) {
            try {
                sqlAcc.compile(
                        "SELECT /*+ INDEX(dok pk_dok) */ dokkavkeyi "
                                + "FROM dok "
                                + "WHERE dokkeyi = :1 "
                                + "AND NOT EXISTS ( SELECT /*+ INDEX(dve pk_dve) */ 1 "
                                + "FROM dve "
                                + "WHERE dvedokkeyi = dok.dokkeyi "
                                + "AND dvekvekeyi = dok.dokkavkeyi "
                                + "AND dvelvls = :2 )"
                );

                sqlAcc.bind( 0, dokKey );
                sqlAcc.bind( 1, level );
                sqlAcc.execute();

                while( sqlAcc.fetch() ) {

                    int key = sqlAcc.getLongValue(0);

                    if ( keys == null ) {
                        keys = new IntArray();
                        keys.setSortFlag( true );
                    }

                    keys.addUni( key );
                }
            } finally {
                sqlAcc.endSelect();
            }
        }

        return keys;
    }

    /**
     * @param sqlAcc       {@link SQLAccess}
     * @param dokKeyObj    {@link DokKeyObj}
     * @param level        0 or 1
     * @return {@link IntArray}
     * @throws ComoException
     */
    public static IntArray loadSubVariants( SQLAccess sqlAcc, DokKeyObj dokKeyObj, int level ) throws ComoException {
        // Stays null when no equivalents and no fallback row are found.
        IntArray keys = null;

        try {
            sqlAcc.compile( "SELECT dvekvekeyi "
                    + "FROM dve "
                    + "WHERE dvedokkeyi = :1 "
                    + "AND dvekavkeyi = :2 "
                    + "AND dvelvls = :3" );

            // bindKey fills the leading markers from the key fields; the level then goes at index
            // numFields(), which reaches :3 only while the key object has two fields.
            DataHandler.bindKey( dokKeyObj, sqlAcc );

            sqlAcc.bind( dokKeyObj.numFields(), level );

            sqlAcc.execute();

            while( sqlAcc.fetch() ) {

                int key = sqlAcc.getLongValue(0);

                if ( keys == null ) {
                    keys = new IntArray();
                    keys.setSortFlag( true );
                }

                keys.addUni( key );
            }

        } finally {
            sqlAcc.endSelect();
        }

        // At level 0 with no dve rows, the result is the head variant itself if it is the
        // document's own dokkavkeyi, or null.
        if( level == 0 && keys == null ) {
            try {
                sqlAcc.compile( "SELECT dokkavkeyi "
                        + "FROM dok "
                        + "WHERE dokkeyi = :1 "
                        + "AND dokkavkeyi = :2" );

                DataHandler.bindKey( dokKeyObj, sqlAcc );
                sqlAcc.execute();

                while( sqlAcc.fetch() ) {

                    int key = sqlAcc.getLongValue( 0 );

                    if ( keys == null ) {
                        keys = new IntArray();
                        keys.setSortFlag( true );
                    }

                    keys.addUni( key );
                }
            } finally {
                sqlAcc.endSelect();
            }
        }

        return keys;
    }

    /**
     * Loads all head variants for a document and their equivalences. The provided kvt field index
     * (kvtinac or kvtkeyi) is used to sort the loaded values.
     *
     * @param sqlAccess
     * @param dokKey
     * @param kvtFieldIdx
     * @param isSingleLevelOverride
     * @return {@code Map<DveKavKey,Map<DveKvekKey,KvtField>>} where key refers to head variant and value
     *         refers to equivalent variant.
     * @throws ComoException                    if loading data from the database fails.
     * @throws IllegalArgumentException         if kvtFieldIdx is not a part of the kvt table column field ids.
     */
    public static Map<Integer, Map<Integer, Integer>> loadHeadVariantsAndEquivalences(SQLAccess sqlAccess,
                                                                                      int dokKey,
                                                                                      int kvtFieldIdx,
                                                                                      boolean isSingleLevelOverride) throws ComoException, IllegalArgumentException {

        // dokKey must be greater than 0 and kvtFieldIdx at least 0; the field index is then
        // resolved to a kvt column name that fills %KVTFIELD%.
        SafeGuard.notNull( sqlAccess );
        SafeGuard.greaterThan( dokKey, 0L );
        SafeGuard.greaterThan( kvtFieldIdx, -1L );

        Map<Integer, Map<Integer, Integer>> result = new LinkedHashMap<>();
        // Orders all rows by the chosen kvt value; a second row with the same kvt value replaces
        // the first one in this map.
        SortedMap<Integer, List<Integer>> sortedValues = new TreeMap<>();

        // get dve field indices (dvekavkeyi, dvekvekeyi)
        int[] dveFields = { 1,
                        2 };
        // Field indices into DveData and KvtData. getFields reads the dve values from result
        // columns 0 and 1 and the kvt value from the column at dveFields.length.
        int[] kvtFields = { kvtFieldIdx };

        String query = StringTools.searchAndReplace(HEAD_VARIANTS_AND_EQUIVALENCES, "%KVTFIELD%", KvtData.getKvtFieldName(kvtFieldIdx));

        try {
            sqlAccess.compile( query );
            sqlAccess.bind(0, dokKey);


            sqlAccess.execute();

            while( sqlAccess.fetch() ) {

                // head variant key and equivalent variant key
                List<Integer> headAndEquivKeys = new ArrayList<>();

                DveData dveData = new DveData();
                DataHandler.getFields( dveData, sqlAccess, dveFields, 0 );

                KvtData kvtData = new KvtData();
                DataHandler.getFields( kvtData, sqlAccess, kvtFields, dveFields.length );

                headAndEquivKeys.add( dveData.getDvekavkeyi() );
                headAndEquivKeys.add( dveData.getDvekvekeyi() );

                // 12 = kvtinac, 0 = kvtkeyi
                if ( kvtFieldIdx == 12 ) {
                    sortedValues.put( Integer.valueOf( kvtData.getKvtinac() ), headAndEquivKeys );
                } else if ( kvtFieldIdx == 0 ) {
                    sortedValues.put( kvtData.getKvtkeyi(), headAndEquivKeys );
                }
            }

            // Walks the rows in ascending kvt order and groups them by head key; the
            // LinkedHashMaps keep that order. Example: rows (5,7,"10"), (9,9,"20"), (5,5,"30")
            // give {5={7=10, 5=30}, 9={9=20}}.
            sortedValues.entrySet().forEach(entry -> {
                Integer headVariantKey = entry.getValue().get(0);
                result.computeIfAbsent(headVariantKey, LinkedHashMap::new);

                result.get(headVariantKey).put(entry.getValue().get(1), entry.getKey());
            });
        } catch (Throwable t) {
            if ( t instanceof ComoException ) {
                throw (ComoException) t;
            }

            throw new ComoException( "Loading head variants failed.", ErrorType.UNDEFINED, t );
        } finally {
            sqlAccess.endSelect();
        }

        return result;
    }

    /**
     * Loads the default "Project level" product variant for a document.
     *
     * @param sqlAccess
     * @param dokKey
     * @return The product variant key of the default head variant for the given document.
     * @throws ComoException                    if loading data from the database fails.
     * @throws IllegalArgumentException         if dokKey is not greater than 0.
     */
    public static int loadDefaultProjectVariant(SQLAccess sqlAccess, int dokKey) throws ComoException {
        SafeGuard.notNull( sqlAccess );
        SafeGuard.greaterThan( dokKey, 0L );

        // Reads katkavkeyi of the kat row referenced by the document; only the first fetched row
        // is used.
        sqlAccess.compile("SELECT DISTINCT katkavkeyi FROM dok, kat WHERE dokkeyi = :1 AND katkeyi = dokkatkeyi");
        sqlAccess.bind(0, dokKey);

        sqlAccess.execute();
        // Stays 0 when no row is found or the fetch fails.
        int result = 0;

        try {
            if( sqlAccess.fetch() ) {
                result = sqlAccess.getLongValue(0);
            }
        } catch (Throwable t) {
            Logger.APPLICATION.error( t.getLocalizedMessage(), t );
        } finally {
            sqlAccess.endSelect();
        }

        return result;
    }

    /**
     * Loads all product variant of a given {@code dokKey}, for the list of product variant keys.
     *
     * @param sqlAcc
     * @param dokKey
     * @param equivalentVariantKeys
     * @return A map with the equivalent variant key, DveKvekKey and the content variant keys, DveKavKey.
     * @throws ComoException
     */
    public static Map<Integer, Integer> loadContentVariantsOfEquivalentVariants(SQLAccess sqlAcc, int dokKey, Set<KavKeyObj> equivalentVariantKeys ) throws ComoException {
        Map<Integer, Integer> result = new HashMap<>();

        // Builds an OR/IN condition on dvekvekeyi from the given variant keys; only level-1 rows
        // of the document are considered.
        InClauseCreator inClause = new InClauseCreator( "dvekvekeyi" );
        equivalentVariantKeys.stream().forEach( key -> inClause.addkey( key ) );

        sqlAcc.compile( "SELECT dvekvekeyi, dvekavkeyi "
                + "FROM dve "
                + "WHERE dvedokkeyi = :1 "
                + "AND dvelvls = :2 "
                + "AND (" + inClause.getClause() + ")" );
        sqlAcc.bind( 0, dokKey );
        sqlAcc.bind( 1, DveLevelEnum.LEVEL_1.value );

        sqlAcc.execute();

        while( sqlAcc.fetch() ) {

            // Maps equivalent key to head key; if the same equivalent appears under several heads,
            // the later row replaces the earlier one.
            result.put( sqlAcc.getLongValue( 0 )
                    , sqlAcc.getLongValue( 1 ) );

        }

        return result;
    }

    /**
     * Loads the kvtinac values of the markets equivalent to the given product variant found at the given document key.
     *
     * @param sqlAccess
     * @param dokKey
     * @param dokKavKey         The key of the product variant for which the equivalences should be loaded.
     * @param sortingField
     * @return {@code Set<Integer>} with the kvtinac values of the equivalent markets.
     *         Otherwise an empty set is returned.
     * @throws ComoException
     * @throws NullPointerException             when sqlAccess or sortingField is null.
     * @throws IllegalArgumentException         if either dokKey is equal or less than zero or dokKavKey is equal or less than zero.
     */
    public static Set<Integer> loadTheHomeDepotEquivalentMarkets(SQLAccess sqlAccess,
            int dokKey,
            int dokKavKey,
            String sortingField) throws ComoException,
        NullPointerException,
        IllegalArgumentException {
        // sortingField is resolved through findKvtField; an unknown name is logged, and sorting
        // falls back to kvtinac.
        SafeGuard.notNull( sqlAccess );
        SafeGuard.greaterThan( dokKey, 0L );
        SafeGuard.greaterThan( dokKavKey, 0L );
        SafeGuard.notNull( sortingField );

        Set<Integer> resultSet = new LinkedHashSet<>();

        // 12 = kvtinac
        String sortField = KvtData.getKvtFieldName(12);

        try {
            sortField = KvtData.getKvtFieldName(KvtData.findKvtField( sortingField ));
        } catch( IllegalArgumentException iae) {
            Logger.APPLICATION.error(iae.getLocalizedMessage() + ". Fallback to kvtinac field of table kvt will be used to sort the values.", iae);
        }

        // Only kvtinac is selected; it is read from result column 0.
        int[] kvtFields = { 12 };

        String thdKvtFields = IntStream.of( kvtFields )
            .mapToObj( KvtData::getKvtFieldName  )
            .collect( Collectors.joining( ", ") );

        // Both placeholders are filled before compiling: the selected columns and the column
        // inside CM_TONUMBER for ordering.
        String query = StringTools.searchAndReplace( MARKET_EQUIVALENCE, "%FIELDS%", thdKvtFields );
        query = StringTools.searchAndReplace(query, "%SORTFIELD%", sortField);

        sqlAccess.compile(query);

        sqlAccess.bind(0,dokKey);
        sqlAccess.bind(1,dokKavKey);

        sqlAccess.execute();

        try {
            // A LinkedHashSet keeps the query's sort order and drops repeated kvtinac values.
            while ( sqlAccess.fetch() ) {
                KvtData kvtData = new KvtData();
                DataHandler.getFields( kvtData, sqlAccess, kvtFields, 0 );

                resultSet.add( Integer.valueOf( kvtData.getKvtinac() ) );
            }
        } catch( NumberFormatException nfe ) {
            Logger.APPLICATION.error( "kvtinac field contains non-numeric value [ " + nfe.getLocalizedMessage() + " ]" );
        } finally {
            sqlAccess.endSelect();
        }

        return resultSet;
    }

    /**
     * Loads Menards markets and optional their equivalences as {@link KvtData}.
     *
     * @param sqlAccess
     * @param dokKey                            Document key.
     * @param dokKavKey                         The selected product variant key.
     * @param marketListSortColumnName          The column name under which the list of markets should be sorted.
     * @return A map with the markets and their equivalent market aggregations
     * @throws ComoException
     * @throws IllegalArgumentException         if either dokKey or dokKavKey is not greater than 0.
     * @throws NullPointerException             when sqlAccess or marketListSortColumnName is null.
     */
    public static Map<KvtData, List<KvtData>> loadMenardsEquivalentMarkets(SQLAccess sqlAccess,
            int dokKey,
            int dokKavKey,
            String marketListSortColumnName) throws ComoException, IllegalArgumentException {
        SafeGuard.notNull( sqlAccess );
        SafeGuard.greaterThan( dokKey, 0L );
        SafeGuard.greaterThan( dokKavKey, 0L );
        SafeGuard.notNull( marketListSortColumnName );

        // Groups market rows by their kvtvf3c/kvtvf4c pair. Each entry lists the kvtkeyi/kvtinac
        // of every row that shares that pair, in sort order.
        Map<KvtData, List<KvtData>> result = new LinkedHashMap<>();

        // kvtkeyi, kvtinac, kvtvf3c, kvtvf4c
        int[] kvtFields = { 0,
                12,
                15,
                16 };

        // kvtkeyi is the default sort column; an unknown marketListSortColumnName is logged at
        // info level and the default is kept.
        String sortColumnName = KvtData.getKvtFieldName( 0 );

        try {
            sortColumnName = KvtData.getKvtFieldName(KvtData.findKvtField( marketListSortColumnName ));
        } catch( IllegalArgumentException iae) {
            Logger.APPLICATION.info(iae.getLocalizedMessage() + ". To sort the data the fallback to kvtkeyi field will be used.");
        }

        String menardsKvtFields = IntStream.of( kvtFields )
                .mapToObj( KvtData::getKvtFieldName  )
                .collect( Collectors.joining( ", ") );

        String query = StringTools.searchAndReplace( MARKET_EQUIVALENCE, "%FIELDS%", menardsKvtFields );
        query = StringTools.searchAndReplace(query, "%SORTFIELD%", sortColumnName);

        try {
            sqlAccess.compile( query );

            sqlAccess.bind(0, dokKey);
            sqlAccess.bind(1, dokKavKey);

            sqlAccess.execute();

            while ( sqlAccess.fetch() ) {
                KvtData kvtData = new KvtData();
                DataHandler.getFields( kvtData, sqlAccess, kvtFields, 0 );

                // The grouping key holds only kvtvf3c and kvtvf4c, so grouping depends on how
                // KvtData compares instances that carry just these two fields.
                KvtData market = new KvtData();
                market.setKvtvf3c( kvtData.getKvtvf3c() );
                market.setKvtvf4c( kvtData.getKvtvf4c() );

                // The list value carries only the key and kvtinac of the row.
                KvtData keyData = new KvtData();
                keyData.setKvtkeyi( kvtData.getKvtkeyi() );
                keyData.setKvtinac( kvtData.getKvtinac() );

                if ( ! result.containsKey( market ) ) {
                    List<KvtData> kvtDatas = new ArrayList<>();
                    kvtDatas.add( keyData );

                    result.put( market, kvtDatas );
                } else {
                    result.get( market ).add( keyData );
                }
            }
        } catch ( ComoException e ) {
            Logger.APPLICATION.error( e.getLocalizedMessage(), e );
        } finally {
            sqlAccess.endSelect();
        }

        return result;
    }

    /**
     * Loads Menards market equivalences for a given product variant.
     *
     * @param sqlAccess
     * @param docKey
     * @param docKavKey
     * @return {@link Map} with the loaded equivalent KVT market data.
     * @throws ComoException            if either sql statement compilation or execution fails.
     * @throws NullPointerException     if sqlAccess is null.
     * @throws IllegalArgumentException if either docKey or docKavKey are not greater than 0.
     */
    public static Map<KvtData, Set<KvtKeyObj>> loadMenardsMarketEquivalencesV2(SQLAccess sqlAccess,
            int docKey,
            int docKavKey) throws ComoException {
        SafeGuard.notNull( sqlAccess );
        SafeGuard.greaterThan( docKey, 0L );
        SafeGuard.greaterThan( docKavKey, 0L );

        // Finds the level-1 equivalents of the head variant, maps each of them through kkz to kvt
        // keys, and joins kav and kvt for the kvt columns. The aliased kkzkvtkeyi fills the
        // kvtkeyi slot.
        String query = "SELECT kkzkvtkeyi kvtkeyi, kvtbezc, kvtvf3c, kvtvf4c "
                + "FROM "
                + "(SELECT DISTINCT kkzEqui.*, kvtbezc, kvtvf3c, kvtvf4c "
                + "FROM "
                + "(SELECT dveEquivalence.dvedokkeyi, dveEquivalence.dvekavkeyi, kkzkavkeyi, kkzkvtkeyi "
                + "FROM (SELECT dvedokkeyi, dvekavkeyi, dvekvekeyi FROM dve WHERE dvedokkeyi = :1 AND dvekavkeyi = :2 AND dvelvls = " + DveLevelEnum.LEVEL_1.value + ") dveEquivalence "
                + "INNER JOIN kkz ON kkzkavkeyi = dveEquivalence.dvekvekeyi) kkzEqui "
                + "INNER JOIN kav ON kavkvtkeyi = kkzkvtkeyi "
                + "INNER JOIN kvt ON kavkvtkeyi = kvtkeyi "
                + "ORDER BY kkzkavkeyi, kkzkvtkeyi)";

        // kvtkeyi, kvtbezc, kvtvf3c, kvtvf4c
        int[] kvtFields = { 0,
                            4,
                            15,
                            16 };

        Map<KvtData, Set<KvtKeyObj>> result = new LinkedHashMap<>();

        try {
            sqlAccess.compile( query );

            sqlAccess.bind( 0, docKey );
            sqlAccess.bind( 1, docKavKey );

            sqlAccess.execute();

            while ( sqlAccess.fetch() ) {
                KvtData kvtData = new KvtData();
                DataHandler.getFields( kvtData, sqlAccess, kvtFields, 0 );

                // Groups by the kvtvf3c/kvtvf4c pair, as loadMenardsEquivalentMarkets does; each
                // group collects the key objects of the kvt rows in it.
                KvtData market = new KvtData();

                market.setKvtvf3c( kvtData.getKvtvf3c() );
                market.setKvtvf4c( kvtData.getKvtvf4c() );

                Set<KvtKeyObj> kvtKeys = result.computeIfAbsent( market, k -> new LinkedHashSet<>() );
                kvtKeys.add( kvtData.createKeyObj() );
            }
        } catch( ComoException ce ) {
            throw ce;
        } catch( Throwable t ) {
            throw new ComoException( "DokEquivalenceUtil:loadMenardsMarketEquivalencesV2: error on loading data from database", ErrorType.UNDEFINED, t );
        } finally {
            sqlAccess.endSelect();
        }

        return result;
    }

    /**
     * Loads all the Menards markets that belong to the price or disclaimer equivalence group.
     *
     * @param sqlAccess
     * @param priceMarket           Entry in kvt.kvtvf3c
     * @param disclaimerMarket      Entry in kvt.kvtvf4c
     * @return {@link List} with the results, which could be empty if no entries could be found.
     * @throws ComoException            if loading the rows fails.
     * @throws NullPointerException     if sqlAccess or priceMarket is null.
     * @throws IllegalArgumentException if priceMarket is empty.
     */
    public static List<KvtData> loadMenardsPriceAndDisclaimerMarketGroup(SQLAccess sqlAccess,
            String priceMarket,
            String disclaimerMarket) throws ComoException {
        // Only priceMarket must be non-null and non-empty; disclaimerMarket is not checked and is
        // set on the condition as given.
        SafeGuard.notNull( sqlAccess );
        SafeGuard.notNull( priceMarket );
        SafeGuard.notEmptyString( priceMarket );

        // The condition object carries only the two market columns; DataSetTools.getRows uses it
        // to select the kvt rows.
        KvtData conditionalKvtData = new KvtData();
        conditionalKvtData.setKvtvf3c( priceMarket );
        conditionalKvtData.setKvtvf4c( disclaimerMarket );

        return DataSetTools.getRows( sqlAccess, KvtData.class, new AbstractDataSet[] { conditionalKvtData } );
    }

    /**
     * Loads the leading document and its product variant as key object. In case the product variant is a leading or
     * secondary product variant, the equivalences are loaded as well.
     *
     * @param sqlAccess
     * @param dokKey
     * @param dokKavKey
     * @return A map with the document and the leading product variant as key, and as value the set of equivalences.
     * @throws ComoException
     */
    public static Map<DokKeyObj, Set<KavKeyObj>> loadEquivalence(SQLAccess sqlAccess, int dokKey, int dokKavKey) throws ComoException {
        SafeGuard.notNull( sqlAccess );
        SafeGuard.greaterThan( dokKey, 0L );
        SafeGuard.greaterThan( dokKavKey, 0L );

        Map<DokKeyObj, Set<KavKeyObj>> docEquivalence = new LinkedHashMap<>();

        DokData conditionalDokData = new DokData();
        conditionalDokData.setDokkeyi( dokKey );
        conditionalDokData.setDokkavkeyi( dokKavKey );

        // Looks up a level-1 row in which the given variant is an equivalent (dvekvekeyi), which
        // gives the head variant it belongs to.
        DveData conditionalDveData = new DveData();
        conditionalDveData.setDvedokkeyi( dokKey );
        conditionalDveData.setDvekvekeyi( dokKavKey );
        conditionalDveData.setDvelvls( DveLevelEnum.LEVEL_1.value );

        DveData dveDataRow = DataSetTools.getRow(sqlAccess, DveData.class, new AbstractDataSet[] { conditionalDveData });

        // Without such a row the map stays empty.
        if( dveDataRow != null ) {
            // Selects every level-1 row under that head in the same document, so the set holds all
            // equivalents of the head, including the variant that was passed in.
            DveData newConditionalDveData = new DveData();
            newConditionalDveData.setDvedokkeyi( dveDataRow.getDvedokkeyi() );
            newConditionalDveData.setDvekavkeyi( dveDataRow.getDvekavkeyi() );
            newConditionalDveData.setDvelvls( dveDataRow.getDvelvls() );

            // in any case we use the leading product variant to create the key of the entry
            DokKeyObj leadingDokKey = new DokKeyObj( dokKey, dveDataRow.getDvekavkeyi() );

            // find all equivalences for the given leading product variant and the given dok key
            // use the product variant key as value within the map
            List<DveData> equivalences = DataSetTools.getRows(sqlAccess, DveData.class, new AbstractDataSet[] { newConditionalDveData });
            // Collecting into a set drops duplicate equivalent keys; the map has at most one
            // entry.
            docEquivalence.put(leadingDokKey, equivalences.stream().map(dveData -> new KavKeyObj(dveData.getDvekvekeyi())).collect(Collectors.toSet()));
        }

        return docEquivalence;
    }

    /**
     * Loads the equivalences for a specific document and level.
     *
     * @param sqlAccess
     * @param dokKey
     * @param equivalenceLevel
     * @return A list containing the equivalent product variants.
     * @throws ComoException
     */
    public static List<KavKeyObj> loadEquivalence(SQLAccess sqlAccess, DokKeyObj dokKey, DveLevelEnum equivalenceLevel) throws ComoException {
        SafeGuard.notNull( sqlAccess );
        SafeGuard.notNull( dokKey );
        SafeGuard.notNull( equivalenceLevel );

        // Selects the rows of the given document, head variant and level.
        DveData conditionalDveData = new DveData();
        conditionalDveData.setDvedokkeyi( dokKey.getDokkeyi() );
        conditionalDveData.setDvekavkeyi( dokKey.getDokkavkeyi() );
        conditionalDveData.setDvelvls( equivalenceLevel.value );

        List<DveData> equivalences = DataSetTools.getRows(sqlAccess, DveData.class, new AbstractDataSet[] { conditionalDveData });

        // The empty case returns the immutable shared empty list, so callers must not add to the
        // result without copying it first.
        return equivalences.isEmpty() ?
                Collections.emptyList() :
                equivalences.stream().map( dveData -> new KavKeyObj( dveData.getDvekvekeyi() ) ).collect(Collectors.toList());

    }

}
