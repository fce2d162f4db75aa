/*
 * Creates filter-sort entries keyed by a DoubleKey of a document key and a variant key. The field
 * layout comes from a template built once from database column types.
 */
package com.drasalor.webservices.common.lfc.document;

import com.drasalor.common.tools.types.Types;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DoubleKey;

public class DocumentEntryCreator implements IEntryCreator{
  /**
   * One empty field per column type, used as the template for new entries. It stays null when the
   * no-argument constructor is used.
   */
  private IEntryField[] entryFields = null;

  public DocumentEntryCreator() {
  }

  public DocumentEntryCreator(final Types.DbType[] fieldTypes) {
    this.entryFields = new IEntryField[fieldTypes.length];
    for (int i = 0; i < fieldTypes.length; i++) {
      this.entryFields[i] = FieldTools.createEmptyEntryField(fieldTypes[i]);
    }
  }

  @Override
  public Entry createInstance() {
    // A blank entry gets both key parts set to 0 and empty fields derived from the template.
    return this.createInstance(0, 0, FieldTools.createEmptyEntryFields(this.entryFields));
  }

  public Entry createInstance(int key, int kavKey, final IEntryField[] fields) {
    return new Entry(new DoubleKey(key, kavKey), fields);
  }

  @Override
  public int getPrimaryKeyLength() {
    // The primary key length is whatever DoubleKey declares, matching the two-part key built
    // above.
    return DoubleKey.keysLength;
  }
}
