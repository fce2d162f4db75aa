/*
 * Selects StlData for document template keys: after checking that the list is non-null and
 * non-empty, it adds the keys and then StlData, with no distinct selection.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.StlData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.List;

public class StlDataSelector extends DataSetSelector
{
  public StlDataSelector(List<VgbKeyObj> vgbKeys)
  {
    SafeGuard.notNull(vgbKeys, "Document template keys must not be null.");   
    SafeGuard.notEmptyCollection(vgbKeys, "Document template keys must not be empty.");  
    
    add(vgbKeys);
    add(new StlData());
  }
}
