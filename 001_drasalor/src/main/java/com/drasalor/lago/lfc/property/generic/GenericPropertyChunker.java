/*
 * Sorts TypedKeys into four flat int buffers according to which of the variant key and secondary
 * key are nonzero. Callers can then build SQL IN clauses whose column list matches each group's
 * tuple width. Each key appends its values in a fixed order: object key, then any nonzero variant
 * key and secondary key, then the type value. The buffers keep growing across add calls until
 * clear empties all four.
 */
package com.drasalor.lago.lfc.property.generic;

import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Collection;

public class GenericPropertyChunker
{

  private final IntArray tuples2 = new IntArray();
  private final IntArray tuples3_KAV = new IntArray();
  private final IntArray tuples3_2ND = new IntArray();
  private final IntArray tuples4 = new IntArray();

  public GenericPropertyChunker()
  {
  }

  public GenericPropertyChunker(final Collection<TypedKey> keys)
  {
    add(keys);
  }

  public void clear()
  {
    tuples2.clear();
    tuples3_KAV.clear();
    tuples3_2ND.clear();
    tuples4.clear();
  }

  public void add(final Collection<TypedKey> keys)
  {
    for (TypedKey key : keys)
    {
      // A zero in either key leaves that column out of the tuple. For example, object 7, variant
      // 0, secondary 3 and type 2 goes to tuples3_2ND as 7,3,2.
      if (key.getVarKey() == 0 && key.getSecondaryKey() == 0)
      {
        tuples2.add(key.getObjectKey());
        tuples2.add(key.getType().value);
      }
      else if (key.getVarKey() != 0 && key.getSecondaryKey() == 0)
      {
        tuples3_KAV.add(key.getObjectKey());
        tuples3_KAV.add(key.getVarKey());
        tuples3_KAV.add(key.getType().value);
      }
      else if (key.getVarKey() == 0 && key.getSecondaryKey() != 0)
      {
        tuples3_2ND.add(key.getObjectKey());
        tuples3_2ND.add(key.getSecondaryKey());
        tuples3_2ND.add(key.getType().value);
      }
      else
      {
        tuples4.add(key.getObjectKey());
        tuples4.add(key.getVarKey());
        tuples4.add(key.getSecondaryKey());
        tuples4.add(key.getType().value);
      }
    }
  }

  /**
   * The getters hand out the buffer fields themselves, so later add or clear calls change what a
   * caller already holds.
   */
  public IntArray getTuples2()
  {
    return tuples2;
  }

  public IntArray getTuples3_KAV()
  {
    return tuples3_KAV;
  }

  public IntArray getTuples3_2ND()
  {
    return tuples3_2ND;
  }

  public IntArray getTuples4()
  {
    return tuples4;
  }

}
