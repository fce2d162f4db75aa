package com.drasalor.lago.lfc.placeholder.marketlist;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KavKeyObj;

/**
 * Result of GroupFinder for one group of equivalent print variants, with the variants placed by
 * page.
 */
final class EvaluatedGroup {
    /**
     * [1...n] = page number, [0] = no page number for member variants of the group
     */
    public ListMap<Short, KavKeyObj> paginas;
    /**
     * page number with max. number of memeber variants of the group
     */
    public Short maxPagina;
    
    /**
     * Size of the largest entry in paginas, page 0 included. GroupFinder computes it before it
     * rebuilds page 0.
     */
    public int maxCount;
    
    /**
     * GroupFinder sets this on only one group: the first head variant, in sort order, among the
     * groups with the highest maxCount.
     */
    public boolean allPatternAllowed;
}
