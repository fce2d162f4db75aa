/*
 * Converts between a row key string and its integer parts via StringTools, and rebuilds a dataset
 * whose key fields hold those parts.
 */
package com.drasalor.lago.frameworks.structureddata;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.misc.StringTools;

public class DefaultComposedRowKeyAccessor implements IComposedRowKeyAccessor {

    @Override
    public int[] getKeyParts(String key) {
        return StringTools.stringToIntArray(key);
    }

    @Override
    public String composeKey(int[] keyParts) {
        return StringTools.intArrayToString(keyParts);
    }

    /**
     * Creates an AbstractDataSet from a row key. The number of key parts must
     * match the number of key fields of the AbstractDataSet.
     */
    public static <T extends AbstractDataSet> T fromString(String serializedKey, Class<T> type) {
        try {
            // Requires a no-argument constructor; reflective failures end in the catch below.
            T newInstance = type.getDeclaredConstructor().newInstance();
            int[] keyParts = StringTools.stringToIntArray(serializedKey);
            int[] keyList = newInstance.getKeyList();
            if (keyList.length != keyParts.length) {
                throw new IllegalArgumentException("The number of key fields in the AbstractDataSet is != the number of key parts in the serialized key");
            }
            // Parts are assigned in key-list order, so part i goes to key field keyList[i].
            for (int i = 0; i < keyList.length; i++) {
                int fieldType = newInstance.getFieldType(keyList[i]);
                switch (fieldType) {
                    case 1:
                        // Field type codes 1, 2 and 16 select the short, long and long-long
                        // setters; the short cast keeps only the low 16 bits, so larger parts
                        // wrap.
                        newInstance.setShortField(keyList[i], (short) keyParts[i]);
                        break;
                    case 2:
                        newInstance.setLongField(keyList[i], keyParts[i]);
                        break;
                    case 16:
                        newInstance.setLongLongField(keyList[i], keyParts[i]);
                        break;
                    default:
                        throw new IllegalArgumentException("DataSets with keys of type " + fieldType + " cannot be deserialized!");
                }
            }
            return newInstance;
        } catch (Exception e) {
            throw new IllegalArgumentException("Couldn't create an AbstractDataSet from string!", e);
        }
    }
}
