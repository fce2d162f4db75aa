/*
 * Extends lists of export keys so that each base record listed appears in every requested variant
 * that exists in the database. Each method first groups the caller's keys by base key, gathering
 * the variant keys already present for each base. Base keys whose variant set equals the requested
 * set are dropped, because nothing is missing for them. For the remaining keys it queries the
 * matching table in IN-clause chunks over base keys and requested variants, and appends each
 * returned key whose variant is not yet present. The caller's lists are changed in place, and the
 * constructor's SQL access is used for every query.
 */
package com.drasalor.lago.lfc.export.delta;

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
 * DataSetKey completer for SmartExport delta export.
 * All variants of the base keys are added.
 */
public class CompleteKeys {

    private SQLAccess sqlAcc;

    public CompleteKeys( SQLAccess sqlAcc ) {

        this.sqlAcc = sqlAcc;
    }

    /**
     * Appends to dokKeyList the dok keys of documents already listed, in requested variants those
     * documents lack; kavKeyList is the full set of requested variants.
     */
    public void addDocumentVariants( List<DokKeyObj> dokKeyList, Set<KavKeyObj> kavKeyList )
            throws ComoException {

        // Maps each document key to the set of variant keys it already has in the list; duplicate
        // input keys fold into the set.
        Map<Integer, Set<KavKeyObj>> baseKeys = new HashMap<Integer, Set<KavKeyObj>>();
        Integer baseKey;
        Set<KavKeyObj> kavList;
        KavKeyObj kavKey;
        for ( DokKeyObj dokKey : dokKeyList ) {

            baseKey = dokKey.getDokkeyi();
            kavList = baseKeys.get( baseKey );
            if ( kavList == null ) {

                kavList = new HashSet<KavKeyObj>();
                baseKeys.put( baseKey, kavList );
            }
            kavKey = new KavKeyObj( dokKey.getDokkavkeyi() );
            kavList.add( kavKey );
        }

        // skip if already present
        for ( Integer key : new HashSet<Integer>( baseKeys.keySet() ) ) {

            kavList = baseKeys.get( key );
            // Set equality means the document already has exactly the requested variants, so it is
            // not queried. For example, listed {1,2} against requested {1,2} drops the key, while
            // listed {1} keeps it. Iterating over a copy of the key set is what allows entries to
            // be removed from the map inside the loop.
            if ( kavList.equals( kavKeyList ) ) {

                baseKeys.remove( key );
            }
        }

        // When nothing is left to complete, the method returns without touching the database.
        if ( baseKeys.size() > 0 ) {

            // The nested loops query every pairing of a document-key chunk with a variant chunk,
            // so each combination of remaining document and requested variant is covered.
            String[] inDOKs = SqlTools.getInClauses( baseKeys.keySet(), new SqlTools.IntegerDescriptor() );
            String[] inKAVs = SqlTools.getInClauses( kavKeyList, new SqlTools.DataSetKeyDescriptor( KavKeyObj.class ) );

            Query<DokKeyObj> query;
            for ( String inDOK : inDOKs ) {

                for ( String inKAV : inKAVs ) {

                    query = new Query<DokKeyObj>(
                            "SELECT %A FROM dok WHERE dokkeyi IN " + inDOK + " AND dokkavkeyi IN " + inKAV,
                            DokKeyObj.class, sqlAcc );
                    // kavList is non-null here because the query restricts dokkeyi to keys still
                    // in the map. The contains check skips rows already in the list, so only
                    // missing variants are added.
                    for ( DokKeyObj dokKey : query.list() ) {

                        baseKey = dokKey.getDokkeyi();
                        kavList = baseKeys.get( baseKey );
                        kavKey = new KavKeyObj( dokKey.getDokkavkeyi() );
                        if ( !kavList.contains( kavKey ) ) {

                            dokKeyList.add( dokKey );
                        }
                    }
                }
            }
        }
    }

