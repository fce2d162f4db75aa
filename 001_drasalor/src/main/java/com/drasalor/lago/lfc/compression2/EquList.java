/*
 * Holds a set of key arrays, and evaluate replaces them with groups of keys that occur together.
 * Two keys share a group when every stored array contains both of them or neither. The copy
 * constructor and add(EquList) copy each array, whereas add(EquArray) stores the given array
 * itself.
 */
package com.drasalor.lago.lfc.compression2;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Maintains a set of arrays of keys and regroups them into arrays of
 * equivalent keys.
 */
public class EquList {

  private Set<EquArray> equList;


  public EquList() {
    this.equList = new HashSet<>();
  }


  public EquList(EquList list) {
    this.equList = HashSet.newHashSet(list.equList.size());
    add(list);
  }


  public boolean isEmpty() {
    return this.equList.isEmpty();
  }


  public int size() {
    return this.equList.size();
  }


  public void add(EquList list) {
    for (EquArray equ : list.equList) {
      this.equList.add(new EquArray(equ));
    }
  }


  /**
   * Renders each array as its keys sorted in ascending order and joined with commas; identical
   * renderings collapse into one entry.
   */
  private Set<String> evaluatePrintSet() {
    Set<String> variants = new HashSet<>();

    for (EquArray array : this.equList) {
      variants.add(array.stream().sorted((a, b) -> a - b).map(Object::toString).collect(Collectors.joining(",")));
    }
    return variants;
  }


  /**
   * Prints the shortest renderings first. Each line is prefixed by the number of distinct
   * renderings, not by the size of that item.
   */
  public void printList(PrintStream stream) {
    Set<String> set = evaluatePrintSet();
    for (String item : set.stream().sorted((a,b)->a.length()-b.length()).collect(Collectors.toList())) {
      stream.println(set.size()+": "+item);
    }
  }


  public void add(EquArray equ) {
    this.equList.add(equ);
  }


  /**
   * Regroups all keys so that keys which are always contained in the same
   * arrays form one array. The given default key is moved to the front of
   * its array.
   */
  public void evaluate(int defKavKey) {
    EquArray allArray = new EquArray();
    EquArray handArray = new EquArray();
    Set<EquArray> newEquList = new HashSet<>();

    for (EquArray array : this.equList) {
      allArray.addAll(array);
    }

    // Example: with arrays {1, 2, 3} and {1, 2}, keys 1 and 2 appear together in both, but key 3
    // is missing from the second array. The result is the groups [1, 2] and [3].
    for (Integer intKey1 : allArray) {
      if (handArray.contains(intKey1))
        continue;
      EquArray equArray = new EquArray();

      // intKey2 also takes the value of intKey1, which always matches itself, so each new group
      // starts with its own first key.
      for (Integer intKey2 : allArray) {
        if (handArray.contains(intKey2))
          continue;
        boolean isFound1 = false;
        boolean isFound2 = false;

        Iterator<EquArray> iter = this.equList.iterator();
        EquArray array;
        // stop as soon as an array contains only one of both keys
        while (((isFound1 && isFound2) || (!isFound1 && !isFound2)) && iter.hasNext()) {
          array = iter.next();
          isFound1 = array.contains(intKey1);
          isFound2 = array.contains(intKey2);
        }

        if (((isFound1 && isFound2) || (!isFound1 && !isFound2))) {
          equArray.add(intKey2);
          // Marking both keys as handled stops later outer iterations from building the same group
          // again.
          handArray.add(intKey1);
          handArray.add(intKey2);
        }

      }

      if (equArray.size() == 0) {
        continue;
      }

      boolean isFound = false;
      Iterator<EquArray> iter = newEquList.iterator();
      EquArray array;
      // A group equal to one already collected is not added a second time.
      while (!isFound && iter.hasNext()) {
        array = iter.next();
        isFound = array.equals(equArray);
      }

      if (!isFound) {
        // The default key is moved to the front only in groups of two or more keys; a group that
        // does not contain it is left unchanged.
        if (defKavKey != 0 && equArray.size() > 1) {
          equArray.moveToFront(defKavKey);
        }
        newEquList.add(equArray);
      }

    }

    this.equList = newEquList;
  }


  /**
   * Returns the first array that contains key, in HashSet iteration order, or null if no array
   * contains it.
   */
  public EquArray find(int key) {
    return this.equList.stream().filter(a -> a.contains(key)).findFirst().orElse(null);
  }


  /**
   * The list is new, but the arrays in it are the stored ones.
   */
  public List<EquArray> get() {
    return new ArrayList<>(this.equList);
  }


  @Override
  public String toString() {
    return String.valueOf(this.equList);
  }

}
