/*
 * Keeps loz rows in step with one afl entry, identified by its fty, art and kav keys and its field
 * value, by running raw SQL on the caller's SQLAccess. isControlProperty picks one of two queries
 * that find relations with no loz row yet. One query reaches lpz through lca rows whose lcavalc
 * equals the field value. The other matches lpz rows directly by fty key.
 * createPropertyRelationImpl inserts every row the chosen query returns. updatePropertyRelation
 * deletes both kinds of relation and creates them again inside one transaction.
 */
package com.drasalor.lago.lfc.property;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LozData;
import com.drasalor.lago.model.datasets.LpzData;
import com.drasalor.lago.model.datasets.LtaData;

import java.util.Set;
import java.util.stream.Collectors;

public class PropertyMatcher {
    /**
     * All members are static, so the class is never instantiated.
     */
    private PropertyMatcher() {

    }

    // @formatter:off

    @JUnitSQL(params = { ":1i=12", ":2i=1", ":3i=2" } )
    private static String selectMissingForControlProperty
        = "WITH lozs( ltakeyi, artkeyi, kavkeyi, lpzkeyi ) AS ( "
        + "    SELECT DISTINCT ltakeyi, aflartkeyi, aflkavkeyi, lpzkeyi "
        + "    FROM lpz, lca, afl, lta "
        + "    WHERE lcakeyi = lpzlcakeyi "
        + "        AND lcaftykeyi = :1 "
        + "        AND aflartkeyi = :2 "
        + "        AND aflkavkeyi = :3 "
        + "        AND aflftykeyi = lpzftykeyi "
        + "        AND aflfldc = lcavalc "
        + "        AND aflfldc = ltavalc ) "
        + "SELECT 0, ltakeyi, artkeyi, kavkeyi, lpzkeyi "
        + "FROM lozs "
        + "WHERE NOT EXISTS ( "
        + "    SELECT 1 "
        + "    FROM loz "
        + "    WHERE lozartkeyi = artkeyi "
        + "        AND lozkavkeyi = kavkeyi "
        + "        AND lozs.lpzkeyi = loz.lozlpzkeyi "
        + "        AND lozltakeyi = ltakeyi ) ";

    /**
     * selectMissingForControlProperty reaches lpz through lca rows of fty :1 whose lcavalc equals
     * the field value; this variant instead takes every lpz row with lpzftykeyi = :1. Both return
     * (0, ltakeyi, art, kav, lpzkeyi) tuples for which no matching loz row exists yet.
     */
    @JUnitSQL(params = { ":1i=12", ":2i=1", ":3i=2" } )
    private static String selectMissingForNotControlProperty 
        = "WITH lozs( ltakeyi, artkeyi, kavkeyi, lpzkeyi ) AS ( "
        + "    SELECT DISTINCT ltakeyi, aflartkeyi, aflkavkeyi, lpzkeyi "
        + "    FROM lpz, afl, lta "
        + "    WHERE lpzftykeyi = :1 "
        + "        AND aflartkeyi = :2 "
        + "        AND aflkavkeyi = :3 "
        + "        AND aflftykeyi = lpzftykeyi "
        + "        AND aflfldc = ltavalc ) "
        + "SELECT 0, ltakeyi, artkeyi, kavkeyi, lpzkeyi  "
        + "FROM lozs "
        + "WHERE NOT EXISTS ( "
        + "    SELECT 1 "
        + "    FROM loz "
        + "    WHERE lozartkeyi = artkeyi "
        + "        AND lozkavkeyi = kavkeyi "
        + "        AND lozs.lpzkeyi = loz.lozlpzkeyi "
        + "        AND lozltakeyi = ltakeyi ) ";

    /**
     * Deletes the loz rows for art :2 and kav :3 whose lpz key belongs to an lpz row of fty :1.
     * The next statement deletes those whose lpz row is linked to an lca row of that fty.
     */
    @JUnitSQL(params = { ":1i=12", ":2i=1", ":3i=2" } )
    private static String sqlCmdDeletePropertyRelation 
        = "DELETE FROM loz "
        + "WHERE ( lozartkeyi, lozkavkeyi, lozlpzkeyi ) IN ( "
        + "    SELECT DISTINCT :2, :3, lpzkeyi "
        + "    FROM lpz "
        + "    WHERE lpzftykeyi = :1 ) ";