    /**
     * Completes element keys from the pro table in the same way as documents, grouping by prokeyi
     * and treating prokavkeyi as the variant.
     */
    public void addElementVariants( List<ProKeyObj> proKeyList, Set<KavKeyObj> kavKeyList )
            throws ComoException {

        Map<Integer, Set<KavKeyObj>> baseKeys = new HashMap<Integer, Set<KavKeyObj>>();
        Integer baseKey;
        Set<KavKeyObj> kavList;
        KavKeyObj kavKey;
        for ( ProKeyObj proKey : proKeyList ) {

            baseKey = proKey.getProkeyi();
            kavList = baseKeys.get( baseKey );
            if ( kavList == null ) {

                kavList = new HashSet<KavKeyObj>();
                baseKeys.put( baseKey, kavList );
            }
            kavKey = new KavKeyObj( proKey.getProkavkeyi() );
            kavList.add( kavKey );
        }

        // skip if already present
        for ( Integer key : new HashSet<Integer>( baseKeys.keySet() ) ) {

            kavList = baseKeys.get( key );
            // A key is dropped only on exact equality, so an element that already has more
            // variants than requested is still queried; every row the query returns is then
            // already present, and nothing is added.
            if ( kavList.equals( kavKeyList ) ) {

                baseKeys.remove( key );
            }
        }

        if ( baseKeys.size() > 0 ) {

            String[] inPROs = SqlTools.getInClauses( baseKeys.keySet(), new SqlTools.IntegerDescriptor() );
            String[] inKAVs = SqlTools.getInClauses( kavKeyList, new SqlTools.DataSetKeyDescriptor( KavKeyObj.class ) );

            Query<ProKeyObj> query;
            for ( String inPRO : inPROs ) {

                for ( String inKAV : inKAVs ) {

                    query = new Query<ProKeyObj>(
                            "SELECT %A FROM pro WHERE prokeyi IN " + inPRO + " AND prokavkeyi IN " + inKAV,
                            ProKeyObj.class, sqlAcc );
                    for ( ProKeyObj proKey : query.list() ) {

                        baseKey = proKey.getProkeyi();
                        // The returned row's prokeyi is always one of the remaining map keys,
                        // because it was selected through the IN clause built from them.
                        kavList = baseKeys.get( baseKey );
                        kavKey = new KavKeyObj( proKey.getProkavkeyi() );
                        if ( !kavList.contains( kavKey ) ) {

                            proKeyList.add( proKey );
                        }
                    }
                }
            }
        }
    }

    /**
     * Completes article keys from the art table in the same way, grouping by artkeyi and treating
     * artkavkeyi as the variant.
     */
    public void addArticleVariants( List<ArtKeyObj> artKeyList, Set<KavKeyObj> kavKeyList )
            throws ComoException {

        Map<Integer, Set<KavKeyObj>> baseKeys = new HashMap<Integer, Set<KavKeyObj>>();
        Integer baseKey;
        Set<KavKeyObj> kavList;
        KavKeyObj kavKey;
        for ( ArtKeyObj artKey : artKeyList ) {

            baseKey = artKey.getArtkeyi();
            kavList = baseKeys.get( baseKey );
            if ( kavList == null ) {

                kavList = new HashSet<KavKeyObj>();
                baseKeys.put( baseKey, kavList );
            }
            kavKey = new KavKeyObj( artKey.getArtkavkeyi() );
            kavList.add( kavKey );
        }

        // skip if already present
        for ( Integer key : new HashSet<Integer>( baseKeys.keySet() ) ) {

            kavList = baseKeys.get( key );
            if ( kavList.equals( kavKeyList ) ) {

                baseKeys.remove( key );
            }
        }

        if ( baseKeys.size() > 0 ) {

            String[] inARTs = SqlTools.getInClauses( baseKeys.keySet(), new SqlTools.IntegerDescriptor() );
            String[] inKAVs = SqlTools.getInClauses( kavKeyList, new SqlTools.DataSetKeyDescriptor( KavKeyObj.class ) );

            Query<ArtKeyObj> query;
            for ( String inART : inARTs ) {

                for ( String inKAV : inKAVs ) {

                    query = new Query<ArtKeyObj>(
                            "SELECT %A FROM art WHERE artkeyi IN " + inART + " AND artkavkeyi IN " + inKAV,
                            ArtKeyObj.class, sqlAcc );
                    for ( ArtKeyObj artKey : query.list() ) {

                        baseKey = artKey.getArtkeyi();
                        // The contains check keeps the list free of the variants it started with,
                        // so a row the database returns twice would still be added twice.
                        kavList = baseKeys.get( baseKey );
                        kavKey = new KavKeyObj( artKey.getArtkavkeyi() );
                        if ( !kavList.contains( kavKey ) ) {

                            artKeyList.add( artKey );
                        }
                    }
                }
            }
        }
    }

