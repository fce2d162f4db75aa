package com.drasalor.lago.lfc.tools;

import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps kav to their kvts.
 *
 */
public class KavKvtMapper {
  /**
   * Only static methods, so no instances.
   */
  private KavKvtMapper() {}

  /**
   * Maps kavs to their kvts.
   *
   * @param dataSetLoader
   *          the data set loader to use
   * @param variants
   *          the kavs to map
   * @return a map of variants to their kvts
   */
  public static Map<KavKeyObj, KvtData> map(final IUncheckedDataSetLoader dataSetLoader, final KavKeyObj[] variants) {
    if (dataSetLoader == null) {
      throw new IllegalArgumentException("The parameter dataSetLoader may not be NULL");
    }

    if (variants == null) {
      throw new IllegalArgumentException("The parameter variants may not be NULL");
    }

    Map<KavKeyObj, KvtData> retval = new HashMap<KavKeyObj, KvtData>();

    // Two batch loads: first the kavs, then the kvts they reference.
    KavData[] kavDatas = dataSetLoader.loadAll(variants, KavData.class);
    KvtKeyObj[] variantTypes = new KvtKeyObj[kavDatas.length];
    for (int i = 0; i < kavDatas.length; i++) {
      variantTypes[i] = new KvtKeyObj(kavDatas[i].getKavkvtkeyi());
    }
    KvtData[] kvtDatas = dataSetLoader.loadAll(variantTypes, KvtData.class);

    // Kvts are looked up by key, so kavs sharing a kvt get the same entry. A kav whose kvt is not
    // found maps to null.
    Map<KvtKeyObj, KvtData> kvtMap = DataSetHelper.getKeyMap(kvtDatas);
    for (KavData variant : kavDatas) {
      KvtData kvtData = kvtMap.get(new KvtKeyObj(variant.getKavkvtkeyi()));

      // The map is keyed by keys built from the loaded rows, so callers must look up with equal
      // key objects.
      retval.put(variant.createKeyObj(), kvtData);
    }

    return retval;
  }

  /**
   * Maps kavs to their kvts.
   *
   * @param dataSetLoader
   *          the data set loader to use
   * @param variants
   *          the kavs to map
   * @return a map of variants to their kvts
   */
  public static Map<KavData, KvtData> map(final IUncheckedDataSetLoader dataSetLoader, final KavData[] variants) {
    if (dataSetLoader == null) {
      throw new IllegalArgumentException("The parameter dataSetLoader may not be NULL");
    }

    if (variants == null) {
      throw new IllegalArgumentException("The parameter variants may not be NULL");
    }

    Map<KavData, KvtData> retval = new HashMap<KavData, KvtData>();

    KvtKeyObj[] variantTypes = new KvtKeyObj[variants.length];
    for (int i = 0; i < variants.length; i++) {
      variantTypes[i] = new KvtKeyObj(variants[i].getKavkvtkeyi());
    }

    KvtData[] kvtDatas = dataSetLoader.loadAll(variantTypes, KvtData.class);
    Map<KvtKeyObj, KvtData> kvtMap = DataSetHelper.getKeyMap(kvtDatas);
    for (KavData variant : variants) {
      KvtData kvtData = kvtMap.get(new KvtKeyObj(variant.getKavkvtkeyi()));

      // Keyed by the passed KavData instances, so entries that are equal under HashMap collapse
      // into one.
      retval.put(variant, kvtData);
    }

    return retval;
  }
}
