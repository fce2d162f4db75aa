package com.drasalor.lago.lfc.copy;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Determines for a target variant the appropriate source variants out of a
 * given list of source variants, based on their variant types.
 * 
 */
public abstract class AbstractVariantMapCreator {
    private CatalogInfoAccessor runtimeData;

    protected AbstractVariantMapCreator(CatalogInfoAccessor runtimeData) {
        this.runtimeData = runtimeData;
    }

    /**
     * List of possible source candidates for a single target variant. Returns the source KavKeys
     * with the same variant type as the target variant.
     * If there is none and fallback mapping is enabled, the candidates of the catalog's standard
     * variant are used; if there are still none, the first source variant is returned.
     */
    protected List<KavKeyObj> getSourceVariantCandidates(List<KavKeyObj> sourceVariants, KavKeyObj curTargetKavKey) throws ComoException {
        // This list is mutable, so the fallback below can add to it.
        List<KavKeyObj> candidates = getSourceVariantCandidatesNoFallback(sourceVariants, curTargetKavKey);
        if (candidates.isEmpty() && isFallbackMappingEnabled()) {
            KatKeyObj catKey = runtimeData.getCatalog(curTargetKavKey);
            KavKeyObj stdVariantKey = runtimeData.getStandardVariant(catKey);
            // A standard variant key of 0 means none is set, so this lookup is skipped.
            if (stdVariantKey.getKavkeyi() != 0) {
                candidates = getSourceVariantCandidatesNoFallback(sourceVariants, stdVariantKey);
            }
            if (candidates.isEmpty()) {
                // An empty sourceVariants list makes get(0) throw IndexOutOfBoundsException.
                candidates.add(sourceVariants.get(0));
            }
        }
        return candidates;
    }    

    /** Returns true if <code>getSourceVariantCandidates()</code> shall fall back to
     * the standard variant or the first source variant when no source variant
     * of the same variant type is given.
     */     
    public abstract boolean isFallbackMappingEnabled();
    
    
    /** List of possible source candidates for a single target variant. 
     * Returns all source variants with the same variant type as the target variant.
     * If none has been found, an empty list is returned.
     */
    public final List<KavKeyObj> getSourceVariantCandidatesNoFallback(List<KavKeyObj> sourceVariants, KavKeyObj curTargetKavKey) throws ComoException {
        // Candidates keep the order of sourceVariants.
        List<KavKeyObj> candidates = new ArrayList<KavKeyObj>();
        
        // Target without variant: the valid mapping is 0->0
        if (curTargetKavKey.getKavkeyi() == 0) {
            // Key 0 maps to itself even when sourceVariants is empty or has no key 0.
            candidates.add(curTargetKavKey);
        } else {
            KvtKeyObj curTargetKvtKey = runtimeData.getVariantType(curTargetKavKey);
            
            // An unknown target variant is an error, not an empty result.
            if (curTargetKvtKey == null) {
                throw new ComoException("Target variant " + curTargetKavKey.getKavkeyi() + " could not be found",
                        ErrorType.CATALOGVARIANT_NOT_FOUND);
            }
            
            for (int i = 0; i < sourceVariants.size(); i++) {
                KavKeyObj curSourceKavKey = sourceVariants.get(i);
                // Source key 0 is skipped, so it never matches a non-zero target.
                if (curSourceKavKey.getKavkeyi() != 0) {
                    KvtKeyObj curSourceKvtKey = runtimeData.getVariantType(curSourceKavKey);
                    
                    if (curSourceKvtKey == null) {
                        throw new ComoException("Source variant " + curSourceKavKey.getKavkeyi() + " could not be found",
                                ErrorType.CATALOGVARIANT_NOT_FOUND);
                    }
                    
                    if (curTargetKvtKey.getKvtkeyi() == curSourceKvtKey.getKvtkeyi()) {
                        candidates.add(curSourceKavKey);
                    }
                }
            }
        }
        
        return candidates;
    }
}
