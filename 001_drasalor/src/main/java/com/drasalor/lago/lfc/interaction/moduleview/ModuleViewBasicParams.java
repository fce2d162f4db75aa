/*
 * Immutable holder that bundles four collaborators a module view needs: a master accessor, a
 * data-source-aware cursor factory, and the model and interface configuration accessors. The
 * values are passed in together once and then read back through getters, so the four need not
 * travel as separate constructor arguments.
 */
package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

public class ModuleViewBasicParams {
    private final IMasterAccessor masterAccessor;
    private final CMDataSourceAwareCursorFactory cursorFactory;
    private final ModelConfigurationAccessor configurationAccessor;
    private final IFConfigurationAccessor ifConfigurationAccessor;

    /**
     * Stores each argument as it is given. None is checked for null, so a getter may return null
     * if a caller passed it.
     */
    public ModuleViewBasicParams(IMasterAccessor masterAccessor, CMDataSourceAwareCursorFactory cursorFactory,
            ModelConfigurationAccessor configurationAccessor, IFConfigurationAccessor ifConfigurationAccessor) {
        super();
        this.masterAccessor = masterAccessor;
        this.cursorFactory = cursorFactory;
        this.configurationAccessor = configurationAccessor;
        this.ifConfigurationAccessor = ifConfigurationAccessor;
    }

    public IMasterAccessor getMasterAccessor() {
        return masterAccessor;
    }

    public CMDataSourceAwareCursorFactory getCursorFactory() {
        return cursorFactory;
    }

    public ModelConfigurationAccessor getConfigurationAccessor() {
        return configurationAccessor;
    }

    public IFConfigurationAccessor getIfConfigurationAccessor() {
        return ifConfigurationAccessor;
    }

}
