package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.Reflection;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ShoData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a helper class which makes it easier to deal with DataSets.
 */
public class DataSetHelper {

  /**
   * Collects and returns the primary key from each DataSet, cast to the given key class.
   *
   * @param dataSetArr the DataSet array.
   * @param clazz the class of the keys.
   * @return the key array containing all the primary keys, or <code>null</code> if <code>dataSetArr</code> is
   *         <code>null</code>.
   */
  @SuppressWarnings("unchecked")
  public static <K extends DataSetKey> K[] getPrimaryKeyArr(DataSet[] dataSetArr, Class<K> clazz) {
    // Null input gives null, an empty array gives an empty array.
    if (dataSetArr == null) {
      return null;
    }

    // Creates the array reflectively so that its runtime component type is K rather than
    // DataSetKey.
    K[] retval = Reflection.newArray(clazz, dataSetArr.length);

    for (int i = 0; i < retval.length; i++) {

      // Class.cast fails right here with a ClassCastException if a key is not a K.
      retval[i] = clazz.cast(dataSetArr[i].createKeyObj());

    }

    return retval;
  }

  /**
   * Collects and returns the primary key from each DataSet, cast to the given key class.
   *
   * @param dataSetArr the DataSet list.
   * @param clazz the class of the keys.
   * @return the key array containing all the primary keys, or <code>null</code> if <code>dataSetArr</code> is
   *         <code>null</code>.
   */
  @SuppressWarnings("unchecked")
  public static <K extends DataSetKey> K[] getPrimaryKeyArr(List<? extends DataSet> dataSetArr, Class<K> clazz) {

    // Null input gives null, an empty list gives an empty array.
    if (dataSetArr == null) {
      return null;
    }

    K[] retval = Reflection.newArray(clazz, dataSetArr.size());

    for (int i = 0; i < retval.length; i++) {

      retval[i] = clazz.cast(dataSetArr.get(i).createKeyObj());

    }

    return retval;
  }

  /**
   * Collects and returns the primary key from each DataSet.
   *
   * @param dataSetArr the DataSet array.
   * @return the DataSetKey Array containing all the primary keys.
   */
  public static DataSetKey[] getPrimaryKeyArr(DataSet[] dataSetArr) {
    // Null input stays null; otherwise there is one key per dataset, in array order.
    DataSetKey[] retval = null;
    if (dataSetArr != null) {
      retval = new DataSetKey[dataSetArr.length];
      for (int i = 0; i < dataSetArr.length; i++) {
        retval[i] = dataSetArr[i].createKeyObj();
      }
    }

    return retval;
  }

  /**
   * Fills the given key array with the primary key of each DataSet of the list.
   *
   * @param dataSetList the DataSet list, must not be null.
   * @param keyArr the key array to fill in, must not be null and must have the same length as the list.
   * @return the filled key array.
   */
  @SuppressWarnings("unchecked")
  public static <E extends DataSetKey, D extends DataSet> E[] getPrimaryKeyArr(List<D> dataSetList, E[] keyArr) {

    SafeGuard.notNull(dataSetList, "The dataSetList must not be null!");
    SafeGuard.notNull(keyArr, "The keyArray must not be null!");

    // The caller's array supplies the runtime component type, so it must match the list size
    // exactly.
    SafeGuard.isTrue(dataSetList.size() == keyArr.length, "The length of the Empty key Arr must be the same as of the DataSet list!");

    for (int i = 0; i < keyArr.length; i++) {

      // If a key does not match the array's runtime component type, the store fails with an
      // ArrayStoreException.
      keyArr[i] = (E) dataSetList.get(i).createKeyObj();

    }

    return keyArr;
  }

  /**
   * Collects and returns the primary key from each DataSet. All array parameters will be
   * checked for a null parameter before processing. The keyArray object most not be a data, it should be a empty key
   * array.
   *
   * @param dataSetArr the DataSet array.
   * @param keyArr the key array to fill in. It most not be null and it most have the same length than the given dataSet
   *        data array.
   * @return the DataSetKey Array containing all the primary keys. It will but also be returned by the parameter
   *         keyArray.
   */
  @SuppressWarnings("unchecked")
  public static <E extends DataSetKey, D extends DataSet> E[] getPrimaryKeyArr(D[] dataSetArr, E[] keyArr) {

    SafeGuard.notNull(dataSetArr, "The dataSetList must not be null!");
    SafeGuard.notNull(keyArr, "The keyArray must not be null!");

    // The caller's array supplies the runtime component type, so it must match the array length
    // exactly.
    SafeGuard.isTrue(dataSetArr.length == keyArr.length, "The length of the Empty key Arr must be the same as of the DataSet array!");

    for (int i = 0; i < keyArr.length; i++) {

      keyArr[i] = (E) dataSetArr[i].createKeyObj();

    }

    return keyArr;
  }

