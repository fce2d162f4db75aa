package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.lago.model.datasets.SlwData;

/**
 * DataSetSelector for catalog layouter sets.
 *
 */
public class SlwDataSelector extends DataSetSelector {

    /**
     * Creates a SlwDataSelector, suitable for searching for catalog layouter sets.<br>
     * The following {@link AbstractDataSet}s are added to this SlwDataSelector:<br>
     * <ul>
     * <li>catalog layouter set data ('SlwData')</li>
     * </ul>
     * <p>
     * 
     */
    public SlwDataSelector() {
        super();
        // There are no parameters, so the selector holds one SlwData with no values set and
        // nothing here narrows the search.
        add(new SlwData());
    }

}
