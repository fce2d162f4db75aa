/*
 * Declares getter and setter pairs for a generic property: its PflKeyObj key, its PflData record,
 * its PtyKeyObj type key and its resolved GenericPropertyType, on top of the element accessors.
 */
package com.drasalor.lago.lfc.accessors;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;

/**
 * Interface for accessing key and data of different datatypes for generic properties.
 *
 * <p>
 *
 */
public interface IGenPropertyAccessor extends IElementAccessor {

    /**
     * Unlike the other getters here, this one declares no ComoException, while setGenProperty
     * below is the one setter that does declare it.
     */
    public PflKeyObj getPropertyKey();
    public void setPropertyKey(PflKeyObj propertyKey);

    public PflData getGenProperty() throws ComoException;
	public void setGenProperty(PflData genProperty) throws ComoException;

    public PtyKeyObj getPropertyTypeKey() throws ComoException;
    public void setPropertyTypeKey(PtyKeyObj propertyTypeKey);

    public GenericPropertyType getPropertyType() throws ComoException;
    public void setPropertyType(GenericPropertyType propertyType);
}
