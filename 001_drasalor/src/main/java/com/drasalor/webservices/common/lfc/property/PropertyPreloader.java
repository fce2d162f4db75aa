/*
 * Runs a property query for a set of article and variant keys within one hierarchy key, keeps the
 * rows whose field type the current user may see, and passes them in batches of 5000 to a
 * StartSort that sorts them under a per-request temp directory. Both public entry points first
 * create that directory, then build their own key list and SQL. Both then share
 * fetchPropertiesImpl for fetching, filtering and sorting. Visibility decisions are cached in a
 * static map shared by all instances and keyed by user name plus field type key.
 */
package com.drasalor.webservices.common.lfc.property;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.lfc.filter.PropertyFilterSQL;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryNullComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryStandardComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.sort.StartSort;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class PropertyPreloader {

    private final SQLAccess acc;
    private final IMasterAccessor masterAccessor;

    /**
     * Cache key for the visibility map; equals and hashCode both use user and category, so the
     * same user and field type always hit the same entry.
     */
    private class UserCategory {
        UserCategory ( String user, FtyKeyObj category ) {
            this.user = user;
            this.category = category;
        }

        private String user;
        private FtyKeyObj category;

        @Override
        public boolean equals ( Object o ) {
            if ( this == o )
                return true;
            if ( ! ( o instanceof UserCategory ) )
                return false;
            UserCategory other = (UserCategory) o;
            return Objects.equals( user, other.user ) && Objects.equals( category, other.category );
        }

        @Override
        public int hashCode () {
            return Objects.hash( user, category );
        }
    }

    /**
     * Static and concurrent, so results are shared across instances and threads; nothing in this
     * class removes entries, so a cached decision lasts as long as the class is loaded.
     */
    private static Map<UserCategory, Boolean> categoriesVisible = new ConcurrentHashMap<>();

    public PropertyPreloader ( SQLAccess sqlAccess, IMasterAccessor masterAccessor ) {
        this.acc = sqlAccess;
        this.masterAccessor = masterAccessor;
    }


    /**
     * Creates the temp directory for requestUID, then loads and sorts the properties of the given
     * articles; returns the number of rows fetched.
     */
    public int preloadProperties (
            final int requestUID,
            final PairIntArrayTO articles, final int hirkeyi,
            final boolean formattedTextOnly,
            final PropertyTableRowFieldsEnum sortField,
            final boolean descending ) throws ComoException {

        String path = getPreloadDirectoryImpl ( requestUID );
        int totalProperties = fetchProperties ( path, articles, hirkeyi, formattedTextOnly, sortField, descending );

        return totalProperties;
    }

    /**
     * Same as preloadProperties, but for several variants of one article and without the
     * formatted-text filter.
     */
    public int preloadPropertiesForVariants ( final int requestUID,
                    final int artkeyi, final int [] variants,
                    final int hirkeyi,
                    final PropertyTableRowFieldsEnum sortField,
                    final boolean descending ) throws ComoException {
        String path = getPreloadDirectoryImpl ( requestUID );
        int totalProperties = fetchPropertiesForVariants ( path, artkeyi, variants, hirkeyi, sortField, descending );
        return totalProperties;
    }

    private int fetchPropertiesForVariants ( final String path, final int artkeyi, final int [] variants,
                                             final int hirkeyi,
                                             final PropertyTableRowFieldsEnum sortFieldId,
                                             final boolean descending ) throws ComoException {
        // No variants means no query and a result of 0, although the temp directory has already
        // been created by the caller.
        if ( variants.length == 0 )
            return 0;

        // The sort column travels as an extra SortItemData field, so the generated SQL and its
        // result types include it after the three key columns.
        SortItemData additionalField = new SortItemData();
        additionalField.setField ( (short) sortFieldId.sortArtFieldId );

        PropertyFilterSQL sqlCreator = new PropertyFilterSQL( WhereClauseGenerator.isOracle(acc), acc.getDb().getUpperFunc() );
        // Every key pairs the single article with one variant, e.g. artkeyi 7 and variants {1, 2}
        // give (7,1) and (7,2).
        ArtKeyObj [] artkeys = new ArtKeyObj[variants.length];
        for (int i = 0; i < variants.length; i ++ ) {
            artkeys[i] = new ArtKeyObj( artkeyi, variants[i] );
        }

        // Hierarchy key uses hirkeyi with 0 as its second part; no search items are passed.
        String SQLCmd = sqlCreator.getSQLString( artkeys, new HirKeyObj(hirkeyi, 0),
                                                    additionalField, null, null );
        Types.DbType [] allFieldsDbTypes = PropertyFilterSQL.getResultFieldTypes ( additionalField );

        int count = fetchPropertiesImpl(SQLCmd, allFieldsDbTypes, path, sortFieldId, descending );
        return count;
    }

    private int fetchProperties ( final String path, final PairIntArrayTO articles, final int hirkeyi,
                                        final boolean formattedTextOnly,
                                        final PropertyTableRowFieldsEnum sortField,
                                        final boolean descending) throws ComoException {


        // getValues() holds article keys and getValues2() the matching variant keys; they are read
        // as parallel arrays, so getValues2() must be at least as long.
        ArtKeyObj [] artkeys = new ArtKeyObj[articles.getValues().length];
        for (int i = 0; i < articles.getValues().length; i ++ ) {
            artkeys[i] = new ArtKeyObj( articles.getValues()[i], articles.getValues2()[i] );
        }

        SortItemData additionalField = new SortItemData();
        additionalField.setField ( (short) sortField.sortArtFieldId );

        PropertyFilterSQL sqlCreator = new PropertyFilterSQL( WhereClauseGenerator.isOracle(acc), acc.getDb().getUpperFunc() );

        // The MOD test keeps rows whose ftyflgi has the TEXT_CHUNK bit set when that flag is a
        // single power of two: if it were 8, MOD(13,16)=13 passes and MOD(5,16)=5 fails.
        SearchItemData [] searchItemData =
            formattedTextOnly ?
                new SearchItemData[] {
                    SearchItemDataExt.create ( "fty",
                        "MOD( ftyflgi, " +  LagoFieldFlags.TEXT_CHUNK.value*2 + " ) >= " + LagoFieldFlags.TEXT_CHUNK.value )
                } :
                null;

        String SQLCmd = sqlCreator.getSQLString( artkeys, new HirKeyObj(hirkeyi, 0),
                                                 additionalField, searchItemData, null );
        Types.DbType [] allFieldsDbTypes = PropertyFilterSQL.getResultFieldTypes ( additionalField );

        int count = fetchPropertiesImpl(SQLCmd, allFieldsDbTypes, path, sortField, descending );
        return count;
    }

    /**
     * Expects result columns 0 to 2 to hold the property key, variant key and field type key, and
     * column 3 to hold the sort column. Returns the count of fetched rows.
     */
    private int fetchPropertiesImpl ( final String cmd, final Types.DbType [] returnDbTypes,
                                        final String path,
                                        final PropertyTableRowFieldsEnum sortFieldId,
                                        final boolean descending ) throws ComoException {

        // entries are sorted after fetching, not by the database
        boolean isDBSort = false;

        // Only the sort column's type (the fourth result type) is needed to build entries, so
        // returnDbTypes must have at least four elements.
        Types.DbType [] additionFieldDbType = new Types.DbType[1];
        additionFieldDbType[0] = returnDbTypes[3];

        PropertyEntryCreator propertyEntryCreator = new PropertyEntryCreator( additionFieldDbType );

        // Initial capacity matches the 5000-entry batch size, so the list never grows.
        List<Entry> entries = new ArrayList<> ( 5000 );

        Comparator<Entry> comparator = null;
        // With isDBSort false, entries are ordered by EntryStandardComparator using the requested
        // direction and the accessor's locale.
        if ( ! isDBSort ) {
            comparator = new EntryStandardComparator( descending, masterAccessor.getLocale() );
        }
        else {
            comparator = new EntryNullComparator();
        }

        StartSort startSort = new StartSort( path, false, propertyEntryCreator, comparator );

        // The query must be compiled and executed before fetch() is called.
        acc.compile( cmd );
        acc.execute();

        int count = 0;
        try {
            int key = 0, kavKey = 0, fieldTypeKey = 0;

            IEntryField<?> [] fields = null;
            Entry entry = null;

            while ( acc.fetch() ) {
                // The counter rises before the visibility check, so the returned count includes
                // rows the user may not see.
                count ++;

                key = acc.getLongValue( 0 );
                kavKey = acc.getLongValue( 1 );
                fieldTypeKey = acc.getLongValue( 2 );

                // Hidden field types are skipped before any sort-column data is read for that row.
                boolean maySee = maySee( new FtyKeyObj( fieldTypeKey ) );
                if ( ! maySee )
                    continue;

                // Reads the sort-column value starting at result column 3, typed by
                // additionFieldDbType.
                fields = FieldTools.fetchEntryFields( additionFieldDbType, acc, 3 );

                entry = propertyEntryCreator.createInstance( key, kavKey, fieldTypeKey, fields );
                entries.add ( entry );

                // Flushing every 5000 entries keeps the in-memory list bounded; clear() reuses the
                // list for the next batch.
                if ( entries.size() == 5000 ) {
                    startSort.addEntries( entries.toArray( new Entry [ entries.size()] ) );
                    entries.clear();
                }
            }

            // Hands over the last partial batch, e.g. 12000 rows leave 2000 here after two full
            // batches.
            if ( entries.size() > 0 )
                startSort.addEntries( entries.toArray( new Entry [ entries.size()] ) );

            // Sorting runs only after every batch has been added.
            startSort.sort();
        }
        catch ( final Exception exc ) {

            // Any failure while fetching or sorting, including a ComoException, is wrapped in a
            // new ComoException, logged and rethrown.
            final ComoException ex = new ComoException ( "Not possible to load properties", ErrorType.UNDEFINED, exc );
            Logger.APPLICATION.error( ex );

            throw ex;
        }
        finally {
            // Closes the select on success and on failure.
            acc.endSelect();
        }

        return count;
    }

    /**
     * Returns the cached decision for this user and field type; on a miss it asks the property
     * rights checker and stores the answer. Two concurrent misses may each compute and store a
     * value.
     */
    private boolean maySee ( FtyKeyObj ftyKey ) {

        UserCategory userCategory = new UserCategory( masterAccessor.getUserName(), ftyKey );
        Boolean maySee = categoriesVisible.get( userCategory );
        if ( maySee == null ) {
            boolean isMaySee = masterAccessor.getRightsChecker().createPropertyRightsChecker().maySee(ftyKey);
            categoriesVisible.put( userCategory, isMaySee );
            return isMaySee;
        }

        return maySee;
    }


    /**
     * Creates the request's working directory, named from requestUID and "All_properties", below
     * the user's temp directory; any failure is logged and rethrown as a ComoException.
     */
    private String getPreloadDirectoryImpl ( int requestUID ) throws ComoException {
        String path = null;
        try {
            path = LoaderTools.createTempDirectory(
                        masterAccessor.getUserTempDirectory(), requestUID, "All_properties" );
        }
        catch ( final Exception exc ) {
            final ComoException ex = new ComoException ( "Not possible to create a temp directory", ErrorType.UNDEFINED, exc );
            Logger.APPLICATION.error( ex );

            throw ex;
        }
        return path;
    }
}
