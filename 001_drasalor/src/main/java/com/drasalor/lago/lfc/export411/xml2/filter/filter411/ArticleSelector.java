/*
 * Collects the article keys (artkeyi, artkavkeyi) to export, either for whole variants, optionally
 * narrowed to a page range, or for a given list of elements. getCommand builds the SQL text with a
 * $k$ placeholder, and Screwdriver expands it into one or more statements; each statement's rows
 * are fetched into a shared result list. When all four reference flags are set,
 * addArticleReferences then adds the articles that the found ones reference, repeating until no
 * new key turns up. filterExistingKeys keeps only the candidate keys that exist in art.
 */
package com.drasalor.lago.lfc.export411.xml2.filter.filter411;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * This class handles the selection of articles belonging to a given set of keys.
 *
 * Hence you can choose to fetch the articles for all elements on a given page or the articles related to a predefined
 * set of specified articles.
 *
 * Likewise you can select only that subset of articles which got changes and / or references related to a specific time
 * window.
 *
 */
public final class ArticleSelector
{
    /**
     * Builds the article select for the given variants. At most one base filter applies: page
     * range, then element assignment, then plain variant membership. An optional time-window
     * filter is then joined with AND. Every $k$ stands for a variant IN list, and generateClauses
     * yields the final statements. The text ends with a space so that callers can append ORDER BY
     * or a closing parenthesis directly.
     */
    static String[] getCommand(
            final List< KavKeyObj > variants, final boolean exportProducts, final PageRange pageRange,
            final Date timeOfLastExport )
    {
        final StringBuilder oQuery = new StringBuilder();

        /*
         * Select all articles of the provided variants and belonging to the provided elements.
         */
        {
            oQuery.append( "SELECT artkeyi, artkavkeyi FROM art WHERE " );

            // The page range wins over exportProducts: when both are given, only articles assigned
            // through aez to pro rows inside the :1/:2 page bounds are selected.
            if ( pageRange != null )
            {
                // Select all articles filtered by the provided page range (we have to check both page borders!).
                oQuery.append( "( artkeyi, artkavkeyi ) IN ( SELECT aezartkeyi, aezkavkeyi FROM aez WHERE ( aezprokeyi,"
                        + " aezkavkeyi ) IN ( SELECT prokeyi, prokavkeyi FROM pro WHERE prosnli >= :1 AND prosnei"
                        + " <= :2 AND prokavkeyi IN $k$ ) ) " );
            }
            else if ( exportProducts )
            {
                // Select all articles that are related to elements of the provided variants.
                oQuery.append( "( artkeyi, artkavkeyi ) IN ( SELECT aezartkeyi, aezkavkeyi FROM aez WHERE"
                        + " aezkavkeyi IN $k$ ) " );
            }
            else
            {
                // Neither a page range nor product export: take every article of the variants,
                // with or without element assignments.
                oQuery.append( "artkavkeyi IN $k$ " );
            }
        }

        // Filter that amount of articles further by the provided time window.
        if ( timeOfLastExport != null )
        {
            // Keeps an article only if it changed since :3, or if any row referring to it did: its
            // prs or afl rows, or lnk rows whose master is the variant's kavkatkeyi, the variant
            // itself, the katktykeyi of its kat row, or kavkvtkeyi. UNION removes duplicates
            // inside this subquery.
            oQuery.append( "AND ( artkeyi, artkavkeyi ) IN ( SELECT artkeyi, artkavkeyi FROM art WHERE artkavkeyi IN "
                    + "$k$ AND artdlad >= :3 UNION SELECT /*+ INDEX(prs prs_i2) */ prsartkeyi, prskavkeyi FROM prs "
                    + "WHERE prskavkeyi IN $k$ AND prsdlad >= :3 UNION SELECT /*+ INDEX(afl afl_i2) */ aflartkeyi, "
                    + "aflkavkeyi FROM afl WHERE aflkavkeyi IN $k$ AND afldlad >= :3 UNION SELECT /*+"
                    + " Ordered INDEX(lnk lnk_i5)*/ lnksobkeyi, kavkeyi FROM kav, lnk WHERE kavkeyi IN $k$ AND lnktyps"
                    + " = 1 AND lnkmtys = 130 AND lnkmaskeyi = kavkatkeyi AND lnkdlad >= :3 UNION SELECT /*+"
                    + " Ordered INDEX(lnk lnk_i5)*/ lnksobkeyi, lnkmaskeyi FROM lnk WHERE lnktyps = 1 AND lnkmtys ="
                    + " 270 AND lnkmaskeyi IN $k$ AND lnkdlad >= :3 UNION SELECT /*+ "
                    + "Ordered INDEX(lnk lnk_i5)*/ lnksobkeyi, kavkeyi FROM kav, kat, lnk WHERE kavkeyi IN $k$ AND katkeyi = kavkatkeyi "
                    + "AND lnktyps = 1 AND lnkmtys = 100 AND lnkmaskeyi = katktykeyi AND lnkdlad >= :3 UNION SELECT /*+"
                    + " Ordered INDEX(lnk lnk_i5)*/ lnksobkeyi, kavkeyi FROM kav, lnk WHERE kavkeyi IN $k$ AND lnktyps"
                    + " = 1 AND lnkmtys = 110 AND lnkmaskeyi = kavkvtkeyi AND lnkdlad >= :3 ) " );
        }

        // The variants are handed over so that each $k$ can be filled with their keys, so the
        // result may hold several statements for one variant list.
        return Screwdriver.generateClauses( oQuery.toString(), variants );
    }

