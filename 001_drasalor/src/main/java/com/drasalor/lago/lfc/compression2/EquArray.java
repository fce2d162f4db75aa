package com.drasalor.lago.lfc.compression2;

import com.drasalor.common.tools.misc.ArraySet;

import java.util.Collection;

/**
 * Ordered set of keys; after EquList.evaluate the default key, if present, sits first.
 */
public class EquArray extends ArraySet<Integer> {

  public EquArray() {

  }

  public EquArray(Collection<Integer> array) {
    super(array);
  }

  public EquArray(EquArray array) {
    super(array);
  }

  /**
   * Returns the element at position 0, which evaluate may have set to the default key.
   */
  public int first() {
    return this.get(0);
  }
  
  /**
   * put this value to front of the list if it is containing in list
   */
  public boolean moveToFront(Integer value) {
    boolean removed = remove(value);
    if (removed) {
      add(0, value);
    }
    return removed;
  }

}
