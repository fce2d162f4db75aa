/*
 * Builds a selector holding only one empty WioData, with no key list and no fields set on it.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.WioData;

public class WioDataSelector extends DataSetSelector {


    /**
     * Selects all WioData entries
     */
    public WioDataSelector() {
        super();
        add(new WioData());
    }
}
