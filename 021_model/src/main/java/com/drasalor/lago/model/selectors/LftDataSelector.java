/*
 * Builds a selector that holds only a newly constructed LftData, with no keys or options set.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.LftData;

public class LftDataSelector extends DataSetSelector {

  public LftDataSelector() {
    super();

    this.add(new LftData());
  }

}
