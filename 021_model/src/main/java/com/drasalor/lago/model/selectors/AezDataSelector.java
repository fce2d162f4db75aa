/*
 * Builds a distinct selector for AezData rows from catalog, product or article keys; catalog keys
 * also put a ProData between the keys and the AezData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class AezDataSelector extends DataSetSelector
{

  @SuppressWarnings( "unchecked" )
  public <T extends DataSetKey> AezDataSelector( final List<T> objKeys )
  {
    super();

    SafeGuard.notNull( objKeys, "Object keys must not be null." );
    SafeGuard.notEmptyCollection( objKeys, "Object keys must not be empty." );

    this.setDistinctSelect( true );

    // Only the first key's class picks the branch: KatKeyObj keys give keys, ProData, AezData;
    // ProKeyObj or ArtKeyObj keys give keys, AezData.
    if( objKeys.get( 0 ) instanceof KatKeyObj ) {
      this.add( objKeys );
      this.add( new ProData() );
      this.add( new AezData() );
    }
    else if( objKeys.get( 0 ) instanceof ProKeyObj ) {
      this.add( objKeys );
      this.add( new AezData() );
    }
    else if( objKeys.get( 0 ) instanceof ArtKeyObj ) {
      this.add( objKeys );
      this.add( new AezData() );
    }
    else {
      // Other key classes are reported through SafeGuard and no dataset is added here.
      SafeGuard.isTrue( objKeys.get( 0 ) instanceof ProKeyObj || objKeys.get( 0 ) instanceof ArtKeyObj,
            "Product or articles keys were expected." );
    }

  }
}
