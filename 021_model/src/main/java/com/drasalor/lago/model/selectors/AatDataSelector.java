/*
 * Registers datasets in order to select AatData rows. The key constructor checks the list, adds
 * the keys, adds ProData or DokData when catalog keys are given, then a WobData carrying the
 * workflow type, an AufData and an AatData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.List;

public class AatDataSelector extends DataSetSelector
{

  /**
   * Only the first key's class is inspected, so the whole list is taken to be of that class.
   */
  @SuppressWarnings( "unchecked" )
  public <T extends DataSetKey> AatDataSelector( final List<T> objKeys, final WorkflowObjType wobType )
  {
    super();

    SafeGuard.notNull( objKeys, "Object keys must not be null." );
    SafeGuard.notEmptyCollection( objKeys, "Object keys must not be empty." );

    this.add( objKeys );

    // A null wobType makes the switch throw NullPointerException. Example: DBOBJTYPE_PRO with
    // KatKeyObj keys registers keys, ProData, WobData, AufData, AatData; with DokKeyObj keys
    // ProData is left out.
    switch( wobType ) {
      case DBOBJTYPE_PRO:
      if( objKeys.get( 0 ) instanceof KatKeyObj ) {
        this.add( new ProData() );
      }
      else {
        SafeGuard.isTrue( objKeys.get( 0 ) instanceof DokKeyObj, "Document keys were expected." );
      }
      break;
      case DBOBJTYPE_DOK:
      if( objKeys.get( 0 ) instanceof KatKeyObj ) {
        this.add( new DokData() );
      }
      else {
        SafeGuard.isTrue( objKeys.get( 0 ) instanceof ProKeyObj, "Element keys were expected." );
      }
      break;
      // Asset links take no intermediate dataset and accept only BldKeyObj keys.
      case DBOBJTYPE_BLD:
      SafeGuard.isTrue( objKeys.get( 0 ) instanceof BldKeyObj, "Asset keys were expected." );
      break;
      default:
      SafeGuard.isTrue( false, "Unsupported link type." );
    }

    // The type's dbRepresentation is the filter value put on the WobData.
    final WobData wobData = new WobData();
    wobData.setWobtyps( wobType.dbRepresentation );
    this.add( wobData );

    this.add( new AufData() );
    this.add( new AatData() );
  }

  public AatDataSelector()
  {
    // No keys and no WobData here; the AufData gets aufaufkeyi 0 before it is added.
    AufData aufData = new AufData();
    aufData.setAufaufkeyi( 0 );
    this.add( aufData );
    this.add( new AatData() );
  }
}
