/*
 * Turns catalog type keys into one AdcData per key, in list order, each carrying that key's
 * ktykeyi as adcktykeyi.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class AdcDataSelector extends DataSetSelector
{

  public AdcDataSelector( final List<KtyKeyObj> ktyKeys )
  {
    super();

    SafeGuard.notNull( ktyKeys, "Catalog type keys must not be null." );
    SafeGuard.notEmptyCollection( ktyKeys, "Catalog type keys must not be empty." );

    // A null element makes getKtykeyi throw NullPointerException; duplicate keys yield duplicate
    // AdcData.
    for( final KtyKeyObj ktyKey : ktyKeys ) {
      final AdcData adcData = new AdcData();
      adcData.setAdcktykeyi( ktyKey.getKtykeyi() );
      this.add( adcData );
    }
  }
}
