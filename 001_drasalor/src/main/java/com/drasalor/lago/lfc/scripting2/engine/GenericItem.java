/*
 * Presents one data record, such as a price, and its properties to scripts as a single item. Each
 * property answers to its type name and to "pty." plus its type key, and any other name goes to
 * the main record. All parts are DataSetItems sharing the modifiedObjects list.
 */
package com.drasalor.lago.lfc.scripting2.engine;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.layout.model.LinkedDataSet;
import com.drasalor.lago.lfc.property.generic.GenericProperty;
import com.drasalor.lago.lfc.scripting2.ScriptAPI.Item;
import com.drasalor.lago.model.datasets.PtyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GenericItem implements Item {
  final DataSetItem mainItem;
  private final Map<String, DataSetItem> lookUp;

  GenericItem(DataSet dataSet, Map<String, String> techLookUp, List<LinkedDataSet> modifiedObjects,
      List<GenericProperty> properties) {
    mainItem = new DataSetItem(dataSet, techLookUp, modifiedObjects);
    lookUp = new HashMap<>();
    for (GenericProperty property : properties) {
      PtyData ptyData = property.getType().getPropertyTypeData();
      // The parameter is replaced per property only after mainItem has kept the original map. Both
      // keys point at the property's pflfldc column, and when two properties share a name the
      // later one wins.
      techLookUp = new HashMap<>();
      techLookUp.put(ptyData.getPtybezc(), "pflfldc");
      techLookUp.put("pty." + ptyData.getPtykeyi(), "pflfldc");
      DataSetItem item = new DataSetItem(property.getValue(), techLookUp, modifiedObjects);
      for (String key : techLookUp.keySet()) {
        lookUp.put(key, item);
      }
    }
  }

  private DataSetItem itemByName(String name) {
    DataSetItem item = lookUp.get(name);
    if (item == null) {
      item = mainItem;
    }
    return item;
  }

  @Override
  public String get(String name) {
    return itemByName(name).get(name);
  }

  @Override
  public void set(String name, String value) {
    itemByName(name).set(name, value);
  }
}
