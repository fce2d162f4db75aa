/*
 * Adds key and data accessors for a component (KomKeyObj, KomData) to those inherited from
 * IElementAccessor; the getters may throw ComoException.
 */
package com.drasalor.lago.lfc.accessors;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;

public interface IComponentAccessor extends IElementAccessor {

    public KomKeyObj getComponentKey() throws ComoException;
    public void setComponentKey(KomKeyObj componentKey);

    public KomData getComponent() throws ComoException;
    public void setComponent(KomData component);

}
