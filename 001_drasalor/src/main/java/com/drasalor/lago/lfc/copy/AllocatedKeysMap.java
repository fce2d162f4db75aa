/*
 * Two-level lookup: the outer map finds a Context by parent key, and that Context maps source item
 * keys to allocated target item keys.
 */
package com.drasalor.lago.lfc.copy;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps key pairs (context key and source item key) to target item keys. 
 * 
 */
public final class AllocatedKeysMap {
    /**
     * Holds one parent's map; its hashCode and equals delegate to the wrapped parent key.
     */
    private static final class Context {
        private Object context;
        private Map allocatedItemKeys;

        public Context(Object key) {
            this.context = key;
            allocatedItemKeys = new HashMap();
        }

        @Override
        public int hashCode() {
            return context.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return context.equals(obj);
        }

        public Object getTargetItemKey(Object sourceItemKey) {
            return allocatedItemKeys.get(sourceItemKey);
        }

        public void setTargetItemKey(Object sourceItemKey, Object targetItemKey) {
            allocatedItemKeys.put(sourceItemKey, targetItemKey);
        }
    }

    private Map targets = new HashMap();

    public Object getTargetItemKey(Object parentKey, Object sourceItemKey) {
        Context target = (Context) targets.get(parentKey);
        // Returns null when the parent has no context, when the source key is unknown, or when it
        // was mapped to null.
        return target != null ? target.getTargetItemKey(sourceItemKey) : null;
    }

    public void setTargetItemKey(Object parentKey, Object sourceItemKey, Object targetItemKey) {
        Context target = (Context) targets.get(parentKey);
        // The context is created on the first allocation for a parent; a later call for the same
        // source key overwrites the earlier target.
        if (target == null) {
            target = new Context(parentKey);
            targets.put(parentKey, target);
        }

        target.setTargetItemKey(sourceItemKey, targetItemKey);
    }
}
