/*
 * Keeps WobDataGhost entries in insertion order, unique by typed key, alongside three indexes that
 * addWob, both remove methods and clear update together: a key set for membership, a key-to-entry
 * map, and a map from object key to that object's typed keys. The lookup methods walk the
 * object-key index for the requested variant keys and collect matches into a new WobList, leaving
 * this one unchanged. serialize and deserializeAndAdd store all entries back to back, each taking
 * WobDataGhost.serializationLength ints. Two flags record that later processing steps have run on
 * the list.
 */
package com.drasalor.lago.lfc.rights.wob;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WobList {
    /**
     * Holds the insertion order used by get(index), remove(index) and serialize.
     */
    private final List<WobDataGhost> wobDatas;
    private final Map<TypedKey, WobDataGhost> wobDataMap;
    private final Set<TypedKey> wobDataKeys;
    /**
     * Groups typed keys by object key so variant lookups only scan the keys of one object.
     */
    private final ListMap<Integer, TypedKey> wobDataVariants;

    /**
     * The capacity of 48 only sizes the entry list; the indexes start at their default sizes.
     */
    public WobList() {
        this(48);
    }

    public WobList(int initialCapacity) {
        wobDatas = new ArrayList<>(initialCapacity);
        wobDataKeys = new HashSet<>();
        wobDataVariants = new ListMap<>();
        wobDataMap = new HashMap<TypedKey, WobDataGhost>();
    }

    public WobList(WobDataGhost[] wobdatas) {
        // A null array yields an empty list, and repeated keys in the array are dropped by addWob.
        this((null == wobdatas) ? 0 : wobdatas.length);
        if (null != wobdatas) {
            for (int i = 0; i < wobdatas.length; i++) {
                this.addWob(wobdatas[i]);
            }
        }
    }

    public boolean containsDataSetKey(TypedKey objkey) {
        return wobDataKeys.contains(objkey);
    }

    public void addWob(WobDataGhost wobdata) {
        TypedKey wobdataKey = wobdata.getTypedKey();
        // The first entry with a given typed key wins; a later one is ignored silently, even if
        // its range or lock differ.
        if (!wobDataKeys.contains(wobdataKey)) {
            wobDatas.add(wobdata);
            wobDataKeys.add(wobdataKey);
            wobDataVariants.add(Integer.valueOf(wobdata.getObjkeyi()),
                                wobdataKey);
            wobDataMap.put(wobdataKey, wobdata);
        }
    }

    public boolean isOnlySynthetic() {
        for (TypedKey typeKey : wobDataKeys) {
            // Returns true only if every key's object key is -1, which includes an empty list.
            if (-1 != typeKey.getObjectKey())
                return false;
        }
        return true;
    }

    public void addAll(WobList wobDatas) {
        // Adding the list to itself would only offer keys that are already present.
        if (wobDatas == this) {
            return;
        }
        for (int i = 0; i < wobDatas.size(); i++)
            this.addWob(wobDatas.get(i));

    }

    public int size() {
        return wobDatas.size();
    }

    public boolean isEmpty() {
        return wobDatas.isEmpty();
    }

    public void clear() {
        wobDatas.clear();
        wobDataKeys.clear();
        wobDataVariants.clear();
        wobDataMap.clear();
    }

    public WobDataGhost get(int index) {
        return wobDatas.get(index);
    }

    /**
     * Finds the first entry by dataset key, not by typed key. The indexes are then cleared using
     * the removed entry's typed key.
     */
    public boolean remove(WobDataGhost obj) {
        WobDataGhost wobdata = null;
        for (int i = 0; i < wobDatas.size(); i++) {
            // Comparing getKeyObj may derive and cache the dataset key on both entries; only the
            // first match is removed.
            if (wobDatas.get(i).getKeyObj().equals(obj.getKeyObj())) {
                wobdata = wobDatas.remove(i);
                break;
            }
        }
        if (wobdata != null) {
            TypedKey wobdataKey = wobdata.getTypedKey();
            wobDataKeys.remove(wobdataKey);
            wobDataVariants.removeValue(wobdataKey);
            wobDataMap.remove(wobdataKey);
        }
        return wobdata != null;
    }

    public WobDataGhost remove(int index) {
        // An index out of range throws before any index is touched.
        WobDataGhost wobdata = wobDatas.remove(index);
        if (wobdata != null) {
            TypedKey wobdataKey = wobdata.getTypedKey();
            wobDataKeys.remove(wobdataKey);
            wobDataVariants.removeValue(wobdataKey);
            wobDataMap.remove(wobdataKey);
        }
        return wobdata;
    }

    public WobDataGhost[] toArray() {
        return wobDatas.toArray(WobDataGhost[]::new);
    }

    /**
     * For each requested variant, in order, takes the first key of the object with the given type
     * and that variant; for example, keys (type, 2) and (type, 3) with variantKeys [3, 5] give a
     * list holding only the variant 3 entry.
     */
    public WobList getWobDatas(int objkey, LagoDbObjType type, IntArray variantKeys) {
        SafeGuard.notNull(variantKeys);
        SafeGuard.isTrue(0 < variantKeys.size(),
                         "Variant keys must not be null or empty");

        WobList newWobs = new WobList(variantKeys.size());

        List<TypedKey> allVariants = wobDataVariants.get(Integer.valueOf(objkey));
        if (allVariants == null) {
            // An object with no entries yields an empty list rather than null.
            return newWobs;
        }

        for (int i = 0; i < variantKeys.size(); i++) {
            int kavKey = variantKeys.get(i);
            for (int j = 0; j < allVariants.size(); j++) {
                TypedKey key = allVariants.get(j);

                if (key.getType().equals(type) && key.getVarKey() == kavKey) {
                    WobDataGhost curWob = wobDataMap.get(key);
                    newWobs.addWob(curWob);
                    // Stops at the first match so each requested variant adds at most one entry
                    // per object.
                    break;
                }
            }
        }

        return newWobs;
    }

    /**
     * Unlike the per-object lookup, this spans every object and ignores type, taking for each
     * object the first key whose variant matches each requested one.
     */
    public WobList getWobDatasForVariants(IntArray variantKeys) {
        SafeGuard.notNull(variantKeys);
        SafeGuard.isTrue(0 < variantKeys.size(),
                         "Variant keys must not be null or empty");

        WobList newWobs = new WobList();

        for (Integer objKey : wobDataVariants.keySet()) {
            List<TypedKey> allVariants = wobDataVariants.get(objKey);
            if (null != allVariants) {
                for (int i = 0; i < variantKeys.size(); i++) {
                    int kavKey = variantKeys.get(i);
                    for (int j = 0; j < allVariants.size(); j++) {
                        TypedKey key = allVariants.get(j);
                        if (key.getVarKey() == kavKey) {
                            WobDataGhost curWob = wobDataMap.get(key);
                            newWobs.addWob(curWob);
                            break;
                        }
                    }
                }
            }
        }
        return newWobs;
    }

    /**
     * Returns the first entry in insertion order whose type and variant match and whose inclusive
     * range overlaps the query; for example, an entry 10..20 matches a query 20..30 because 30 >=
     * 10 and 20 <= 20.
     */
    public WobDataGhost getWobDatas(LagoDbObjType type, int kavkeyi, int wpfrom, int wpto) {
        SafeGuard.notNull(type);
        SafeGuard.isTrue(0 < kavkeyi, "kavkeyi must not be 0");
        SafeGuard.isTrue(0 < wpfrom, "wpfrom must not be 0");
        SafeGuard.isTrue(0 < wpto, "wpto must not be 0");
        for (int i = 0; i < wobDatas.size(); i++) {
            WobDataGhost wob = wobDatas.get(i);

            if (wob.isType(type)
                    && wpto >= wob.wpfrom
                    && wpfrom <= wob.wpto && kavkeyi == wob.getKavkeyi()) {
                return wob;
            }
        }
        return null;
    }

    /**
     * Both flags can only be set; clear leaves them as they are.
     */
    private boolean scopingApplied = false;
    private boolean objectForItemsApplied = false;

    public void setScopingApplied() {
        scopingApplied = true;
    }

    public void setObjectForItemsApplied() {
        objectForItemsApplied = true;
    }

    public boolean isScopingApplied() {
        return scopingApplied;
    }

    public boolean isObjectForItemsApplied() {
        return objectForItemsApplied;
    }

    public boolean isAnyLocked() {
        for (WobDataGhost wobData : wobDatas) {
            if (wobData.isLocked()) {
                return true;
            }
        }
        return false;
    }

    // Serialization/deserialization
    public int[] serialize() {
        // Entry i is written at offset serializationLength * i, so the array length is 11 times
        // the entry count.
        int serializedArr[] = new int[WobDataGhost.serializationLength
                * this.size()];

        for (int i = 0; i < this.size(); i++) {
            int offset = WobDataGhost.serializationLength * i;
            WobDataGhost curDocument = this.get(i);
            curDocument.serialize(offset, serializedArr);
        }

        return serializedArr;
    }

    public void deserializeAndAdd(int sourceArr[]) {
        // Expects a length that is a multiple of serializationLength; a trailing partial run
        // throws ArrayIndexOutOfBoundsException once its missing slots are read.
        for (int offset = 0; offset < sourceArr.length; offset += WobDataGhost.serializationLength) {
            // Entries go through addWob, so keys already in this list are skipped.
            WobDataGhost.deserialize(offset, sourceArr, WobList.this);
        }
    }

    @Override
    public String toString() {
        return wobDatas.toString();
    }

  public void setRequestedVariants(IntArray requestedVariants) {
    for (int i = 0; i < wobDatas.size(); i++) {
      WobDataGhost wobData = wobDatas.get(i);
      // A variant key of 0, which getKavkeyi lets through only for BLD entries, counts as
      // requested whatever the given keys are.
      wobData.setRequested(0 == wobData.getKavkeyi() || requestedVariants.contains(wobData.getKavkeyi()));
    }
  }
}
