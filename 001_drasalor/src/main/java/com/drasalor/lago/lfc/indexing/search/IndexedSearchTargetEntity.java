/*
 * Pairs each search target with a key object built once per constant; the search SQL generator
 * joins that key's field names into the left side of its outer IN clause.
 */
package com.drasalor.lago.lfc.indexing.search;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

enum IndexedSearchTargetEntity {
    Article(new ArtKeyObj()),
    Element(new ProKeyObj()),
    Asset(new BldKeyObj()),
    ProjectVariant(new KavKeyObj()),
    Project(new KatKeyObj());

    private final DataSetKey datasetKey;

    private IndexedSearchTargetEntity(DataSetKey datasetKey) {
        this.datasetKey = datasetKey;
    }

    /**
     * Returns the single shared instance, not a copy, so every caller sees the same key.
     */
    public DataSetKey getDatasetKey() {
        return datasetKey;
    }

}
