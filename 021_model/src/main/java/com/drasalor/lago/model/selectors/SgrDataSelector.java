package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.lago.model.datasets.SgrData;

/**
 * DataSetSelector for configuration types.
 *
 */
public class SgrDataSelector extends DataSetSelector {

    /**
     * Creates a SgrDataSelector, suitable for searching for configuration types.<br>
     * The following {@link AbstractDataSet}s are added to this SgrDataSelector:<br>
     * <ul>
     * <li>configuration type data ('SgrData')</li>
     * </ul>
     * <p>
     * 
     */
    public SgrDataSelector() {
        super();
        // There are no parameters, so the selector holds one SgrData with no values set and
        // nothing here narrows the search.
        add(new SgrData());
    }

}
