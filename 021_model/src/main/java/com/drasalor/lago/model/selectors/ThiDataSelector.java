package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.ThiData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.List;

public class ThiDataSelector extends DataSetSelector
{
  public ThiDataSelector(List<VgbKeyObj> vgbKeys)
  {
    SafeGuard.notNull(vgbKeys, "Document template keys must not be null.");   
    SafeGuard.notEmptyCollection(vgbKeys, "Document template keys must not be empty.");  
    
    // The template keys come first, then ThiData.
    add(vgbKeys);
    add(new ThiData());
  }
}
