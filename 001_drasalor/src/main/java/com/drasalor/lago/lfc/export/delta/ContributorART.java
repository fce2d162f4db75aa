/*
 * Collects the keys of changed articles into DeltaKeys.articleKeys for a delta export, caching
 * full article data sets while the LRU cache has room. contribute picks a base query: a
 * property-type form when excluded user fields yield change criteria, and otherwise an optimized
 * form unless a page range is set. getQueryBundle wraps that SQL in its filter, page-range,
 * variant or element form and supplies the IN clauses. contribute then runs the SQL once per
 * clause, binding the time of the last export and the price owner value ahead of any page bounds.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.cache.LruCache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorARTSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorART_FAZSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorART_KAVSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorART_OPTSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorART_OPT_ELEKEYSSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorART_OPT_KAVSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorART_PROSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorART_WPSupplier;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.PropFixedFieldsEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

class ContributorART extends DeltaKeyContributor {

    public ContributorART( LruCache<DataSetKey, DataSet> cache ) {

        super( cache );
    }

    @Override
    public String getTargetName() {

        return "articles";
    }

    @Override
    public void contribute( SQLAccess sqlAcc, DeltaKeys keys, DeltaKeyConfig config )
            throws ComoException {

        // An empty criteria string means no excluded property type maps to a faz field, which is
        // what makes the optimized queries usable.
        String fazCriteria = getExportPropertyTypeCriteria( config );
        String baseSQL;
        boolean useOptSQL = false;
        if ( fazCriteria.isEmpty() ) {

            // Without a page range the optimized suppliers are used: the plain one for a filter
            // export with no element keys and no search folder, and the element-keys one
            // otherwise.
            if ( config.getPageRange() == null ) {

                if ( config.getElementKeys().isEmpty() && !config.isSearchfolderExport() ) {

                    baseSQL = new ContributorART_OPTSupplier().get();
                    useOptSQL = true;
                }
                else {

                    baseSQL = new ContributorART_OPT_ELEKEYSSupplier().get();
                    useOptSQL = true;
                }
            }
            else {

                baseSQL = new ContributorARTSupplier().get();
            }
        }
        else {

            // no optimization possible
            baseSQL = new ContributorART_FAZSupplier().get();
        }
        // useOptSQL tells getQueryBundle to embed the optimized variant SQL or to use the base SQL
        // directly, instead of wrapping it in the supplier templates.
        QueryBundle bundle = getQueryBundle( config, baseSQL, useOptSQL );

        for ( String in : bundle.inClauses ) {

            // Argument 0 is the IN clause and argument 1 the property criteria; any literal {0}
            // still left after formatting is replaced by the IN clause once more.
            String sql = CMMessageFormat.format( bundle.sql, in, fazCriteria );
            if ( sql.contains( "{0}" ) )
                sql = StringTools.searchAndReplace( sql, "{0}", in );

            boolean fetchDataSets = false;
            Query<?> query;
            // When the SQL still holds %A, it is parsed against ArtData and rows are read through
            // the fetch loop below; otherwise rows are read as key objects.
            if ( sql.contains( "%A" ) ) {

                fetchDataSets = true;
                sql = DataHandler.parseSQL( new ArtData(), sql );
                query = new Query<ArtData>( sql, ArtData.class, sqlAcc );
            }
            else {

                query = new Query<ArtKeyObj>( sql, ArtKeyObj.class, sqlAcc );
            }
            // Positions 0 and 1 are bound on every query, so the page bounds take positions 2 and
            // 3.
            query.bind( 0, config.getTimeOfLastExport() );
            query.bind( 1, GenericPropertyOwnerEnum.Price.value );
            if ( bundle.bindPageRange ) {

                query.bind( 2, config.getPageRange().getFirstPage() );
                query.bind( 3, config.getPageRange().getLastPage() );
            }
            if ( fetchDataSets ) {

                // The statement is executed directly and rows are pulled one at a time. Each loop
                // pass handles the row fetched in the previous pass, so the first pass, with a
                // null dataSetData, only chooses the target object for the first fetch.
                sqlAcc.execute();
                AbstractDataSet dataSetData = null;
                ArtKeyObj artKey;
                ArtData artData;
                do {

                    if ( dataSetData != null ) {

                        // A full ArtData row adds its key and goes into the cache. An ArtData
                        // target is only chosen when cache is non-null, so this put never meets a
                        // null cache.
                        if ( dataSetData instanceof ArtData ) {

                            artData = (ArtData)dataSetData;
                            artKey = artData.createKeyObj();
                            keys.articleKeys.add( artKey );
                            cache.put( artKey, artData );
                        }
                        else {

                            artKey = (ArtKeyObj)dataSetData;
                            keys.articleKeys.add( artKey );
                        }
                    }
                    // fetch full data sets only while the cache has room for them
                    if ( cache != null && cache.size() <= cache.getMaximumEntryCount() )
                        dataSetData = new ArtData();
                    else
                        dataSetData = new ArtKeyObj();
                }
                while ( DataHandler.fetchRow( dataSetData, sqlAcc, null ) );
            }
            else {

                // Key-only queries add their whole result; the unchecked cast holds because the
                // query was built for ArtKeyObj.
                keys.articleKeys.addAll( (List<ArtKeyObj>) query.list() );
            }
        }
    }

    /**
     * Chooses how the base SQL is wrapped and which IN clauses drive it. A filter export, with no
     * element keys and no search folder, uses variant IN clauses; any other export uses element IN
     * clauses.
     */
    @Override
    protected QueryBundle getQueryBundle( DeltaKeyConfig config, String baseSQL, boolean useOptSQL )
            throws ComoException {

        QueryBundle q = new QueryBundle();
        if ( config.getElementKeys().isEmpty() && !config.isSearchfolderExport() ) {

            // export by filter ignores the delta keys of parent elements
            if ( config.getPageRange() != null ) {

                q.sql = CMMessageFormat.format( getSupplierForWP().get(), baseSQL );
                q.bindPageRange = true;
            }
            else if ( useOptSQL ) {

                String kavSql = new ContributorART_OPT_KAVSupplier().get();
                // A leading {0} in the optimized variant SQL is stripped, three characters, before
                // that SQL is formatted into the base SQL as its argument.
                if ( kavSql.startsWith( "{0}" ) ) {

                    kavSql = kavSql.substring( 3, kavSql.length() );
                }
                q.sql = CMMessageFormat.format( baseSQL, kavSql );
            }
            else {

                q.sql = CMMessageFormat.format( getSupplierForKAV().get(), baseSQL );
            }
            q.inClauses = getVariantsInClauses( config );
        }
        else {

            if ( useOptSQL ) {

                q.sql = baseSQL;
                q.inClauses = getElementsInClauses( config );
            }
            else {

                q.sql = CMMessageFormat.format( getSupplierForPRO().get(), baseSQL );
                q.inClauses = getElementsInClauses( config );
            }
            // With no element IN clauses, a single clause for the pair (0, 0) is used so the query
            // still runs once.
            if ( q.inClauses == null || q.inClauses.length == 0 )
                q.inClauses = SqlTools.getInClauses( new int[] { 0, 0 }, 2 );
        }
        return q;
    }

    /**
     * Builds an SQL condition that matches rows whose fty flag and mapped faz flag disagree, for
     * each excluded user field index from 14 to 18; any other index adds nothing.
     */
    private static String getExportPropertyTypeCriteria( DeltaKeyConfig config ) {

        List<String> parts = new ArrayList<String>();

        /*
         * detect changes in case of excluding a property type
         *
         * ftyIdx -> fazIdx
         * -------------------
         * ( 14 ->  6 )
         * ( 15 ->  7 )
         * ( 16 ->  8 )
         * ( 17 ->  9 )
         * ( 18 -> 10 )
         */
        int fazIdx;
        if ( config.getDiffExcludeAttrUsrFlds() != null ) {

            for ( int ftyIdx : config.getDiffExcludeAttrUsrFlds() ) {

                // 0: no mapped fazIdx
                fazIdx = 0;
                switch ( ftyIdx ) {

                    case 14:
                        fazIdx = 6;
                        break;
                    case 15:
                        fazIdx = 7;
                        break;
                    case 16:
                        fazIdx = 8;
                        break;
                    case 17:
                        fazIdx = 9;
                        break;
                    case 18:
                        fazIdx = 10;
                        break;
                }
                if ( fazIdx > 0 ) {

                    // Example: ftyIdx 15 maps to fazIdx 7 and gives ( fty15 = YES AND faz7 <> NO )
                    // OR ( fty15 <> NO AND faz7 = YES ), with the real column names taken from the
                    // data classes.
                    parts.add( CMMessageFormat.format(
                            "( {0} = {2} AND {1} <> {3} ) OR ( {0} <> {3} AND {1} = {2} )",
                            FtyData.getFtyFieldName( ftyIdx ),
                            FazData.getFazFieldName( fazIdx ),
                            PropFixedFieldsEnum.VALUE_YES.value,
                            PropFixedFieldsEnum.VALUE_NO.value ) );
                }
            }
        }
        String fazCriteria;
        // No parts give an empty string and one part is used as is. Several parts are each put in
        // parentheses and joined with OR inside an outer pair, for example ( ( p1 ) OR ( p2 ) ).
        switch ( parts.size() ) {

            case 0:
                fazCriteria = "";
                break;

            case 1: {

                fazCriteria = parts.get( 0 );
            }
            break;

            default: {

                StringBuilder buf = new StringBuilder();
                buf.append( "( " );
                int n = parts.size();
                for ( int i = 0; i < n; i++ ) {

                    if ( i > 0 ) {

                        buf.append( " OR " );
                    }
                    buf.append( "( " ).append( parts.get( i ) ).append( " )" );
                }
                buf.append( " )" );
                fazCriteria = buf.toString();
            }
            break;
        }
        return fazCriteria;
    }

    protected Supplier<String> getSupplier() {

        return new ContributorARTSupplier();
    }

    protected Supplier<String> getSupplierForWP() {

        return new ContributorART_WPSupplier();
    }

    protected Supplier<String> getSupplierForKAV() {

        return new ContributorART_KAVSupplier();
    }

    protected Supplier<String> getSupplierForPRO() {

        return new ContributorART_PROSupplier();
    }
}
