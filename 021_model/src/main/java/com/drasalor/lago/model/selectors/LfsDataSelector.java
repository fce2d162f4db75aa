/*
 * Builds a selector that holds only a newly constructed LfsData, with no keys or options set.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.LfsData;

public class LfsDataSelector extends DataSetSelector {

  public LfsDataSelector() {
    super();

    this.add(new LfsData());
  }

}
