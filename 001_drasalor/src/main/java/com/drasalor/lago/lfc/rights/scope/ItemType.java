/*
 * Field lookup for one item type: fields are stored and fetched by their id object, and an
 * instance hashes as its type key.
 */
package com.drasalor.lago.lfc.rights.scope;

import com.drasalor.lago.lfc.fields.ILagoField;

import java.util.HashMap;
import java.util.Map;

class ItemType {

  private Object itemTypeKey;
  private Map<Object, ILagoField> fields;

  ItemType(Object itemTypeKey) {
    this.itemTypeKey = itemTypeKey;
    fields = new HashMap<Object, ILagoField>();
  }

  void addField(Object fieldId, ILagoField field) {
    fields.put(fieldId, field);
  }

  ILagoField getField(Object fieldId) {
    return fields.get(fieldId);
  }

  @Override
  public int hashCode() {
    return itemTypeKey.hashCode();
  }
}
