/*
 * Turns keys of one object type into their global form, with the second key part set to 0, and
 * leaves keys of other types as they are. filterGlobal returns only the converted keys, while
 * addGlobal returns the originals plus the converted ones. Both collect into a HashSet, so
 * duplicates collapse by TypedKey equality and the result order is unspecified.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GlobalWorkflow {
    
    public static TypedKey[] filterGlobal(TypedKey[] keys, LagoDbObjType type) {
        Set<TypedKey> wfKeys = new HashSet<TypedKey>();
        addGlobal(wfKeys, keys, type);
        return wfKeys.toArray(new TypedKey[wfKeys.size()]);
    }
    
    /**
     * Example: for type T, the keys (5,7,T), (5,9,T) and (3,2,U) give (5,0,T) and (3,2,U) from
     * filterGlobal, and those two plus the three originals, four keys in all, from addGlobal.
     */
    public static TypedKey[] addGlobal(TypedKey[] keys, LagoDbObjType type) {
        Set<TypedKey> wfKeys = new HashSet<TypedKey>(Arrays.asList(keys));
        addGlobal(wfKeys, keys, type);
        return wfKeys.toArray(new TypedKey[wfKeys.size()]);     
    }

    // keys of the given type are replaced by their global variant (second key part 0)
    private static void addGlobal(Set<TypedKey> wfKeys, TypedKey[] keys,
            LagoDbObjType type) {
        for (TypedKey key : keys) {
            if (key.getType() == type) {
                wfKeys.add(new TypedKey(key.getObjectKey(), 0, key.getType()));
            } else {
                wfKeys.add(key);
            }
        }
    }
    
    private GlobalWorkflow() {
        
    }

}
