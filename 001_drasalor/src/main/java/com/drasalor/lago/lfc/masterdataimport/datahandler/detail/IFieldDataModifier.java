/*
 * Declares writes for two kinds of records: FdfData fields, keyed by FdfKeyObj, and PtyData
 * generic properties with their PozData assignments, keyed by PtyKeyObj and PozKeyObj. Each method
 * can fail with ComoException.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PozKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

public interface IFieldDataModifier
{
    void createField( FdfData field ) throws ComoException;

    void updateField( FdfData field ) throws ComoException;

    void deleteField( FdfKeyObj fieldKey ) throws ComoException;

    void createGenericProperty( PtyData property ) throws ComoException;

    void createGenericPropertyAssignment( PozData assignment ) throws ComoException;

    /**
     * The generic property update takes both the old and the new PtyData, whereas updateField
     * receives only the new FdfData.
     */
    void updateGenericProperty( PtyData oldProperty, PtyData newProperty ) throws ComoException;

    void deleteGenericProperty( PtyKeyObj propertyKey ) throws ComoException;

    void deleteGenericPropertyAssignment( PozKeyObj assignmentKey ) throws ComoException;
}
