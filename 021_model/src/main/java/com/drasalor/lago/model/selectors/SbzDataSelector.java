package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.lago.model.datasets.SbzData;

/**
 * DataSetSelector for configuration sets.
 *
 */
public class SbzDataSelector extends DataSetSelector {

    /**
     * Creates a SbzDataSelector, suitable for searching for configuration sets.<br>
     * The following {@link AbstractDataSet}s are added to this SbzDataSelector:<br>
     * <ul>
     * <li>configuration set data ('SbzData')</li>
     * </ul>
     * <p>
     *
     */
    public SbzDataSelector() {
        super();
        // There are no parameters, so the selector holds one SbzData with no values set and
        // nothing here narrows the search.
        add(new SbzData());
    }
}
