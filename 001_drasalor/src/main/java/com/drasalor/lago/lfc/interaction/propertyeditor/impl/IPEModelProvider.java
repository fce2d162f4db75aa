/*
 * Declares a holder through which a property editor model is set and read back.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;

public interface IPEModelProvider
{
    public void setModel(IPEModel model);

    public IPEModel getModel();

}
