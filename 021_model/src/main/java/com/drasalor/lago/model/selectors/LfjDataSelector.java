/*
 * Builds a selector that holds only a newly constructed LfjData, with no keys or options set.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.LfjData;

public class LfjDataSelector extends DataSetSelector {

  public LfjDataSelector() {
    super();

    this.add(new LfjData());
  }

}
