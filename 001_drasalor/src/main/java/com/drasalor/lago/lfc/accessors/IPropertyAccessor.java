/*
 * Declares getter and setter pairs for an article property: its AflKeyObj key, its AflData record,
 * its FtyKeyObj type key and its resolved PropertyType, on top of the article accessors.
 */
package com.drasalor.lago.lfc.accessors;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;

/**
 * Interface for accessing key and data of different datatypes for properties.
 *
 * <p>
 *
 */
public interface IPropertyAccessor extends IArticleAccessor {

    /**
     * This getter declares no ComoException, unlike the other getters in this interface.
     */
    public AflKeyObj getPropertyKey();
    public void setPropertyKey(AflKeyObj propertyKey);

    public AflData getProperty() throws ComoException;
	public void setProperty(AflData property);

    public FtyKeyObj getPropertyTypeKey() throws ComoException;
    public void setPropertyTypeKey(FtyKeyObj propertyTypeKey);

    public PropertyType getPropertyType() throws ComoException;
    public void setPropertyType(PropertyType propertyType);
}
