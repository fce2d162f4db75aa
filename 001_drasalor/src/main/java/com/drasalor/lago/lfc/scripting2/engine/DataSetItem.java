/*
 * Lets a script read and write named fields of one data record, translating names to column
 * indexes through a lookup map. Writes are redirected to a LinkedDataSet created on the first
 * write.
 */
package com.drasalor.lago.lfc.scripting2.engine;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.layout.model.LinkedDataSet;
import com.drasalor.lago.lfc.scripting2.ScriptAPI.Item;

import java.util.List;
import java.util.Map;

class DataSetItem implements Item {
  final DataSet dataSet;
  private final Map<String, String> techLookUp;
  private final List<LinkedDataSet> modifiedObjects;
  private LinkedDataSet tracker;

  DataSetItem(DataSet dataSet, Map<String, String> techLookUp, List<LinkedDataSet> modifiedObjects) {
    this.dataSet = dataSet;
    this.techLookUp = techLookUp;
    this.modifiedObjects = modifiedObjects;
  }

  @Override
  public String get(String name) {
    AbstractDataSet source = dataSet;
    if (tracker != null) {
      source = tracker;
    }
    return source.getString(indexOf(name));
  }

  @Override
  public void set(String name, String value) {
    // The first write wraps the record and registers the wrapper in the shared list once; later
    // reads and writes go through the wrapper.
    if (tracker == null) {
      tracker = new LinkedDataSet(dataSet);
      modifiedObjects.add(tracker);
    }
    tracker.setString(indexOf(name), value);
  }

  /**
   * Names absent from the map are looked up as column names.
   */
  private int indexOf(String name) {
    if (techLookUp.containsKey(name)) {
      name = techLookUp.get(name);
    }
    return dataSet.findField(name);
  }
}
