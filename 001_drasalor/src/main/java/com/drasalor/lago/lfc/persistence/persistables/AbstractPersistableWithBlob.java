/*
 * Adds an edited and an original blob, stored next to the base data set context.
 */
package com.drasalor.lago.lfc.persistence.persistables;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.accessors.IScopeAccessor;
import com.drasalor.lago.model.datasets.BloData;

public abstract class AbstractPersistableWithBlob<T extends DataSet, I extends IScopeAccessor>
        extends AbstractPersistable<T, I> {

    private BloData editedBlob;
    private BloData originalBlob;

    @Override
    public void setDataSetContext(I editedDataSetAccessor, T originalDataSet) {
        // The two-argument form leaves both blobs null, so getEditedBlob and getOriginalBlob then
        // return null.
        setDataSetContext(editedDataSetAccessor, null, originalDataSet, null);
    }

    /**
     * Sets the data set context together with the edited and original blob.
     */
    public void setDataSetContext(I editedDataset, BloData editedBlob, T originalDataSet, BloData originalBlob) {
        // Calls the base two-argument method directly; calling this class's override would loop
        // back here.
        super.setDataSetContext(editedDataset, originalDataSet);
        this.editedBlob = editedBlob;
        this.originalBlob = originalBlob;
    }

    public BloData getEditedBlob() {
        return editedBlob;
    }
    
    public BloData getOriginalBlob() {
        return originalBlob;
    }
}
