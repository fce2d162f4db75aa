/*
 * Declares getter and setter pairs for an element's ProKeyObj key, its ProData record, its element
 * type key and its resolved ElementType, and adds them to the catalog variant accessor chain. The
 * component and generic-property accessor interfaces extend it.
 */
package com.drasalor.lago.lfc.accessors;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

/**
 * Interface for accessing key and data of different datatypes for elements.
 *
 * <p>
 *
 */
public interface IElementAccessor extends ICatalogVariantAccessor {

    public ProKeyObj getElementKey() throws ComoException;
    public void setElementKey(ProKeyObj elementKey);

    public ProData getElement() throws ComoException;
    public void setElement(ProData element);

    public EtyKeyObj getElementTypeKey() throws ComoException;
    public void setElementTypeKey(EtyKeyObj elementTypeKey);

    public ElementType getElementType() throws ComoException;
    public void setElementType(ElementType elementType);

}
