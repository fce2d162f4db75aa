/*
 * Immutable composite key of resource type, object key, field name and language key, used to index
 * resource records in a HashMap. Two keys are equal only when all four fields match.
 */
package com.drasalor.lago.lfc.masterdatacache3.fieldsresources;

import com.drasalor.common.tools.misc.HashCodeUtil;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;

class LagoResourceKey {

    private final LagoFieldResourceTypeEnum objType;
    private final int objKey;
    private final String fieldName;
    private final int languageKey;

    public LagoResourceKey(LagoFieldResourceTypeEnum objType, int objKey, String fieldName, int languageKey) {
        this.objType = objType;
        this.objKey = objKey;
        this.fieldName = fieldName;
        this.languageKey = languageKey;
    }

    public LagoFieldResourceTypeEnum getObjType() {
        return objType;
    }

    public int getObjKey() {
        return objKey;
    }

    public int getLanguageKey() {
        return languageKey;
    }

    public String getFieldName() {
        return fieldName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes rather than using instanceof means an instance of a subclass
        // never equals a plain key.
        if (obj.getClass() != getClass()) {
            return false;
        }
        LagoResourceKey key = (LagoResourceKey) obj;

        if ((objType.equals(key.objType))
                && (objKey == key.objKey)
                && (languageKey == key.languageKey)
                && (fieldName.equals(key.fieldName))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, so equal keys always hash alike, as
        // the HashMap lookups in FieldsResourcesDataProvider require.
        int hashcode = 23;
        hashcode = HashCodeUtil.hash(hashcode, objType);
        hashcode = HashCodeUtil.hash(hashcode, objKey);
        hashcode = HashCodeUtil.hash(hashcode, languageKey);
        hashcode = HashCodeUtil.hash(hashcode, fieldName);
        return hashcode;
    }

}