    public static List< ArtKeyObj > getArticlesForVariants(
            final SQLAccess sqlAcc, final KtyKeyObj projectTypeKey, final KatKeyObj catalogKey,
            final List< KavKeyObj > variants, final boolean exportArticles, final boolean exportProducts,
            final PageRange pageRange, final Date timeOfLastExport, final boolean exportArticleReferences,
            final boolean bExportReferencedArticlesWithoutElements )
        throws ComoException
    {
        // Returns the shared immutable empty list, so callers must not add to the result in this
        // case.
        if ( !exportArticles )
        {
            return Collections.emptyList();
        }

        // Calculate the sql select statements.
        final String[] selects = getCommand( variants, exportProducts, pageRange, timeOfLastExport );

        // Read keys of articles that fulfill the filter criterias.
        final List< ArtKeyObj > articles = new ArrayList<>();
        for ( final String select : selects )
        {
            // Every statement feeds the same articles list, and pageRange and timeOfLastExport
            // travel along for the :1, :2 and :3 parameters.
            Screwdriver.fetchObjects(
                sqlAcc, select + "ORDER BY artkeyi, artkavkeyi", articles, new ArtKeyObj(), pageRange,
                timeOfLastExport );
        }

        // References are only followed when articles, products, references and
        // referenced-without-elements are all requested. With exportProducts false, the plain
        // article list is returned.
        if ( isAddArticleReferences(
            exportArticles, exportProducts, exportArticleReferences, bExportReferencedArticlesWithoutElements ) )
        {
            addArticleReferences( sqlAcc, variants, projectTypeKey, catalogKey, articles );
        }

        return articles;
    }

    public static List< ArtKeyObj > filterExistingKeys(
            final SQLAccess sqlAcc, final List< ArtKeyObj > listKeysIn )
        throws ComoException
    {
        // The result comes from Arrays.asList, so it is fixed-size: callers may read it or addAll
        // it elsewhere, but not add to it.
        return Arrays.asList( filterExistingKeys( sqlAcc, listKeysIn.toArray( new ArtKeyObj[ 0 ] ) ) );
    }

    public static ArtKeyObj[] filterExistingKeys(
            final SQLAccess sqlAcc, final ArtKeyObj[] arrKeysIn )
        throws ComoException
    {
        List< ArtKeyObj > oListKeysOut = new ArrayList<>();
        // An empty input returns an empty array without touching the database.
        if ( 0 < arrKeysIn.length )
        {
            final String[] inClauses = SqlTools.getInClauses( arrKeysIn, new SqlTools.DataSetKeyDescriptor( ArtKeyObj.class ) );
            String strSQL = DataHandler.parseSQL(
                new ArtKeyObj( ), "SELECT %A FROM %T WHERE (artkeyi, artkavkeyi) IN $IN$", null, null, false );
            // Each IN clause replaces $IN$ in the same parsed template, and the rows of every
            // chunk go into one output list. A key therefore survives only if a matching art row
            // exists.
            for ( int i = 0; i < inClauses.length; i++ )
            {
                Screwdriver.fetchObjects(
                    sqlAcc, StringTools.searchAndReplace( strSQL, "$IN$", inClauses[ i ] ), oListKeysOut, new ArtKeyObj(),
                    null, null );
            }
        }
        return oListKeysOut.toArray( new ArtKeyObj[ 0 ] );
    }

