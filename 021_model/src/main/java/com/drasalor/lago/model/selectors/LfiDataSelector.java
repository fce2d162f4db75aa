/*
 * Builds a selector that holds only a newly constructed LfiData, with no keys or options set.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.LfiData;

public class LfiDataSelector extends DataSetSelector {

  public LfiDataSelector() {
    super();

    this.add(new LfiData());
  }

}
