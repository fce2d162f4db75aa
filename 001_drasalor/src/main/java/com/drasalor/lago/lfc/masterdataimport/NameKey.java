/*
 * Lookup key that matches on import name when either side has one, and on name only when both lack
 * it; empty strings count as missing.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.StringTools;

public class NameKey {

    private final String name;
    private final String importName;
    private final int hashCode;

    NameKey(String name, String importName) {
        this.name = (StringTools.isEmpty(name) ? null : name);
        this.importName = (StringTools.isEmpty(importName) ? null : importName);
        // The hash uses only the import name, with a constant for keys without one, so keys that
        // are equal always share a hash.
        hashCode = (this.importName != null ? this.importName.hashCode() : 42);
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        final NameKey that = (NameKey) obj;
        // Two keys with neither import name nor name are unequal unless they are the same object.
        if ((importName == null) && (that.importName == null)) {
            if (this.name != null)
                return this.name.equals(that.name);
            else
                return false;
        } else if (importName == null) {
            return false;
        } else {
            return this.importName.equals(that.importName);
        }
    }

    @Override
    public String toString() {
        return CMMessageFormat.format("{0} ({1})", new Object[]{name, importName});
    }

}
