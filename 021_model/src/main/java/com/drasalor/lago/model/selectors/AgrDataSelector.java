/*
 * Registers an AdrData template and then an AgrData template, with no keys or preset values.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AgrData;

public class AgrDataSelector extends DataSetSelector {

    public AgrDataSelector() {
        super();
        add(new AdrData());
        add(new AgrData());
    }
}
