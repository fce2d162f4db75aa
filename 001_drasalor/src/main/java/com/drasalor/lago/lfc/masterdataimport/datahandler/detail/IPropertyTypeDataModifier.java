/*
 * Declares writes for FtyData property types and HirData property type categories. Both updates
 * take the old and the new record, and the deletes need only the FtyKeyObj or HirKeyObj key.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;

public interface IPropertyTypeDataModifier
{
    void createPropertyType( FtyData propertyType ) throws ComoException;

    void updatePropertyType( FtyData oldPropertyType, FtyData newPropertyType ) throws ComoException;

    void deletePropertyType( FtyKeyObj propertyTypeKey ) throws ComoException;

    /**
     * Links a property type to a category using only their two keys, without passing either full
     * record.
     */
    void setPropertyTypeCategory( FtyKeyObj propertyTypeKey, HirKeyObj categoryKey ) throws ComoException;

    void createPropertyTypeCategory( HirData category ) throws ComoException;

    void updatePropertyTypeCategory( HirData oldCategory, HirData newCategory ) throws ComoException;

    void deletePropertyTypeCategory( HirKeyObj categoryKey ) throws ComoException;
}