  /**
   * Collects and returns the primary key from each DataSet.
   *
   * @param dataSetArr the DataSet array.
   * @return the list containing all the primary keys.
   */
  public static <E extends DataSetKey> List<E> getPrimaryKeyList(DataSet[] dataSetArr) {
    // Null input gives null; otherwise a new list, which may be empty.
    List<E> retval = null;

    if (dataSetArr != null) {
      retval = new ArrayList<E>();

      for (int i = 0; i < dataSetArr.length; i++) {
        retval.add((E) dataSetArr[i].createKeyObj());
      }
    }

    return retval;
  }

  /**
   * Returns a list containing all key of the DataSets.
   *
   * @param dataSetArr , The DataSets to filter
   * @param theClass , the class we want to filter
   * @return List, containing Keys of dataSets of class theClass
   */
  public static <E extends DataSetKey, D extends DataSet> List<E> getKeyList(DataSet[] dataSetArr, Class<D> theClass) {
    List<E> retval = null;

    if (dataSetArr != null) {
      retval = new ArrayList<E>();

      for (int i = 0; i < dataSetArr.length; i++) {

        DataSet ds = dataSetArr[i];

        // isInstance also matches subclasses and is false for null, so null entries are skipped.
        if (theClass.isInstance(ds)) {
          retval.add((E) ds.createKeyObj());
        }

      }
    }

    return retval;
  }

  /**
   * Returns a list containing all DataSets.
   *
   * @param dataSetArr , The DataSets to filter
   * @param theClass , the class we want to filter
   * @return List, containing DataSets of class theClass
   */
  public static <D extends DataSet> List<D> getList(DataSet[] dataSetArr, Class<D> theClass) {
    List<D> retval = null;

    if (dataSetArr != null) {
      retval = new ArrayList<D>();

      for (int i = 0; i < dataSetArr.length; i++) {

        DataSet ds = dataSetArr[i];

        // Same filter as getKeyList; null entries and other classes are dropped.
        if (theClass.isInstance(ds)) {
          retval.add((D) ds);
        }

      }
    }

    return retval;
  }

  @SuppressWarnings("unchecked")
  public static <E extends DataSetKey, D extends DataSet> List<E> getKeyList(Collection<? extends DataSet> dataSetArr, Class<D> theClass) {

    List<E> retval = null;

    if (dataSetArr != null) {
      retval = new ArrayList<E>();

      for (DataSet ds : dataSetArr) {
        // Null elements fail isInstance and are skipped.
        if (theClass.isInstance(ds)) {
          retval.add((E) ds.createKeyObj());
        }
      }
    }
    return retval;
  }

  public static <E extends DataSetKey> List<E> filterKeyList(Collection<? extends DataSetKey> dataSetArr, Class<E> theClass) {
    List<E> retval = null;

    if (dataSetArr != null) {
      retval = new ArrayList<E>();

      for (DataSetKey ds : dataSetArr) {

        // Filters keys by runtime class; null keys are dropped.
        if (theClass.isInstance(ds)) {
          retval.add((E) ds);
        }

      }
    }

    return retval;
  }

  /**
   * Collects and returns the primary key from each object.
   *
   * @param dataSetList please do not pass <code>null</code> objects!
   * @return the keys of the {@link DataSet}s in <code>dataSetList</code>.
   */
  public static <E extends DataSetKey, D extends DataSet> List<E> getPrimaryKeyList(List<D> dataSetList) {
    List<E> retval = null;

    if (dataSetList != null) {
      retval = new ArrayList<E>();

      for (DataSet dataSet : dataSetList) {
        // A null element fails here with a NullPointerException.
        retval.add((E) dataSet.createKeyObj());
      }
    }

    return retval;
  }