    /**
     * Completes article assignments, whose base identity is the pair of element key and article
     * key rather than a single integer.
     */
    public void addArticleAssignmentVariants( List<AezKeyObj> aezKeyList, Set<KavKeyObj> kavKeyList )
            throws ComoException {

        // base key: element key paired with article key
        Map<ProKeyObj, Set<KavKeyObj>> baseKeys = new HashMap<ProKeyObj, Set<KavKeyObj>>();
        ProKeyObj baseKey;
        Set<KavKeyObj> kavList;
        KavKeyObj kavKey;
        for ( AezKeyObj aezKey : aezKeyList ) {

            // The pair is held in a ProKeyObj whose second slot carries the article key, so
            // getProkavkeyi on these map keys yields the article key.
            baseKey = new ProKeyObj( aezKey.getAezprokeyi(), aezKey.getAezartkeyi() );
            kavList = baseKeys.get( baseKey );
            if ( kavList == null ) {

                kavList = new HashSet<KavKeyObj>();
                baseKeys.put( baseKey, kavList );
            }
            kavKey = new KavKeyObj( aezKey.getAezkavkeyi() );
            kavList.add( kavKey );
        }

        // skip if already present
        IntArray baseKeys2 = new IntArray();
        for ( ProKeyObj key : new HashSet<ProKeyObj>( baseKeys.keySet() ) ) {

            kavList = baseKeys.get( key );
            if ( kavList.equals( kavKeyList ) ) {

                baseKeys.remove( key );
            }
            else {

                // Each surviving pair is flattened into consecutive ints, for example pairs (5,9)
                // and (6,9) become [5,9,6,9]. Removed pairs are left out, so baseKeys2 holds
                // exactly the pairs that still need a query.
                baseKeys2.add( key.getProkeyi() );
                baseKeys2.add( key.getProkavkeyi() );
            }
        }

        if ( baseKeys.size() > 0 ) {

            // Group size 2 groups the flat array back into pairs, matching the two-column (
            // aezprokeyi, aezartkeyi ) tuple in the query.
            String[] inAEZs = SqlTools.getInClauses( baseKeys2, 2 );
            String[] inKAVs = SqlTools.getInClauses( kavKeyList, new SqlTools.DataSetKeyDescriptor( KavKeyObj.class ) );

            Query<AezKeyObj> query;
            for ( String inAEZ : inAEZs ) {

                for ( String inKAV : inKAVs ) {

                    query = new Query<AezKeyObj>(
                            "SELECT %A FROM aez WHERE ( aezprokeyi, aezartkeyi ) IN " + inAEZ +
                            " AND aezkavkeyi IN " + inKAV,
                            AezKeyObj.class, sqlAcc );
                    for ( AezKeyObj aezKey : query.list() ) {

                        // The pair key is rebuilt the same way as when grouping, so the lookup
                        // finds the variants already listed for that assignment.
                        baseKey = new ProKeyObj( aezKey.getAezprokeyi(), aezKey.getAezartkeyi() );
                        kavList = baseKeys.get( baseKey );
                        kavKey = new KavKeyObj( aezKey.getAezkavkeyi() );
                        if ( !kavList.contains( kavKey ) ) {

                            aezKeyList.add( aezKey );
                        }
                    }
                }
            }
        }
    }
}
