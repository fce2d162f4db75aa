/*
 * Builds a selector for AbpData rows from a key list, or with no arguments a single blank AbpData.
 * Catalog type keys become one AbpData each, while AbpData keys are added as they are.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class AbpDataSelector extends DataSetSelector
{

  @SuppressWarnings( "unchecked" )
  public <T extends DataSetKey> AbpDataSelector( final List<T> objKeys )
  {
    super();

    SafeGuard.notNull( objKeys, "Object keys must not be null." );
    SafeGuard.notEmptyCollection( objKeys, "Object keys must not be empty." );

    if( !objKeys.isEmpty() ) {
      // The first key decides the branch and the cast; e.g. three KtyKeyObj keys give three
      // AbpData, each with abpktykeyi copied from its key.
      if( objKeys.get( 0 ) instanceof KtyKeyObj ) {
        List<KtyKeyObj> typ_Keys = (List<KtyKeyObj>) objKeys;
        for( KtyKeyObj id : typ_Keys ) {
          AbpData data = new AbpData();
          data.setAbpktykeyi( id.getKtykeyi() );
          this.add( data );
        }
      }
      else if( objKeys.get( 0 ) instanceof AbpKeyObj ) {
        this.add( objKeys );
      }
      else {
        // Any other key class is reported through SafeGuard and nothing is added.
        SafeGuard.isTrue( objKeys.get( 0 ) instanceof AbpKeyObj, "Working plan keys were expected." );
      }
    }
    else {
      this.add( new AbpData() );
    }

  }

  public AbpDataSelector()
  {
    super();
    this.add( new AbpData() );
  }
}
