/*
 * Builds a selector for AflhData rows: the same key-dependent chain to AflData as the AflData
 * selector, followed by AflhData. No distinct selection is set here.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflhData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class AflhDataSelector extends DataSetSelector
{

  @SuppressWarnings( "unchecked" )
  public <T extends DataSetKey> AflhDataSelector( final List<T> objKeys )
  {
    super();

    SafeGuard.notNull( objKeys, "Object keys must not be null." );
    SafeGuard.notEmptyCollection( objKeys, "Catalog keys must not be empty." );

    // The keys come first for every key class, so the datasets below follow them in order.
    this.add( objKeys );

    // Example: KatKeyObj keys register keys, KavData, ArtData, AflData, then AflhData after the
    // branch.
    if( objKeys.get( 0 ) instanceof KatKeyObj ) {
      this.add( new KavData() );
      this.add( new ArtData() );
      this.add( new AflData() );
    }
    else if( objKeys.get( 0 ) instanceof FtyKeyObj ) {
      this.add( new AflData() );
    }
    else if( objKeys.get( 0 ) instanceof KavKeyObj ) {
      this.add( new AflData() );
    }
    else if( objKeys.get( 0 ) instanceof ProKeyObj ) {
      this.add( new AezData() );
      this.add( new ArtData() );
      this.add( new AflData() );
    }
    else {
      // Unmatched key classes are checked against ArtKeyObj and still get AflData.
      SafeGuard.isTrue( objKeys.get( 0 ) instanceof ArtKeyObj, "Article keys were expected." );
      this.add( new AflData() );
    }

    // Added after each branch, so AflhData always follows the AflData added above.
    this.add( new AflhData() );

  }
}