    @JUnitSQL(params = { ":1i=12", ":2i=1", ":3i=2" } )
    private static String sqlCmdDeleteControlProperty 
        = "DELETE FROM loz "
        + "WHERE ( lozartkeyi, lozkavkeyi, lozlpzkeyi ) IN ( "
        + "    SELECT DISTINCT :2, :3, lpzkeyi "
        + "    FROM lpz, lca "
        + "    WHERE lpzlcakeyi = lcakeyi "
        + "        AND lcaftykeyi = :1 ) ";

    /**
     * Returns a row only when an afl row of these keys has a field value equal to an lca value of
     * the same fty; DISTINCT keeps the result to at most one row.
     */
    @JUnitSQL(params = { ":1i=12", ":2i=1", ":3i=2" } )
    private static String sqlCmdIsControlProperty 
        = "SELECT DISTINCT 1 "
        + "FROM lca, afl "
        + "WHERE lcaftykeyi = :1 "
        + "    AND aflartkeyi = :2 "
        + "    AND aflkavkeyi = :3 "
        + "    AND aflftykeyi = lcaftykeyi "
        + "    AND aflfldc = lcavalc";

    // @formatter:on

    public static boolean isControlProperty( final SQLAccess sqlAcc, AflData aflData ) throws ComoException {

        boolean result = false;

        // Bind index 0 fills :1 (fty key), index 1 fills :2 (art key) and index 2 fills :3 (kav
        // key), the same order that every statement here uses.
        sqlAcc.compile( sqlCmdIsControlProperty );
        sqlAcc.bind( 0, aflData.getAflftykeyi() );
        sqlAcc.bind( 1, aflData.getAflartkeyi() );
        sqlAcc.bind( 2, aflData.getAflkavkeyi() );
        sqlAcc.execute();

        // A control property exists if at least one row is found.
        result = sqlAcc.fetch();

        sqlAcc.endSelect();

        return result;
    }

    /**
     * Runs a distinct select on lca limited to the given field index and collects each row's
     * lcaftykeyi into a set, so repeated keys appear once.
     */
    public static Set<Integer> getControlProperties( SQLAccess sqlAcc ) throws ComoException {
        DataSetSelector selector = new DataSetSelector( new LcaData[] { new LcaData() } );
        selector.setDistinctSelect( true );

        return DataSetTools.<LcaData>getRows( sqlAcc, LcaData.class, selector, new int[] { 6 } ).stream().map( l -> l.getLcaftykeyi() ).collect( Collectors.toSet() );
    }

    /**
     * Does the same for lpz, collecting each distinct lpzftykeyi.
     */
    public static Set<Integer> getLinkedProperties( SQLAccess sqlAcc ) throws ComoException {
        DataSetSelector selector = new DataSetSelector( new LpzData[] { new LpzData() } );
        selector.setDistinctSelect( true );

        return DataSetTools.<LpzData>getRows( sqlAcc, LpzData.class, selector, new int[] { 1 } ).stream().map( l -> l.getLpzftykeyi() ).collect( Collectors.toSet() );
    }

    /*
     * Public method for creating the according property relations for the given propertydata.
     * This method does not begin or end any transaction.
     * @returns number of created relations
     */
    public static int createPropertyRelation( final SQLAccess sqlAcc, final AflData aflData ) throws ComoException {

        // An empty field value returns 0 without any database work; a null value throws a
        // NullPointerException from equals.
        if( !aflData.getAflfldc().equals( "" ) ) {
            return createPropertyRelationImpl( sqlAcc, aflData );
        } else {
            return 0;
        }

    }

