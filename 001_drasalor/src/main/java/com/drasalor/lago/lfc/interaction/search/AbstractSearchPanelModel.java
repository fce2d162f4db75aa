/*
 * Abstract property-editor model for search panels that adds only a constructor check: a null
 * parent view model is rejected with IllegalArgumentException.
 */
package com.drasalor.lago.lfc.interaction.search;

import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;

public abstract class AbstractSearchPanelModel extends DefaultPEModel {
    protected AbstractSearchPanelModel(ViewModel parentViewModel) {
        super();

        if (parentViewModel == null)
            throw new IllegalArgumentException("The parameter parentViewModel may not be NULL");

    }
}
