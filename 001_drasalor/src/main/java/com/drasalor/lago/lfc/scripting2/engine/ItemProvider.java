/*
 * Gets items by type code, lists of items, and an item's parent or children, and carries a result
 * string between set and get calls.
 */
package com.drasalor.lago.lfc.scripting2.engine;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.scripting2.ScriptAPI.Item;

import java.util.List;

public interface ItemProvider {
  Item getItem(String type) throws ComoException;

  List<Item> getItemList(String joinedNames) throws ComoException;

  Item getParent(Item item) throws ComoException;

  List<Item> getChildren(Item item) throws ComoException;

  String getResult();

  void setResult(String result);
}