    /*
     * Private implementation of creating new property relations for a given property field.
     * Caller must assure nonempty field value.
     * @returns number of created relations
     */
    private static int createPropertyRelationImpl( final SQLAccess sqlAcc, final AflData aflData ) throws ComoException {
        int count = 0;

        // The result decides two things: whether an lta row is ensured, and which missing-relation
        // query runs.
        boolean isControlProperty = isControlProperty( sqlAcc, aflData );
        if( !isControlProperty ) {
            // Read old lta or create initial if not to be controlproperty
            LtaData conditionalLtaData = new LtaData();
            conditionalLtaData.setLtavalc( aflData.getAflfldc() );

            LtaData ltaData = conditionalLtaData.clone();
            // Both queries join lta on ltavalc = aflfldc, so in the non-control case a missing lta
            // row with this value would make the query return nothing. The clone keeps the
            // inserted object separate from the condition object held by the selector.
            DataSetTools.insRow( sqlAcc, ltaData, true, false, new DataSetSelector( new LtaData[] { conditionalLtaData } ) );
        }
        String selectMissing = isControlProperty ? selectMissingForControlProperty : selectMissingForNotControlProperty;

        sqlAcc.compile( selectMissing );
        sqlAcc.bind( 0, aflData.getAflftykeyi() );
        sqlAcc.bind( 1, aflData.getAflartkeyi() );
        sqlAcc.bind( 2, aflData.getAflkavkeyi() );
        sqlAcc.execute();

        // Inserts go through a second cursor from the same database while sqlAcc is still reading
        // the select. Each fetched row fills lozData, which is inserted and counted, so three
        // missing tuples return 3.
        try (SQLAccess destSqlAcc = sqlAcc.getDb().getCursor()) {
            LozData lozData = new LozData();
            while( DataHandler.fetchRow( lozData, sqlAcc, null ) ) {
                DataHandler.insRow( lozData, destSqlAcc, true );
                count++;
            }
        } finally {
            // The select is ended even if an insert throws; try-with-resources closes destSqlAcc
            // before this finally block runs.
            sqlAcc.endSelect();
        }

        return count;
    }

    /** Public method for updating the according property relations for the given propertydata.<br/>
     * This method does open a transaction to delete all old relations and create all needed new ones.
     *
     * @param sqlAcc a valid sqlaccessor to open a new transaction on.
     * @param aflData the according propertydata for which the update should be done.
     * @return the number of created relations
     * @throws ComoException because of failure of inner called methods
     */
    public static int updatePropertyRelation( final SQLAccess sqlAcc, final AflData aflData ) throws ComoException {
        int count = 0;
        CMTransaction transaction = sqlAcc.newTransaction();

        boolean commit = false;
        boolean completed = false;

        try {
            transaction.beginWork();

            // The delete removes every relation for these art, kav and fty keys first, so the
            // create step rebuilds all of them from the current field value.
            if( deletePropertyRelation( sqlAcc, aflData ) != 0 ) {
                commit = true;
            }

            // When the field value is empty, only the delete runs. For example, 3 deleted
            // relations still commit, and the method returns 0.
            if( !aflData.getAflfldc().equals( "" ) ) {
                count = createPropertyRelationImpl( sqlAcc, aflData );
                if( count != 0 ) {
                    commit = true;
                }
            }
            // If anything above throws, completed stays false, so the finally block rolls back and
            // the exception propagates.
            completed = true;
        } finally {
            // Commits only when the work completed and the delete or the create changed at least
            // one row; otherwise the transaction is rolled back.
            if( commit && completed ) {
                transaction.commit();
            } else {
                transaction.rollBack();
            }
        }

        return count;
    }

    /**
     * Runs both deletes one after the other on sqlAcc and adds their affected-row counts, for
     * example 2 direct plus 1 via lca gives 3. It neither begins nor ends a transaction.
     */
    public static int deletePropertyRelation( final SQLAccess sqlAcc, final AflData aflData ) throws ComoException {
        int count = 0;

        sqlAcc.compile( sqlCmdDeletePropertyRelation );
        sqlAcc.bind( 0, aflData.getAflftykeyi() );
        sqlAcc.bind( 1, aflData.getAflartkeyi() );
        sqlAcc.bind( 2, aflData.getAflkavkeyi() );
        sqlAcc.execute();
        count += sqlAcc.getCount();

        sqlAcc.compile( sqlCmdDeleteControlProperty );
        sqlAcc.bind( 0, aflData.getAflftykeyi() );
        sqlAcc.bind( 1, aflData.getAflartkeyi() );
        sqlAcc.bind( 2, aflData.getAflkavkeyi() );
        sqlAcc.execute();
        count += sqlAcc.getCount();
        return count;
    }

    /**
     * Reads the LAGO / Links / MultiPropertiesLinking boolean, with false passed as the default.
     */
    public static boolean isConfigured( final IAccessor accessor ) throws ComoException {
        return accessor.getBooleanValue( "LAGO", "Links", "MultiPropertiesLinking", false );
    }
}