    public static List< ArtKeyObj > getArticlesForElements(
            final SQLAccess sqlAcc, final KtyKeyObj projectTypeKey, final KatKeyObj catalogKey,
            final List< ProKeyObj > elements, final boolean exportArticles, final boolean exportProducts,
            final Date timeOfLastExport, final boolean exportArticleReferences,
            final boolean bExportReferencedArticlesWithoutElements )
        throws ComoException
    {
        // Both flags are required. Otherwise the empty immutable list is returned and no query
        // runs.
        if ( exportArticles && exportProducts )
        {
            final String[] inClauses = Screwdriver.getElementClauses( elements );
            final List< KavKeyObj > kavKeyList = Screwdriver.getElementVariants( elements );

            // Calculate the sql select statements for the variants of the elements.
            final String[] selects = getCommand( kavKeyList, exportProducts, null, timeOfLastExport );

            final List< ArtKeyObj > articles = new ArrayList<>();
            // Every element chunk is crossed with every variant select. The aez join limits the
            // result to articles assigned to these elements, and getCommand takes its aez branch
            // here because exportProducts is true and pageRange is null.
            for ( final String inClause : inClauses )
            {
                for ( final String select : selects )
                {
                    // Restrict the articles to those assigned to the provided elements.
                    final String command = "SELECT aezartkeyi, aezkavkeyi FROM aez WHERE ( aezprokeyi, aezkavkeyi ) IN "
                            + inClause + " AND ( aezartkeyi, aezkavkeyi ) IN ( " + select
                            + " ) ORDER BY aezartkeyi, aezkavkeyi";

                    Screwdriver.fetchObjects( sqlAcc, command, articles, new ArtKeyObj(), null, timeOfLastExport );
                }
            }

            // Keep each article key once, in the order it was first fetched.
            final List< ArtKeyObj > distinctArticles = new ArrayList<>( new LinkedHashSet<>( articles ) );
            articles.clear();
            articles.addAll( distinctArticles );

            // The references are resolved against the variants of the elements, not against the
            // variants of all articles.
            if ( isAddArticleReferences(
                exportArticles, exportProducts, exportArticleReferences, bExportReferencedArticlesWithoutElements ) )
            {
                addArticleReferences( sqlAcc, kavKeyList, projectTypeKey, catalogKey, articles );
            }

            return articles;
        }
        return Collections.emptyList();
    }

    public static boolean isAddArticleReferences(
            final boolean bArticles, final boolean bExportProducts, final boolean bExportArticleReferences,
            final boolean bExportReferencedArticlesWithoutElements )
    {
        // True only when all four flags are true, and the argument order differs from the
        // parameter names used by callers.
        return bExportReferencedArticlesWithoutElements && bArticles && bExportArticleReferences && bExportProducts;
    }

    /**
     * Adds to articlesForVariants, which must be modifiable, every article reachable through
     * article links from it. The links are loaded once and reused in every round. Set membership
     * and removeAll rely on ArtKeyObj equality.
     */
    public static void addArticleReferences(
            final SQLAccess sqlAcc, final List< KavKeyObj > variants, final KtyKeyObj projectTypeKey,
            final KatKeyObj catalogKey, final List< ArtKeyObj > articlesForVariants )
        throws ComoException
    {
        Set< ArtKeyObj > newArticles = new HashSet<>( );
        final ListMap< Integer, LnkData > oMapReferences = getAllArticleReferences(
            sqlAcc, variants, projectTypeKey, catalogKey );

        newArticles.addAll( getReferencedArticles(
            articlesForVariants, variants, oMapReferences, sqlAcc ) );
        newArticles.removeAll( articlesForVariants );
        articlesForVariants.addAll( newArticles );

        if ( !newArticles.isEmpty( ) )
        {
            // Breadth-first closure: each round expands only the keys found in the previous round.
            // Example: A links to B and B links to C. The first pass adds B, the loop adds C from
            // {B}, and the next round from {C} finds nothing and stops. The loop ends because the
            // database holds finitely many keys and known ones are removed each round.
            while ( true )
            {
                newArticles = new HashSet<>( getReferencedArticles(
                    new ArrayList<>( newArticles ), variants, oMapReferences, sqlAcc ) );

                newArticles.removeAll( articlesForVariants );
                articlesForVariants.addAll( newArticles );

                if ( newArticles.isEmpty( ) )
                {
                    break;
                }
            }
        }
    }

