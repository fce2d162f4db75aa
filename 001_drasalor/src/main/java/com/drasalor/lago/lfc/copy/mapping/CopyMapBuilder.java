package com.drasalor.lago.lfc.copy.mapping;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.model.datasets.KavKeyObj;

/**
 * Maps source item keys to the keys of the items to create in each target variant.
 */
public interface CopyMapBuilder<K> {

    /**
     * Prepare a copy map from the given set of source items to the given set of
     * target variants.
     */
    CopyMap<K> buildCopyMap(CopyMode type, K[] sourceItemKeys, KavKeyObj[] targetVariantKeys) throws ComoException;

}
