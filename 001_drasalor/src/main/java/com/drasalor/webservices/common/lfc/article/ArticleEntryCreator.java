/*
 * Creates filter/sort entries keyed by an article key and variant key pair. The typed constructor
 * builds one empty template field per database type, and createInstance() hands that template to
 * FieldTools to get the fields of a blank entry.
 */
package com.drasalor.webservices.common.lfc.article;

import com.drasalor.common.tools.types.Types;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DoubleKey;

public class ArticleEntryCreator implements IEntryCreator
{
  /**
   * Stays null with the no-argument constructor; only the typed constructor fills it, one field
   * per element of fieldTypes in the same order.
   */
  private IEntryField[] entryFields = null;

  public ArticleEntryCreator()
  {
  }

  public ArticleEntryCreator(final Types.DbType[] fieldTypes)
  {
    this.entryFields = new IEntryField[fieldTypes.length];

    for (int i = 0; i < fieldTypes.length; i++)
    {
      this.entryFields[i] = FieldTools.createEmptyEntryField(fieldTypes[i]);
    }
  }

  public Entry createInstance()
  {
    // Keys 0 and 0 mark a blank entry that holds empty fields only.
    return createInstance(0, 0, FieldTools.createEmptyEntryFields(this.entryFields));
  }

  public Entry createInstance(final int key, final int kavkey, final IEntryField[] fields)
  {
    return new Entry(new DoubleKey(key, kavkey), fields);
  }

  /**
   * The length comes from DoubleKey, the key type that createInstance builds.
   */
  public int getPrimaryKeyLength()
  {
    return DoubleKey.keysLength;
  }
}
