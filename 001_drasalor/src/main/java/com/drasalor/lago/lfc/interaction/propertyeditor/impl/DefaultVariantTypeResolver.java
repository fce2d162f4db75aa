package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.tools.KavKvtMapper;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation for resolving variant types.
 * 
 * @param <T> the data set type which is handled.
 */
public class DefaultVariantTypeResolver<T extends DataSet> implements IVariantTypeResolver<T> {

    private final IUncheckedDataSetLoader dataSetLoader;

    /**
     * Create a new instance.
     * 
     * @param dataSetLoader The data set loader (Must not be NULL!)
     */
    public DefaultVariantTypeResolver(IUncheckedDataSetLoader dataSetLoader) {
        if (dataSetLoader == null) {
            throw new IllegalArgumentException("The parameter dataSetLoader may not be NULL");
        }
        this.dataSetLoader = dataSetLoader;
    }

    @Override
    public Map<T, KvtKeyObj> getVariantTypes(Collection<T> dataSets) {
        Map<T, KvtKeyObj> retval = new HashMap<T, KvtKeyObj>();
        Map<TypedKey, T> typedKeysMap = new HashMap<TypedKey, T>();
        for (T dataSet : dataSets) {
            typedKeysMap.put(TypedKey.createKey(dataSet.createKeyObj()), dataSet);
        }

        Map<TypedKey, KvtKeyObj> variantTypes = getVariantTypesOfTypedKeys(typedKeysMap.keySet());
        for (TypedKey typedKey : variantTypes.keySet()) {
            KvtKeyObj variantType = variantTypes.get(typedKey);
            retval.put(typedKeysMap.get(typedKey), variantType);
        }
        return retval;
    }

    /**
     * Same as {@link #getVariantTypes(Collection)} just works for generic typed keys and not explicit type object.
     * 
     * @param typedKeys typed keys to resolve for
     * @return variant types for given typed keys
     */
    public Map<TypedKey, KvtKeyObj> getVariantTypesOfTypedKeys(Collection<TypedKey> typedKeys) {
        Map<TypedKey, KvtKeyObj> retval = new HashMap<TypedKey, KvtKeyObj>();

        // prepare search for associated KAV dataset and associated KVT data. these will determine the KVT key of the object we are resolving.
        ListMap<KavKeyObj, TypedKey> variantsToObjectsMap = new ListMap<KavKeyObj, TypedKey>();
        for (TypedKey typedKey : typedKeys) {
            KavKeyObj kavKey;
            if (typedKey.getType().equals(LagoDbObjType.DBOBJTYPE_KAV)) {
                kavKey = new KavKeyObj(typedKey.getObjectKey());
            } else {
                kavKey = new KavKeyObj(typedKey.getVarKey());
            }

            // skip keys that have no key variables
            if (kavKey.getKavkeyi() == 0) {
                continue;
            }

            variantsToObjectsMap.put(kavKey, typedKey);
        }
        // All distinct KAV keys are resolved in one call. Objects that share a KAV key all get the
        // same KvtKeyObj.
        Map<KavKeyObj, KvtData> kavKvtMap = KavKvtMapper.map(this.dataSetLoader, variantsToObjectsMap.keySet().toArray(new KavKeyObj[variantsToObjectsMap.size()]));
        // Only KAV keys the mapper returns produce entries; any others are silently left out.
        for (KavKeyObj variantKey : kavKvtMap.keySet()) {
            List<TypedKey> sameVariantObjects = variantsToObjectsMap.get(variantKey);
            KvtKeyObj variantType = kavKvtMap.get(variantKey).createKeyObj();
            for (TypedKey dataSet : sameVariantObjects) {
                retval.put(dataSet, variantType);
            }
        }
        return retval;
    }

}