    private static List<ArtKeyObj> getReferencedArticles(
            final List<ArtKeyObj> oListSourceArticles, final List<KavKeyObj> oListTargetVariants, final ListMap<Integer, LnkData> oMapReferences,
            final SQLAccess sqlAcc )
        throws ComoException
    {
        final List<ArtKeyObj> oListReferencedArticles = new ArrayList<>( );

        for ( Iterator<ArtKeyObj> oArtKeyIter = oListSourceArticles.iterator( ); oArtKeyIter.hasNext( ); )
        {
            final ArtKeyObj oArtKey = oArtKeyIter.next( );

            // References are looked up by artkeyi alone, so the source article's variant does not
            // limit which links apply.
            if ( oMapReferences.containsKey( oArtKey.getArtkeyi( ) ) )
            {
                final List<ArtKeyObj> listKeysToFilter = new ArrayList<ArtKeyObj>( );

                // For all references on this article.
                final List<LnkData> listAricleReferences =
                        oMapReferences.get( oArtKey.getArtkeyi() );
                for ( Iterator<LnkData> itrReference = listAricleReferences.iterator( ); itrReference
                    .hasNext( ); )
                {
                    final LnkData oReference = itrReference.next( );

                    // Target article key.
                    final int iTargetArtKeyi = oReference.getLnkdobkeyi( );

                    // Tie this target article to all the variants.
                    for ( Iterator<KavKeyObj> itrVariantKey = oListTargetVariants.iterator( ); itrVariantKey.hasNext( ); )
                    {
                        final KavKeyObj oVariantKey = itrVariantKey.next( );

                        // Each link target is paired with every target variant. For example,
                        // target 42 with variants 7 and 9 gives (42,7) and (42,9), and
                        // filterExistingKeys then keeps only the pairs present in art.
                        listKeysToFilter.add(
                            new ArtKeyObj( iTargetArtKeyi, oVariantKey.getKavkeyi( ) ) );
                    }
                }

                // Filter existing article keys.
                oListReferencedArticles.addAll( filterExistingKeys( sqlAcc, listKeysToFilter ) );
            }
        }
        return oListReferencedArticles;
    }

    private static ListMap< Integer, LnkData > getAllArticleReferences(
            final SQLAccess sqlAcc, final List< KavKeyObj > oListTargetVariants, final KtyKeyObj ktyKey,
            final KatKeyObj katKey )
        throws ComoException
    {
        final ListMap< Integer, LnkData > oMapReferences = new ListMap<>( );
        // Loads links of the article link type whose master is either the given catalog or the
        // given project type, restricted to links whose source article exists in one of the target
        // variants.
        final String strSQLTemplate = "SELECT %A FROM %T WHERE "
                + "lnktyps = :1 AND "
                + "( (lnkmaskeyi = :2 AND lnkmtys = :3) OR (lnkmaskeyi = :4 AND lnkmtys = :5) ) AND "
                + "EXISTS (SELECT artkeyi FROM art WHERE artkeyi = lnksobkeyi AND artkavkeyi IN $IN$ )";

        final String[] inClauses = SqlTools.getInClauses(
            oListTargetVariants, new SqlTools.DataSetKeyDescriptor( KavKeyObj.class ) );

        String strSQL = DataHandler.parseSQL( new LnkData( ), strSQLTemplate, null, null, false );
        for ( String inClause : inClauses )
        {
            sqlAcc.compile( StringTools.searchAndReplace( strSQL, "$IN$", inClause ) );

            // The parameters are bound by position starting at index 0, in the order of :1 to :5,
            // and katKey and ktyKey must be non-null.
            int argIndex = 0;
            sqlAcc.bind( argIndex++, LinkTypeEnum.ARTICLES.value );
            sqlAcc.bind( argIndex++, katKey.getKatkeyi( ) );
            sqlAcc.bind( argIndex++, LinkMasterTypeEnum.CATALOG.value );
            sqlAcc.bind( argIndex++, ktyKey.getKtykeyi( ) );
            sqlAcc.bind( argIndex++, LinkMasterTypeEnum.PROJECT_TYPE.value );

            sqlAcc.execute( );

            while ( sqlAcc.fetch( ) )
            {
                final LnkData lnk = new LnkData( );
                DataHandler.getRow( lnk, sqlAcc, 0 );
                // The map is keyed by the link's source article. ListMap.add groups several links
                // per article, and these groups are what getReferencedArticles walks.
                oMapReferences.add( lnk.getLnksobkeyi( ), lnk );
            }
        }
        return oMapReferences;
    }

    /**
     * The constructor is private, so callers use the static methods directly.
     */
    private ArticleSelector( )
    {}
}
