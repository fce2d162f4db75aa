/*
 * Builds a distinct selector for AflData rows: the keys are added first, then the datasets that
 * lead from that key class to AflData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class AflDataSelector extends DataSetSelector
{

  @SuppressWarnings( "unchecked" )
  public <T extends DataSetKey> AflDataSelector( final List<T> catalogKeys )
  {
    super();

    SafeGuard.notNull( catalogKeys, "Object keys must not be null." );
    SafeGuard.notEmptyCollection( catalogKeys, "Catalog keys must not be empty." );

    this.setDistinctSelect( true );

    // Added before the class checks, so every branch starts from the keys.
    this.add( catalogKeys );

    // Catalog keys go through KavData and ArtData, product keys through AezData and ArtData;
    // FtyKeyObj and KavKeyObj keys lead straight to AflData.
    if( catalogKeys.get( 0 ) instanceof KatKeyObj ) {
      this.add( new KavData() );
      this.add( new ArtData() );
      this.add( new AflData() );
    }
    else if( catalogKeys.get( 0 ) instanceof FtyKeyObj ) {
      this.add( new AflData() );
    }
    else if( catalogKeys.get( 0 ) instanceof KavKeyObj ) {
      this.add( new AflData() );
    }
    else if( catalogKeys.get( 0 ) instanceof ProKeyObj ) {
      // Example: a list of ProKeyObj registers keys, AezData, ArtData, AflData.
      this.add( new AezData() );
      this.add( new ArtData() );
      this.add( new AflData() );
    }
    else {
      // Any key class not matched above lands here; it is checked against ArtKeyObj and AflData is
      // then added after the keys.
      SafeGuard.isTrue( catalogKeys.get( 0 ) instanceof ArtKeyObj, "Article keys were expected." );
      this.add( new AflData() );
    }

  }
}
