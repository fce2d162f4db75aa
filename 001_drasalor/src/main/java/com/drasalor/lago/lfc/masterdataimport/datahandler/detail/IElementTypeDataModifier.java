/*
 * Declares create, update and delete for EtyData element types. Update passes both the old and the
 * new EtyData, and delete needs only the EtyKeyObj key.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;

public interface IElementTypeDataModifier
{
    void createElementType( EtyData elementType ) throws ComoException;

    void updateElementType( EtyData oldElementType, EtyData newElementType ) throws ComoException;

    void deleteElementType( EtyKeyObj elementTypeKey ) throws ComoException;
}
