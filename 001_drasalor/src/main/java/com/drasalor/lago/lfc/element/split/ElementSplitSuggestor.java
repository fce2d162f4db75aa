/*
 * Suggests element splits by comparing the article sets of an element's variants within a page
 * range. The document overload loads the document's catalog and page range and uses the document's
 * own variant as the source. The range overload reads element, variant and article rows ordered by
 * element and groups them per element. It hands each group to add, which records the variants
 * sharing the source variant's article set whenever the variants do not all share one set.
 */
package com.drasalor.lago.lfc.element.split;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ElementSplitSuggestor {

    private final SQLAccess sqlAcc;

    public ElementSplitSuggestor( final SQLAccess sqlAcc ) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Throws DOC_NOT_FOUND when the document row cannot be selected.
     */
    public ElementSplitSuggestion suggest( final DokKeyObj documentKey ) throws ComoException {
        DokData dokData = new DokData();
        dokData.setDokkeyi( documentKey.getDokkeyi() );
        dokData.setDokkavkeyi( documentKey.getDokkavkeyi() );
        // selects the catalog key and the first and last page of the document
        if ( DataHandler.selRow( dokData, sqlAcc, new int[] { 2, 7, 8 } ) ) {
            KatKeyObj catalogKey = new KatKeyObj( dokData.getDokkatkeyi() );
            PageRange pageRange = new PageRange( dokData.getDoksnei(), dokData.getDoksnli() );
            KavKeyObj sourceKey = new KavKeyObj( documentKey.getDokkavkeyi() );
            return suggest( catalogKey, pageRange, sourceKey );
        }
        throw new ComoException( ErrorType.DOC_NOT_FOUND );
    }

    public ElementSplitSuggestion suggest( final KatKeyObj catalogKey, final PageRange pageRange, final KavKeyObj sourceKey ) throws ComoException {
        // Rows come sorted by element, so all rows of one element are consecutive, which the
        // grouping loop depends on. The join keeps only article assignments whose article and
        // element belong to the same variant.
        sqlAcc.compile( "SELECT prokeyi, prokavkeyi, artkeyi FROM pro, aez, art " +
                        "WHERE prokatkeyi = :1 AND prosnli >= :2 AND prosnei <= :3 AND prokeyi = aezprokeyi AND prokavkeyi = aezkavkeyi AND artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi " +
                        "ORDER BY prokeyi" );
        sqlAcc.bind( 0, catalogKey.getKatkeyi() );
        sqlAcc.bind( 1, pageRange.getFirstPage() );
        sqlAcc.bind( 2, pageRange.getLastPage() );
        sqlAcc.execute();
        ElementSplitSuggestion result = new ElementSplitSuggestion();
        ListMap<Integer, Integer> articles = new ListMap<Integer, Integer>();
        // 0 marks that no element has been read yet, so the first row never flushes.
        int nLastProKey = 0;
        while ( sqlAcc.fetch() ) {
            int nProKey = sqlAcc.getLongValue( 0 );
            int nKavKey = sqlAcc.getLongValue( 1 );
            int nArtKey = sqlAcc.getLongValue( 2 );
            // When the element changes, the finished element is evaluated and its articles are
            // cleared before the current row is stored; the last element is evaluated after the
            // loop.
            if ( nLastProKey != 0 && nLastProKey != nProKey ) {
                add( result, nLastProKey, sourceKey.getKavkeyi(), articles );
                articles.clear();
            }
            articles.put( Integer.valueOf( nKavKey ), Integer.valueOf( nArtKey ) );
            nLastProKey = nProKey;
        }
        if ( articles.size() > 0 ) {
            add( result, nLastProKey, sourceKey.getKavkeyi(), articles );
        }
        return result;
    }

    private void add( final ElementSplitSuggestion result, final int elementKey, final int variantKey, final ListMap<Integer, Integer> articles ) {
        // Variants are grouped by their exact article set, with duplicate articles removed.
        // Example: variants 1 {10,11}, 2 {10,11} and 3 {12} with source 2 give the groups {10,11}
        // with 1 and 2, and {12} with 3. Two groups exist, so 1 and 2 are recorded. With a single
        // group, or when the source variant is absent, nothing is added.
        ListMap<Set<Integer>, Integer> groups = new ListMap<Set<Integer>, Integer>();
        for ( Integer nKavKey : articles.keySet() ) {
            List<Integer> nArtKeyList = articles.get( nKavKey );
            Set<Integer> nArtKeySet = new HashSet<Integer>( nArtKeyList );
            groups.put( nArtKeySet, nKavKey );
        }
        if ( groups.size() > 1 ) {
            for ( Set<Integer> key : groups.keySet() ) {
                List<Integer> nKavKeyList = groups.get( key );
                if ( nKavKeyList.contains( Integer.valueOf( variantKey ) ) ) {
                    result.lookUp.addAll( Integer.valueOf( elementKey ), nKavKeyList );
                    return;
                }
            }
        }
    }
}
