/*
 * Presents a pro record and its properties to scripts as one item. Each property answers to its
 * type name and to "pty." plus its type key, and any other name goes to the record itself. The
 * record and every property are separate DataSetItems sharing the modifiedObjects list.
 */
package com.drasalor.lago.lfc.scripting2.engine;

import com.drasalor.lago.lfc.layout.model.LinkedDataSet;
import com.drasalor.lago.lfc.property.generic.GenericProperty;
import com.drasalor.lago.lfc.scripting2.ScriptAPI.Item;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PtyData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementItem implements Item {
  final DataSetItem element;
  private final Map<String, DataSetItem> lookUp;

  ElementItem(ProData proData, Map<String, String> techLookUp, List<LinkedDataSet> modifiedObjects,
      List<GenericProperty> properties) {
    element = new DataSetItem(proData, techLookUp, modifiedObjects);
    lookUp = new HashMap<>();
    for (GenericProperty property : properties) {
      PtyData ptyData = property.getType().getPropertyTypeData();
      // The parameter is replaced per property only after the main item has kept the original map.
      // Both keys point at the property's pflfldc column, and when two properties share a name the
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
      item = element;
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
