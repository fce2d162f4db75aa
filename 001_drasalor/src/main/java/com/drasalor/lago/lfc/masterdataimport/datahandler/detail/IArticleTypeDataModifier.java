/*
 * Declares write operations for AtyData records and FazData assignments. Every method may throw
 * ComoException, so callers must be ready for any single create, update or delete to fail with
 * that one checked type.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyKeyObj;

public interface IArticleTypeDataModifier
{
    void createArticleType( AtyData articleType ) throws ComoException;

    /**
     * The previous and the replacement AtyData are both passed, so an implementation sees the old
     * state alongside the new one rather than only the new record.
     */
    void updateArticleType( AtyData oldArticleType, AtyData newArticleType ) throws ComoException;

    void deleteArticleType( AtyKeyObj articleTypeKey ) throws ComoException;

    void deletePropertyTypeAssignment( FazAtyFtyKeyObj assignmentKey ) throws ComoException;

    void createPropertyTypeAssignment( FazData assignment ) throws ComoException;

    void updatePropertyTypeAssignment( FazData assignment ) throws ComoException;

    /**
     * Answers with a boolean for one combination of article type key, property type key and an
     * order number given as a short, so a caller can check that combination without changing
     * anything.
     */
    boolean maySetOrderNumber( AtyKeyObj articleTypeKey, FtyKeyObj propertyTypeKey, short orderNumber ) throws ComoException;
}
