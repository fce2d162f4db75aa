/*
 * Selects AdrData through a single blank AdrData with no key filter.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.AdrData;

public class AdrDataSelector extends DataSetSelector
{

  public AdrDataSelector()
  {
    super();

    this.add( new AdrData() );
  }
}
