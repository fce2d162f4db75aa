/*
 * Turns a save result into row key strings. A null result gives an empty list, and a non-empty
 * list whose first element is a String is copied. Any other result must be a DataSetKey, which
 * becomes a single serialized entry key.
 */
package com.drasalor.lago.views.admin;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Default save result adapter for data set model
 * always adapted save rusult directly 
 */
public final class DefaultSaveDataSetKeyResultAdapter implements ISaveResultAdapter<String> {
  
  @Override
  public List<String> adaptResult(Object saveResult) {
    
    if (saveResult == null) {
      return Collections.emptyList();
    }
    // Only the first element is checked. An empty list falls through to the DataSetKey check.
    if (saveResult instanceof List && !((List<?>) saveResult).isEmpty() && ((List<?>) saveResult).get(0) instanceof String) {
      return new ArrayList<String>((List<String>) saveResult);
    }
    SafeGuard.isTrue(saveResult instanceof DataSetKey, "saveResult instanceof DataSetKey was expected.");
    return Collections.singletonList(new DataSetEntryKey((DataSetKey)saveResult).serialize());
  }
  
  @Override
  public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
    // Has no additional infos and returns null rather than an empty list.
    return null;
  }
  
  
}
