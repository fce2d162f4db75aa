/*
 * Declares lookups of field resources by resource type and database field name, optionally
 * narrowed by an object key; the overloads that take a Locale return one LsoData or its text,
 * while the overload without a Locale returns an array.
 */
package com.drasalor.lago.lfc.resources;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;

import java.util.Locale;

public interface IFieldsResourcesAccessor {
    LsoData getResourceData(LagoFieldResourceTypeEnum objType, Integer objKey, String dbFieldName,
            Locale lakey) throws ComoException;

    LsoData getResourceData(LagoFieldResourceTypeEnum objType, String dbFieldName, Locale lakey) throws ComoException;

    String getResourceText(LagoFieldResourceTypeEnum objType, String dbFieldName, Locale lakey) throws ComoException;

    String getResourceText(LagoFieldResourceTypeEnum objType, int objKey, String dbFieldName, Locale lakey)
            throws ComoException;

    LsoData[] getResourceData(LagoFieldResourceTypeEnum objType, int objKey, String dbFieldName) throws ComoException;

}
