/*
 * Registers AdrData, AgrData and BazData templates in that order, with no keys or preset values.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.BazData;

public class BazDataSelector extends DataSetSelector {

    public BazDataSelector() {
        super();
        add(new AdrData());
        add(new AgrData());
        add(new BazData());
    }
}
