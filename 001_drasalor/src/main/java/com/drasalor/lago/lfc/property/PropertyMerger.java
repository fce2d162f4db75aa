/*
 * Restricts a three-way DataSetMerger of edited, original and persisted afl data sets to a fixed
 * list of editable field indices, built once when the class loads.
 */
package com.drasalor.lago.lfc.property;

import com.drasalor.common.tools.datahandler.DataSetMerger;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.AflData;

public class PropertyMerger extends DataSetMerger {
    private static final int[] editableAflFields;

    static {
        IntArray editable = new IntArray();
        int n = AflData.numAflFields();
        for( int i = 0; i < n; i++ ) {
            editable.add( i );
        }
        // Starts from every afl field index 0 to n-1, then drops the key-field indices and index
        // 12; the remaining indices become editableAflFields.
        editable.remove( IntArray.newInstance( new AflData().getKeyList() ) );
        editable.removeAll( 12 );
        editableAflFields = editable.getArray();
    }

    public PropertyMerger( final AflData editedDataSet, final AflData originalDataSet, final AflData persistedDataSet ) {
        super( editedDataSet, originalDataSet, persistedDataSet, editableAflFields );
    }
}
