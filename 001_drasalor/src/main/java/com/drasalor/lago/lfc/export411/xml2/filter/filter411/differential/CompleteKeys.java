/*
 * Completes lists of document, element, article and article-assignment keys so that each base
 * object in a list carries every requested catalog variant that exists in the database. Each
 * public method takes the same path: it groups the given keys by base key into sets of variant
 * keys, drops base keys whose set already equals the requested variants, queries the matching
 * table for the remaining base keys limited to the requested variants, and appends each returned
 * row whose variant was not yet in the list. The caller's list is extended in place and nothing is
 * removed from it.
 */
package com.drasalor.lago.lfc.export411.xml2.filter.filter411.differential;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class is responsible for generating complete sets of keys for objects with 
 * variant relations (dokumente, elemente, artikel and artikelzuordnungen). It
 * searches the keys for missing database entries and adds only key combinations
 * that are not already part of a given set of keys.
 *
 */
public class CompleteKeys 
{
    /**
     * Database access used by every query; set once by the constructor.
     */
    private SQLAccess sqlAcc;
    
    public CompleteKeys( SQLAccess sqlAcc )
    {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Appends to dokKeyList each dok row that shares a document key with a list entry, carries a
     * variant from kavKeyList and is not yet in the list. Example: with variants {1,2,3}, document
     * 10 listed with variants 1 and 2 and document 11 with 1, 2 and 3 lead to a query for document
     * 10 only, and of its rows only the one with variant 3 is appended. Variants without a row in
     * the table are not added.
     */
    public void addDocumentVariants( List< DokKeyObj > dokKeyList, Set< KavKeyObj > kavKeyList ) throws ComoException
    {
        // Maps each document key to the variant keys the list already holds for it; duplicate list
        // entries collapse into one set element.
        Map< Integer, Set< KavKeyObj > > baseKeys = new HashMap< Integer, Set< KavKeyObj > >();
        for( DokKeyObj dokKey : dokKeyList )
        {
            Integer baseKey = dokKey.getDokkeyi();
            Set< KavKeyObj > kavList = baseKeys.get( baseKey );
            if( kavList == null )
            {
                kavList = new HashSet< KavKeyObj >();
                baseKeys.put( baseKey, kavList );
            }
            kavList.add( new KavKeyObj( dokKey.getDokkavkeyi() ) );
        }
        // The key set is copied because removing map entries while iterating the map's own key set
        // would fail.
        for( Integer baseKey : new HashSet< Integer > ( baseKeys.keySet() ) )
        {
            // Equal sets mean the document already has exactly the requested variants; a set
            // holding a variant outside kavKeyList is not equal and stays.
            if( baseKeys.get( baseKey ).equals( kavKeyList ) )
            {
                baseKeys.remove( baseKey );
            }
        }
        // When every document is already complete, no query is issued.
        if( baseKeys.size() > 0 )
        {
            // One query runs for each combination of document-key fragment and variant fragment
            // returned by getInClauses.
            for( String inDOK : SqlTools.getInClauses( baseKeys.keySet(), new SqlTools.IntegerDescriptor() ) )
            {
                for( String inKAV : SqlTools.getInClauses( kavKeyList, new SqlTools.DataSetKeyDescriptor( KavKeyObj.class ) ) )
                {
                    Query< DokKeyObj > query = new Query< DokKeyObj > ( "SELECT %A FROM dok WHERE dokkeyi IN " + inDOK + " AND dokkavkeyi IN " + inKAV, DokKeyObj.class, sqlAcc );
                    for( DokKeyObj dokKey : query.list() )
                    {
                        // Never null here, because the query only returns document keys taken from
                        // the map.
                        Set< KavKeyObj > kavList = baseKeys.get( dokKey.getDokkeyi() );
                        if( !kavList.contains( new KavKeyObj( dokKey.getDokkavkeyi() ) ) )
                        {
                            dokKeyList.add( dokKey );
                        }
                    }
                }
            }
        }
    }

    /**
     * Same procedure as addDocumentVariants, applied to pro rows keyed by prokeyi and prokavkeyi,
     * appending missing element variants to proKeyList.
     */
    public void addElementVariants( List< ProKeyObj > proKeyList, Set< KavKeyObj > kavKeyList ) throws ComoException
    {
        Map< Integer, Set< KavKeyObj > > baseKeys = new HashMap< Integer, Set< KavKeyObj > >();
        for( ProKeyObj proKey : proKeyList )
        {
            Integer baseKey = proKey.getProkeyi();
            Set< KavKeyObj > kavList = baseKeys.get( baseKey );
            if( kavList == null )
            {
                kavList = new HashSet< KavKeyObj >();
                baseKeys.put( baseKey, kavList );
            }
            kavList.add( new KavKeyObj( proKey.getProkavkeyi() ) );
        }
        for( Integer baseKey : new HashSet< Integer > ( baseKeys.keySet() ) )
        {
            if( baseKeys.get( baseKey ).equals( kavKeyList ) )
            {
                baseKeys.remove( baseKey );
            }
        }
        if( baseKeys.size() > 0 )
        {
            for( String inPRO : SqlTools.getInClauses( baseKeys.keySet(), new SqlTools.IntegerDescriptor() ) )
            {
                for( String inKAV : SqlTools.getInClauses( kavKeyList, new SqlTools.DataSetKeyDescriptor( KavKeyObj.class ) ) )
                {
                    Query< ProKeyObj > query = new Query< ProKeyObj > ( "SELECT %A FROM pro WHERE prokeyi IN " + inPRO + " AND prokavkeyi IN " + inKAV, ProKeyObj.class, sqlAcc );
                    for( ProKeyObj proKey : query.list() )
                    {
                        Set< KavKeyObj > kavList = baseKeys.get( proKey.getProkeyi() );
                        if( !kavList.contains( new KavKeyObj( proKey.getProkavkeyi() ) ) )
                        {
                            proKeyList.add( proKey );
                        }
                    }
                }
            }
        }
    }

    /**
     * Same procedure as addDocumentVariants, applied to art rows keyed by artkeyi and artkavkeyi,
     * appending missing article variants to artKeyList.
     */
    public void addArticleVariants( List< ArtKeyObj > artKeyList, Set< KavKeyObj > kavKeyList ) throws ComoException
    {
        Map< Integer, Set< KavKeyObj > > baseKeys = new HashMap< Integer, Set< KavKeyObj > >();
        for( ArtKeyObj artKey : artKeyList )
        {
            Integer baseKey = artKey.getArtkeyi();
            Set< KavKeyObj > kavList = baseKeys.get( baseKey );
            if( kavList == null )
            {
                kavList = new HashSet< KavKeyObj >();
                baseKeys.put( baseKey, kavList );
            }
            kavList.add( new KavKeyObj( artKey.getArtkavkeyi() ) );
        }
        for( Integer baseKey : new HashSet< Integer > ( baseKeys.keySet() ) )
        {
            if( baseKeys.get( baseKey ).equals( kavKeyList ) )
            {
                baseKeys.remove( baseKey );
            }
        }
        if( baseKeys.size() > 0 )
        {
            for( String inART : SqlTools.getInClauses( baseKeys.keySet(), new SqlTools.IntegerDescriptor() ) )
            {
                for( String inKAV : SqlTools.getInClauses( kavKeyList, new SqlTools.DataSetKeyDescriptor( KavKeyObj.class ) ) )
                {
                    Query< ArtKeyObj > query = new Query< ArtKeyObj > ( "SELECT %A FROM art WHERE artkeyi IN " + inART + " AND artkavkeyi IN " + inKAV, ArtKeyObj.class, sqlAcc );
                    for( ArtKeyObj artKey : query.list() )
                    {
                        Set< KavKeyObj > kavList = baseKeys.get( artKey.getArtkeyi() );
                        if( !kavList.contains( new KavKeyObj( artKey.getArtkavkeyi() ) ) )
                        {
                            artKeyList.add( artKey );
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like addDocumentVariants, but an assignment's base key is two numbers, so incomplete
     * base keys are matched as column pairs against aez rows and missing variants are appended to
     * aezKeyList.
     */
    public void addArticleAssignmentVariants( List< AezKeyObj > aezKeyList, Set< KavKeyObj > kavKeyList ) throws ComoException
    {
        Map< ProKeyObj, Set< KavKeyObj > > baseKeys = new HashMap< ProKeyObj, Set< KavKeyObj > >();
        for( AezKeyObj aezKey : aezKeyList )
        {
            // base key is the pair ( element key, article key ) of the assignment
            ProKeyObj baseKey = new ProKeyObj( aezKey.getAezprokeyi(), aezKey.getAezartkeyi() );
            Set< KavKeyObj > kavList = baseKeys.get( baseKey );
            if( kavList == null )
            {
                kavList = new HashSet< KavKeyObj >();
                baseKeys.put( baseKey, kavList );
            }
            kavList.add( new KavKeyObj( aezKey.getAezkavkeyi() ) );
        }
        // Flat list of the incomplete pairs, element key followed by article key, used to build
        // the pair IN clause.
        IntArray baseKeys2 = new IntArray();
        for( ProKeyObj baseKey : new HashSet< ProKeyObj > ( baseKeys.keySet() ) )
        {
            if( baseKeys.get( baseKey ).equals( kavKeyList ) )
            {
                baseKeys.remove( baseKey );
            }
            else
            {
                baseKeys2.add( baseKey.getProkeyi() );
                // The pair was stored with the article key in ProKeyObj's second slot, so
                // getProkavkeyi yields the article key. Example: assignment (element 5, article 7)
                // adds 5, then 7.
                baseKeys2.add( baseKey.getProkavkeyi() );
            }
        }
        if( baseKeys.size() > 0 )
        {
            // The argument 2 matches the two numbers stored per pair in baseKeys2 and the two
            // columns compared in the query.
            for( String inAEZ : SqlTools.getInClauses( baseKeys2, 2 ) )
            {
                for( String inKAV : SqlTools.getInClauses( kavKeyList, new SqlTools.DataSetKeyDescriptor( KavKeyObj.class ) ) )
                {
                    Query< AezKeyObj > query = new Query< AezKeyObj > ( "SELECT %A FROM aez WHERE ( aezprokeyi, aezartkeyi ) IN " + inAEZ + " AND aezkavkeyi IN " + inKAV, AezKeyObj.class, sqlAcc );
                    for( AezKeyObj aezKey : query.list() )
                    {
                        // Rebuilds the key in the same (element, article) form used when filling
                        // the map, so the lookup finds the set.
                        ProKeyObj baseKey = new ProKeyObj( aezKey.getAezprokeyi(), aezKey.getAezartkeyi() );
                        Set< KavKeyObj > kavList = baseKeys.get( baseKey );
                        if( !kavList.contains( new KavKeyObj( aezKey.getAezkavkeyi() ) ) )
                        {
                            aezKeyList.add( aezKey );
                        }
                    }
                }
            }
        }
    }

}