  /**
   * Returns a map mapping the key of a DataSet to the DataSet itself. Requires the data array not to contain
   * duplicates!
   *
   * @param <K> the key type
   * @param <V> the dataSet type
   * @param data the array of DataSet
   * @return a Map mapping the keys to the dataSets itself
   */
  public static <K extends DataSetKey, V extends DataSet> Map<K, V> getKeyMap(V[] data) {
    Map<K, V> keyMap = new HashMap<K, V>();

    // A null array fails here. If two datasets have equal keys, the later one replaces the earlier
    // one, based on the key's equals and hashCode.
    for (V set : data) {
      keyMap.put((K) set.createKeyObj(), set);
    }
    return keyMap;
  }

  /**
   * Returns a map mapping the key of a DataSet to the DataSet itself. Requires the data collection not to contain
   * duplicates!
   *
   * @param <K> the key type
   * @param <V> the dataSet type
   * @param data the collection of DataSets
   * @return a Map mapping the keys to the dataSets itself
   */
  public static <K extends DataSetKey, V extends DataSet> Map<K, V> getKeyMap(Collection<V> data) {
    Map<K, V> keyMap = new HashMap<K, V>();

    // A null collection fails here. If two datasets have equal keys, the later one wins.
    for (V set : data) {
      keyMap.put((K) set.createKeyObj(), set);

    }
    return keyMap;
  }

  /**
   * Creates one key per int value, setting the value as the first long field of the key.
   *
   * @param <T> the key type
   * @param keys the key values
   * @param type the key class, has a zero-arg constructor
   * @return the array of created keys
   */
  @SuppressWarnings("unchecked")
  public static <T extends DataSetKey> T[] createDataSetKeyArrayFromIntArray(int[] keys, Class<T> type) {
    // Any reflection failure, such as a missing accessible no-arg constructor, comes out as a
    // RuntimeException.
    try {
      T[] retval = Reflection.newArray(type, keys.length);
      for (int i = 0; i < retval.length; i++) {
        T newKey = type.newInstance();
        // The int value is widened to long and stored in field 0.
        newKey.setLongField(0, keys[i]);
        retval[i] = newKey;
      }
      return retval;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static List<ArtKeyObj> toArtKeys(AezData[] aezData) {
    List<ArtKeyObj> artKeys = new ArrayList<ArtKeyObj>();
    // One key per entry, in array order; duplicates are kept.
    for (AezData a : aezData) {
      artKeys.add(new ArtKeyObj(a.getAezartkeyi(), a.getAezkavkeyi()));
    }
    return artKeys;
  }


  public static List<ProKeyObj> toProKeys(AezData[] aezData) {
    List<ProKeyObj> proKeys = new ArrayList<ProKeyObj>();
    for (AezData a : aezData) {
      proKeys.add(new ProKeyObj(a.getAezprokeyi(), a.getAezkavkeyi()));
    }
    return proKeys;
  }


  public static List<KavKeyObj> getKavKeys(ShoData[] shopVariants) {
    List<KavKeyObj> kavKeys = new ArrayList<KavKeyObj>();
    for (ShoData sho : shopVariants) {
      // One key per shop variant, in array order; duplicates are kept.
      kavKeys.add(new KavKeyObj(sho.getShovarkeyi()));
    }
    return kavKeys;
  }



  /**
   * Returns an {@link IntArray} of the keys of of all {@link DataSet}s contained in the specified {@link Collection} in
   * the order of the collection. Requires the {@link DataSet}s in the {@link Collection} to support the
   * {@link DataSet#getLongField(int)} method with the index of zero.
   *
   * @param dataSet the {@link Collection} of {@link DataSet}s.
   * @return an {@link IntArray} consisting of the keys of the gives {@link Collection} of {@link DataSet}s.
   */
  public static IntArray getBaseKeys(Collection<? extends AbstractDataSet> dataSet) throws IllegalArgumentException {
    // A null collection is rejected before any dataset is read.
    SafeGuard.notNull(dataSet);

    IntArray intArr = new IntArray();

    for (AbstractDataSet d : dataSet) {
      try {

        intArr.add(d.getLongField(0));
      } catch (IndexOutOfBoundsException e) {
        // A dataset without field 0 is reported as an unsupported type rather than an index error.
        throw new IllegalArgumentException("The data type is not supported.", e);
      }
    }

    return intArr;
  }

}
