/*
 * Reads the indexed-search settings from central configuration and the indexing job history, and
 * turns them into typed values and an IndexingRequest. The boolean switches all read a key under
 * "LAGO" / "IndexedSearch", or "Features" for the project archive, and treat only "y" in any case
 * as true. getDefaultIndexingRequest ties the pieces together: it combines the last successful
 * full-text run date, the resolved default language, the passed thread and chunk sizes, and every
 * switch into one request.
 */
package com.drasalor.lago.lfc.indexing.utils;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.model.datasets.IjoData;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.enums.IndexingJobTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

public final class IndexedSearchConfigUtils {
    /**
     * Private constructor. The class holds only static helpers and is never instantiated.
     */
    private IndexedSearchConfigUtils() {

    }

    public static boolean isConsiderPlaceholdersCC( IAccessor accessor ) throws ComoException {
        // "y".equalsIgnoreCase returns false for null, so a missing key counts as disabled. The
        // same holds for every switch below.
        return "y".equalsIgnoreCase( accessor.getValue( "LAGO", "IndexedSearch", "ConsiderPlaceholders" ) );
    }

    public static boolean isComponentIndexingEnabledCC( IAccessor accessor ) throws ComoException {
        return "y".equalsIgnoreCase( accessor.getValue( "LAGO", "IndexedSearch", "EnableComponentIndexing" ) );
    }

    public static boolean isComponentIndexingArchiveableCC( IAccessor accessor ) throws ComoException {
        return "y".equalsIgnoreCase( accessor.getValue( "LAGO", "IndexedSearch", "ArchiveableComponentIndex" ) );
    }

    public static boolean isArticleIndexingEnabledCC( IAccessor accessor ) throws ComoException {
        return "y".equalsIgnoreCase( accessor.getValue( "LAGO", "IndexedSearch", "EnableArticleIndexing" ) );
    }

    public static boolean isElementIndexingEnabledCC( IAccessor accessor ) throws ComoException {
        return "y".equalsIgnoreCase( accessor.getValue( "LAGO", "IndexedSearch", "EnableElementIndexing" ) );
    }

    public static boolean isPropertyIndexingEnabledCC( IAccessor accessor ) throws ComoException {
        return "y".equalsIgnoreCase( accessor.getValue( "LAGO", "IndexedSearch", "EnablePropertyIndexing" ) );
    }

    public static boolean isPriceIndexingEnabledCC( IAccessor accessor ) throws ComoException {
        return "y".equalsIgnoreCase( accessor.getValue( "LAGO", "IndexedSearch", "EnablePriceIndexing" ) );
    }

    public static boolean isAssetIndexingEnabledCC( IAccessor accessor ) throws ComoException {
        return "y".equalsIgnoreCase( accessor.getValue( "LAGO", "IndexedSearch", "EnableAssetIndexing" ) );
    }

    public static boolean isIndexingEnabled( IAccessor accessor ) throws ComoException {
        // True as soon as one of the component, article, element, property or price switches is
        // on. Evaluation stops at the first true one, and the asset switch is not consulted here.
        return isComponentIndexingEnabledCC( accessor ) || isArticleIndexingEnabledCC( accessor ) || isElementIndexingEnabledCC( accessor ) || isPropertyIndexingEnabledCC( accessor )
                || isPriceIndexingEnabledCC( accessor );
    }

    /**
     * Returns the enabled entity types in the fixed order article, property, price, element,
     * component. If no switch is on, it returns an empty list.
     */
    public static Collection< LagoDbObjType > getTargetEntities( IAccessor accessor ) throws ComoException {
        Collection< LagoDbObjType > targetEntities = new ArrayList<>();
        if( isArticleIndexingEnabledCC( accessor ) ) {
            targetEntities.add( LagoDbObjType.DBOBJTYPE_ART );
        }
        if( isPropertyIndexingEnabledCC( accessor ) ) {
            targetEntities.add( LagoDbObjType.DBOBJTYPE_AFL );
        }
        if( isPriceIndexingEnabledCC( accessor ) ) {
            targetEntities.add( LagoDbObjType.DBOBJTYPE_PRS );
        }
        if( isElementIndexingEnabledCC( accessor ) ) {
            targetEntities.add( LagoDbObjType.DBOBJTYPE_PRO );
        }
        if( isComponentIndexingEnabledCC( accessor ) ) {
            targetEntities.add( LagoDbObjType.DBOBJTYPE_KOM );
        }
        return targetEntities;
    }

    public static String getXMPFields( IAccessor accessor ) throws ComoException {
        return accessor.getValue( "LAGO", "IndexedSearch", "IndexableXMPFields" );
    }

    /**
     * Splits the configured field string on ";". For example, "title;creator" gives [title,
     * creator]. A null or empty setting gives an empty list rather than null. String.split drops
     * trailing empty parts, so "a;" gives only [a].
     */
    public static Collection< String > getXMPFieldList( IAccessor accessor ) throws ComoException {
        Collection< String > xmpList = new ArrayList<>();
        String xmpFields = getXMPFields( accessor );
        if( null != xmpFields && 0 < xmpFields.length() ) {
            xmpList.addAll( Arrays.asList( xmpFields.split( ";" ) ) );
        }
        return xmpList;
    }

    public static String getDefaultLanguage( IAccessor accessor ) throws ComoException {
        return accessor.getValue( "LAGO", "IndexedSearch", "DefaultLanguage" );
    }

    public static boolean isProjectArchiveEnabledCC( IAccessor accessor ) throws ComoException {
        return "y".equalsIgnoreCase( accessor.getValue( "LAGO", "Features", "ProjectArchive" ) );
    }

    /**
     * Returns the latest start date of indexing jobs with status 0 and the full-text job type. If
     * no row is found, or the value is null or before the epoch, it falls back to new Date(0), so
     * the result is never null.
     */
    public static Date getLastRunDate( SQLAccess sqlAcc ) throws ComoException {
        Date lastRunDate = new Date( 0 );
        String sql = "SELECT MAX( ijostad ) FROM %T WHERE ijostas = 0 AND ijotyps = " + IndexingJobTypeEnum.FULLTEXT_INDEXING.value;
        // DataHandler.parseSQL prepares the statement against IjoData before compile, which
        // resolves the %T in the query.
        sql = DataHandler.parseSQL( new IjoData(), sql, null, null, false );
        sqlAcc.compile( sql );
        sqlAcc.execute();
        if( sqlAcc.fetch() ) {
            lastRunDate = sqlAcc.getDateValue( 0 );
            if( null == lastRunDate || 0 > lastRunDate.getTime() ) {
                lastRunDate = new Date( 0 );
            }
        }
        // endSelect is reached whether or not a row was fetched, closing the select on the shared
        // cursor.
        sqlAcc.endSelect();
        return lastRunDate;
    }

    /**
     * Returns the first language whose locale matches the argument, ignoring case. A null locale
     * or no match gives null, so callers must handle a missing language.
     */
    public static LanData getDefaultLanguage( String locale, SQLAccess sqlAcc ) throws ComoException {
        LanData result = null;
        if( null != locale ) {
            LanguageFilter filter = new LanguageFilter( sqlAcc );
            LanData[] lanDatas = filter.getLanguages();
            for( LanData lanData : lanDatas ) {
                if( locale.equalsIgnoreCase( lanData.getLanlocc() ) ) {
                    result = lanData;
                    break;
                }
            }
        }
        return result;
    }

    public static int getThreadCount( IAccessor accessor ) throws ComoException {
        // The fourth argument is the fallback, so with no setting the indexer runs
        // single-threaded.
        return accessor.getIntValue( "LAGO", "IndexedSearch", "ThreadCount", 1 );
    }

    public static int getChunkSize( IAccessor accessor ) throws ComoException {
        // If the chunk size is not configured, it defaults to 1000.
        return accessor.getIntValue( "LAGO", "IndexedSearch", "ChunkSize", 1000 );
    }

    public static IndexingRequest getDefaultIndexingRequest( boolean isDebug, int threadCount, int chunkSize, SQLAccess sqlAcc, IAccessor accessor ) throws ComoException {
        IndexingRequest indexingRequest = new IndexingRequest( isDebug );
        indexingRequest.setReferenceDate( getLastRunDate( sqlAcc ) );
        // Two-step lookup: the configured locale string is resolved to a LanData through the
        // language filter. If nothing matches, the request's default language is null.
        indexingRequest.setDefaultLanguage( IndexedSearchConfigUtils.getDefaultLanguage( IndexedSearchConfigUtils.getDefaultLanguage( accessor ), sqlAcc ) );
        indexingRequest.setThreadCount( threadCount );
        indexingRequest.setChunkSize( chunkSize );
        indexingRequest.setUseComponents( IndexedSearchConfigUtils.isComponentIndexingEnabledCC( accessor ) );
        indexingRequest.setConsiderPlaceholders( IndexedSearchConfigUtils.isConsiderPlaceholdersCC( accessor ) );
        indexingRequest.setUseArticles( IndexedSearchConfigUtils.isArticleIndexingEnabledCC( accessor ) );
        indexingRequest.setUseArticleProperties( IndexedSearchConfigUtils.isPropertyIndexingEnabledCC( accessor ) );
        indexingRequest.setUseArticlePrices( IndexedSearchConfigUtils.isPriceIndexingEnabledCC( accessor ) );
        indexingRequest.setUseElements( IndexedSearchConfigUtils.isElementIndexingEnabledCC( accessor ) );
        indexingRequest.setUseAssets( IndexedSearchConfigUtils.isAssetIndexingEnabledCC( accessor ) );
        indexingRequest.setXMPFields( IndexedSearchConfigUtils.getXMPFieldList( accessor ) );
        return indexingRequest;
    }
}
